/*
 * Switches a detail-player video to a fast-video link for VIP users and shows the matching toasts.
 * Player events drive it: a query-start event sends a network request, the weakly held response
 * calls handleSuccess, which may reopen the player on the returned link and set restartPending,
 * and the next played event turns that flag into a restart toast. The requesting flag and current
 * request are shared by these calls and cleared on openPlay. Exit clears those along with the
 * shown-tip cover id and the restart state.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import annotation.EnterTrack;

import app.config2.FastVideoRecordUtil;
import app.config2.PlayerUtils;

import app.keys.MediaEvent;

import app.player.base.BasePlayerData;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import cgi.urls.CgiUrls;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@EnterTrack(enterTime = EnterTime.open)
public class FastVideoControl extends BaseDataPlayerPresenter {

    private static final String TAG = "FastVideoControl";
    private static final String EVENT_FAST_VIDEO_START = "fast_video_query_start";
    
    /**
     * True from sending a request until its success or failure is handled; requestFastVideo
     * returns early while it is set, so at most one request is in flight.
     */
    private boolean requesting = false;
    /**
     * The in-flight request, kept so openPlay, exit or a newer query can cancel it; set to null
     * once a result is handled.
     */
    private FastVideoRequest request;
    /**
     * Cover id for which the full-screen tip was last shown; null means none yet, so the tip can
     * show for any cover.
     */
    private String tipsShownVid = null;
    /**
     * Set when handleSuccess reopens the player on a new link; the next played event clears it and
     * shows the restart toast instead of the full-screen tip.
     */
    private boolean restartPending = false;
    /**
     * Completeness of the info that caused the restart; picks the full or part restart text and is
     * reset after that toast.
     */
    private boolean infoComplete = false;

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);

        // onEvent branches on exactly these event names.
        ArrayList<String> events = new ArrayList<String>();
        events.add("openPlay");
        events.add("videoUpdate");
        events.add("played");
        events.add(EVENT_FAST_VIDEO_START);
        events.add("interSwitchPlayerWindow");
        mMediaPlayerEventBus.addEventListeners(events, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // Events are ignored unless they carry args, the current player is the detail player and
        // the feature switch is on; every path returns null.
        if (event != null && event.getArgs() != null && isDetailPlayer() && FastVideoRecordUtil.isFastVideoEnabled()) {
            if (TextUtils.equals("openPlay", event.getName())) {
                // A new play invalidates any pending query: it is cancelled and the guard dropped
                // so the next query-start can send again.
                if (request != null) {
                    request.cancel();
                }
                requesting = false;
                FastVideoRecordUtil.resetFastVideo();
            } else if (TextUtils.equals(EVENT_FAST_VIDEO_START, event.getName())) {
                requestFastVideo();
            } else if (TextUtils.equals("videoUpdate", event.getName())) {
                checkAndShowFullScreenTips();
            } else if (TextUtils.equals("played", event.getName())) {
                if (restartPending) {
                    restartPending = false;
                    TipsToastManager.getInstance().dismiss();
                    // Configured text is preferred; the string resources are used only when the
                    // configured text is empty.
                    String text = infoComplete ? FastVideoRecordUtil.getAllTips() :
                            FastVideoRecordUtil.getPartTips();
                    if (TextUtils.isEmpty(text)) {
                        text = infoComplete ?
                                ApplicationConfig.getAppContext().getString(R.string.fast_video_restart_full) :
                                ApplicationConfig.getAppContext().getString(R.string.fast_video_restart_part);
                    }
                    TipsToastManager.getInstance().showTextCompat(text, 4 * 1000);
                    infoComplete = false;
                } else {
                    checkAndShowFullScreenTips();
                }
            } else if (TextUtils.equals("interSwitchPlayerWindow", event.getName())) {
                checkAndShowFullScreenTips();
            }
        }

        return null;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent event) {
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        if (request != null) {
            request.cancel();
        }
        FastVideoRecordUtil.resetFastVideo();
        requesting = false;
        restartPending = false;
        infoComplete = false;
        tipsShownVid = null;
    }

    @Override
    public void onPlayStateUpdate(int newState) {

    }

    private boolean isDetailPlayer() {
        IPlayerType type = PlayerUtils.getCurrentPlayer();
        // Reference comparison against the detail player type; a null current player counts as not
        // detail.
        if (type != null && type == PlayerType.detail) {
            return true;
        }

        return false;
    }

    /**
     * Shows the full-screen tip only in full screen, while starting, and at most once per cover;
     * skipped while preparing (the states VideoPreloadModule waits out) or during a mid-ad countdown.
     */
    private void checkAndShowFullScreenTips() {
        if (mMediaPlayerMgr == null || !mIsAlive || mMediaPlayerMgr.getSession().matches(MediaState.OPENING, MediaState.PREPARING, MediaState.PRE_AD_PREPARING)
                || mMediaPlayerMgr.isMidAdCountDown()) {
            return;
        }
        String vid = mMediaPlayerMgr.getPlayerHelper().getCoverId();
        boolean needFastVideo = isNeedShowFastVideoTips();
        PlayerVideoInfo info = getVideoInfo();
        // Looping is turned on whenever the tip is due, even when the tip itself is not shown
        // because the player is not full screen or not starting.
        if (info != null && needFastVideo) {
            info.setLoopEnabled(true);
        }
        if (mIsFull && needFastVideo && mMediaPlayerMgr.isStarting()) {
            TVCommonLog.i(TAG, "checkAndShowFullScreenTips SHOWN");
            // Recording the cover id before showing makes isNeedShowFastVideoTips return false for
            // this cover from then on.
            tipsShownVid = vid;
            TipsToastManager.getInstance().dismiss();
            String text = FastVideoRecordUtil.getFullTips();
            if (TextUtils.isEmpty(text)) {
                text = ApplicationConfig.getAppContext().getString(R.string.tips_fast_video_in);
            }
            TipsToastManager.getInstance().showTextCompat(text, 4 * 1000);
        }
    }

    private void requestFastVideo() {
        // A query-start event while a query is pending is dropped rather than queued.
        if (requesting) {
            return;
        }
        MediaPlayerManager mgr = mMediaPlayerMgr;
        PlayerVideoInfo info = mgr == null ? null : mgr.getVideoInfo();
        if (info == null) {
            return;
        }
        // Only VIP users whose current content is not itself VIP content are queried; a missing
        // video or empty vid also sends nothing.
        if (!mgr.getPlayerHelper().isVip()) {
            return;
        }
        if (info.isVipContent()) {
            return;
        }
        Video video = info.getVideo();
        if (video != null && !TextUtils.isEmpty(video.vid)) {
            String vid = video.vid;
            // Any previous request object is cancelled before being replaced.
            if (request != null) {
                request.cancel();
            }
            requesting = true;
            request = new FastVideoRequest(vid);
            // The response keeps the vid so handleSuccess can check it is still the one playing.
            FastVideoResponse res = new FastVideoResponse(this, vid);
            InterfaceTools.netWorkService().get(request, res);
        }
    }

    public void handleSuccess(String vid, FastVideoInfo info, boolean fromCache) {
        MediaPlayerManager mgr = mMediaPlayerMgr;
        // Results count only while the presenter is alive, the query was not cancelled by openPlay
        // or exit, and playback has started.
        if (mIsAlive && requesting && mgr != null &&
                mgr.getOverallState().isState(OverallState.STARTED)) {
            BasePlayerData playData = mgr.getPlayerHelper();
            // The queried vid is compared with the cover id of the current play data; a mismatch
            // means playback moved on, so the result is dropped.
            if (!TextUtils.equals(playData.getCoverId(), vid)) {
                TVCommonLog.i(TAG, "handleSuccess not playing vid:" + vid);
                requesting = false;
                request = null;
                return;
            }
            String curLink = playData.getPlayUrl();
            TVCommonLog.i(TAG, "handleSuccess: data: " + info + ", fromCache: " + fromCache + ",curLink: " + curLink);
            // Cached responses and non-zero error codes never trigger a restart; a restart also
            // needs a non-empty link that differs from the current play URL, e.g. curLink A with
            // vlink B reopens, vlink A does nothing.
            if (!fromCache && info != null && info.getErrCode() == 0) {
                String vlink = info.getVlink();
                if (!TextUtils.isEmpty(vlink) && !TextUtils.equals(curLink, vlink)) {
                    TVCommonLog.i(TAG, "handleSuccess: newLink restart");
                    infoComplete = info.isComplete();
                    // The raw start position of the current play data is reused so the reopened
                    // player starts from there, and auto-next is turned off for it.
                    long pos = playData.getRawStartPosition();
                    PlayerVideoInfo videoInfo = mgr.getVideoInfo();
                    // State is checked again right before reopening; restartPending is set only
                    // when the reopen actually happens.
                    if (videoInfo != null && mIsAlive && mgr.getOverallState().isState(OverallState.STARTED)) {
                        restartPending = true;
                        videoInfo.setStartPosition(pos);
                        videoInfo.setAutoNext(false);
                        mgr.openMediaPlayer(videoInfo);
                    }
                }

            }

            // Every exit path clears requesting and request so the next query-start can send
            // again.
            requesting = false;
            request = null;
            return;
        }

        TVCommonLog.i(TAG, "handleSuccess not playing ignore alive? " + mIsAlive);
        requesting = false;
        request = null;
    }

    public void handleFailure(TVRespErrorData errorData) {
        // A failure only clears the guard; no tip is shown and playback is untouched.
        TVCommonLog.e(TAG, "handleFailure: errorData: " + errorData);
        requesting = false;
        request = null;
    }

    public boolean isNeedShowFastVideoTips() {
        if (mMediaPlayerMgr == null || !mIsAlive) {
            return false;
        }
        BasePlayerData media = mMediaPlayerMgr.getPlayerHelper();
        String vid = media.getCoverId();
        // Due for VIP users when no tip was shown yet or it was shown for another cover; e.g.
        // tipsShownVid "a" with cover "a" gives false, with cover "b" gives true.
        boolean needShow = media.isVip() &&
                (TextUtils.isEmpty(tipsShownVid) || !TextUtils.equals(tipsShownVid, vid));
        TVCommonLog.i(TAG, "isNeedShowFastVideoTips= " + needShow);
        return needShow;
    }

    /**
     * Network callback that reaches the presenter through a weak reference, so a pending request
     * does not keep it reachable; once it is collected the result is dropped.
     */
    static class FastVideoResponse extends ITVResponse<FastVideoInfo> {
        WeakReference<FastVideoControl> controlRef;
        String vid;
        FastVideoResponse(FastVideoControl control, String vid) {
            this.controlRef = new WeakReference<>(control);
            this.vid = vid;
        }

        @Override
        public void onSuccess(FastVideoInfo data, boolean fromCache) {
            FastVideoControl control = this.controlRef != null ? this.controlRef.get() : null;
            if (control != null) {
                control.handleSuccess(vid, data, fromCache);
            }
        }

        @Override
        public void onFailure(TVRespErrorData errorData) {
            FastVideoControl control = (this.controlRef != null) ? this.controlRef.get() : null;
            if (control != null) {
                control.handleFailure(errorData);
            }
        }
    }

    static class FastVideoRequest extends BaseTvRequest<FastVideoInfo> {
        private String vid;
        FastVideoRequest(String vid) {
            this.vid = vid;
            setRequestMode(3);
        }

        @Override
        public FastVideoInfo parse(String jsonStr) throws JSONException {
            TVCommonLog.isDebug();
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            JSONObject jsonObj = new JSONObject(jsonStr);
            int ret = jsonObj.optInt("ret");
            // data is read before ret is checked, so a body without a data object throws
            // JSONException whatever ret is.
            JSONObject data = jsonObj.getJSONObject("data");
            if (ret == 0) {
                FastVideoInfo info = new FastVideoInfo();
                // A missing errCode leaves the default 0 and counts as success; a value optInt
                // cannot convert becomes -1 and the result null.
                if (data.has("errCode")) {
                    info.setErrCode(data.optInt("errCode", -1));
                }
                // Example: {"ret":0,"data":{"vlink":"x"}} gives errCode 0, vlink x and isComplete
                // false; a non-zero errCode returns null, which handleSuccess treats as no
                // restart.
                if (info.getErrCode() == 0) {
                    if (data.has("vlink")) {
                        info.setVlink(data.optString("vlink"));
                    }
                    if (data.has("isComplete")) {
                        info.setComplete(data.optBoolean("isComplete", false));
                    }
                } else {
                    info = null;
                }
                return info;
            } else {
                return null;
            }
        }

        @Override
        public String getRequstName() {
            return "fast_video_request";
        }

        @Override
        public String makeRequestUrl() {
            // The vid is appended straight after QUICK_VIDEO_URL, so that constant has to end
            // where the vid value begins; the common suffix and getQAS() follow, each after an
            // ampersand.
            StringBuilder sb = new StringBuilder();
            sb.append(CgiUrls.QUICK_VIDEO_URL);
            sb.append(vid);
            sb.append("&");
            sb.append(TenVideoGlobal.getCommonUrlSuffix());
            sb.append("&");
            sb.append(getQAS());
            return sb.toString();
        }
    }
}
