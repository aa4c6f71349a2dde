/*
 * Drives the small detail-page player: it fetches a cover's episode list, picks the video to start
 * and its resume point, opens the player, and reacts to player events. requestDetail records the
 * cover id and asks DetailInfoManager for the list; the DetailInfoResponse callback passes the
 * list to startPlayer, which uses fillVideoCollection to choose the current video and the history
 * progress before opening the player. getReportString builds the report object sent with each open
 * or report update, from the stored reportJson plus flags set by prepareQuickPlay and
 * doSwitchWindows. QuickPlayStats timings run from onEnter through prepareQuickPlay to the ad and
 * video-info events, and onExit clears per-page state.
 */
package com.tencent.qqlivetv.windowplayer.presenter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.ImageTag;
import com.lanvenex.video.data.jce.VarietyCoverData;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.baseCommObj.CoverItemData;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.detail.event.DetailLoadEvent;
import com.tencent.qqlivetv.eventbus.EventBus;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.model.account.AccountProxy;
import app.config5.CommonCfgUtils;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.detail.VarietyCoverCallback;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.quickplay.QuickPlayStats;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.accountstrike.AccountStrikeHelper;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerConstants;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.event.PlayerEventFactory;
import com.tencent.qqlivetv.tvplayer.model.PlayerErrorInfo;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.StringUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.base.BasePresenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.business.PlayAuth;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter registered under the "detail" player type; most state is per page visit and is reset
 * in onEnter or onExit.
 */
public class DetailPlayerPresenter extends BasePresenter {

    private final String logTag = "DetailPlayerPresenter";
    /**
     * Timing record for the quick-play report; created on the first onEnter after an exit and
     * dropped in onExit, so each visit measures from its own entry time.
     */
    private QuickPlayStats quickPlayStats;
    /**
     * Cover id of the latest requestDetail call; list responses for any other cover are dropped,
     * and the error handler and reportMtaPlayFinished also read it.
     */
    private String currentCid;

    private final int kindOne = 1;
    private final int kindTwo = 2;
    private final int kindThree = 3;

    /**
     * Raw JSON text from setReportJson, parsed again on every getReportString call.
     */
    private String reportJson;
    private String pageType;
    private int scene = 0;
    private Long startPosition = 0L;
    /**
     * Sent as is_from_click in the report; prepareQuickPlay sets it only for its own report, and
     * doSwitchWindows sets it on the first switch to full screen.
     */
    private boolean isFromClick = false;
    private boolean manualAutoPlay = false;
    /**
     * One-shot override: getReportString writes autoPlay "0" and clears the flag, so only the next
     * report carries it.
     */
    private boolean forceAutoPlayOff = false;
    protected boolean multiAngleFlag = false;
    private boolean preparedFlag = false;
    /**
     * Together with loadingHidden, decides isNeedShowLoadingView; onEnter resets both to false.
     */
    public boolean quickPlaying = false;
    private boolean loadingHidden = false;
    private Boolean isLivePage = false;
    private int playState = 0;
    private boolean switchPending = false;

    public DetailPlayerPresenter(Context context) {
        super(context);
    }

    /**
     * Subscribes to the event names that onEvent handles, plus some it does not branch on;
     * "completion" is registered separately in onEnter with high priority.
     */
    @Override
    protected void onBatchRegisterEvents(Set<String> eventSet) {
        super.onBatchRegisterEvents(eventSet);
        eventSet.add("openPlay");
        eventSet.add("preparing");
        eventSet.add("prepared");
        eventSet.add("startBuffer");
        eventSet.add("endBuffer");
        eventSet.add("adPrepared");
        eventSet.add("videoUpdate");
        eventSet.add("error");
        eventSet.add("retryPlay");
        eventSet.add("previewPay");
        eventSet.add("play");
        eventSet.add("multianglePay");
        eventSet.add("channelVideoUpdateRequest");
        eventSet.add("play_variety_cover");
        eventSet.add("request_page_from_menu_view");
    }

    /**
     * Clears the quick-play and loading flags on each entry, and only starts a new timing record
     * when none exists.
     */
    @Override
    public void onEnter(MediaPlayerManager manager, PlayerContext playerContext) {
        super.onEnter(manager, playerContext);
        quickPlaying = false;
        preparedFlag = false;
        loadingHidden = false;
        TVCommonLog.i(logTag, "onEnter~~~~~~~~~~~~~~");
        playerContext.registerEvent("completion", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        if (quickPlayStats == null) {
            quickPlayStats = new QuickPlayStats();
            // elapsedRealtime is monotonic, so the durations derived from this value are not
            // affected by wall-clock changes.
            quickPlayStats.onEnterTime = SystemClock.elapsedRealtime();
            quickPlayStats.enabled = true;
        }
    }

    /**
     * Resets page state so a later visit starts clean.
     */
    @Override
    public void onExit() {
        super.onExit();
        isLivePage = false;
        playState = 0;
        switchPending = false;

        quickPlayStats = null;
        reportJson = null;
        if (mMediaPlayerVideoInfo != null) {
            // Dropping detailResult means play_variety_cover events after exit find no callback
            // and switch nothing.
            mMediaPlayerVideoInfo.detailResult = null;
        }
    }

    /**
     * Call after onEnter and before play starts; it stores the page context, sends one report
     * update and marks the start-to-play moment for the quick-play timings.
     */
    public void prepareQuickPlay(int scene, boolean isLivePage, boolean isFromClick) {
        this.scene = scene;
        this.isLivePage = isLivePage;
        this.pageType = isLivePage ? "LIVE_DETAIL_PAGE" : "DETAILPAGE";
        this.isFromClick = isFromClick;

        // isFromClick is true only while this update is built, because it is reset right after.
        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.updateReportInfo(mMediaPlayerVideoInfo, getReportString());
        }

        // These flags are reset here so that later reports do not carry them.
        this.isFromClick = false;
        switchPending = false;
        manualAutoPlay = false;
        if (quickPlayStats != null) {
            TVCommonLog.i(logTag, "reportQuickPlayRelated total_duration startToPlayTime: "
                    + quickPlayStats.startToPlayTime + ", onEnterTime: " + quickPlayStats.onEnterTime);
            // Example: onEnterTime 10,000 ms and start at 10,450 ms give totalDuration 450 ms; the
            // log above prints the values as they were before this update.
            quickPlayStats.startToPlayTime = SystemClock.elapsedRealtime();
            quickPlayStats.totalDuration = quickPlayStats.startToPlayTime - quickPlayStats.onEnterTime;
        }
    }

    /**
     * Returns the index in videos of the vid stored in history for cover id, or -1 when that cover
     * has no record.
     */
    public int findHistoryPosition(List<Video> videos, String id) {
        VideoInfo videoInfo = HistoryManager.getRecordByCoverId(id);
        if (videoInfo != null) {
            return PlayerUtils.findVideoIndex(videoInfo.v_vid, videos);
        }
        return -1;
    }

    /**
     * Opens the player for a fetched episode list. reportObject supplies the collection metadata
     * and the optional fallback vid, and fromCache makes playback start muted.
     */
    private void startPlayer(VideoCollection videoCollection, ArrayList<Video> videos,
                             String currentVid, JSONObject reportObject, boolean fromCache) {
        // An empty list cannot be played, so a pre-play error is posted instead of opening the
        // player.
        if (videos == null || videos.isEmpty()) {
            TVCommonLog.i(logTag, "startPlayer  error videos is empty");
            sendNoPlayVideoError(true);
            return;
        }

        TVCommonLog.i(logTag, "startPlayer  currentVid = " + currentVid);

        if (videoCollection == null) {
            videoCollection = new VideoCollection();
        }

        if (mMediaPlayerVideoInfo == null) {
            mMediaPlayerVideoInfo = new PlayerVideoInfo();
        }

        TVCommonLog.i(logTag, "startPlayer currentVid = " + currentVid);

        String ptag = "";
        try {
            if (reportObject != null) {
                // An empty currentVid falls back to the "vid" field of the report object.
                if (TextUtils.isEmpty(currentVid)) {
                    currentVid = reportObject.optString("vid");
                }
                videoCollection.name = reportObject.optString("title");
                videoCollection.id = reportObject.optString("cid");
                videoCollection.updateInfo = reportObject.optString("c_vertical_pic");
                videoCollection.coverImageUrl = reportObject.optString("c_horizontal_pic");
                videoCollection.payStatus = reportObject.optInt("c_pay_status");
                String coverUrl = reportObject.optString("full_screen_cover_pic");
                String loadingLogo = reportObject.optString("full_screen_loading_logo");
                int cType = reportObject.optInt("c_type");
                // The full-screen cover picture is stored in language and the loading logo in
                // area; code reading those fields gets these URLs.
                videoCollection.language = coverUrl;
                videoCollection.area = loadingLogo;
                videoCollection.coverType = cType;
                // The whole stTags string becomes the URL of a single ImageTag, so imageTags
                // always holds exactly one entry when a report object is given.
                String tags = reportObject.optString("stTags");
                ImageTag imageTag = new ImageTag();
                imageTag.setImageUrl(tags);
                ArrayList<ImageTag> arrayList = new ArrayList<>();
                arrayList.add(imageTag);
                videoCollection.imageTags = arrayList;

                ptag = reportObject.optString("ptag");
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(logTag, "startPlayer ptag=" + ptag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ptag stays "" when there is no report object or its read failed.
        mMediaPlayerVideoInfo.setExtraTag(ptag);

        // Rebuilds items and resets mCurrentVideo, mPosition and the progress before the current
        // video is chosen below.
        fillVideoCollection(videoCollection, videos, currentVid);
        if (!videoCollection.items.isEmpty()) {
            boolean needReplay = false;
            // mCurrentVideo is still null only if every entry was unplayable; then the first item
            // is used and the open call below leaves out the report object.
            if (mCurrentVideo == null) {
                mCurrentVideo = videoCollection.items.get(0);
                needReplay = true;
            }
            // Derived from the items just filled, which keeps it in step with the list the player
            // is given.
            mLastVideoId = CommonUtils2.getLastVideoId(videoCollection.items);

            // 设置 currentVideo
            videoCollection.setCurrentVideo(mCurrentVideo);

            mMediaPlayerVideoInfo.setVideoCollection(videoCollection);

            // A list served from cache starts muted; setPlayHisPosition reads this flag for the
            // child-clock check.
            mMediaPlayerVideoInfo.setMuted(fromCache);
            mMediaPlayerVideoInfo.setSupportDanmaku(false);// 不支持弹幕
            if (reportObject != null) {
                mMediaPlayerVideoInfo.setLive(reportObject.optBoolean("isEntryFrom4k", false));
            }

            TVCommonLog.i(logTag, "### startPlayer   setEntryFrom4k = " + mMediaPlayerVideoInfo.isLive());
            mMediaPlayerVideoInfo.sequenceNo = startPosition;
            if (reportObject != null) {
                setPlayerScene(mMediaPlayerVideoInfo, "", reportObject);
                setPrePlayInfo(mMediaPlayerVideoInfo, reportObject);
            }

            TVCommonLog.i(logTag, "startPlayer   videoInfo = " + (mCurrentVideo != null ? mCurrentVideo.title : ""));
            // A normal start passes getReportString, so autoPlay and page flags reach the player
            // with the open.
            if (mMediaPlayerManager != null ) {
                if (needReplay) {
                    mMediaPlayerManager.openMediaPlayer(mMediaPlayerVideoInfo);
                } else {
                    mMediaPlayerManager.openMediaPlayer(mMediaPlayerVideoInfo, getReportString());
                }
            }
        }
    }


    /**
     * Copies videos into the collection, picks the video to play and sets the resume progress from
     * history. An entry counts as playable when playStatus is 0 or ignorePlayStatus is set;
     * unplayable entries are still added to items but are never chosen.
     */
    private void fillVideoCollection(VideoCollection videoCollection,
                                     ArrayList<Video> videos, String currentId) {

        if (videoCollection.items == null) {
            videoCollection.items = new ArrayList<>();
        } else {
            videoCollection.items.clear();
        }

        Video firstVideo = null;

        // When the ignore-history flag is "1", the requested vid is not matched and history is not
        // read, so playback starts at the first playable video from 0.
        boolean clearSpaceMode = TextUtils.equals(CommonCfgUtils.getIgnoreHistoryFlag(), "1");

        // Cleared so that a match from an earlier list can't carry over into this one.
        mCurrentVideo = null;

        String playNotice = null;
        for (int videoIndex = 0; videoIndex < videos.size(); videoIndex++) {
            Video video = videos.get(videoIndex);
            videoCollection.items.add(video);
            // Keeps the tips of the last unplayable entry for the showTips event sent when items
            // is empty.
            if (video.playStatus != 0 && !video.ignorePlayStatus) {
                playNotice = video.tips;
            } else {
                // The first playable entry whose vid equals currentId wins; later duplicates are
                // skipped because mCurrentVideo is then set.
                if (!clearSpaceMode && mCurrentVideo == null && !TextUtils.isEmpty(currentId) && TextUtils.equals(currentId, video.vid)) {
                    mPosition = videoIndex;
                    mCurrentVideo = video;
                }
                if (firstVideo == null) {
                    firstVideo = video;
                }
            }
        }
        // With no match, the first playable entry is used; it stays null when none is playable.
        if (mCurrentVideo == null) {
            mCurrentVideo = firstVideo;
        }
        // Tip type 5 is sent with the collected notice text.
        if (videoCollection.items.isEmpty()) {
            PlayerUtils.notifyEvent(mTVMediaPlayerEventBus, "showTips", 5, playNotice);
        } else {
            mLastVideoId = CommonUtils2.getLastVideoId(videoCollection.items);

            //播放时长
            long playProTime = 0;
            // History is keyed by cover id, so an empty collection id or the ignore-history flag
            // skips the lookup and progress stays 0.
            boolean needSetHistory = !TextUtils.isEmpty(videoCollection.id) && !clearSpaceMode;
            if (needSetHistory) {
                VideoInfo historyInfo = HistoryManager.getRecordByCoverId(videoCollection.id);
                if (historyInfo != null && mCurrentVideo != null) {
                    //历史记录的vid需与当前视频一致
                    if (TextUtils.equals(mCurrentVideo.vid, historyInfo.v_vid)) {
                        if (!TextUtils.isEmpty(historyInfo.v_time)) {
                            long watchMax = TVMediaPlayerUtils.getVideoDuration(historyInfo, mCurrentVideo);
                            //如果播放状态为已看完,则跳转至播放前20s并播放
                            if (Integer.toString(-2).equals(historyInfo.v_time)) {
                                TVCommonLog.i(logTag, "startPlayer watch finished.total=" + mCurrentVideo.totalTime);
                                // For a finished record, durations of 20 s or less keep progress
                                // at 0 instead of going negative.
                                if (watchMax > 20000L) {
                                    playProTime = watchMax - 20000L;
                                }
                            } else {
                                try {
                                    // v_time holds seconds. Example: watchMax 1,800,000 ms and
                                    // v_time "1790" give 1,790,000, which is clamped to 1,780,000
                                    // so playback resumes 20 s before the end.
                                    playProTime = Long.parseLong(historyInfo.v_time) * 1000;
                                    //历史进度不超过结束前20s
                                    if (watchMax > 20000L
                                            && playProTime > (watchMax - 20000L)) {
                                        playProTime = watchMax - 20000L;
                                    }
                                } catch (NumberFormatException e) {
                                    TVCommonLog.e(logTag, "startPlayerd.history vtime format exception." + historyInfo.v_time);
                                }
                            }
                            TVCommonLog.i(logTag, "startPlayer   watchedTime = " + playProTime);
                        }
                    }
                }
            }
            // Always written when items is non-empty, so a list with no usable history resets any
            // earlier progress to 0.
            mMediaPlayerVideoInfo.setProgress(playProTime);
        }
    }

    /**
     * Sets the resume progress for vid from history, but only when vid is in the collection and
     * the stored record points at that same vid.
     */
    @Override
    public void setPlayHisPosition(TVMediaPlayerVideoInfo videoInfo, String vid) {
        TVCommonLog.i(logTag, "setPlayHisPosition");
        // Returns without change for a missing collection, playState 2, or a vid not found in the
        // items.
        if (videoInfo == null
                || videoInfo.getVideoCollection() == null
                || playState == 2
                || PlayerUtils.findVideoIndex(vid, videoInfo.getVideoCollection().items) < 0) {
            return;
        }

        // History is looked up by cover id, so a collection without an id has nothing to read.
        if (TextUtils.isEmpty(videoInfo.getVideoCollection().id)) {
            return;
        }

        long hisPosition = 0;

        VideoInfo historyInfo = HistoryManager.getRecordByCoverId(videoInfo.getVideoCollection().id);
        if (historyInfo != null) {
            //检查记录的视频的id是否与传入的vid一致
            if (TextUtils.equals(vid, historyInfo.v_vid)) {

                // The index picks the Video whose totalTime feeds the duration used for a finished
                // record.
                int index = PlayerUtils.findVideoIndex(historyInfo.v_vid, videoInfo.getVideoCollection().items);
                if (index >= 0 && !TextUtils.isEmpty(historyInfo.v_time)) {
                    Video history = videoInfo.getVideoCollection().items.get(index);
                    try {
                        //如果播放状态为已看完,则跳转至播放前20s并播放
                        if (Integer.toString(-2).equals(historyInfo.v_time)) {
                            TVCommonLog.i(logTag, "setPlayHisPosition watch finished.total=" + history.totalTime);
                            long watchMax = TVMediaPlayerUtils.getVideoDuration(historyInfo, history);
                            if (watchMax > 20000L) {
                                hisPosition = watchMax - 20000L;
                            }
                        } else {
                            try {
                                // Seconds to milliseconds, e.g. "95" becomes 95,000; a malformed
                                // value leaves hisPosition at 0, which is still written below.
                                hisPosition = Long.parseLong(historyInfo.v_time) * 1000;
                            } catch (NumberFormatException e) {
                                TVCommonLog.e(logTag, "startPlayerd.history vtime format exception." + historyInfo.v_time);
                            }
                        }
                        TVCommonLog.i(logTag, "setPlayHisPosition hispos=" + hisPosition);
                        // 静音播放且儿童锁时钟正在显示时，不设置历史进度
                        boolean isChildClockShowing = MmkvUtils.getBool("child_clock_is_showing", false);
                        if (mMediaPlayerVideoInfo.isMuted() && isChildClockShowing) {
                            return;
                        }
                        videoInfo.setProgress(hisPosition);
                    } catch (NumberFormatException e) {
                        TVCommonLog.i(logTag, "NumberFormatException :" + e);
                    }
                }
            }
        }
    }

    /**
     * Handles every no-playable-data case: status 8 for the current position, then an
     * "errorBeforPlay" event carrying the data error.
     */
    private void sendNoPlayVideoError(boolean reportDataError) {
        TVCommonLog.e(logTag, "sendNoPlayVideoError~~~~~~~~~~~");
        // Both the Eagle report and the posted PlayerErrorInfo take their type and code from this
        // one lookup, so they stay consistent.
        TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(2040, 2);
        // Only callers passing true send the Eagle report; every shown caller passes true.
        if (reportDataError) {
            // 向Eagle报出错信息
            StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 4, "GetPlayInfo", errorData.errType, errorData.errCode, "vid is null.");
        }
        // 设置播放信息
        setVideoBufferStatusImpl(8,
                mPosition, "", "", "");
        // 发送错误信息
        PlayerErrorInfo error = new PlayerErrorInfo();
        error.model = errorData.errType;
        error.what = errorData.errCode;
        error.extraCode = 0;
        // Posted on the presenter's player event bus; extraCode is fixed at 0.
        PlayerEvent errorEvent = PlayerEventFactory.create("errorBeforPlay");
        errorEvent.addArg(error);
        mTVMediaPlayerEventBus.postEvent(errorEvent);
    }


    /**
     * -1 means no level set, and then vip_level is left out of the report.
     */
    private int vipLevel = -1;

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Parses reportJson on each call and adds this presenter's flags, so the result reflects the
     * flags at the moment of the call.
     */
    @Override
    public JSONObject getReportString() {
        JSONObject json;
        try {
            // If parsing throws, for example because reportJson was never set or is not valid
            // JSON, the catch below starts from an empty object.
            json = new JSONObject(reportJson);
            // The box id is URL-decoded in place, e.g. "a%20b" becomes "a b"; if decoding fails,
            // the raw value is written back.
            if (json.has("home_box_id")) {
                String homeBoxId = json.optString("home_box_id", "");
                try {
                    homeBoxId = URLDecoder.decode(homeBoxId, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                json.put("home_box_id", homeBoxId);
            }
        } catch (Exception e) {
            json = new JSONObject();
        }

        try {
            // Read before it is overwritten with 0, so an incoming "1" can still switch autoPlay
            // on below.
            String manualInsert = json.optString("manual_insert");
            json.put("manual_insert", 0);
            json.put("PlayScene", 4);
            json.put("is_from_click", String.valueOf(isFromClick));
            json.put("page", this.isLivePage ? "LIVE_DETAIL_PAGE" : "DETAILPAGE");
            if (vipLevel != -1) {
                json.put("vip_level", vipLevel + "");
            }
            // Priority order for autoPlay: the one-shot off flag, then manualAutoPlay or an
            // incoming manual_insert of "1", else "0".
            if (forceAutoPlayOff) {
                json.put("autoPlay", "0");
                forceAutoPlayOff = false;
            } else if (manualAutoPlay || TextUtils.equals(manualInsert, "1")) {
                json.put("autoPlay", "1");
            } else {
                json.put("autoPlay", "0");
            }
        } catch (JSONException e) {
            TVCommonLog.e(logTag, "getReportString " + e.getMessage());
        }
        return json;
    }

    /**
     * Dispatches on the event name; every branch returns null.
     */
    @Override
    public com.tencent.qqlivetv.tvplayer.result.EventResult onEvent(PlayerEvent event) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "PlayerEvent = " + event.getEventName());
        }
        // Time from prepareQuickPlay to the ad being ready.
        if (TextUtils.equals(event.getEventName(), "adPrepared")) {
            if (quickPlayStats != null) {
                TVCommonLog.i(logTag, "reportQuickPlayRelated AD_PREPARED ad_duration");
                quickPlayStats.adDuration = SystemClock.elapsedRealtime() - quickPlayStats.startToPlayTime;
            }
        } else if (mCurrentVideo != null && TextUtils.equals(event.getEventName(), "videoUpdate")) {
            if (mMediaPlayerManager != null) {
                MediaPlayer mPlayer = mMediaPlayerManager.getPlayer();
                // For live content with no pre-play time and no live pay status (no live style or
                // payStatus 0, and not paid), tip 2 is shown, the player is stopped, and an auth
                // check runs when PlayAuth is enabled.
                if (mPlayer != null && mPlayer.isLive()) {
                    TVCommonLog.i(logTag, "onEvent VIDEO_UPDATE isLive  getPrePlayTime  = " + mPlayer.getPrePlayTime());
                    if (mMediaPlayerVideoInfo != null) {
                        if (mPlayer.getPrePlayTime() == 0) {
                            if (mMediaPlayerVideoInfo.getVideoCollection().hasNoPayStatus()) {
                                PlayerEvent tipsEvent = PlayerEventFactory.create("showTips");
                                tipsEvent.addArg(2);
                                mTVMediaPlayerEventBus.postEvent(tipsEvent);
                                mMediaPlayerManager.stopPlayer();
                                if (PlayAuth.isAuthEnabled()) {
                                    PlayAuth playAuth = new PlayAuth();
                                    playAuth.sendLivePlayAuthFailRequest(currentCid, "3");
                                }
                            }
                        }
                    }
                }
            }
            // Time from prepareQuickPlay to the first video update; unlike the live check above,
            // it is recorded even when no player manager exists.
            if (quickPlayStats != null) {
                TVCommonLog.i(logTag, "reportQuickPlayRelated VIDEO_UPDATE getvinfo_duration");
                quickPlayStats.getVinfoDuration = SystemClock.elapsedRealtime() - quickPlayStats.startToPlayTime;
            }
        } else if (TextUtils.equals(event.getEventName(), "error")) {
            // Marks the current position with status 8, then writes the history progress back into
            // the video info.
            setVideoBufferStatusImpl(8,
                    mPosition, "", "", "");
            // The history progress is restored only when the record's vid matches the current
            // video; "300" becomes 300,000 ms, with no clamp near the end.
            if (!TextUtils.isEmpty(currentCid)) {
                VideoInfo videoInfo = HistoryManager.getRecordByCoverId(currentCid);
                if (videoInfo != null && mCurrentVideo != null) {
                    //历史记录的vid需与当前视频一致
                    if (TextUtils.equals(mCurrentVideo.vid, videoInfo.v_vid)) {
                        if (!TextUtils.isEmpty(videoInfo.v_time)) {
                            try {
                                long temp = Long.parseLong(videoInfo.v_time) * 1000;
                                mMediaPlayerVideoInfo.setProgress(temp);
                            } catch (NumberFormatException e) {
                                TVCommonLog.i(logTag, "NumberFormatException :" + e);
                            }
                        }
                    }
                }
            }
        } else if (TextUtils.equals("play", event.getEventName()) || TextUtils.equals("adPlay", event.getEventName())) {
            TVCommonLog.i(MediaPlayerContextManager.MEDIAPLAYER_TEST_TAG, "PLAY -------------"
                    + (System.currentTimeMillis() - MediaPlayerContextManager.sRecordTime));
            // Outside full screen this only logs the trial state; nothing else changes.
            if (!isFullScreen()) {
                if (mMediaPlayerVideoInfo != null && mMediaPlayerManager != null) {
                    TVCommonLog.i(logTag, "onEvent PLAY showFullScreen showTrial = "
                            + mMediaPlayerManager.getPlayerController().isVideoTrial());
                }
            }
        } else if (TextUtils.equals("multianglePay", event.getEventName())) {
            // Set once here and not cleared anywhere in this class.
            multiAngleFlag = true;
        } else if (TextUtils.equals("play_variety_cover", event.getEventName()) && scene == 10) {

            // Handled only when scene is 10. Args: 0 is the Boolean ensure flag, 1 the optional
            // VarietyCoverData, 2 the optional toast duration, which defaults to -1.
            TVMediaPlayerVideoInfo videoInfo = getCurrentPlayerVideoInfo();
            VarietyCoverCallback<VarietyCoverData> callback = videoInfo != null ? videoInfo.detailResult : null;

            // The cast assumes the first argument is a non-null Boolean; anything else throws
            // here.
            boolean ensure = (Boolean) event.getArgs().get(0);
            VarietyCoverData data = null;
            int duration = -1;

            if (event.getArgs().size() >= 2) {
                data = (VarietyCoverData) event.getArgs().get(1);
            }
            if (event.getArgs().size() >= 3) {
                duration = (Integer) event.getArgs().get(2);
            }

            // On ensure, the callback must accept the data before a switch; it is marked playing
            // only if the switch reports success. Otherwise it is marked not playing.
            if (ensure) {
                if (callback != null && data != null) {
                    if (callback.accept(data)) {
                        boolean ret = switchVarietyCover(data, duration);
                        if (ret) {
                            callback.setPlaying(true);
                        }
                    }
                }
            } else {
                if (callback != null) {
                    callback.setPlaying(false);
                }
            }
        }
        return null;
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.result.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    /**
     * 跳转到相应剧集
     */
    public boolean switchVarietyCover(VarietyCoverData data, int duration) {
        // Returns true when the target is already playing or a switch was started, and false when
        // any input is missing. The target is the cover's cid and the first video of its list.
        MediaPlayerManager mgr = mMediaPlayerManager;
        if (mgr == null) {
            TVCommonLog.w(logTag, "switchVarietyCover: mgr is NULL");
            return false;
        }

        TVMediaPlayerVideoInfo videoInfo = mgr.getVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w(logTag, "switchVarietyCover: videoInfo is NULL");
            return false;
        }

        VideoCollection videoCollection = videoInfo.getVideoCollection();
        if (videoCollection == null) {
            TVCommonLog.w(logTag, "switchVarietyCover: videoCollection is NULL");
            return false;
        }

        CoverItemData coverItemData = data.coverInfo.coverItemData;
        if (coverItemData == null) {
            TVCommonLog.w(logTag, "switchVarietyCover: coverItemData is NULL");
            return false;
        }

        ArrayList<com.lanvenex.video.data.jce.baseCommObj.Video> videoList = data.coverInfo.videoList;
        if (videoList == null) {
            TVCommonLog.w(logTag, "switchVarietyCover: videoList is NULL");
            return false;
        }

        com.lanvenex.video.data.jce.baseCommObj.Video vipVideo = null;
        if (!videoList.isEmpty()) {
            vipVideo = videoList.get(0);
        }

        if (vipVideo == null) {
            TVCommonLog.w(logTag, "switchVarietyCover: video is NULL");
            return false;
        }

        final String targetCid = coverItemData.cid;
        final String targetVid = vipVideo.vid;
        // Built from the target video's title and the current collection name, and shown with the
        // loading event if a cover reload is needed.
        String extraTitle = TvVideoUtils.getVideoTitle(vipVideo.title, videoCollection.name);

        if (TextUtils.isEmpty(targetCid) || TextUtils.isEmpty(targetVid)) {
            TVCommonLog.w(logTag, "switchVarietyCover: invalid input! targetCid = ["
                    + targetCid + "], targetVid = [" + targetVid + "]");
            return false;
        }

        Video currentVideo = videoInfo.getCurrentVideo();
        // A different cover needs a fresh detail load, which switchCid starts.
        if (!TextUtils.equals(videoCollection.id, targetCid)) {
            return switchCid(targetCid, targetVid, extraTitle);
        }

        if (currentVideo != null && TextUtils.equals(currentVideo.vid, targetVid)) {
            TVCommonLog.i(logTag, "switchVarietyCover: targetCid = ["
                    + targetCid + "], targetVid = [" + targetVid + "] is playing now!");
            // Same cover and vid: nothing is reloaded, and a positive duration shows the "cannot
            // pay" toast for that long.
            if (duration > 0) {
                String toast = mContext.getResources().getString(R.string.cannot_pay_ensure_target);
                ToastTipsNew.obtain().showTextAt(toast, duration);
            }
            return true;
        }

        // 加载数据
        if (switchVid(targetVid)) {
            return true;
        }
        // If the vid is not in the loaded list, the cover is reloaded instead; switchCid returns
        // true whenever a manager exists.
        if (switchCid(targetCid, targetVid, extraTitle)) {
            return true;
        }

        return false;
    }

    /**
     * Stops playback, shows loading and posts a DetailLoadEvent for targetCid; the detail page's
     * reload then leads back to requestDetail.
     */
    public boolean switchCid(final String targetCid, final String targetVid, String extraTitle) {
        MediaPlayerManager mgr = mMediaPlayerManager;
        if (mgr == null) {
            TVCommonLog.w(logTag, "switchCid: mgr is NULL");
            return false;
        }

        mgr.stop();
        PlayerUtils.notifyEvent(mTVMediaPlayerEventBus, "loading", extraTitle, targetVid);
        //业务数据
        EventBus.getDefault().post(new DetailLoadEvent(targetCid));
        // A history record for this cover that points at another vid is deleted, so
        // fillVideoCollection finds no resume point from the old episode.
        VideoInfo videoInfo = HistoryManager.getRecordByCoverId(targetCid);
        if (videoInfo != null) {
            if (!TextUtils.isEmpty(targetVid) && !TextUtils.equals(videoInfo.v_vid, targetVid)) {
                HistoryManager.deleteHistory(videoInfo);
            }
        }
        return true;
    }

    /**
     * 存在cid和vid,cid对应的 allVideo 里存在这个 vid
     */
    public boolean switchVid(String targetVid) {
        // Plays targetVid from 0 within the loaded collection; false when it is not there.
        MediaPlayerManager mgr = mMediaPlayerManager;
        if (mgr == null) {
            TVCommonLog.w(logTag, "switchVid: mgr is NULL");
            return false;
        }

        TVMediaPlayerVideoInfo videoInfo = mgr.getVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w(logTag, "switchVid: videoInfo is NULL");
            return false;
        }

        VideoCollection collection = videoInfo.getVideoCollection();
        if (collection == null) {
            TVCommonLog.w(logTag, "switchVid: videoCollection is NULL");
            return false;
        }

        ArrayList<Video> allVideo = collection.items;
        Video correctVideo = null;
        // There is no break, so with duplicate vids the last matching entry is used.
        for (Video video : allVideo) {
            if (video != null && TextUtils.equals(video.vid, targetVid)) {
                correctVideo = video;
            }
        }

        if (correctVideo == null) {
            TVCommonLog.w(logTag, "switchVid: can not found correct video by vid = [" + targetVid + "]");
            return false;
        }

        // Progress is reset before playVideo, so the new episode starts at the beginning rather
        // than at the previous video's position.
        collection.setCurrentVideo(correctVideo);
        mgr.getVideoInfo().setProgress(0);
        mgr.playVideo(videoInfo);
        return true;
    }


    /**
     * Only a switch from small window to full screen gets the extra handling; other switches go
     * straight to the base class.
     */
    @Override
    protected boolean doSwitchWindows(WindowPlayerConstants.WindowType shitingType) {
        // super.doSwitchWindows runs first and its result is kept as needReport.
        if (!mIsFull && shitingType == WindowPlayerConstants.WindowType.FULL) {
            boolean needReport = super.doSwitchWindows(shitingType);
            // The first switch to full screen counts as a click and sends a report update; the
            // flag then stays true for later reports.
            if (mMediaPlayerManager != null && !isFromClick) {
                isFromClick = true;
                mMediaPlayerManager.updateReportInfo(mMediaPlayerVideoInfo, getReportString());
            }

            // A pending switch is acted on only with a current video and no ad playing.
            if (switchPending
                    && mMediaPlayerManager != null
                    && mMediaPlayerVideoInfo != null
                    && mMediaPlayerVideoInfo.getCurrentVideo() != null
                    && !mMediaPlayerManager.isAdPlaying()) {
                // Logged in with mForbidH5 set: nothing is opened, and the base result is
                // returned.
                if (AccountProxy.isLogin() && mForbidH5) {
                    return needReport;
                }
                // A trial without login opens login with source "103"; a struck account gets the
                // strike prompt; otherwise the pay page opens for the current cover and vid.
                if (mMediaPlayerManager.getPlayerController().isVideoTrial() && !AccountProxy.isLogin()) {
                    WindowPlayerManager.getInstance().startLogin("103");
                } else if (AccountStrikeHelper.isAccountStrikeNow()) {
                    // A struck account gets the strike prompt instead of the pay page.
                    PlayerUtils.notifyEvent(mTVMediaPlayerEventBus, "ACCOUNT_STRIKE_SHOW");
                } else {
                    VideoCollection collection = mMediaPlayerVideoInfo.getVideoCollection();
                    String cid = collection != null ? collection.id : "";
                    WindowPlayerManager.getInstance().startPayPage(-1,
                            1, cid, mMediaPlayerVideoInfo
                                    .getVideoCollection().id, mMediaPlayerVideoInfo
                                    .getCurrentVideo().vid, 206, "", mMediaPlayerVideoInfo
                                    .getExtras());
                }
                // True after any of the three prompts, whatever the base call returned.
                return true;
            }
        }

        return super.doSwitchWindows(shitingType);
    }

    /**
     * 请求剧集列表
     */
    public void requestDetail(String cid, String vid, int dataKey, JSONObject jsonObject, final String requestId, boolean fromCache) {
        // Stored before the request, so a response for an older cover is ignored once a newer
        // request is made.
        currentCid = cid;
        // The listener gets cid, "" and vid for its cid, vid and requestId parameters, so
        // requestTag holds the vid that startPlayer prefers.
        boolean result = DetailInfoManager.getInstance().requestVideoDetail(cid, vid, "", dataKey, new DetailInfoResponse(cid, "", vid, jsonObject, fromCache));

        // A request that is not issued is reported the same way as an empty list.
        if (!result) {
            sendNoPlayVideoError(true);
        }
    }

    /**
     * Callback for one detail request; its fields are fixed when it is built, so a late reply
     * still carries the cover it was asked for.
     */
    public class DetailInfoResponse implements DetailInfoManager.VideoDetailListener {
        String requestId;
        String pageTag;
        String requestTag;
        JSONObject jsonObject;
        boolean fromCache;

        /**
         * Parameters are stored by position: cid into requestId, vid into pageTag and requestId
         * into requestTag.
         */
        public DetailInfoResponse(String cid, String vid, String requestId,
                                  JSONObject jsonObject, boolean fromCache) {
            this.requestId = cid;
            this.pageTag = vid;
            this.requestTag = requestId;
            this.jsonObject = jsonObject;
            this.fromCache = fromCache;
        }

        /**
         * Ignores replies after the presenter is gone or for a cover other than currentCid;
         * otherwise it starts playback or reports an empty list.
         */
        @Override
        public void onVideoList(ArrayList<Video> videoList, CoverItemData infoData,
                              boolean isCache) {
            TVCommonLog.i(logTag, "DetailResponse Success fromCache：" + isCache);

            // mIsAlive guards against starting playback after the page is torn down.
            if (!mIsAlive) {
                TVCommonLog.e(logTag, "DetailInfoResponse  DetailPlayerFragment Is Not Alive");
                return;
            }

            if (!TextUtils.equals(requestId, currentCid)) {
                return;
            }
            if (videoList != null && !videoList.isEmpty()) {
                VideoCollection videoCollection = new VideoCollection();
                // The copy put in items here is cleared and refilled by fillVideoCollection inside
                // startPlayer.
                videoCollection.items = new ArrayList<>(videoList);
                if (mMediaPlayerVideoInfo == null) {
                    mMediaPlayerVideoInfo = new PlayerVideoInfo();
                    mMediaPlayerVideoInfo.setSupportDanmaku(false);// 不支持弹幕
                }
                startPlayer(videoCollection, videoList, requestTag,
                        jsonObject, fromCache);
            } else {
                TVCommonLog.i(logTag, "DetailInfoResponse videoList is empty");
                sendNoPlayVideoError(true);
            }
        }

        /**
         * Any failure becomes the same no-video error as an empty list.
         */
        @Override
        public void onError(TVRespErrorData error) {
            TVCommonLog.i(logTag, "DetailInfoResponse  onFailure");
            sendNoPlayVideoError(true);
        }
    }

    /**
     * Identifier used for this presenter's player type.
     */
    @Override
    public String getPlayerType() {
        return "detail";
    }

    /**
     * Stored as text and parsed on each getReportString call.
     */
    public void setReportJson(String reportJson) {
        this.reportJson = reportJson;
    }

    /**
     * Sends the play-finished event both as a custom event and as a UA stream record. The cover id
     * goes under "cid" on a detail page and "pid" on a live page.
     */
    public void reportMtaPlayFinished() {
        Properties properties = new Properties();

        // pageType is set only by prepareQuickPlay, so nothing is reported before it has run.
        if (TextUtils.isEmpty(pageType)) {
            return;
        }

        if (pageType.equalsIgnoreCase("DETAILPAGE")) {
            properties.put("cid", currentCid == null ? "" : currentCid);
        } else if (pageType.equalsIgnoreCase("LIVE_DETAIL_PAGE")) {
            properties.put("pid", currentCid == null ? "" : currentCid);
        }

        // "1" when playing in the small window, "0" in full screen.
        properties.put("mini_screen_play", isFullScreen() ? "0" : "1");

        StatUtil.reportCustomEvent("mediaplayer_play_finished", properties);

        // The same properties and the recent path JSON are attached to the uniform stat record.
        UniformStatData mUniformStatData = StatUtil.getInitedStatData();
        mUniformStatData.setElementData(pageType, null, null, "mediaplayer_play_finished", null, null, "mediaplayer_play_finished");
        StatUtil.setUniformStatData(mUniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "finished", pageType);
        StatUtil.reportUAStream(mUniformStatData);
    }


    /**
     * True only when quick play is not running and the loading view has not been hidden.
     */
    public boolean isNeedShowLoadingView() {
        return !(quickPlaying || loadingHidden);
    }
}
