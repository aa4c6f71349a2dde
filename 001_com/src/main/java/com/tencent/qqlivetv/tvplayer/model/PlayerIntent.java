/*
 * Builds the playback request a player screen starts from, and lets it travel between components
 * as a Parcelable. The Intent constructor reads extras step by step, and later steps overwrite
 * earlier ones. Projection control data replaces the cover, video, URL, start time and titles.
 * Loading-info JSON replaces the horizontal image. The scene is rederived from isLive, and play
 * models 1 and 2 replace the video list with one from SportInfoManager. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order. Fields with no Intent extra are
 * filled by callers and survive only through the parcel.
 */
package com.tencent.qqlivetv.tvplayer.model;

import com.tencent.qqlive.projection.videoprojection.jce.TvBindPhoneInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.projection.ProjectionHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.ArrayList;

import app.paging2.SportInfoManager;
import app.config5.CommonCfgUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放时需要传入的intent类
 */
public class PlayerIntent implements Parcelable {

    public String urlForPlayActivity;
    /**
     * Read from "PageIndexForPlayActivity"; stays -1 when the extra is absent.
     */
    public int pageIndex;
    public boolean isAutoPlay = false;
    public boolean isLoopPlay = false;
    public boolean isTrailerPlay = false;
    public boolean isTrailerCover = false;
    /**
     * Taken from the "CurrentPosition" extra with -1 as the fallback. selectedIndex, below, is
     * never read from the Intent, so it changes only by direct assignment or the parcel.
     */
    public int nextPosition = -1;
    public int selectedIndex = -1;
    /**
     * Besides its own extra, this is forced true whenever CommonCfgUtils.isThirdLoginOrPay()
     * holds, so the extra can only turn preview on, never off, in that configuration.
     */
    public boolean isCanPlayPreview = false;
    public boolean isIgnoreCopyRight = false;
    public boolean isFromVideo = false;

    /**
     * Overwritten by the projection control's playUrl when that control is present.
     */
    public String playUrl;
    public String projectionPlayHost;
    public String columnId;
    public String coverId;
    public String videoId;
    public String sourceId;
    public boolean isLive;
    public String pid;
    public String tips;
    public String csSecondTitle;// 二级标题
    public String videoName;
    public String coverTitle;
    public long startTime;
    public String coverIds;
    /**
     * Filled by splitting coverIds on commas, so "a,b" gives ["a","b"]; it stays null when
     * coverIds is null or empty.
     */
    public String[] coverIdArray;
    /**
     * Set from its extra and additionally forced true by a CPayType above 0 other than 8; nothing
     * in the constructor sets it back to false.
     */
    public boolean isChargeVideo;
    public String videoDefinition;
    public String ptag;
    public boolean isFromVoice;
    public boolean isChildMode;
    public boolean isPlayTest;

    /**
     * 视频列表
     */
    public ArrayList<Video> videoList;
    /**
     * 投屏引入视频参数
     */
    public ProjectionPlayControl projectionPlayControl;

    /**
     * 投屏引入当前设备信息
     */
    public PhoneInfo phoneInfo;

    /**
     * 投屏引入的手机端登录信息
     */
    public TvBindPhoneInfo mTvBindPhoneInfo;

    public String hImageUrl;
    public String vImageUrl;
    public String scriptUrl;
    public int ctypeId;
    public int jumpType;
    public boolean isTrailerModel = false;
    public String fullScreenLoadingLogo;
    public String fullScreenCoverPic;
    public String loadingInfo;
    /**
     * 8 unless the loading-info JSON carries "c_pay_status", read with optInt so a missing key
     * keeps 8.
     */
    public int cPayStatus = 8;
    public int showPrePlayInfo; //是否展示播放前的全屏loading页背景图
    public String prePlayBackgroundPic; //播放前的全屏loading页背景图
    public String preDalmeTra; //播放前的全屏loading背景图下方的文字

    /**
     * Whatever the "scene" extra holds, the Intent constructor ends by replacing this with "1" for
     * live and "0" otherwise.
     */
    public String scene = "";// 0：点播，1：直播
    public String subScene = "";
    public String extendField = "";
    public String playData = "";
    /**
     * Replaced by the projection control's media type; not written to the parcel, so a parcelled
     * copy comes back as "video".
     */
    public String mediaType = "video"; //video：视频（带画面），audio：音频（不带画面）
    public boolean isExternalUrlMode = false; //播放地址外置

    public String videoDuration;

    /**
     * Final, so each constructor assigns it exactly once; the Parcel constructor restores it from
     * a byte.
     */
    public final boolean isEntryFrom4k;

    public String reportInfo;
    public String vvReport;

    // The cover's tag image and the video's otype, kept for the play history record.
    public String imageTag;
    public int oType;

    public String componentId;

    //详情页打开时间戳
    public long enterDetailPageTimestamp;

    /**
     * Only 1 and 2 carry params and trigger a SportInfoManager video lookup; any other value
     * leaves playModelParams null.
     */
    public final int playModel;
    public final ActionValueMap playModelParams;

    public String entrancePageUrl;  //播放的入口页面

    // Set by whoever builds the intent (no extra key in the project); read by the window-player
    // presenters: with notifyBufferStatus the presenter passes each player event on as a buffer status
    // update, and with exitOnGetPlayUrl it finishes once the play URL is resolved.
    public boolean notifyBufferStatus;
    public boolean exitOnGetPlayUrl;
    // A non-empty playlist id makes the presenter post "recommendToPlaylist" after the open.
    public String recommendPlaylistId;
    // Copied into the VideoCollection and the player info that the presenter builds.
    public int columnType;
    public String pageContext;
    public String fromChannel;
    public String fromPage;
    public String fromExtra;
    public String reportPageId;
    public String reportModule;
    // Handed to the PlayerVideoInfo on open (fragment TvPlayerPresenter). The two flags start true,
    // as the PlayerVideoInfo's own do, so an intent that leaves them alone changes nothing.
    public String dataSource;
    public boolean autoPlayNext = true;
    public boolean hasDefinition = true;
    // Same: set by whoever builds the intent (no extra key in the project). The window-player
    // TvPlayerPresenter copies the play scene, report position, stat extra, extra infos and extra
    // flag into the player info, and the page scene into the VideoCollection; the fragment
    // TvPlayerPresenter copies the play flag into its PlayerVideoInfo.
    public String playScene;
    public String reportPosition;
    public String statExtra;
    public ArrayList<String> extraInfos;
    public int extraFlag;
    public String pageScene;
    public int playFlag;

    /**
     * Step order matters because later steps overwrite earlier fields. Projection data must follow
     * the plain extras it replaces. The JSON step follows the "HImageUrl" read so its picture
     * wins. The scene is set after isLive may have been turned on by a projection pid. The
     * play-model lookup comes last, so it replaces the "videoList" extra.
     */
    public PlayerIntent(Intent intent) {
        isExternalUrlMode = intent.getBooleanExtra("is_external_url_mode", false);

        isEntryFrom4k = intent.getBooleanExtra("isEntryFrom4k", false);

        showPrePlayInfo = intent.getIntExtra("ShowPrePlayInfo", 0);

        prePlayBackgroundPic = intent.getStringExtra("PrePlayInfoBackGroundPic");

        preDalmeTra = intent.getStringExtra("PrePlayInfoTips");

        starsId = intent.getStringExtra("StarsId");

        isFromVideo = intent.getBooleanExtra("isFromVideo", false);

        coverTitle = intent.getStringExtra("CoverTitle");

        videoName = intent.getStringExtra("video_name");

        coverId = intent.getStringExtra("id");
        // The "id" extra wins; "cover_id" is consulted only when "id" is null or empty.
        if (TextUtils.isEmpty(coverId)) {
            coverId = intent.getStringExtra("cover_id");
        }

        playUrl = intent.getStringExtra("play_url");

        columnId = intent.getStringExtra("ColumnId");

        isTrailerPlay = intent.getBooleanExtra("isTrailerPlay", false);

        isLoopPlay = intent.getBooleanExtra("isLoopPlay", false);

        isTrailerCover = intent.getBooleanExtra("isTrailerCover", false);

        nextPosition = intent.getIntExtra("CurrentPosition", -1);

        tips = intent.getStringExtra("Tips");

        isChargeVideo = intent.getBooleanExtra("isChargeVideo", false);

        videoDefinition = intent.getStringExtra("VideoDefinition");

        // The extra is a string; 0 is passed to the parser as the fallback, and integer division
        // by 1000 follows, so "90500" yields 90.
        startTime = CommonUtils2.parseLong(intent.getStringExtra("start_time"), 0L) / 1000;

        coverIds = intent.getStringExtra("cover_ids");

        csSecondTitle = intent.getStringExtra("CSecondTitle");//当前列表的二级名字
        csSecondTitle = intent.getStringExtra("CSecondTitle");//当前列表的二级名字

        //判断该视频是否需要保存历史
        saveHistoryFlag = intent.getBooleanExtra("save_history_flag", true);

        TVCommonLog.i(TAG, "PlayerIntent csTitle:" + csSecondTitle);

        if (!TextUtils.isEmpty(coverIds)) {
            coverIdArray = coverIds.split(",");
        }

        isCanPlayPreview = intent.getBooleanExtra("isCanPlayPreview", false);
        // Applied after the extra is read, so this override cannot be undone by it.
        if (CommonCfgUtils.isThirdLoginOrPay()) {
            isCanPlayPreview = true;
        }
        ptag = intent.getStringExtra("ptag");
        TVCommonLog.i(TAG, "PlayIntent: ctitle" + coverTitle + ", vtitle:" + videoName
            + ", cid:" + coverId + ", columnId:" + columnId
            + ", isTrailor:" + isTrailerPlay
            + ", isLoopPlay = " + isLoopPlay
            + ", isTrailorCover:" + isTrailerCover + ", nextPosition: "
            + nextPosition + ", tips:" + tips + ", isCharge:"
            + isChargeVideo + ", videoDefinition:" + videoDefinition
            + ", mCoverIds:" + coverIds + ", c_s_Title:" + csSecondTitle
            + ", isCanPlayPreView: " + isCanPlayPreview + "," + "ptag=" + ptag);
        urlForPlayActivity = intent.getStringExtra("UrlForPlayActivity");

        pageIndex = intent.getIntExtra("PageIndexForPlayActivity", -1);

        TVCommonLog.isDebug();

        // With the default 8, a missing extra, 0, a negative value or 8 leave isChargeVideo
        // untouched; for example 2 marks the video as charged.
        int payType = intent.getIntExtra("CPayType", 8);
        if (payType > 0 && payType != 8) {
            isChargeVideo = true;
        }

        // May be replaced further down when playModel is 1 or 2 and params are present.
        videoList = intent.getParcelableArrayListExtra("videoList");//视频列表
        videoId = intent.getStringExtra("video_id");
        isLive = intent.getBooleanExtra("isLive", false);
        pid = intent.getStringExtra("pid");

        isFromVoice = intent.getBooleanExtra("from_voice", false);

        isChildMode = intent.getBooleanExtra("is_child_mode", false);

        isPlayTest = intent.getBooleanExtra("PlayTest", false);

        // Only kept until the isLive check near the end, which overwrites it.
        scene = intent.getStringExtra("scene");
        playMode = intent.getStringExtra("play_mode");
        maxDef = intent.getStringExtra("max_def");
        subScene = intent.getStringExtra("sub_scene");
        extendField = intent.getStringExtra("extend_field");
        playData = intent.getStringExtra("play_data");
        enterDetailPageTimestamp = intent.getLongExtra("enter_detail_page_timestamp", 0);
        TVCommonLog.i(TAG, "PlayerIntent payType:" + payType + " vid:" + videoId + ", isCharge: "
            + isChargeVideo + ", isLive:" + isLive + " pid:" + pid + ", isFromVoice:"
            + isFromVoice + ", isChildModel:" + isChildMode + ", isPlayTest:" + isPlayTest + ", scene:" + scene
            + ", sub_scene:" + subScene + ", extend_field:" + extendField + ", play_data_json:" + playData
            + ", enter_detail_page_timestamp:" + enterDetailPageTimestamp);

        phoneInfo = ProjectionHelper.getPhoneInfo(intent);//设备信息

        // Only a TvBindPhoneInfo instance is kept; any other Serializable or an absent extra gives
        // null, so the cast cannot throw.
        final java.io.Serializable token = intent.getSerializableExtra("token");
        mTvBindPhoneInfo = token instanceof TvBindPhoneInfo ? (TvBindPhoneInfo) token : null;//投屏登录信息

        projectionPlayControl = ProjectionHelper.getProjectionPlayControl(intent);//投屏参数
        // A present projection control overrides the values read so far. Note that startTime takes
        // vi.offset as is, without the division by 1000 applied to "start_time".
        if (projectionPlayControl != null) {
            TVCommonLog.i(TAG, "PlayerIntent this is projection");
            ProjectionPlayControl tmp = projectionPlayControl;
            VideoInfo vi = tmp.videoinfo;
            coverId = vi.cid;
            videoId = vi.vid;
            playUrl = tmp.playUrl;
            mediaType = tmp.mediaType;
            projectionPlayHost = tmp.playHost;//投屏播放域名
            startTime = vi.offset;
            coverTitle = vi.cidTitle;
            videoName = vi.vidTitle;
            // The empty title falls back to a string resource chosen by media type; a media type
            // other than "video" or "audio" leaves videoName empty.
            if (TextUtils.isEmpty(videoName)) {
                //设置播放标题
                Context context = ApplicationConfig.getAppContext();
                if (TextUtils.equals(tmp.mediaType, "video")) {
                    videoName = context.getResources().getString(R.string.default_video_title);
                } else if (TextUtils.equals(tmp.mediaType, "audio")) {
                    videoName = context.getResources().getString(R.string.default_audio_title);
                }
            }
            pid = tmp.videoinfo.pid;
            // A non-empty projection pid marks the play as live, which later turns scene into "1".
            if (!TextUtils.isEmpty(pid)) {
                isLive = true;
            }
            TVCommonLog.i(TAG, "projection incoming,cid:" + coverId + " vid:" + videoId + " pos:" + startTime
                    + " cid title:" + coverTitle + "vid Title:" + videoName
                    + " pid:" + pid + " url: " + playUrl);
        }

        hImageUrl = intent.getStringExtra("HImageUrl");

        vImageUrl = intent.getStringExtra("VImageUrl");

        scriptUrl = intent.getStringExtra("scriptUrl");//脚本地址

        ctypeId = intent.getIntExtra("CTypeId", 0);

        jumpType = intent.getIntExtra("JumpType", 0);

        isTrailerModel = intent.getBooleanExtra("is_trailer_model", false);
        isIgnoreCopyRight = intent.getBooleanExtra("isIgnoreCopyRight", false);

        loadingInfo = intent.getStringExtra("loading_info");

        reportInfo = intent.getStringExtra("report_info");
        vvReport = intent.getStringExtra("vv_report");

        componentId = intent.getStringExtra("componentId");

        // Parsed only when loadingInfo is non-empty. The first three keys use getString, which
        // throws on a missing key, so the remaining assignments are skipped. For example, without
        // "full_screen_cover_pic" only the logo is set, while cPayStatus and hImageUrl keep their
        // earlier values. Malformed JSON sets nothing.
        try {
            if (!TextUtils.isEmpty(loadingInfo)) {
                JSONObject json = new JSONObject(loadingInfo);
                fullScreenLoadingLogo = json.getString("full_screen_loading_logo");
                fullScreenCoverPic = json.getString("full_screen_cover_pic");
                cPayStatus = json.optInt("c_pay_status", 8);
                // Replaces the "HImageUrl" extra read above whenever the JSON gets this far.
                hImageUrl = json.getString("c_horizontal_pic");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TVCommonLog.i(TAG, "PlayerIntent ctypId:" + ctypeId + ", hImg:"
            + hImageUrl + " vImg:" + vImageUrl
            + ", isVipTrailerModel:" + isTrailerModel
            + ", mIsIgnoreCopyRight:" + isIgnoreCopyRight
            + ", componentId:" + componentId
            + ", mLoadingInfo:" + loadingInfo
            + ", mReportInfo: " + reportInfo
            + ", mVVReport: " + vvReport);

        // Derived last among scene writes, so it reflects both the "isLive" extra and a projection
        // pid.
        if (isLive) {
            scene = "1";
        } else {
            scene = "0";
        }

        // Both branches that read params also assign the final playModelParams, and the else
        // branch sets it null, so the final field is assigned on every path.
        playModel = intent.getIntExtra("play_model", 0);
        if (playModel == 1) {
            playModelParams = (ActionValueMap)intent.getSerializableExtra("play_model_params");
            if (playModelParams != null) {
                // Model 1 takes its videos from the detail entry, model 2 from the info entry;
                // with null params the earlier videoList stays.
                videoList = SportInfoManager.getInstance().getDetailEntry(playModelParams).getVideos();
            }
        } else if (playModel == 2) {
            playModelParams = (ActionValueMap)intent.getSerializableExtra("play_model_params");
            if (playModelParams != null) {
                videoList = SportInfoManager.getInstance().getInfoEntry(playModelParams).getVideos();
            }
        } else {
            playModelParams = null;
        }

        entrancePageUrl = intent.getStringExtra("entrance_page_url");
        TVCommonLog.i(TAG, "mIsSingleVideoFromSearchPageUrl : "+entrancePageUrl);

        videoDuration = intent.getStringExtra("video_duration");
    }

    /**
     * Read from "StarsId" in the Intent constructor; not written to the parcel.
     */
    public String starsId;

    private static final String TAG = "TVMediaPlayerPlayerIntent";

    /**
     * 标示某些视频是否需要保存历史的字段
     */
    public boolean saveHistoryFlag;

    /**
     * Read from "max_def"; like playMode, not parcelled, so a parcelled copy has null.
     */
    public String maxDef = null;

    public String playMode;

    /**
     * Never read from the Intent; set only by direct assignment or restored from the parcel.
     */
    public boolean isTrial;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reading one out of place shifts
     * every later field onto the wrong bytes. Fields missing from this sequence, such as
     * mediaType, isExternalUrlMode and starsId, keep their declared initial values.
     */
    protected PlayerIntent(Parcel in) {
        urlForPlayActivity = in.readString();
        pageIndex  = in.readInt();

        // Booleans travel as one byte each, written as 1 or 0; any non-zero byte reads back as
        // true.
        isAutoPlay = in.readByte() != 0;
        playUrl = in.readString();
        projectionPlayHost = in.readString();
        columnId = in.readString();
        coverId = in.readString();
        videoId = in.readString();
        sourceId = in.readString();
        isLive = in.readByte() != 0;
        pid = in.readString();
        // Paired with writeTypedList; a null list written there comes back as null here.
        videoList = in.createTypedArrayList(Video.CREATOR); // List<Video>
        tips = in.readString();
        videoName = in.readString();
        coverTitle = in.readString();
        csSecondTitle = in.readString();
        isLoopPlay = in.readByte() != 0;
        isTrailerPlay = in.readByte() != 0;
        isTrailerCover = in.readByte() != 0;
        nextPosition = in.readInt();
        startTime = in.readLong();
        isTrial = in.readByte() != 0;

        coverIds = in.readString();
        // Paired with writeStringArray, so a null coverIdArray stays null after the round trip.
        coverIdArray = in.createStringArray();
        selectedIndex = in.readInt();
        isChargeVideo = in.readByte() != 0;
        isCanPlayPreview = in.readByte() != 0;
        videoDefinition = in.readString();
        isFromVoice = in.readByte() != 0;

        // Each Parcelable is read with its own class's loader so the nested type can be resolved;
        // the Serializable is cast back to the type that was written.
        projectionPlayControl = in.readParcelable(ProjectionPlayControl.class.getClassLoader()); // ProjectionPlayControl
        phoneInfo = in.readParcelable(PhoneInfo.class.getClassLoader()); // PhoneInfo
        mTvBindPhoneInfo = (TvBindPhoneInfo) in.readSerializable(); // TvBindPhoneInfo

        hImageUrl = in.readString();
        vImageUrl = in.readString();
        scriptUrl = in.readString();
        ctypeId = in.readInt();
        jumpType = in.readInt();
        isChildMode = in.readByte() != 0;
        isPlayTest = in.readByte() != 0;
        isTrailerModel = in.readByte() != 0;
        isIgnoreCopyRight = in.readByte() != 0;
        isFromVideo = in.readByte() != 0;
        loadingInfo = in.readString();
        reportInfo = in.readString();
        vvReport = in.readString();
        imageTag = in.readString();
        oType = in.readInt();
        fullScreenCoverPic = in.readString();
        componentId = in.readString();
        fullScreenLoadingLogo = in.readString();
        cPayStatus = in.readInt();
        showPrePlayInfo = in.readInt();
        prePlayBackgroundPic = in.readString();
        preDalmeTra = in.readString();
        scene = in.readString();
        subScene = in.readString();
        extendField = in.readString();
        playData = in.readString();
        enterDetailPageTimestamp = in.readLong();
        isEntryFrom4k = in.readByte()!=0;
        playModel = in.readInt();
        // Paired with writeSerializable, and it assigns the final field once, as the Intent
        // constructor does.
        playModelParams = (ActionValueMap)in.readSerializable();

        entrancePageUrl = in.readString();

        videoDuration = in.readString();

        ptag = in.readString();

        // These trailing fields have no Intent extras; they keep the values a caller set only
        // because they are carried here.
        notifyBufferStatus = in.readByte() != 0;
        exitOnGetPlayUrl = in.readByte() != 0;
        recommendPlaylistId = in.readString();
        columnType = in.readInt();
        pageContext = in.readString();
        fromChannel = in.readString();
        fromPage = in.readString();
        fromExtra = in.readString();
        reportPageId = in.readString();
        reportModule = in.readString();
        dataSource = in.readString();
        // Written from fields that start true, so an untouched intent sends 1 and reads back true.
        autoPlayNext = in.readByte() != 0;
        hasDefinition = in.readByte() != 0;
        playScene = in.readString();
        reportPosition = in.readString();
        statExtra = in.readString();
        extraInfos = in.createStringArrayList();
        extraFlag = in.readInt();
        pageScene = in.readString();
        playFlag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The mirror of the Parcel constructor. A new field must be added here and there at the
        // same position, or every field read after it is misread.
        dest.writeString(urlForPlayActivity);
        dest.writeInt(pageIndex);

        dest.writeByte((byte)(isAutoPlay ? 1 : 0));
        dest.writeString(playUrl);
        dest.writeString(projectionPlayHost);
        dest.writeString(columnId);
        dest.writeString(coverId);
        dest.writeString(videoId);
        dest.writeString(sourceId);
        dest.writeByte((byte)(isLive ? 1 : 0));
        dest.writeString(pid);
        // The Video elements are flattened inline with the list's size; the reader rebuilds them
        // through Video.CREATOR.
        dest.writeTypedList(videoList); // List<Video>
        dest.writeString(tips);
        dest.writeString(videoName);
        dest.writeString(coverTitle);
        dest.writeString(csSecondTitle);
        dest.writeByte((byte)(isLoopPlay ? 1 : 0));
        dest.writeByte((byte)(isTrailerPlay ? 1 : 0));
        dest.writeByte((byte)(isTrailerCover ? 1 : 0));
        dest.writeInt(nextPosition);
        dest.writeLong(startTime);
        dest.writeByte((byte)(isTrial ? 1 : 0));

        dest.writeString(coverIds);
        dest.writeStringArray(coverIdArray);
        dest.writeInt(selectedIndex);
        dest.writeByte((byte)(isChargeVideo ? 1 : 0));
        dest.writeByte((byte)(isCanPlayPreview ? 1 : 0));
        dest.writeString(videoDefinition);
        dest.writeByte((byte)(isFromVoice ? 1 : 0));

        dest.writeParcelable(projectionPlayControl, flags); // ProjectionPlayControl
        dest.writeParcelable(phoneInfo, flags); // PhoneInfo
        // Written as a Serializable, matching the cast in the Parcel constructor.
        dest.writeSerializable(mTvBindPhoneInfo); // TvBindPhoneInfo

        dest.writeString(hImageUrl);
        dest.writeString(vImageUrl);
        dest.writeString(scriptUrl);
        dest.writeInt(ctypeId);
        dest.writeInt(jumpType);
        dest.writeByte((byte)(isChildMode ? 1 : 0));
        dest.writeByte((byte)(isPlayTest ? 1 : 0));
        dest.writeByte((byte)(isTrailerModel ? 1 : 0));
        dest.writeByte((byte)(isIgnoreCopyRight ? 1 : 0));
        dest.writeByte((byte)(isFromVideo ? 1 : 0));
        dest.writeString(loadingInfo);
        dest.writeString(reportInfo);
        dest.writeString(vvReport);
        dest.writeString(imageTag);
        dest.writeInt(oType);
        dest.writeString(fullScreenCoverPic);
        dest.writeString(componentId);
        dest.writeString(fullScreenLoadingLogo);
        dest.writeInt(cPayStatus);
        dest.writeInt(showPrePlayInfo);
        dest.writeString(prePlayBackgroundPic);
        dest.writeString(preDalmeTra);
        dest.writeString(scene);
        dest.writeString(subScene);
        dest.writeString(extendField);
        dest.writeString(playData);
        dest.writeLong(enterDetailPageTimestamp);
        dest.writeByte((byte)(isEntryFrom4k?1:0));
        dest.writeInt(playModel);
        // A null playModelParams round-trips as null, as the Parcel constructor casts whatever
        // comes back.
        dest.writeSerializable(playModelParams);
        dest.writeString(entrancePageUrl);
        dest.writeString(videoDuration);

        dest.writeString(ptag);

        dest.writeByte((byte)(notifyBufferStatus ? 1 : 0));
        dest.writeByte((byte)(exitOnGetPlayUrl ? 1 : 0));
        dest.writeString(recommendPlaylistId);
        dest.writeInt(columnType);
        dest.writeString(pageContext);
        dest.writeString(fromChannel);
        dest.writeString(fromPage);
        dest.writeString(fromExtra);
        dest.writeString(reportPageId);
        dest.writeString(reportModule);
        dest.writeString(dataSource);
        dest.writeByte((byte)(autoPlayNext ? 1 : 0));
        dest.writeByte((byte)(hasDefinition ? 1 : 0));
        dest.writeString(playScene);
        dest.writeString(reportPosition);
        dest.writeString(statExtra);
        // Paired with createStringArrayList in the Parcel constructor.
        dest.writeStringList(extraInfos);
        dest.writeInt(extraFlag);
        dest.writeString(pageScene);
        dest.writeInt(playFlag);
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents such as file descriptors.
        return 0;
    }

    /**
     * Parcel looks up this field to rebuild instances; createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Creator<PlayerIntent> CREATOR = new Creator<PlayerIntent>() {
        @Override
        public PlayerIntent createFromParcel(Parcel in) {
            return new PlayerIntent(in);
        }

        @Override
        public PlayerIntent[] newArray(int size) {
            return new PlayerIntent[size];
        }
    };
}
