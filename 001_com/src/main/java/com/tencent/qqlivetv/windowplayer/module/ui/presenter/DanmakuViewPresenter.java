/*
 * Drives the danmaku overlay of a full-screen player by reacting to named player events: it asks a
 * request object whether the current vid has danmaku switched on, then starts, pauses, resumes,
 * hides and stops a display drawn on its own surface view. The overlay surface is placed into the
 * video surface's parent, right after it; the video surface is found by walking the video
 * presenter's view tree, and the search is re-posted on the main thread until it succeeds. Attach
 * and detach listeners on that video surface then re-add or pull out the overlay. The flags
 * danmakuShown and hiddenByReport gate nearly every show, resume, pause and hide step, so
 * startDanmaku must run first. removeView drops the surface, requester and display, so the next
 * use builds fresh ones.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.model.danmaku.DanmakuDisplay;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.model.danmaku.config.DanmakuConfig;
import com.tencent.qqlivetv.model.danmaku.data.DanmakuItem;
import com.tencent.qqlivetv.model.danmaku.request.DanmakuRequest;
import com.tencent.qqlivetv.model.danmaku.utils.DanmakuClock;
import com.tencent.qqlivetv.model.danmaku.utils.NativeBitmapFactory;
import com.tencent.qqlivetv.model.danmaku.view.DanmakuRenderer;
import com.tencent.qqlivetv.model.danmaku.view.TVNormalDanmakuView;
import com.tencent.qqlivetv.modules.ottglideservice.ImageCache;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.helper.HlsAdHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.view.DanmakuView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DanmakuViewPresenter extends BasePresenter<DanmakuView> {

    private Context context;
    /**
     * Built lazily by getDanmaku and reset to null in removeView, so the next getDanmaku creates
     * it again on a new overlay surface.
     */
    private DanmakuDisplay danmaku;
    /**
     * Built lazily by getRequester; onOpenPlay and removeView release it, so each new video gets a
     * new requester.
     */
    private DanmakuRequest requester;
    private TVNormalDanmakuView surfaceView;
    /**
     * Last font mode asked for, kept even while hidden because setBigFont only touches the config
     * while danmaku is shown; startDanmaku reapplies it.
     */
    private boolean bigFont;
    /**
     * Counts failed server answers while a start is pending; on the third failure a toast is shown
     * and the count goes back to 0.
     */
    private int retryCount;
    /**
     * Set by a user start in onDanmakuStart and cleared once playback resumes or a state check
     * starts danmaku; only while it is set are failures counted and a successful answer resets the
     * count.
     */
    private boolean startPending;
    /**
     * While set, a change in the server's source state does not post menu_view_update.
     */
    private boolean manuallyStarted;

    //是否显示着弹幕
    private boolean danmakuShown = false;
    /**
     * Play position where the current seek burst began, taken from argument 1 of seek_time; -1
     * means no seek is recorded.
     */
    private long seekFrom = -1;
    private long seekRealtime;
    /**
     * Elapsed-realtime stamp of the latest seek_time event; later events within 500 ms of it count
     * as the same burst.
     */
    private long lastSeekRealtime;
    /**
     * Seek target from argument 2 of seek_time, used as the resume position only when there is no
     * media manager.
     */
    private long seekPosition;
    /**
     * Set by onSeekTime and cleared by resumeDanmaku, which then passes the seek range to the
     * requester.
     */
    private boolean seeking;
    /**
     * While set, showDanmaku and resumeAt do nothing and onPlayed skips its resume, so the overlay
     * stays down until the flag is cleared.
     */
    private boolean hiddenByReport = false;
    /**
     * Created with the display in getDanmaku and cleared on exit; the display draws its images
     * through it.
     */
    private ImageCache imageCache;

    /**
     * Tracks whether playback sits inside an HLS ad; while it does, resumeDanmaku returns at once
     * and canShowDanmaku is false.
     */
    private final HlsAdHelper adHelper = new HlsAdHelper();

    /**
     * Held weakly and compared by identity, so a video surface that is replaced is noticed and
     * gets the listener again.
     */
    private WeakReference<SurfaceView> surfaceViewRef = null;
    /**
     * Main-looper handler, so every posted view change runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keeps trying to bind the video surface every 100 ms until it is found; removing before
     * posting leaves at most one pending copy. hideDanmakuUi, onExit and leaving full screen
     * cancel it.
     */
    private Runnable checkSurfaceTask = new Runnable() {
        @Override
        public void run() {
            if (!bindSurfaceView()) {
                handler.removeCallbacks(checkSurfaceTask);
                handler.postDelayed(checkSurfaceTask, 100);
            }
        }
    };
    /**
     * Each attach or detach cancels whatever add or remove is still pending and posts the new one,
     * so only the latest transition of the video surface takes effect.
     */
    private View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            handler.removeCallbacks(addRunnable);
            handler.removeCallbacks(removeRunnable);
            // The attached view is remembered so AddRunnable can insert the overlay into that
            // view's parent.
            addRunnable.view = view;
            handler.post(addRunnable);
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            handler.removeCallbacks(addRunnable);
            handler.removeCallbacks(removeRunnable);
            handler.post(removeRunnable);
        }
    };

    /**
     * One reused instance whose view field each attach overwrites.
     */
    private AddRunnable addRunnable = new AddRunnable();
    private Runnable removeRunnable = new RemoveRunnable();
    private DanmakuRequest.Callback requestCallback = new DanmakuRequest.Callback() {
        @Override
        public void onResult(String vid, boolean barrageSwitch) {
            TVCommonLog.i("DanmakuViewPresenter", "[DM] server result " + vid + ":" + barrageSwitch);
            // Vid of the video now playing, or "" when any link in the chain is null.
            final String videoVid = mMediaPlayerMgr != null
                    && ((MediaPlayerManager) mMediaPlayerMgr).getVideoInfo() != null
                    && ((MediaPlayerManager) mMediaPlayerMgr).getVideoInfo().getVideo() != null
                    ? ((Video) ((MediaPlayerManager) mMediaPlayerMgr).getVideoInfo().getVideo()).vid : "";

            // Answers for any other vid, such as a late reply for a previous video, change no
            // state and are only reported below.
            if (TextUtils.equals(videoVid, vid)) {
                if (startPending) {
                    retryCount = 0;
                }

                // The old state is read before setSource so a change can be detected. Elsewhere -1
                // means no cached answer and 1 means on.
                int oldState = DanmakuSettingManager.getInstance().getSourceState(vid);
                DanmakuSettingManager.getInstance().setSource(vid, barrageSwitch);

                // When the server turns danmaku off, only the display is stopped; the requester is
                // not touched here.
                if (!barrageSwitch && danmakuShown) {
                    hideDanmakuUi();
                    TVCommonLog.i("DanmakuViewPresenter", "[DM] current danmaku closed by server");
                }

                // A changed state refreshes the menu unless the user started danmaku. The status
                // event that follows carries code 0 when on and 1001 when off.
                if (oldState != DanmakuSettingManager.getInstance().getSourceState(vid)) {
                    if (!manuallyStarted)
                        PlayerUtils.notifyEvent(getEventBus(), "menu_view_update");
                }

                //通知有效状态
                PlayerUtils.notifyEvent(getEventBus(), "danmaku_status_update", barrageSwitch,
                        barrageSwitch ? 0 : 1001);
                // In projection, startDanmaku refuses to run until the cached state is 1, so this
                // answer is what starts it once the user has switched it on.
                if (isProjecting()) {
                    //投屏弹幕不可用值显示不可用Toast
                    if (DanmakuSettingManager.getInstance().isServerOpened() && !barrageSwitch) {
                        showUnsupportedToast();
                    }

                    //投屏手动开启, 则进一步显示
                    if (DanmakuSettingManager.getInstance().isSourceDanmakuEnabled(vid) && canShowDanmaku()) {
                        TVCommonLog.i("DanmakuViewPresenter", "[DM] open danmaku when projection remote opened.");
                        startDanmaku();
                        resumeDanmaku();
                    }
                }
            }

            // The report is sent for every answer, whether or not the vid still matches.
            Map<String, String> q = new HashMap<String, String>();
            q.put("is_failed", "0");
            q.put("is_project", isProjecting() ? "1" : "0");
            q.put("vid", vid != null ? vid : "");
            PlayerReport.playerReport("PlayerActivity", "mediaplayer_askbarrage", null, q, false, null, null,
                    "ChosenList", "barrage");
        }

        @Override
        public void onFailed(String vid) {
            TVCommonLog.i("DanmakuViewPresenter", "[DM] server failed " + vid + " time:" + retryCount);

            // The cast and the getVideoInfo call run only when mMediaPlayerMgr is not null.
            PlayerVideoInfo media = mMediaPlayerMgr == null ? null : ((MediaPlayerManager) mMediaPlayerMgr).getVideoInfo();
            // media and video are null when no manager is set, so the vid check below fails
            // safely.
            Video video = media == null ? null : media.getVideo();

            if (mMediaPlayerMgr != null && media != null && video != null && TextUtils.equals(video.vid, vid)) {
                if (danmakuShown) {
                    hideDanmakuUi();
                }

                // Example: three failed answers in a row while a start is pending give counts 1, 2
                // and 3; the third shows the toast and resets the count, so a fourth starts a new
                // cycle.
                if (startPending) {
                    retryCount++;
                    if (retryCount >= 3) {
                        TipsToastManager.getInstance().show("弹幕请求失败，请到个人中心反馈给我们");
                        retryCount = 0;
                    }
                }
                //通知错误状态
                PlayerUtils.notifyEvent(getEventBus(), "danmaku_status_update", false, 1002);

                // In projection with the server switch on, a failed answer is shown to the user as
                // unsupported content.
                if (isProjecting() && DanmakuSettingManager.getInstance().isServerOpened()) {
                    showUnsupportedToast();
                }
            }

            // Failures are reported whether or not the vid matches, with is_failed set to 1.
            Map<String, String> q = new HashMap<String, String>();
            q.put("is_failed", "1");
            q.put("is_project", isProjecting() ? "1" : "0");
            q.put("vid", vid != null ? vid : "");
            PlayerReport.playerReport("PlayerActivity", "mediaplayer_askbarrage", null, q, false, null, null,
                    "ChosenList", "barrage");
        }
    };

    /**
     * Keeps the context for building the overlay surface, the display and the default drawables.
     */
    public DanmakuViewPresenter(PlayerType playerType, ModuleStub mediaPlayerContext) {
        super(playerType, mediaPlayerContext, TVCommonLog.isDebug());

        context = getContext();
    }

    @Override
    public void onEnter(PlayerSession playerIntent) {
        super.onEnter(playerIntent);

        // Each new session starts with the report hide lifted.
        hiddenByReport = false;
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_danmaku_view);
    }

    @Override
    public void onCreateViewFinish() {
        // Builds the overlay as soon as the layout exists, so binding to the video surface can
        // start before danmaku is shown.
        createSurfaceView();
    }

    @Override
    public boolean isShowing() {
        return danmakuShown;
    }

    private void createSurfaceView() {
        // Only one overlay surface exists at a time; removeView clears it so a new one can be
        // built.
        if (surfaceView != null) {
            return;
        }

        surfaceView = new TVNormalDanmakuView(context);
        // Media-overlay z-order lets this surface draw above the video surface that shares the
        // window.
        surfaceView.setZOrderMediaOverlay(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(lp);

        // Starts binding at once; checkSurfaceTask keeps re-posting itself while the video surface
        // is missing.
        handler.removeCallbacks(checkSurfaceTask);
        handler.post(checkSurfaceTask);
    }

    /**
     * Returns true once the video surface is found, whether new or the same as before; false makes
     * checkSurfaceTask retry. A new surface gets the listener removed and added again so it is
     * registered only once.
     */
    private boolean bindSurfaceView() {
        VideoViewPresenter presenter = getModulePresenter(VideoViewPresenter.class);
        if (presenter != null) {
            SurfaceView surfaceView = findSurfaceView(presenter.getContentView());
            if (surfaceView != null && (surfaceViewRef == null || surfaceViewRef.get() != surfaceView)) {
                surfaceViewRef = new WeakReference<>(surfaceView);
                surfaceView.removeOnAttachStateChangeListener(attachListener);
                surfaceView.addOnAttachStateChangeListener(attachListener);

                // A surface that already sits in a parent gets the attach path run now, since an
                // attach callback for it may never arrive.
                if (surfaceView.getParent() != null) {
                    attachListener.onViewAttachedToWindow(surfaceView);
                }

                TVCommonLog.i("DanmakuViewPresenter", "[DM] new surface view, added attach listener");
                return true;
            }

            if (surfaceView != null && surfaceViewRef != null && surfaceViewRef.get() == surfaceView) {
                TVCommonLog.i("DanmakuViewPresenter", "[DM] same surface view with before");
                return true;
            }
        }

        return false;
    }

    /**
     * Depth-first search in child order that returns the first SurfaceView it reaches, the view
     * itself included; null input or no match gives null.
     */
    private SurfaceView findSurfaceView(View view) {
        if (view == null) {
            return null;
        }

        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                SurfaceView surfaceView = findSurfaceView(viewGroup.getChildAt(i));
                if (surfaceView != null) {
                    return surfaceView;
                }
            }
        }

        return null;
    }

    //非投屏时弹幕未开启, 或投屏时不支持弹幕, 则拦截事件
    @Override
    protected boolean onPreDispatch(MediaEvent event, MediaPlayerManager mediaMgr, PlayerVideoInfo videoInfo) {
        // Returning true swallows the event, so none of the handlers below run. In projection, a
        // manual danmaku_start while the server switch is on still gets the unsupported toast
        // before it is swallowed.
        if (!isProjecting() && !DanmakuSettingManager.getInstance().isNormalOpen(mMediaPlayerMgr)) {
            return true;
        }
        if (isProjecting() && !DanmakuSettingManager.getInstance().isProjectDanmakuVisible()) {
            if (DanmakuSettingManager.getInstance().isServerOpened()
                    && TextUtils.equals(event.getName(), "danmaku_start")
                    && DanmakuSettingManager.getInstance().isManualOpen()) {
                showUnsupportedToast();
            }
            return true;
        }
        return super.onPreDispatch(event, mediaMgr, videoInfo);
    }

    @Override
    protected void onCreateEventHandler() {
        // Each name maps to one handler, and several player events share a handler, such as every
        // end-of-play event stopping danmaku.
        listenTo("danmaku_fps_set").handle(event -> onFpsSet(event));
        listenTo("openPlay").handle(() -> onOpenPlay());

        listenTo("danmaku_start").handle(() -> onDanmakuStart());

        listenTo("danmaku_end", "stop", "error", "errorBeforPlay", "player_exit", "completion")
                .handle(() -> onPlayEnd());
        listenTo("switchDefinitionInnerStar", "startBuffer", "pause", "retryPlayerStart")
                .handle((event, mediaMgr) -> onPauseEvent(event, mediaMgr));
        listenTo("seekComplete", "endBuffer", "play", "retryPlayerDown", "hideRemmen")
                .handle(() -> onPlayResume());

        listenTo("danmaku_setting_update").handle(() -> onSettingUpdate());
        listenTo("loading", "switchDolbyDefBegin", "adPlay", "mid_ad_start", "showRemmen")
                .handle(() -> onLoading());
        listenTo("LOADINGVIEW_STATE").handle(event -> onLoadingState(event));
        listenTo("preview_close").handle(() -> onPreviewClose());
        listenTo("preview_open").handle(() -> onPreviewOpen());
        listenTo("seek_time").handle(event -> onSeekTime(event));
        listenTo("danmaku_repoort_hide").handle(() -> onReportHide());
        listenTo("played").handle((event, mediaMgr) -> onPlayed(event, mediaMgr));
        listenTo("danmaku_repoort_show").handle(() -> onReportShow());

        listenTo("media_state_changed").handle((event, mediaMgr) -> onMediaStateChanged(event, mediaMgr));
    }

    private void onFpsSet(PlayerEvent event) {
        if (danmakuShown) {
            // The fps comes from argument 0 and is applied only to a display that is running;
            // otherwise a toast explains it has not started.
            int fps = event.getIntArg(0);
            getDanmaku().setFps(fps);
            TipsToastManager.getInstance().show("调整弹幕帧率到" + fps);
        } else {
            TipsToastManager.getInstance().show("弹幕还未开始，不能调整帧率");
        }
    }

    //播放关闭弹幕
    private void onPlayEnd() {
        // Stops both the requests and the display, unlike hideDanmakuUi.
        if (danmakuShown) {
            stopDanmaku();
        }
    }

    private void onPauseEvent(PlayerEvent event, MediaPlayerManager mediaMgr) {
        // The media manager is read only for the log; the pause happens for ad and content alike.
        TVCommonLog.i("DanmakuViewPresenter", "[DM] on pause isPlayingAd:" + mediaMgr.isAdPlaying());
        pauseDanmaku();
    }

    private void onPlayResume() {
        // startDanmaku returns at once if danmaku is already shown, so only the resume has effect
        // then; the pending user start counts as done.
        if (canShowDanmaku()) {
            startDanmaku();
            resumeDanmaku();
            startPending = false;
        }
    }

    private void onLoading() {
        // Loading in full screen pauses and hides the display without stopping it, so a later show
        // and resume can continue it.
        if (mIsFull && danmakuShown) {
            pauseDanmaku();
            hideDanmaku();
        }
    }

    private void onOpenPlay() {
        // A new video first stops the old overlay and drops its requester, then asks for the new
        // vid's switch state through a fresh requester.
        if (danmakuShown) {
            stopDanmaku();
        }

        if (requester != null) {
            requester.reset();
        }
        releaseRequester();

        requestDanmakuKey();

        // Flags tied to the previous video start over.
        startPending = false;
        manuallyStarted = false;
        retryCount = 0;
    }

    private void onPreviewClose() {
        setBigFont(false);
    }

    private void onPreviewOpen() {
        setBigFont(true);
    }

    private void onSeekTime(PlayerEvent event) {
        long realtime = SystemClock.elapsedRealtime();

        //大于500ms, 则认为是新的seek操作
        if (!seeking || Math.abs(lastSeekRealtime - realtime) > 500) {
            seekFrom = (long) event.getArgs().get(1);
            seekRealtime = SystemClock.elapsedRealtime();
        }

        seeking = true;
        lastSeekRealtime = realtime;
        // The target is updated on every event, so the last one in a burst wins.
        seekPosition = (long) event.getArgs().get(2);

        pauseDanmaku();
    }

    private void onPlayed(PlayerEvent event, MediaPlayerManager mediaMgr) {
        // Resumes only a display that is shown, not report-hidden, not in an ad and not hidden by
        // a loading state.
        if (danmakuShown && !hiddenByReport && !mediaMgr.isAdPlaying()) {
            if (!getDanmaku().isHidden()) {
                resumeDanmaku();
            }
        }
    }

    private void onReportHide() {
        // The flag is lifted before the manager check, so it is cleared even when no manager is
        // set.
        hiddenByReport = false;
        if (mMediaPlayerMgr == null) {
            return;
        }
        TVCommonLog.i("DanmakuViewPresenter", "DANMAKU_REPORT_HIDE isShowPlayerScene" + mMediaPlayerMgr.isShowPlayerScene());
        // The overlay comes back only outside ads and while the player scene is shown, and it
        // moves again only if playback is running.
        if (!mMediaPlayerMgr.isAdPlaying() && mMediaPlayerMgr.isShowPlayerScene()) {
            showDanmaku();
            TVCommonLog.i("DanmakuViewPresenter", "DANMAKU_REPORT_HIDE isPlaying" + mMediaPlayerMgr.isPlayerPlaying());
            if (mMediaPlayerMgr.isPlayerPlaying()) {
                resumeDanmaku();
            }
        }
    }

    private void onReportShow() {
        // Pause and hide run first while the flag is still clear; the flag then blocks show and
        // resume until onReportHide, onEnter, doSwitchWindows or onExit lifts it.
        pauseDanmaku();
        hideDanmaku();
        hiddenByReport = true;
    }

    private void onLoadingState(PlayerEvent event) {
        // Argument 0 is the loading flag. The show branch does not check danmakuShown because
        // showDanmaku and resumeAt check it themselves.
        boolean isLoading = (boolean) event.getArgs().get(0);
        if (isLoading && mIsFull && danmakuShown) {
            pauseDanmaku();
            hideDanmaku();
        } else if (!isLoading && mIsFull && mMediaPlayerMgr != null && mMediaPlayerMgr.isPlayerPlaying()
                && !mMediaPlayerMgr.isAdPlaying()) {
            showDanmaku();
            if (!mMediaPlayerMgr.isPaused()) {
                resumeDanmaku();
            }
        }
    }

    private void onSettingUpdate() {
        // New settings go to the requester only while danmaku runs in full screen; otherwise they
        // are left for the next start.
        if (mIsFull && danmakuShown) {
            DanmakuRequest requester = getRequester();
            if (requester != null) {
                requester.updateSetting(DanmakuSettingManager.getInstance().getConfig2());
            }
        }
    }

    private void onMediaStateChanged(PlayerEvent event, MediaPlayerManager mediaMgr) {
        // State argument 2, which defaults to IDLE when absent, marks the media as idle: the ad
        // tracker is reset and danmaku is checked again.
        if (event.getArgument(MediaState.class, 2, MediaState.IDLE).isAnyOf(MediaState.IDLE)) {
            adHelper.reset();
            checkHlsAd();
        }

        // For any non-idle session the helper checks the video info and calls back into
        // checkHlsAd.
        if (!mediaMgr.getSession().matches(MediaState.IDLE)) {
            adHelper.check(mediaMgr.getVideoInfo(),
                    () -> checkHlsAd());
        }
    }

    private void checkHlsAd() {
        boolean inHlsAd = adHelper.isInAd();
        TVCommonLog.i("DanmakuViewPresenter", "checkHlsAd: " + inHlsAd);
        // Entering an ad stops danmaku fully; leaving it starts danmaku again only when playback
        // conditions allow.
        if (inHlsAd) {
            if (danmakuShown) {
                stopDanmaku();
            }
        } else {
            if (!danmakuShown && canShowDanmaku()) {
                startDanmaku();
                startPending = false;
            }
        }
    }

    @Override
    public void onExit() {
        super.onExit();

        // Leaving the player stops danmaku and resets the per-session flags, the image cache, the
        // binding retries and the ad tracker.
        if (danmakuShown) {
            stopDanmaku();
        }
        startPending = false;
        manuallyStarted = false;
        retryCount = 0;
        hiddenByReport = false;

        if (imageCache != null) {
            imageCache.clear();
        }

        handler.removeCallbacks(checkSurfaceTask);
        adHelper.reset();
    }

    private String getVid() {
        // Gives "" when any part is missing; every caller treats an empty vid as nothing to do.
        return mMediaPlayerMgr != null && mMediaPlayerMgr.getVideoInfo() != null
                && mMediaPlayerMgr.getVideoInfo().getVideo() != null
                ? ((Video) mMediaPlayerMgr.getVideoInfo().getVideo()).vid : "";
    }

    /**
     * Does nothing if danmaku is already shown or no vid is known. Projection needs a cached state
     * of 1 and asks the server when the state is still -1, so the answer starts it later.
     * Otherwise a state of -1 or 1 is enough, and a later off answer hides it again.
     */
    private void startDanmaku() {
        if (danmakuShown) {
            return;
        }

        String vid = getVid();
        if (TextUtils.isEmpty(vid)) {
            return;
        }

        if (isProjecting() && DanmakuSettingManager.getInstance().getSourceState(vid) != 1) {
            if (DanmakuSettingManager.getInstance().getSourceState(vid) == -1) {
                requestDanmakuKey();
            }
            return;
        }

        if (!isDanmakuEnabled()) {
            return;
        }

        // Any other state, one the server has turned off, leaves danmaku stopped.
        if (DanmakuSettingManager.getInstance().getSourceState(vid) == -1
                || DanmakuSettingManager.getInstance().getSourceState(vid) == 1) {
            if (mMediaPlayerMgr != null) {
                TVCommonLog.i("DanmakuViewPresenter", "[DM] start deal danmaku isPlayingAD:" + mMediaPlayerMgr.isShowingAd());
            }

            DanmakuDisplay danmaku = getDanmaku();
            if (danmaku != null) {
                danmaku.start();
            }
            startRequest();
            showDanmaku();
            // The flag is set before the resume and setBigFont, which both act only while it is
            // true.
            danmakuShown = true;
            resumeDanmaku();
            setBigFont(bigFont);
            // Runs the binding at once; if the video surface is not found yet, the task keeps
            // re-posting itself.
            checkSurfaceTask.run();
        }
    }

    private void stopDanmaku() {
        TVCommonLog.i("DanmakuViewPresenter", "[DM] End deal danmaku");
        stopRequest();
        hideDanmakuUi();
    }

    /**
     * Stops the display and the binding retries but leaves the requester alone; stopDanmaku adds
     * stopping the requests.
     */
    private void hideDanmakuUi() {
        TVCommonLog.i("DanmakuViewPresenter", "[DM] End deal danmaku ui");
        if (danmaku != null) {
            danmaku.stop();
        }
        danmakuShown = false;
        handler.removeCallbacks(checkSurfaceTask);
    }

    /**
     * Builds, in order, the content view, the overlay surface, the image cache and the display,
     * each only if missing, so every caller gets a display bound to the current surface.
     */
    private DanmakuDisplay getDanmaku() {
        createView();
        if (surfaceView == null) {
            createSurfaceView();
        }
        if (imageCache == null) {
            imageCache = new ImageCache(2 * 1024 * 1024);//2m
            imageCache.setBitmapCreator(NativeBitmapFactory::createBitmap);
        }
        if (danmaku == null) {
            TVCommonLog.i("DanmakuViewPresenter", "[DM] danmaku display inited");
            danmaku = DanmakuDisplay.create(context, surfaceView);
            danmaku.setImageCache(imageCache);
        }
        return danmaku;
    }

    /**
     * Created once with player, callback and default drawables. The display config is given to it
     * again on every call, so it follows the display's current config.
     */
    private DanmakuRequest getRequester() {
        if (requester == null) {
            requester = new DanmakuRequest();
            requester.setMediaPlayer(mMediaPlayerMgr);
            requester.setCallback(requestCallback);
            requester.setDefaultDrawables(context.getResources().getDrawable(R.drawable.danmaku_default_head),
                    context.getResources().getDrawable(R.drawable.danmaku_default_bg));
        }

        if (danmaku != null) {
            requester.setConfig(danmaku.getConfig());
        }

        return requester;
    }

    /**
     * The key request is only made when danmaku is enabled and the vid's state is unknown (-1) or
     * on (1).
     */
    private void requestDanmakuKey() {
        String vid = getVid();
        if (TextUtils.isEmpty(vid)) {
            return;
        }

        if (!isDanmakuEnabled()) {
            return;
        }

        if (DanmakuSettingManager.getInstance().getSourceState(vid) == -1
                || DanmakuSettingManager.getInstance().getSourceState(vid) == 1) {
            TVCommonLog.i("DanmakuViewPresenter", "[DM] request danmaku key");

            DanmakuRequest requester = getRequester();
            if (requester != null) {
                requester.requestKey();
            }
        }
    }

    /**
     * Detaches the callback and config before dropping the reference; getRequester builds a new
     * one on next use.
     */
    private void releaseRequester() {
        if (requester != null) {
            requester.reset();
            requester.setCallback((DanmakuRequest.Callback) null);
            requester.setConfig((DanmakuConfig) null);
            requester = null;
        }
    }

    private void startRequest() {
        TVCommonLog.i("DanmakuViewPresenter", "[DM] start danmaku request");

        DanmakuRequest requester = getRequester();
        if (requester != null) {
            // The danmaku clock's base time is set to 0 before each start, and request parameters
            // are taken fresh from the settings for the current player.
            DanmakuClock.getInstance().setBaseTime(0L);
            requester.setRequestParams(DanmakuSettingManager.getRequestParams(mMediaPlayerMgr));
            requester.start();
        }
    }

    private void stopRequest() {
        if (requester != null) {
            TVCommonLog.i("DanmakuViewPresenter", "[DM] danmkau request stop");
            requester.stop();
        }
    }

    private void pauseDanmaku() {
        // Acts only while danmaku is shown; the display is paused only if not already paused, and
        // requests are paused too.
        if (danmakuShown) {
            TVCommonLog.i("DanmakuViewPresenter", "[DM] danmaku pause");
            DanmakuDisplay danmaku = getDanmaku();
            if (danmaku != null && !danmaku.isPaused()) {
                danmaku.pause();
            }

            DanmakuRequest requester = getRequester();
            if (requester != null) {
                requester.pause();
            }
        }
    }

    private void resumeDanmaku() {
        //禁止弹幕
        if (adHelper.isInAd()) {
            return;
        }

        // from stays -1 when there was no seek. Example: a seek from 60000 lands at 90000; the
        // requester gets from 60000 and to as the player's current position, with seekPosition
        // used only when there is no manager.
        long from = -1, to = -1;
        if (seeking) {
            seeking = false;
            // Stamping the time here makes the next seek event after a resume a new burst.
            lastSeekRealtime = SystemClock.elapsedRealtime();
            to = mMediaPlayerMgr != null ? mMediaPlayerMgr.getPlayPosition() : seekPosition;
            from = seekFrom;
            TVCommonLog.i("DanmakuViewPresenter", "[DM] seek from " + from + " to " + to);
        } else {
            to = mMediaPlayerMgr != null ? mMediaPlayerMgr.getPlayPosition() : seekPosition;
        }

        resumeAt(from, to);
    }

    private void resumeAt(long from, long to) {
        // Resumes both the display and the requester, but only while shown and not report-hidden.
        if (danmakuShown && !hiddenByReport) {
            TVCommonLog.i("DanmakuViewPresenter", "[DM] danmaku resume");
            DanmakuDisplay danmaku = getDanmaku();
            if (danmaku != null) {
                danmaku.resume();
            }

            DanmakuRequest requester = getRequester();
            if (requester != null) {
                requester.resume(from, to);
            }
        }
    }

    private void hideDanmaku() {
        // Hiding also pauses requests, since items fetched while hidden would not be drawn.
        if (danmakuShown) {
            TVCommonLog.i("DanmakuViewPresenter", "[DM] danmaku hide");
            DanmakuDisplay danmaku = getDanmaku();
            if (danmaku != null && !danmaku.isHidden()) {
                danmaku.hide();
            }

            DanmakuRequest requester = getRequester();
            if (requester != null) {
                requester.pause();
            }
        }
    }

    private void showDanmaku() {
        // Only makes the display visible; a resume is a separate step.
        if (danmakuShown && !hiddenByReport) {
            TVCommonLog.i("DanmakuViewPresenter", "[DM] danmaku show");
            DanmakuDisplay danmaku = getDanmaku();
            if (danmaku != null && danmaku.isHidden()) {
                danmaku.show();
            }
        }
    }

    private boolean isProjecting() {
        // Projection is read from the current video info; false when there is none.
        return mMediaPlayerMgr != null && mMediaPlayerMgr.getVideoInfo() != null
                && mMediaPlayerMgr.getVideoInfo().isProjection();
    }

    public boolean isDanmakuEnabled() {
        // In projection the server switch decides, otherwise the local switch.
        boolean enabled = DanmakuSettingManager.getInstance().isLocalOpened();
        return isProjecting() ? DanmakuSettingManager.getInstance().isServerOpened() : enabled;
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType wtype) {
        super.doSwitchWindows(wtype);

        // Changing window size lifts the report hide.
        hiddenByReport = false;

        //退出全屏, 停检测
        if (!mIsFull) {
            // Outside full screen there is no overlay to bind, so retries stop.
            handler.removeCallbacks(checkSurfaceTask);
        }

        boolean normalOpen = DanmakuSettingManager.getInstance().isNormalOpen(mMediaPlayerMgr);
        if (!normalOpen) {
            return;
        }

        TVCommonLog.i("DanmakuViewPresenter", "[DM] switch windows");
        // Leaving full screen stops danmaku; entering it starts danmaku if playback allows.
        if (!mIsFull && danmakuShown) {
            stopDanmaku();
        } else if (!danmakuShown && canShowDanmaku()) {
            startDanmaku();
            startPending = false;
        }
    }

    //切换字体大小
    public void setBigFont(boolean big) {
        // The mode is always stored, but it is applied only to a running display. Big gives text
        // size 140 with line height 170, normal gives 60 with 90.
        this.bigFont = big;

        int size = big ? 140 : 60;

        if (danmakuShown && danmaku != null) {
            DanmakuConfig danmakuConfig = danmaku.getConfig();
            if (danmakuConfig != null) {
                danmakuConfig.setTextSize(size);
                danmakuConfig.setLineHeight(size + 30);
            }
        }
    }

    //获取所有在可是想内的弹幕
    public List<DanmakuItem> getDanmakuItems() {
        // Returns the info of every unexpired item the renderer holds, or an empty list when there
        // is no display or renderer.
        List<DanmakuItem> items = new ArrayList<>();

        if (danmaku != null) {
            DanmakuRenderer displayer = danmaku.getRenderer();
            if (displayer != null) {
                List<com.tencent.qqlivetv.model.danmaku.item.DanmakuItem> bullets = displayer.getItems();
                if (bullets != null && bullets.size() > 0) {
                    for (com.tencent.qqlivetv.model.danmaku.item.DanmakuItem bullet : bullets) {
                        if (!bullet.isExpired()) {
                            items.add(bullet.getInfo());
                        }
                    }
                }
            }
        }

        return items;
    }

    private void onDanmakuStart() {
        // In projection the cached state decides the feedback: with no vid the status is 1003 and
        // the toast shows; with a cached answer the status is sent and the toast shows only when
        // it is off; with no cached answer nothing is shown yet.
        if (isProjecting()) {
            String vid = getVid();

            final boolean canShowText;
            if (TextUtils.isEmpty(vid)) { //无vid
                canShowText = true;

                //show invalid;
                PlayerUtils.notifyEvent(getEventBus(), "danmaku_status_update", false, 1003);
            } else if (DanmakuSettingManager.getInstance().getSourceState(vid) != -1) { //缓存有
                final boolean open = DanmakuSettingManager.getInstance().getSourceState(vid) == 1;
                canShowText = !open; //开启不支持投屏展示文案

                //通知有效状态
                PlayerUtils.notifyEvent(getEventBus(), "danmaku_status_update", open, open ? 0 : 1001);
            } else { //缓存无
                canShowText = false;
            }

            if (canShowText) {
                showUnsupportedToast();
            }
        }

        // A user start marks the start as pending, for retry counting, and as manual, for menu
        // updates.
        if (canShowDanmaku()) {
            startDanmaku();
            startPending = true;
            manuallyStarted = true;
        }
    }

    private void showUnsupportedToast() {
        TipsToastManager.getInstance().show("该内容暂不支持展示弹幕");
    }

    @Override
    public void removeView() {
        // Danmaku is stopped and the overlay surface taken out of its parent before references are
        // dropped, so a new surface and display are built on next use.
        super.removeView();
        TVCommonLog.i("DanmakuViewPresenter", "[DM] removeView");

        if (danmakuShown) {
            stopDanmaku();
        }

        if (surfaceView != null) {
            if (surfaceView.getParent() != null) {
                ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
            }
            surfaceView = null;
        }

        releaseRequester();

        danmaku = null; //让init时初始化SurfaceView;
    }

    private boolean canShowDanmaku() {
        // All must hold: full screen, a player that is playing, no HLS ad, no ad shown or playing,
        // and a session that is not buffering, retrying or switching definition inside the player.
        return mIsFull && mMediaPlayerMgr != null && mMediaPlayerMgr.isPlayerPlaying()
                && !adHelper.isInAd() && !mMediaPlayerMgr.isShowingAd() && !mMediaPlayerMgr.isAdPlaying()
                && !mMediaPlayerMgr.getSession().matches(MediaState.BUFFERING,
                MediaState.RETRYING, MediaState.INNER_DEF_SWITCHING);
    }

    /**
     * When the video surface detaches, the overlay is pulled out with it; if danmaku still runs in
     * full screen, binding is retried after 100 ms so the overlay can follow a replacement
     * surface.
     */
    private class RemoveRunnable implements Runnable {
        @Override
        public void run() {
            if (surfaceView != null && surfaceView.getParent() != null) {
                ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
                TVCommonLog.i("DanmakuViewPresenter", "[DM] remove danmaku view triggered by video view detach");

                //检测吧
                if (danmakuShown && mIsFull) {
                    handler.removeCallbacks(checkSurfaceTask);
                    handler.postDelayed(checkSurfaceTask, 100);
                }
            }
        }
    }

    /**
     * Inserts the overlay just after the video surface in the same parent, so it is drawn above
     * it. It is first removed from any old parent because a view can have only one.
     */
    private class AddRunnable implements Runnable {
        View view;

        @Override
        public void run() {
            if (view != null && view.getParent() != null && surfaceView != null) {
                if (surfaceView.getParent() != null) {
                    ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
                }
                ((ViewGroup) view.getParent()).addView(surfaceView,
                        ((ViewGroup) view.getParent()).indexOfChild(view) + 1);
                TVCommonLog.i("DanmakuViewPresenter", "[DM] add danmaku view triggered by video view attach");
            }
        }
    }
}
