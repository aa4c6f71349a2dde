/*
 * Drives the embedded detail-page video player. It turns a caller's video list and JSON params, or
 * a detail-info response, into a PlayerVideoInfo, picks the starting episode and resume position
 * from play history, and hands the result to the media player manager. startPlayer feeds
 * fillCollection, which sets currentVideo and the last position, and DetailInfoResponse calls
 * startPlayer only while its request id still matches pageId. getReportString builds the report
 * JSON from reportExtra plus the fromClick, autoPlayPending, skipAutoPlayFlag and vipLevel state,
 * and it is pushed on quick-play preparation, on the first switch to full screen and on open. A
 * QuickPlayStats created in onEnter collects timings stamped by prepareQuickPlay and by player
 * events, and onExit clears it with the other session state.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.ImageTag;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.baseCommObj.CoverItemData;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.business.PlayAuth;

import app.config2.PlayerUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import com.tencent.qqlivetv.model.quickplay.QuickPlayStats;

import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.player.base.BasePlayerData;
import app.player.base.Episode;
import app.player.base.VideoSeries;

import app.player4.PlayerVideoInfo;

import app.keys.MediaEvent;

import app.session.EventProductFactory;

import app.compare.CompareState;

import account.strike.AccountStrikeStats;

import app.config5.CommonCfgUtils;

public class DetailPlayerPresenter extends BasePlayerPresenter {

    private static final String TAG = "DetailPlayerPresenter";

    /**
     * Used as the cover id for the history lookup on error, matched against each
     * DetailInfoResponse's request id, reported as cid or pid when play finishes, and passed to
     * the live play-auth request.
     */
    public String pageId;
    /**
     * Episode chosen by fillCollection. fillCollection resets it to null first, so inside
     * startPlayer it is null only when no video in the list was playable.
     */
    protected Video currentVideo;
    //for MTA
    private String pageType;

    /**
     * Together with loadingDone, it makes isNeedShowLoadingView return true only while both are
     * false; onEnter clears both.
     */
    public boolean loadingInProgress = false;
    private int sceneType = 0;
    private Long startTimestamp = 0L;
    /**
     * Written into the report as is_from_click, and its negation as is_auto_play.
     */
    private boolean fromClick = false;

    /**
     * JSON text that getReportString parses as its base object. When it is null or fails to parse,
     * the catch there falls back to an empty object.
     */
    private String reportExtra;
    /**
     * When true, the report carries autoPlay "1"; prepareQuickPlay clears it.
     */
    private boolean autoPlayPending = false;
    /**
     * One-shot override: the next getReportString reports autoPlay "0" and clears this flag.
     */
    private boolean skipAutoPlayFlag = false;
    private boolean pendingFlag = false;
    private boolean loadingDone = false;
    /**
     * Chooses between the live and normal page names in prepareQuickPlay and getReportString;
     * onExit sets it back to false.
     */
    private Boolean isLive = false;
    /**
     * Created once in onEnter and nulled in onExit, so every timing update below is skipped
     * outside a session.
     */
    private QuickPlayStats quickPlayTiming;

    /**
     * While it equals FETCHING, setPlayHisPosition does no history lookup; onExit resets it to
     * UNFETCHED.
     */
    private int historyState = UNFETCHED;
    /**
     * When set, the first small-to-full switch in doSwitchWindows can divert to login or payment.
     * prepareQuickPlay and onExit clear it.
     */
    private boolean switchPending = false;

    private static final int UNFETCHED = 0;
    private static final int FETCHING = 2;

    /**
     * -1 means unset, and then getReportString leaves vip_level out of the report.
     */
    private int vipLevel = -1;


    /**
     * Copies four pre-play keys from the JSON into the video info fields on the lines below, as
     * written. Missing keys give 0 or an empty string through optInt and optString; a null
     * argument makes this a no-op.
     */
    protected void applyPrePlayInfo(PlayerVideoInfo playerVideoInfo, JSONObject playerObj) {
        if (playerVideoInfo == null  || playerObj == null) {
            return;
        }
        playerVideoInfo.sourceType = playerObj.optInt("showPrePlayInfo");
        playerVideoInfo.detailTitle = playerObj.optString("prePlayInfoBackGroundPic");
        playerVideoInfo.shareUrl = playerObj.optString("prePlayInfoTips");
        playerVideoInfo.coverUrl = playerObj.optString("prePlayInfoPipBackGroundPic");
    }

    /**
     * Records the scene, live flag and page type, then pushes a report built with the caller's
     * fromClick value.
     */
    public void prepareQuickPlay(int sceneType, boolean isLive, boolean fromClick) {
        this.sceneType = sceneType;
        this.isLive = isLive;
        this.pageType = isLive ? "LIVE_DETAIL_PAGE" : "DETAILPAGE";
        this.fromClick = fromClick;

        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.updateReportJson(getReportString());
        }
        // Cleared after the push, so later reports show is_from_click false until doSwitchWindows
        // sets it again.
        this.fromClick = false;
        switchPending = false;
        autoPlayPending = false;

        if (quickPlayTiming != null) {
            TVCommonLog.i(TAG, "reportQuickPlayRelated total_duration startToPlayTime: " + (quickPlayTiming.startToPlayTime) + ", onEnterTime: " + quickPlayTiming.onEnterTime);
            // quickPlayTiming.onEnterTime holds the onEnter time. startToPlayTime becomes the play-start
            // time, and totalDuration becomes the gap between them. For example, onEnter at 10000
            // ms and play start at 10750 ms give totalDuration = 750.
            quickPlayTiming.startToPlayTime = SystemClock.elapsedRealtime();
            quickPlayTiming.totalDuration = quickPlayTiming.startToPlayTime - quickPlayTiming.onEnterTime;
        }
    }

    /**
     * Builds the error type and code from the error util, optionally reports them to the eagle-eye
     * stat, and posts an "errorBeforPlay" event. The event's argument carries type, code and 0.
     * Every call in the code below passes true.
     */
    public void sendNoPlayError(boolean reportToEagle) {
        TVCommonLog.e(TAG, "sendNoPlayVideoError~~~~~~~~~~~");
        TVErrorUtil.TVErrorData errData = TVErrorUtil.getDataErrorData(2040, 2);
        if (reportToEagle) {
            StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 4, "GetPlayInfo", errData.errType, errData.errCode, "vid is null.");
        }
        CompareState arg = new CompareState();
        arg.firstValue = errData.errType;
        arg.secondValue = errData.errCode;
        arg.thirdValue = 0;

        MediaEvent event = EventProductFactory.createEvent("errorBeforPlay");
        event.addArg(arg);
        getTVMediaPlayerEventBus().postEvent(event);
    }

    /**
     * Only a switch from a small window to FULL gets extra handling. Super runs, the report is
     * re-sent once with fromClick set to true, and, if a switch is pending and nothing is
     * starting, control goes to login or payment instead.
     */
    @Override
    protected boolean doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        if (!mIsFull && windowType == MediaPlayerConstants.WindowType.FULL) {
            boolean ret = super.doSwitchWindows(windowType);
            if (mMediaPlayerManager != null && !fromClick) {
                fromClick = true;
                mMediaPlayerManager.updateReportJson(getReportString());
            }
            if (switchPending && mMediaPlayerManager != null
                    && mMediaPlayerVideoInfo != null
                    && mMediaPlayerVideoInfo.getCurrentVideo() != null && !mMediaPlayerManager.isStarting()) {
                // 详情页小窗切换大窗
                if (UserAccountInfoServer.getInstance().getUserInfo().isLogin() && mForbidH5) {
                    return ret;
                }
                // Trial play for a logged-out user opens the H5 login page. Otherwise payment is
                // started unless the account-strike check restricts this video. Either way true is
                // returned.
                if (mMediaPlayerManager.getPlayerData().isTrialPlay() && !UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                    MediaPlayerLifecycleManager.getInstance().startH5PageLogin("103");
                } else if (!AccountStrikeStats.isStrikeRestrictedVideo(mMediaPlayerManager)) {
                    VideoSeries collection = mMediaPlayerVideoInfo.getCollection();
                    // cid falls back to an empty string when no collection is set.
                    String cid = collection != null ? collection.id : "";
                    MediaPlayerLifecycleManager.getInstance().startPay(-1, 1, cid, ((VideoCollection) mMediaPlayerVideoInfo.getCollection()).id
                            , mMediaPlayerVideoInfo.getCurrentVideo().vid, 206, "", mMediaPlayerVideoInfo.getExtras());
                }
                return true;
            }
        }
        return super.doSwitchWindows(windowType);
    }

    /**
     * Sets a resume position only when the collection has a non-empty id, videoId is among its
     * items, and the history record for that cover names the same vid.
     */
    @Override
    public void setPlayHisPosition(PlayerVideoInfo videoInfo, String videoId) {
        TVCommonLog.i(TAG, "setPlayHisPosition");
        if (videoInfo != null
                && videoInfo.getCollection() != null
                && historyState != FETCHING
                && PlayerUtils.indexOfItem(videoInfo.getCollection().items, videoId) >= 0
                && (!TextUtils.isEmpty(videoInfo.getCollection().id))
                ) {
            VideoInfo info = HistoryManager.getRecordByCoverId(videoInfo.getCollection().id);
            if (info != null && TextUtils.equals(videoId, info.v_vid)) {
                int hisIndex = PlayerUtils.indexOfItem(videoInfo.getCollection().items, info.v_vid);
                if (hisIndex >= 0 && !TextUtils.isEmpty(info.v_time)) {
                    Video lastpos = videoInfo.getCollection().items.get(hisIndex);
                    try {
                        long hisPos = 0;
                        // A v_time of "-2" is the case logged as watch finished. It resumes 20 s
                        // before the end, for example a duration of 1,500,000 ms gives 1,480,000.
                        // A duration of 20,000 ms or less leaves 0.
                        if (Integer.toString(-2).equals(info.v_time)) {
                            TVCommonLog.i(TAG, "setPlayHisPosition watch finished.total=" + lastpos.description);
                            long totalDuration = TVMediaPlayerUtils.getVideoDuration(lastpos, info);
                            if (totalDuration > 20 * 1000) {
                                hisPos = totalDuration - 20 * 1000;
                            }
                        } else {
                            try {
                                // Seconds to milliseconds, for example "95" gives 95,000. Unlike
                                // fillCollection, no clamp to 20 s before the end is applied, and
                                // an unparsable value leaves 0, which is still set.
                                hisPos = Long.parseLong(info.v_time) * 1000;
                            } catch (NumberFormatException e) {
                                TVCommonLog.e(TAG, "startPlayerd.history vtime format exception." + info.v_time);
                            }
                        }
                        TVCommonLog.i(TAG, "setPlayHisPosition hispos=" + hisPos);
                        videoInfo.setLastPosition(hisPos);
                    } catch (NumberFormatException exception) {
                        TVCommonLog.i(TAG, "NumberFormatException :" + exception);
                    }
                }
            }
        }
    }

    /**
     * Looks up the history record for the cover and returns the index of its vid in the list, or
     * -1 when no record exists.
     */
    @Override
    public int findHistoryPosition(List<? extends Episode> listVideo, String coverId) {
        VideoInfo info = HistoryManager.getRecordByCoverId(coverId);
        if (info != null) {
            return PlayerUtils.indexOfItem(listVideo, info.v_vid);
        }
        return -1;
    }

    /**
     * Each call also consumes skipAutoPlayFlag, so the one-shot autoPlay override applies only to
     * the first report built after it is set.
     */
    @Override
    public JSONObject getReportString() {
        JSONObject data = null;
        try {
            data = new JSONObject(reportExtra);
            if (data.has("home_box_id")) {
                String homeBoxId = data.optString("home_box_id", "");
                try {
                    // URL-decodes the box id, for example "a%20b" becomes "a b". If decoding
                    // throws, the raw value is written back unchanged.
                    homeBoxId = URLDecoder.decode(homeBoxId, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                data.put("home_box_id", homeBoxId);
            }
        } catch(Exception e) {
            data = new JSONObject();
        }

        // The fixed keys below overwrite whatever reportExtra held. For example,
        // {"manual_insert":"1"} with no pending flags yields manual_insert 0 and autoPlay "1".
        try {
            String manualInsert = data.optString("manual_insert");
            data.put("manual_insert", 0);
            data.put("PlayScene", 4);
            data.put("is_from_click", String.valueOf(fromClick));
            data.put("is_auto_play", !fromClick);
            data.put("page", (isLive ? "LIVE_DETAIL_PAGE" : "DETAILPAGE"));
            data.put("scene", "normal_player");
            data.put("page_id", MediaPlayerLifecycleManager.getInstance().getCurrentActivitySimpleName());
            if (vipLevel != -1) {
                data.put("vip_level", "" + vipLevel);
            }
            if (skipAutoPlayFlag) {
                data.put("autoPlay", "0");
                skipAutoPlayFlag = false;
            } else {
                // The incoming manual_insert is read before it is reset to 0.
                data.put("autoPlay", (autoPlayPending || TextUtils.equals(manualInsert, "1")) ? "1" : "0");
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "getReportString " + e.getMessage());
        }
        return data;
    }

    public void setReportExtra(String s) {
        reportExtra = s;
    }

    public void setVipLevel(int level) {
        vipLevel = level;
    }

    @Override
    public boolean isNeedShowLoadingView() {
        // Shows the loading view only until one of the two loading flags is set.
        return !loadingInProgress && !loadingDone;
    }

    /**
     * Builds the collection from params, selects the episode and resume position through
     * fillCollection, and then either opens the player or updates its video info.
     */
    public void startPlayer(VideoCollection collection, ArrayList<Video> videos, String currentVid, JSONObject params, boolean isEntryFrom4k) {
        // A null or empty list posts the no-play error and returns before any state changes.
        if (videos == null || videos.isEmpty()) {
            TVCommonLog.i(TAG, "startPlayer  error videos is empty");
            sendNoPlayError(true);
            return;
        }
        TVCommonLog.i(TAG, "startPlayer  currentVid = " + currentVid);
        if (collection == null) {
            collection = new VideoCollection();
        }
        if (mMediaPlayerVideoInfo == null) {
            mMediaPlayerVideoInfo = new PlayerVideoInfo();
        }
        TVCommonLog.i(TAG, "startPlayer currentVid = " + currentVid);

        // Stays empty when params is null or a key read throws before the ptag line.
        String channelId = "";
        if (params != null) {
            try {
                // The params "vid" is used only when the caller passed no current vid.
                if (TextUtils.isEmpty(currentVid)) {
                    currentVid = params.optString("vid");
                }
                String cid = params.optString("cid");
                String coverImg = params.optString("c_vertical_pic");
                String horizontalImg = params.optString("c_horizontal_pic");

                int payStatus = params.optInt("c_pay_status");
                String language = params.optString("full_screen_cover_pic");
                String area = params.optString("full_screen_loading_logo");
                int videoNum = params.optInt("c_type");

                // fetch collection info
                collection.name = params.optString("title");
                // Each key is copied into the collection field on its line as written. Missing
                // keys leave 0 or an empty string.
                collection.id = cid;
                collection.updateInfo = coverImg;
                collection.coverImageUrl = horizontalImg;
                collection.episodeCount = videoNum;
                collection.language = language;
                collection.area = area;
                collection.payType = payStatus;

                // Always a one-element tag list, even when stTags is absent and the URL is empty.
                ImageTag imageTag = new ImageTag();
                imageTag.setImageUrl(params.optString("stTags"));
                ArrayList<ImageTag> imageTags = new ArrayList<>();
                imageTags.add(imageTag);
                collection.imageTags = imageTags;
                channelId = params.optString("ptag");

                TVCommonLog.isDebug();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mMediaPlayerVideoInfo.setChannelId(channelId);

        // Runs whether or not params was given. It must follow the null check on
        // mMediaPlayerVideoInfo, because it writes the last position into it.
        fillCollection(collection, videos, currentVid);

        // Given the check at the top, items is empty here only when videos was the collection's
        // own list, which fillCollection cleared.
        if (!collection.items.isEmpty()) {
            //详情页,直接播放首条视频。
            boolean needUpdate = false;
            // No playable video matched, so the first item is used anyway, and needUpdate routes
            // to updateVideoInfo instead of openMediaPlayer.
            if (currentVideo == null) {
                currentVideo = collection.items.get(0);
                needUpdate = true;
            }
            mLastVideoId = TvVideoUtils.getLastVideoId(collection.items);
            collection.setCurrentVideo(currentVideo);
            mMediaPlayerVideoInfo.setCollection(collection);
            // The seekable flag takes isEntryFrom4k, and the autoplay flag takes the params key of
            // that name (default false). With null params the autoplay flag keeps its earlier
            // value.
            mMediaPlayerVideoInfo.setSeekable(isEntryFrom4k);
            mMediaPlayerVideoInfo.setPlayable(false);
            if (params != null) {
                mMediaPlayerVideoInfo.setAutoPlay(params.optBoolean("isEntryFrom4k", false));
            }
            TVCommonLog.i(TAG, "### startPlayer   setEntryFrom4k = " + mMediaPlayerVideoInfo.isAutoPlay());
            mMediaPlayerVideoInfo.bufferedPosition = startTimestamp;
            if (params != null) {
                applyPlayerExtras(mMediaPlayerVideoInfo, "", params);

                applyPrePlayInfo(mMediaPlayerVideoInfo, params);
            }
            TVCommonLog.i(TAG, "startPlayer   videoInfo = " + (currentVideo != null ? currentVideo.title : ""));

            // With no manager attached, the prepared info is stored but nothing is opened.
            if (mMediaPlayerManager != null) {
                if (needUpdate) {
                    mMediaPlayerManager.updateVideoInfo(mMediaPlayerVideoInfo);
                } else {
                    mMediaPlayerManager.openMediaPlayer(mMediaPlayerVideoInfo, getReportString());
                }
            }
        }
    }

    /**
     * Copies every video into the collection, including unplayable ones. It picks as current the
     * first playable video whose vid equals currentVid, or else the first playable video. For
     * example, with [A unplayable, B, C] and currentVid "C", the current video is C and mPosition
     * is 2; with currentVid "X" it is B, and mPosition is left unchanged.
     */
    private void fillCollection(VideoCollection collection, ArrayList<Video> videos, String currentVid) {
        Video historyVideo = null;
        String offlineTips = null;
        if (collection.items == null) {
            collection.items = new ArrayList<>();
        } else {
            // Clearing before adding matters when videos is the same list object as
            // collection.videos. That list is then empty, and nothing is added back.
            collection.items.clear();
        }

        // A config value of "1" turns off both the vid match and the history resume below.
        boolean forbidHistoryLocate = TextUtils.equals(CommonCfgUtils.getIgnoreHistoryFlag(),"1");
        currentVideo = null;
        for (int i = 0; i < videos.size(); i++) {
            Video video = videos.get(i);
            collection.items.add(video);
            if (video.status != 0 && !video.forcePlayable) {//不可播放
                // Keeps the url of the last unplayable video, used as the tip text if nothing ends
                // up in the list.
                offlineTips = video.url;
            } else {
                if (!forbidHistoryLocate && currentVideo == null
                        && !TextUtils.isEmpty(currentVid) && TextUtils.equals(currentVid, video.vid)) {
                    mPosition = i;
                    currentVideo = video;
                }
                if (historyVideo == null) {
                    historyVideo = video;
                }
            }
        }
        if (currentVideo == null) {
            currentVideo = historyVideo;
        }
        // Empty only when no video was added; the tip is posted and the last position is left
        // untouched.
        if (collection.items.isEmpty()) {
            TVMediaPlayerUtils.postEventWithArgs(
                    getTVMediaPlayerEventBus(),
                    "showTips",
                    5, offlineTips);
        } else {
            mLastVideoId = TvVideoUtils.getLastVideoId(collection.items);
            // Starts at 0 and is always written back at the end, so an earlier resume position
            // never survives a call without a matching history record.
            long lastPosition = 0;
            //需要从历史播放叫播放的情况.
            if (!TextUtils.isEmpty(collection.id) && !forbidHistoryLocate) {
                VideoInfo info = HistoryManager.getRecordByCoverId(collection.id);
                if (info != null && currentVideo != null && TextUtils.equals(currentVideo.vid, info.v_vid) && !TextUtils.isEmpty(info.v_time)) {
                    long totalDuration = TVMediaPlayerUtils.getVideoDuration(currentVideo, info);
                    // For example, a duration of 1,800,000 ms gives 1,780,000. A duration of
                    // 20,000 ms or less leaves 0.
                    if (Integer.toString(-2).equals(info.v_time)) {
                        TVCommonLog.i(TAG, "startPlayer watch finished.total=" + currentVideo.description);
                        if (totalDuration > 20 * 1000) {
                            lastPosition = totalDuration - 20 * 1000;
                        }
                    } else {
                        try {
                            lastPosition = Long.parseLong(info.v_time) * 1000;
                             if (totalDuration > 20 * 1000) {
                                 // Clamps to 20 s before the end. For example, v_time "1790" with
                                 // a duration of 1,800,000 ms gives 1,790,000, which is lowered to
                                 // 1,780,000.
                                 lastPosition = lastPosition > (totalDuration - 20 * 1000) ? (totalDuration - 20 * 1000) : lastPosition;
                             }
                        } catch (NumberFormatException exception) {
                            TVCommonLog.e(TAG, "startPlayerd.history vtime format exception." + info.v_time);
                        }

                    }
                    TVCommonLog.i(TAG, "startPlayer   watchedTime = " + lastPosition);
                }
            }
            mMediaPlayerVideoInfo.setLastPosition(lastPosition);
        }
    }

    /**
     * Copies player_scene and pid into the video info. The one call shown passes an empty
     * identify, so episodeNumber becomes "".
     */
    private void applyPlayerExtras(PlayerVideoInfo playerVideoInfo, String identify, JSONObject params) {
        if (playerVideoInfo == null || params == null) {
            return;
        }
        playerVideoInfo.showName = params.optString("player_scene");
        playerVideoInfo.episodeNumber = identify;
        playerVideoInfo.sourceUrl = params.optString("pid");

        TVCommonLog.isDebug();
    }

    /**
     * Sends the play-finished custom event and a UA stream event, keyed by cid on the detail page
     * or pid on the live page. pageType is set only in prepareQuickPlay, so nothing is sent before
     * that call.
     */
    @Override
    public void reportMtaPlayFinished() {
        Properties p = new NullableProperties();
        // 没有获取到数据,不上报点
        if (TextUtils.isEmpty(pageType)) {
            return;
        }

        if (pageType.equalsIgnoreCase("DETAILPAGE")) {
            String cid = pageId != null ? pageId : "";
            p.put("cid", cid);
        } else if (pageType.equalsIgnoreCase("LIVE_DETAIL_PAGE")) {
            String pid = pageId != null ? pageId : "";
            p.put("pid", pid);
        }

        // "1" means the play finished in the small window.
        p.put("mini_screen_play", isFullScreen() ? "0" : "1");
        StatUtil.reportCustomEvent("mediaplayer_play_finished", p);
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(pageType, null, null, "mediaplayer_play_finished", null, null, "mediaplayer_play_finished");
        StatUtil.setUniformStatData(uniformStatData, p, PathRecorder.getInstance().getRecentPathsJson(), "finished", pageType);
        StatUtil.reportUAStream(uniformStatData);
    }

    /**
     * Synchronized clock time, used below to log how long after sRecordTime playback started.
     */
    public static long getSyncTime() {
        long syncTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        return syncTime;
    }

    /**
     * Event names routed to onEvent. "completion" is registered separately in onEnter, at high
     * priority.
     */
    @Override
    protected void onBatchRegisterEvents(Set<String> events) {
        super.onBatchRegisterEvents(events);
        events.add("openPlay");
        events.add("preparing");
        events.add("prepared");
        events.add("startBuffer");
        events.add("endBuffer");
        events.add("adPrepared");
        events.add("videoUpdate");
        events.add("error");
        events.add("retryPlay");
        events.add("previewPay");
        events.add("play");
        events.add("channelVideoUpdateRequest");
        events.add("request_page_from_menu_view");
    }

    /**
     * Updates the quick-play timings, stops live playback that can neither be previewed nor paid
     * for, and restores the history position after an error. It always returns null.
     */
    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "PlayerEvent = " + event.getEventName());
        }
        if (TextUtils.equals(event.getEventName(), "adPrepared")) {
            if (quickPlayTiming != null) {
                TVCommonLog.i(TAG, "reportQuickPlayRelated AD_PREPARED ad_duration");
                // These durations are measured from startToPlayTime, so they only make sense after
                // prepareQuickPlay has stamped the play-start time.
                quickPlayTiming.adDuration = SystemClock.elapsedRealtime() - quickPlayTiming.startToPlayTime;
            }
        } else if (currentVideo != null && TextUtils.equals(event.getEventName(), "videoUpdate")) {
            if (mMediaPlayerManager != null) {
                BasePlayerData playerData = mMediaPlayerManager.getPlayerData();
                if (playerData != null && playerData.isLive()) {
                    TVCommonLog.i(TAG, "onEvent VIDEO_UPDATE isLive  getPrePlayTime  = " + playerData.getDuration());
                    // live video without preview time and without live pay status: show tips and stop
                    if (mMediaPlayerVideoInfo != null && playerData.getDuration() == 0L
                            && ((VideoCollection) mMediaPlayerVideoInfo.getCollection()).hasNoPayStatus()) {
                        MediaEvent tipsEvent = EventProductFactory.createEvent("showTips");
                        tipsEvent.addArg(2);
                        getTVMediaPlayerEventBus().postEvent(tipsEvent);
                        mMediaPlayerManager.stopMediaPlayer();
                        if (PlayAuth.isAuthEnabled()) {
                            new PlayAuth().sendLivePlayAuthFailRequest(pageId, "3");
                        }
                    }
                }
            }
            if (quickPlayTiming != null) {
                TVCommonLog.i(TAG, "reportQuickPlayRelated VIDEO_UPDATE getvinfo_duration");
                quickPlayTiming.getVinfoDuration = SystemClock.elapsedRealtime() - quickPlayTiming.startToPlayTime;
            }
        } else if (TextUtils.equals(event.getEventName(), "error")) {
            // Restores the raw history position, in seconds times 1000, for the current episode,
            // so a retry resumes there. No 20 s clamp is applied here.
            if (!TextUtils.isEmpty(pageId)) {
                VideoInfo info = HistoryManager.getRecordByCoverId(pageId);
                if (info != null && currentVideo != null && TextUtils.equals(currentVideo.vid, info.v_vid)
                        && !TextUtils.isEmpty(info.v_time)) {
                    try {
                        long lastPosition = Long.parseLong(info.v_time) * 1000L;
                        mMediaPlayerVideoInfo.setLastPosition(lastPosition);
                    } catch (NumberFormatException e) {
                        TVCommonLog.i(TAG, "NumberFormatException :" + e);
                    }
                }
            }
        } else if (TextUtils.equals("play", event.getEventName()) || TextUtils.equals("adPlay", event.getEventName())) {
            TVCommonLog.i(BaseLifecycleManager.MEDIAPLAYER_TEST_TAG,
                    "PLAY -------------" + (getSyncTime() - MediaPlayerLifecycleManager.sRecordTime));
            // Only logs the trial state; no window change happens here.
            if (!isFullScreen() && mMediaPlayerVideoInfo != null && mMediaPlayerManager != null) {
                TVCommonLog.i(TAG, "onEvent PLAY showFullScreen showTrial = " + mMediaPlayerManager.getPlayerData().isTrialPlay());
            }
        }
        return null;
    }

    /**
     * Resets the loading flags so the loading view shows again, and subscribes to "completion".
     */
    @Override
    public void onEnter(final PlayerSession session) {
        super.onEnter(session);
        loadingInProgress = false;
        pendingFlag = false;
        loadingDone = false;
        TVCommonLog.i(TAG, "onEnter~~~~~~~~~~~~~~" );
        mTVMediaPlayerEventBus.addEventListener("completion", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this);

        // Kept if one already exists, so onEnterTime marks the first entry since the last onExit.
        if (quickPlayTiming == null) {
            quickPlayTiming = new QuickPlayStats();
            quickPlayTiming.onEnterTime = SystemClock.elapsedRealtime();
            quickPlayTiming.enabled = true;
        }
    }

    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent event) {
        return null;
    }

    /**
     * Captures the request arguments at creation. The response is applied only while the presenter
     * is alive and requestId still equals pageId, so a response for a page that has since changed
     * is dropped.
     */
    public class DetailInfoResponse implements DetailInfoManager.VideoDetailListener {
        String requestId;
        String requestPageType;
        String requestVid;
        JSONObject requestJson;
        boolean requestFlag;

        public DetailInfoResponse(String requestId, String requestPageType, String requestVid, JSONObject requestJson, boolean requestFlag) {
            this.requestId = requestId;
            this.requestPageType = requestPageType;
            this.requestVid = requestVid;
            this.requestJson = requestJson;
            this.requestFlag = requestFlag;
        }

        /**
         * Reports the no-play error without the alive and page-id checks used for successful
         * responses.
         */
        @Override
        public void onError(TVRespErrorData data) {
            TVCommonLog.i(TAG, "DetailInfoResponse  onFailure");
            sendNoPlayError(true);
        }

        @Override
        public void onVideoList(ArrayList<Video> resultList, CoverItemData itemData, boolean cache) {
            TVCommonLog.i(TAG, "DetailResponse Success fromCache\uff1a" + cache);
            if (!mIsAlive) {
                TVCommonLog.e(TAG, "DetailInfoResponse  DetailPlayerFragment Is Not Alive");
                return;
            }

            if (TextUtils.equals(requestId, pageId)) {
                if (resultList != null && !resultList.isEmpty()) {
                    VideoCollection collection = new VideoCollection();
                    // collection.items is left unset (not resultList), so fillCollection gives it
                    // a list of its own instead of clearing the list it copies from.
                    if (mMediaPlayerVideoInfo == null) {
                        mMediaPlayerVideoInfo = new PlayerVideoInfo();
                        mMediaPlayerVideoInfo.setPlayable(false);
                    }
                    startPlayer(collection, resultList, requestVid, requestJson, requestFlag);
                } else {
                    TVCommonLog.i(TAG, "DetailInfoResponse videoList is empty");
                    sendNoPlayError(true);
                }
            }
        }
    }

    /**
     * Clears per-session state. pageType, pageId, vipLevel and currentVideo are kept, and
     * quickPlayTiming is recreated on the next onEnter.
     */
    @Override
    public void onExit() {
        super.onExit();
        isLive = false;
        historyState = UNFETCHED;
        switchPending = false;
        quickPlayTiming = null;
        reportExtra = null;
    }

    @Override
    protected PlayerVideoInfo createVideoInfo() {
        return new PlayerVideoInfo();
    }
}
