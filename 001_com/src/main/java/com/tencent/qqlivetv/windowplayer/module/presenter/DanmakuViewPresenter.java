/*
 * Overlays a scrolling-comment (danmaku) layer on the video and drives it from player events.
 * attachPlayer subscribes to named events, and handlePlayerEvent turns each one into a start, end,
 * pause, resume, hide or show call. Those calls go to a lazily created DanmakuDisplay, which
 * renders, and a DanmakuRequest, which fetches. The comment layer is its own SurfaceView, which
 * the code inserts just after the video SurfaceView in that view's parent. It finds the video
 * surface by polling and then tracks it with an attach-state listener, all on a main-thread
 * Handler. The flags danmakuRunning, reportShown and seeking, shared by every path, decide which
 * calls take effect, and requestCallback checks each server answer against the video that is
 * playing now.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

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
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.danmaku.DanmakuDisplay;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.model.danmaku.config.DanmakuConfig;
import com.tencent.qqlivetv.model.danmaku.data.DanmakuItem;
import com.tencent.qqlivetv.model.danmaku.request.DanmakuRequest;
import com.tencent.qqlivetv.model.danmaku.view.DanmakuRenderer;
import com.tencent.qqlivetv.model.danmaku.view.TVNormalDanmakuView;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.widget.toast.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.DanmakuView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DanmakuViewPresenter extends Presenter {
    private final String tag = "DanmakuViewPresenter";
    /**
     * True from the end of a successful startDanmaku until endDanmaku or endDanmakuUi runs. While
     * it is false, pauseDanmaku, resumeDanmaku, hideDanmaku, showDanmaku and the live part of
     * setLargeFont do nothing.
     */
    private boolean danmakuRunning = false;
    private TVNormalDanmakuView danmakuView;
    private Context context;
    /**
     * Built on first use by getDanmakuDisplay and then kept. The request below is also built on
     * first use, by getDanmakuRequest, and is thrown away by releaseDanmakuRequest on every
     * openPlay.
     */
    private DanmakuDisplay danmakuDisplay;
    private DanmakuRequest danmakuRequest;


    /**
     * Failures are counted toward the failure toast only while this is true. danmaku_start sets
     * it; a normal resume, a window switch start, openPlay and onExit clear it.
     */
    private boolean requestRetryEnabled;
    /**
     * Consecutive failed requests for the current video; it returns to 0 after the toast at 3, on
     * a matching success while retry is enabled, on openPlay and on exit.
     */
    private int requestFailCount;
    /**
     * Remembered so that startDanmaku can apply the size again once a display config exists.
     */
    private boolean largeFont;
    // 是否不发送菜单更新通知
    private boolean suppressMenuUpdate;

    // 拖动快进
    private long seekStartPosition = -1, seekPosition, seekTimeMillis;
    /**
     * The seek fields above, together with this flag, describe one drag burst. seekStartPosition
     * is where the burst began, seekPosition is the latest target, and seeking stays true until
     * the next syncDanmakuPosition uses them.
     */
    private boolean seeking;
    /**
     * Time of the last seek_time event. A gap of more than 500 ms from this value starts a new
     * burst.
     */
    private long lastSeekCheckTime;


    /**
     * Set by danmaku_repoort_show. While it is true, showDanmaku and resumeDanmaku do nothing.
     */
    private boolean reportShown = false;

    public DanmakuViewPresenter(String id, WindowHost windowHost) {
        super(id, windowHost);
        // The host context is kept to build the danmaku view and to load drawables for the
        // request.
        this.context = windowHost.getContext();
    }

    @Override
    public void attachPlayer(MediaPlayerManager mediaPlayer, PlayerContext context) {
        super.attachPlayer(mediaPlayer, context);
        // Every name that handlePlayerEvent compares appears here, and the spellings must match
        // exactly. interSwitchPlayerWindow and speedCControlComplete have no branch there, so they
        // fall through and return null.
        ArrayList<String> keyList = new ArrayList<>();
        keyList.add("interSwitchPlayerWindow");
        keyList.add("play");
        keyList.add("pause");
        keyList.add("error");
        keyList.add("errorBeforPlay");
        keyList.add("startBuffer");
        keyList.add("endBuffer");
        keyList.add("retryPlayerStart");
        keyList.add("retryPlayerDown");
        keyList.add("speedCControlComplete");
        keyList.add("loading");
        keyList.add("LOADINGVIEW_STATE");
        keyList.add("switchDolbyDefBegin");
        keyList.add("adPlay");
        keyList.add("player_exit");
        keyList.add("stop");
        keyList.add("completion");
        keyList.add("openPlay");
        keyList.add("played");
        keyList.add("mid_ad_start");
        keyList.add("danmaku_start");
        keyList.add("danmaku_end");
        keyList.add("danmaku_setting_update");
        keyList.add("preview_close");
        keyList.add("preview_open");
        keyList.add("showRemmen");
        keyList.add("hideRemmen");
        keyList.add("seek_time");
        keyList.add("switchDefinitionInnerStar");
        keyList.add("danmaku_repoort_show");
        keyList.add("danmaku_repoort_hide");
        this.getPlayerContext().registerEvents(keyList, this);
        // A fresh attach starts with the report flag cleared, so show and resume are not blocked
        // from an earlier session.
        reportShown = false;
    }

    /**
     * Delegates to createDanmakuView so callers can also get the concrete DanmakuView type.
     */
    @Override
    public ModuleView createView(WindowHost windowHost) {
        return createDanmakuView(windowHost);
    }

    public DanmakuView createDanmakuView(WindowHost windowHost) {
        // Only the host module view is inflated here. The danmaku SurfaceView built below is not
        // added to any parent until AddRunnable runs.
        windowHost.inflate(R.id.root_view);
        moduleView = (DanmakuView) windowHost.getView();
        this.danmakuView = new TVNormalDanmakuView(context);
        // Media-overlay Z order places this surface above the video surface, so the comments are
        // drawn on top of the picture.
        this.danmakuView.setZOrderMediaOverlay(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.danmakuView.setLayoutParams(params);
        // Removing the callback before posting keeps a repeated createView from queueing two
        // polling loops.
        handler.removeCallbacks(surfaceCheckRunnable);
        handler.post(surfaceCheckRunnable);
        return (DanmakuView) moduleView;
    }

    /**
     * Polls every 100 ms until bindSurfaceView finds the video surface. endDanmakuUi, onExit and a
     * switch to an inactive window cancel it.
     */
    private Runnable surfaceCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // 检查当前的view
            // 如果没有找到view，稍后再执行检查
            if (!bindSurfaceView()) {
                handler.removeCallbacks(surfaceCheckRunnable);
                handler.postDelayed(surfaceCheckRunnable, 100);
            }
        }
    };

    /**
     * Returns true whenever a video SurfaceView is found, whether it is new or the one already
     * bound, and false when there is no VideoViewPresenter or no surface yet. For a new surface it
     * replaces the weak reference and registers the listener. The listener is removed first so it
     * is never added twice.
     */
    private boolean bindSurfaceView() {
        VideoViewPresenter videoViewPresenter = (VideoViewPresenter) getModulePresenter(VideoViewPresenter.class.getSimpleName());
        if (videoViewPresenter != null) {
            SurfaceView surfaceView = findSurfaceView((ViewGroup) videoViewPresenter.getContentView());
            if (surfaceView != null && (surfaceRef == null || surfaceRef.get() != surfaceView)) {
                surfaceRef = new WeakReference<>(surfaceView);
                surfaceView.removeOnAttachStateChangeListener(attachListener);
                surfaceView.addOnAttachStateChangeListener(attachListener);
                // A view that already has a parent will not report attaching again, so the attach
                // handler is called here by hand.
                if (surfaceView.getParent() != null) {
                    attachListener.onViewAttachedToWindow(surfaceView);// 一开始就需要添加view
                }
                TVCommonLog.i(tag, "[DM] new surface view, added attach listener");
                return true;
            } else if (surfaceView != null && surfaceRef != null && surfaceRef.get() == surfaceView) {
                TVCommonLog.i(tag, "[DM] same surface view with before");
                return true;
            }
        }
        return false;
    }

    /**
     * A weak reference, so a discarded video surface is not kept alive. Identity comparison with
     * it shows whether the surface has been replaced.
     */
    private WeakReference<SurfaceView> surfaceRef = null;

    /**
     * The main looper, so every hierarchy change and every polling step runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // attachListener中添加和移除弹幕view的Runnable
    private Runnable removeViewRunnable;
    private AddRunnable addViewRunnable;
    /**
     * Both callbacks cancel any pending add and remove before posting, so only the most recent
     * attach or detach takes effect. Posting moves the hierarchy change out of the callback
     * itself.
     */
    private View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            handler.removeCallbacks(addViewRunnable);
            handler.removeCallbacks(removeViewRunnable);
            addViewRunnable.attachedView = v;
            handler.post(addViewRunnable);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            handler.removeCallbacks(addViewRunnable);
            handler.removeCallbacks(removeViewRunnable);
            handler.post(removeViewRunnable);
        }
    };

    /**
     * Inserts the danmaku view at index+1 of the video surface in the same parent, right after it,
     * for example at index 3 when the video sits at 2. It first detaches the danmaku view from any
     * old parent, because a view can have only one parent.
     */
    private class AddRunnable implements Runnable {
        View attachedView;

        @Override
        public void run() {
            // Skips the work if the video view lost its parent between the post and this run.
            if (attachedView != null && attachedView.getParent() != null) {
                if (danmakuView != null) {
                    if (danmakuView.getParent() != null) {
                        ((ViewGroup) danmakuView.getParent()).removeView(danmakuView);
                    }
                    ((ViewGroup) attachedView.getParent()).addView(danmakuView, ((ViewGroup) attachedView.getParent()).indexOfChild(attachedView) + 1);
                    TVCommonLog.i(tag, "[DM] add danmaku view triggered by video view attach");
                }
            }
        }
    }

    /**
     * Takes the danmaku view out of the hierarchy. If danmaku is still running in an active
     * window, it restarts polling after 100 ms to find the replacement surface.
     */
    private class RemoveRunnable implements Runnable {
        @Override
        public void run() {
            if (danmakuView != null && danmakuView.getParent() != null) {
                ((ViewGroup) danmakuView.getParent()).removeView(danmakuView);
                TVCommonLog.i(tag, "[DM] remove danmaku view triggered by video view detach");
                if (danmakuRunning && isActive) {
                    handler.removeCallbacks(surfaceCheckRunnable);
                    handler.postDelayed(surfaceCheckRunnable, 100);
                }
            }
        }
    }

    {
        // attachListener uses addViewRunnable without a null check, so both runnables are created
        // in an instance initializer before any callback can fire.
        removeViewRunnable = new RemoveRunnable();
        addViewRunnable = new AddRunnable();
    }

    /**
     * Depth-first, pre-order search that returns the first SurfaceView in child order, which can
     * be the view itself. It returns null for null input or when no SurfaceView exists.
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
            SurfaceView target;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                target = findSurfaceView(viewGroup.getChildAt(i));
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }

    /**
     * Nothing is consumed: every path returns null, and the work is done through side effects on
     * the display, the request and the flags.
     */
    @Override
    public EventResult handlePlayerEvent(PlayerEvent event) {
        // With danmaku switched off for this kind of video, every event is ignored, including the
        // openPlay reset and seek tracking.
        if (!isProjectVideo() && !DanmakuSettingManager.getInstance().isLocalOpened()) {
            return null;
        }
        if (isProjectVideo() && !DanmakuSettingManager.getInstance().isProjectDanmakuVisible()) {
            return null;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(tag, "[DM] event " + event.getName());
        }
        // A new video ends any running danmaku and discards the old request, so the next request
        // gets fresh callback and config wiring. It then asks for the key of the new vid and
        // resets the retry, menu and failure state.
        if (TextUtils.equals(event.getName(), "openPlay")) {
            if (danmakuRunning) {
                endDanmaku();
            }
            if (danmakuRequest != null) {
                danmakuRequest.reset();
            }
            releaseDanmakuRequest();
            requestDanmakuKey();
            requestRetryEnabled = false;
            suppressMenuUpdate = false;
            requestFailCount = 0;
        } else if (TextUtils.equals(event.getName(), "danmaku_start")) {
            // Starts only in an active window with non-ad playback running. Later failures then
            // count toward the toast, and menu_view_update is suppressed for source changes.
            if (isActive) {
                if (mediaPlayerManager != null && mediaPlayerManager.isPlaying()) {
                    if (!mediaPlayerManager.isPlayingAd()) {
                        startDanmaku();
                        requestRetryEnabled = true;
                        suppressMenuUpdate = true;
                    }
                }
            }
        } else if (TextUtils.equals(event.getName(), "danmaku_end")) {
            if (danmakuRunning) {
                endDanmaku();
            }
        } else if (TextUtils.equals(event.getName(), "stop") || TextUtils.equals(event.getName(), "error") || TextUtils.equals(event.getName(), "errorBeforPlay")
                || TextUtils.equals(event.getName(), "player_exit") || TextUtils.equals(event.getName(), "completion")
        ) {
            // Terminal playback events end both the request and the UI.
            if (danmakuRunning) {
                endDanmaku();
            }
        } else if (TextUtils.equals(event.getName(), "switchDefinitionInnerStar") || TextUtils.equals(event.getName(), "startBuffer")
                || TextUtils.equals(event.getName(), "pause") || TextUtils.equals(event.getName(), "retryPlayerStart")) {
            // Transient interruptions pause the display and the request but do not hide the layer.
            // pauseDanmaku is a no-op when danmaku is not running.
            if (mediaPlayerManager != null) {
                TVCommonLog.i(tag, "[DM] on pause isPlayingAd:" + mediaPlayerManager.isPlayingAd());
            }
            pauseDanmaku();
        } else if (TextUtils.equals(event.getName(), "endBuffer") || TextUtils.equals(event.getName(), "play")
                || TextUtils.equals(event.getName(), "retryPlayerDown")
                || TextUtils.equals(event.getName(), "hideRemmen")) {
            // Resume events start danmaku and then sync the position, which also uses up any
            // pending seek burst. This branch checks isInAdState, while other branches check
            // isPlayingAd.
            if (isActive) {
                if (mediaPlayerManager != null && mediaPlayerManager.isPlaying()) {
                    if (!mediaPlayerManager.isInAdState()) {
                        startDanmaku();
                        syncDanmakuPosition();
                        requestRetryEnabled = false;// 表明弹幕已经正常播放
                    }
                }
            }
        } else if (TextUtils.equals(event.getName(), "danmaku_setting_update")) {
            // New settings are pushed to the request only while danmaku runs. getDanmakuRequest
            // creates the request if none exists.
            if (isActive) {
                if (danmakuRunning) {
                    DanmakuRequest danmakuRequest = getDanmakuRequest();
                    if (danmakuRequest != null) {
                        danmakuRequest.updateSetting(DanmakuSettingManager.getInstance().getConfig2());
                    }
                }
            }
        } else if (TextUtils.equals(event.getName(), "loading") || TextUtils.equals(event.getName(), "switchDolbyDefBegin")
                || TextUtils.equals(event.getName(), "adPlay")
                || TextUtils.equals(event.getName(), "mid_ad_start")
                || TextUtils.equals(event.getName(), "showRemmen")
        ) {
            // Loading, ad and recommendation overlays pause and hide the layer until a later show
            // or resume event.
            if (isActive) {
                if (danmakuRunning) {
                    pauseDanmaku();
                    hideDanmaku();
                }
            }
        } else if (TextUtils.equals(event.getName(), "LOADINGVIEW_STATE")) {
            // The first argument is the loading state. When loading ends, the layer is unhidden,
            // and the position is synced only if the player is not paused.
            boolean loading = (boolean) event.getArgs().get(0);
            if (loading && isActive) {
                if (danmakuRunning) {
                    pauseDanmaku();
                    hideDanmaku();
                }
            } else if (!loading && isActive) {
                if (mediaPlayerManager != null && mediaPlayerManager.isPlaying()) {
                    if (!mediaPlayerManager.isPlayingAd()) {
                        showDanmaku();
                        if (!mediaPlayerManager.isPaused()) {
                            syncDanmakuPosition();
                        }
                    }
                }
            }
        } else if (TextUtils.equals(event.getName(), "danmaku_repoort_hide")) {
            // The flag is cleared first because showDanmaku and resumeDanmaku both check it.
            reportShown = false;
            TVCommonLog.i(tag, "DANMAKU_REPORT_HIDE isShowPlayerScene" + mediaPlayerManager.isShowPlayerScene());
            if (mediaPlayerManager != null && !mediaPlayerManager.isPlayingAd() && mediaPlayerManager.isShowPlayerScene()) {
                showDanmaku();
                TVCommonLog.i(tag, "DANMAKU_REPORT_HIDE isPlaying" + mediaPlayerManager.isPlaying());
                if (mediaPlayerManager.isPlaying()) {
                    syncDanmakuPosition();
                }
            }
        } else if (TextUtils.equals(event.getName(), "preview_close")) {
            setLargeFont(false);
        } else if (TextUtils.equals(event.getName(), "preview_open")) {
            setLargeFont(true);
        } else if (TextUtils.equals(event.getName(), "seek_time")) {
            // Argument 1 is the position the seek started from and argument 2 is the target.
            // Within one burst the first start position is kept. For example, events at 0 ms
            // (10000 to 15000) and 300 ms (15000 to 20000) keep start 10000 with target 20000; an
            // event 600 ms later begins a new burst.
            long curr = SystemClock.elapsedRealtime();
            if (!seeking || Math.abs(lastSeekCheckTime - curr) > 500) {
                seekStartPosition = (long) event.getArgs().get(1);
                seekTimeMillis = SystemClock.elapsedRealtime();
            }
            seeking = true;
            lastSeekCheckTime = curr;
            seekPosition = (long) event.getArgs().get(2);
            // Pausing here freezes the comments until the next sync resumes them at the new
            // position.
            pauseDanmaku();
        } else if (TextUtils.equals(event.getName(), "played")) {
            // Re-syncs only while danmaku runs, no report is shown, no ad plays and the layer is
            // visible. getDanmakuDisplay creates the display if it is missing.
            if (danmakuRunning && !reportShown && !mediaPlayerManager.isPlayingAd()) {
                if (!getDanmakuDisplay().isHidden()) {
                    syncDanmakuPosition();
                }
            }
        } else if (TextUtils.equals(event.getName(), "danmaku_repoort_show")) {
            // pauseDanmaku and hideDanmaku do not check reportShown, so setting the flag
            // afterwards is fine. It blocks show and resume until danmaku_repoort_hide, a window
            // switch, exit or a new attach.
            pauseDanmaku();
            hideDanmaku();
            reportShown = true;
        }
        return null;
    }


    /**
     * Asynchronous events are not used by this presenter.
     */
    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    /**
     * Ends danmaku, clears every flag and counter, and stops polling. The display and request
     * objects are kept for later use.
     */
    @Override
    public void onExit() {
        super.onExit();
        if (danmakuRunning) {
            endDanmaku();
        }
        requestRetryEnabled = false;
        suppressMenuUpdate = false;
        requestFailCount = 0;
        reportShown = false;
        handler.removeCallbacks(surfaceCheckRunnable);
    }

    /**
     * Requires a non-empty current vid, shouldShowDanmaku true and a source state of -1 or 1.
     * danmakuRunning is set before syncDanmakuPosition because resumeDanmaku does nothing until it
     * is true.
     */
    private void startDanmaku() {
        String vid;
        if (mediaPlayerManager != null && mediaPlayerManager.getVideoInfo() != null && mediaPlayerManager.getVideoInfo().getCurrentVideo() != null) {
            vid = mediaPlayerManager.getVideoInfo().getCurrentVideo().vid;
        } else {
            vid = "";
        }
        if (TextUtils.isEmpty(vid)) {
            return;
        }
        if (shouldShowDanmaku()) {
            int openModel = DanmakuSettingManager.getInstance().getSourceState(vid);
            if (openModel == -1 || openModel == 1) {
                if (mediaPlayerManager != null) {
                    TVCommonLog.i(tag, "[DM] start deal danmaku isPlayingAD:" + mediaPlayerManager.isInAdState());
                }
                DanmakuDisplay danmakuDisplay = getDanmakuDisplay();
                if (danmakuDisplay != null) {
                    danmakuDisplay.start();
                }
                startDanmakuRequest();
                showDanmaku();
                danmakuRunning = true;
                syncDanmakuPosition();
                // Applies the remembered font now that the display config exists.
                setLargeFont(largeFont);
                // Runs one polling step at once; if the surface is not found yet, it schedules the
                // retries.
                surfaceCheckRunnable.run();
            }
        }
    }

    /**
     * Stops fetching and then the UI. The server callbacks call only endDanmakuUi, which leaves
     * the request untouched.
     */
    private void endDanmaku() {
        TVCommonLog.i(tag, "[DM] End deal danmaku");
        stopDanmakuRequest();
        endDanmakuUi();
    }

    private void endDanmakuUi() {
        TVCommonLog.i(tag, "[DM] End deal danmaku ui");
        DanmakuDisplay danmakuDisplay = this.danmakuDisplay;
        if (danmakuDisplay != null) {
            // The display is stopped but kept, so a later start reuses the same instance.
            danmakuDisplay.stop();
        }
        danmakuRunning = false;
        handler.removeCallbacks(surfaceCheckRunnable);
    }

    /**
     * createView() runs on every call, before the null check, and the display is then built once
     * on danmakuView.
     */
    private DanmakuDisplay getDanmakuDisplay() {
        createView();
        if (danmakuDisplay == null) {
            TVCommonLog.i(tag, "[DM] danmaku display inited");
            danmakuDisplay = DanmakuDisplay.create(context, danmakuView);
        }
        return danmakuDisplay;
    }

    /**
     * The request is built once and wired to requestCallback and the tip drawables. Its config is
     * refreshed from the display on every call, so a request made before the display existed gets
     * the config later.
     */
    private DanmakuRequest getDanmakuRequest() {
        if (danmakuRequest == null) {
            danmakuRequest = new DanmakuRequest();
            danmakuRequest.setMediaPlayer(mediaPlayerManager);
            danmakuRequest.setCallback(requestCallback);
            danmakuRequest.setTipDrawables(context.getResources().getDrawable(R.drawable.pop_barrage_pay), context.getResources().getDrawable(R.drawable.pop_barrage_asklogin));
        }
        if (danmakuDisplay != null) {
            danmakuRequest.setConfig(danmakuDisplay.getConfig());
        }
        return danmakuRequest;
    }

    // release之后需要重新准备
    private void releaseDanmakuRequest() {
        // Resets the request and clears its callback and config references before dropping it. The
        // next getDanmakuRequest call then builds a new one.
        DanmakuRequest danmakuRequest = this.danmakuRequest;
        if (danmakuRequest != null) {
            danmakuRequest.reset();
            danmakuRequest.setCallback((DanmakuRequest.Callback) null);
            danmakuRequest.setConfig((DanmakuConfig) null);
            this.danmakuRequest = null;
        }
    }

    /**
     * Asks for the key under the same conditions as startDanmaku (shouldShowDanmaku and source
     * state -1 or 1), but it does not check for an empty vid.
     */
    private void requestDanmakuKey() {
        if (mediaPlayerManager != null) {
            TVMediaPlayerVideoInfo playerVideoInfo = mediaPlayerManager.getVideoInfo();
            if (playerVideoInfo != null) {
                Video video = playerVideoInfo.getCurrentVideo();
                if (video != null) {
                    String vid = video.vid;
                    if (shouldShowDanmaku()) {
                        int openModel = DanmakuSettingManager.getInstance().getSourceState(vid);
                        if (openModel == -1 || openModel == 1) {
                            TVCommonLog.i(tag, "[DM] request danmaku key");
                            DanmakuRequest danmakuRequest = getDanmakuRequest();
                            if (danmakuRequest != null) {
                                danmakuRequest.requestKey();
                            }
                        }
                    }
                }
            }
        }
    }

    private void startDanmakuRequest() {
        TVCommonLog.i(tag, "[DM] start danmaku request");
        DanmakuRequest danmakuRequest = getDanmakuRequest();
        if (danmakuRequest != null) {
            danmakuRequest.start();
        }
    }

    private void stopDanmakuRequest() {
        if (danmakuRequest != null) {
            TVCommonLog.i(tag, "[DM] danmkau request stop");
            danmakuRequest.stop();
        }
    }

    /**
     * Answers for a vid other than the current one do not change any state, but they are still
     * reported.
     */
    private DanmakuRequest.Callback requestCallback = new DanmakuRequest.Callback() {
        @Override
        public void onResult(String vid, boolean result) {
            TVCommonLog.i(tag, "[DM] server result " + vid + ":" + result);
            // 检查和当前播放的vid是否一致
            String currVid = "";
            if (mediaPlayerManager != null) {
                if (mediaPlayerManager.getVideoInfo() != null) {
                    if (mediaPlayerManager.getVideoInfo().getCurrentVideo() != null) {
                        currVid = mediaPlayerManager.getVideoInfo().getCurrentVideo().vid;
                    }
                }
            }
            if (TextUtils.equals(currVid, vid)) {
                // A success during a retry-enabled run clears the failure streak.
                if (requestRetryEnabled) {
                    requestFailCount = 0;
                }
                // The source state is read before and after setSource. The menu is notified only
                // when the state changed and notification is not suppressed.
                int oldModel = DanmakuSettingManager.getInstance().getSourceState(vid);
                DanmakuSettingManager.getInstance().setSource(vid, result);
                // The server turned danmaku off for this video, so only the UI is stopped.
                if (!result) {
                    if (danmakuRunning) {
                        endDanmakuUi();
                        TVCommonLog.i(tag, "[DM] current danmaku closed by server");
                    }
                }
                int newModel = DanmakuSettingManager.getInstance().getSourceState(vid);
                if (oldModel != newModel) {
                    if (!suppressMenuUpdate) {
                        PlayerUtils.notifyEvent(getPlayerContext(), "menu_view_update");
                    }
                }
            }
            // 上报弹幕请求结果
            Map<String, String> attrMap = new HashMap<>();
            attrMap.put("is_failed", "0");
            attrMap.put("is_project", isProjectVideo() ? "1" : "0");
            attrMap.put("vid", (vid == null ? "" : vid));
            PlayerReport.playerReport("PlayerActivity", "mediaplayer_askbarrage", null, attrMap, false,
                    null, null, "ChosenList", "barrage");
        }

        @Override
        public void onFailed(String vid) {
            TVCommonLog.i(tag, "[DM] server failed " + vid + " time:" + requestFailCount);
            // getVideoInfo runs only when mediaPlayerManager is not null.
            TVMediaPlayerVideoInfo mediaPlayerVideoInfo = mediaPlayerManager == null ? null : mediaPlayerManager.getVideoInfo();
            Video cVideo = mediaPlayerVideoInfo == null ? null : mediaPlayerVideoInfo.getCurrentVideo();
            // Only a failure for the current video stops the UI and counts. For example, with
            // retry enabled, the third consecutive failure shows the toast and resets the count to
            // 0.
            if (mediaPlayerManager != null && mediaPlayerVideoInfo != null && cVideo != null) {
                if (TextUtils.equals(cVideo.vid, vid)) {
                    if (danmakuRunning) {
                        endDanmakuUi();
                    }
                    if (requestRetryEnabled) {
                        requestFailCount++;
                        if (requestFailCount >= 3) {
                            ToastTipsNew.obtain().showText("\u5f39\u5e55\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u5230\u4e2a\u4eba\u4e2d\u5fc3\u53cd\u9988\u7ed9\u6211\u4eec");
                            requestFailCount = 0;
                        }
                    }
                }
            }
            // 上报弹幕请求结果
            Map<String, String> attrMap = new HashMap<>();
            attrMap.put("is_failed", "1");
            attrMap.put("is_project", isProjectVideo() ? "1" : "0");
            attrMap.put("vid", (vid == null ? "" : vid));
            PlayerReport.playerReport("PlayerActivity", "mediaplayer_askbarrage", null, attrMap, false,
                    null, null, "ChosenList", "barrage");
        }
    };


    /**
     * Pauses the display if it is not already paused, and pauses the request as well. Nothing
     * happens when danmaku is not running.
     */
    private void pauseDanmaku() {
        if (danmakuRunning) {
            TVCommonLog.i(tag, "[DM] danmaku pause");
            DanmakuDisplay danmakuDisplay = getDanmakuDisplay();
            if (danmakuDisplay != null) {
                if (!danmakuDisplay.isPaused()) {
                    danmakuDisplay.pause();
                }
            }
            DanmakuRequest danmakuRequest = getDanmakuRequest();
            if (danmakuRequest != null) {
                danmakuRequest.pause();
            }
        }
    }

    /**
     * After a seek burst, passes the burst start and the current position so the request can
     * handle the jump, and clears seeking. Otherwise it passes -1 as the old position. With no
     * player, seekPosition stands in for the current time.
     */
    private void syncDanmakuPosition() {
        long playtime;
        if (seeking) {
            seeking = false;
            // Marks the time of this sync, so the next seek event that comes more than 500 ms
            // later starts a new burst.
            lastSeekCheckTime = SystemClock.elapsedRealtime();
            if (mediaPlayerManager != null) {
                playtime = mediaPlayerManager.getCurrentPosition();
            } else {
                playtime = seekPosition;
            }
            long oldPos = seekStartPosition;
            TVCommonLog.i(tag, "[DM] seek from " + oldPos + " to " + playtime);
            resumeDanmaku(oldPos, playtime);
        } else {
            if (mediaPlayerManager != null) {
                playtime = mediaPlayerManager.getCurrentPosition();
            } else {
                playtime = seekPosition;
            }
            resumeDanmaku(-1, playtime);
        }
    }

    /**
     * Resumes the display and moves the request to newPos. It does nothing while danmaku is
     * stopped or a report is shown.
     */
    private void resumeDanmaku(long oldPos, long newPos) {
        if (danmakuRunning && !reportShown) {
            TVCommonLog.i(tag, "[DM] danmaku resume");
            DanmakuDisplay danmakuDisplay = getDanmakuDisplay();
            if (danmakuDisplay != null) {
                danmakuDisplay.resume();
            }
            DanmakuRequest danmakuRequest = getDanmakuRequest();
            if (danmakuRequest != null) {
                danmakuRequest.resume(oldPos, newPos);
            }
        }
    }


    /**
     * Hides the display and pauses the request, but does not pause the display's own timing. Only
     * the resume path calls the request's resume again.
     */
    private void hideDanmaku() {
        if (danmakuRunning) {
            TVCommonLog.i(tag, "[DM] danmaku hide");
            DanmakuDisplay danmakuDisplay = getDanmakuDisplay();
            if (danmakuDisplay != null) {
                if (!danmakuDisplay.isHidden()) {
                    danmakuDisplay.hide();
                }
            }
            DanmakuRequest danmakuRequest = getDanmakuRequest();
            if (danmakuRequest != null) {
                danmakuRequest.pause();
            }
        }
    }

    /**
     * Only unhides the display. Fetching resumes through syncDanmakuPosition and resumeDanmaku.
     */
    private void showDanmaku() {
        if (danmakuRunning && !reportShown) {
            TVCommonLog.i(tag, "[DM] danmaku show");
            DanmakuDisplay danmakuDisplay = getDanmakuDisplay();
            if (danmakuDisplay != null) {
                if (danmakuDisplay.isHidden()) {
                    danmakuDisplay.show();
                }
            }
        }
    }

    /**
     * A video counts as projected when its player intent carries a projectionPlayControl.
     */
    private boolean isProjectVideo() {
        return mediaPlayerManager != null && mediaPlayerManager.getVideoInfo() != null && mediaPlayerManager.getVideoInfo().getPlayerIntent() != null && mediaPlayerManager.getVideoInfo().getPlayerIntent().projectionPlayControl != null;
    }

    /**
     * Without projection, the local switch decides. With projection, the result is projectionOpen
     * or a barrage lock flag of 1. For example, a closed server with lock flag 1 still gives true.
     */
    public boolean shouldShowDanmaku() {
        boolean show = DanmakuSettingManager.getInstance().isLocalOpened();
        if (isProjectVideo()) {
            boolean projectionOpen = DanmakuSettingManager.getInstance().isServerOpened();
            boolean projectDanmakuLock = !projectionOpen && mediaPlayerManager != null
                    && mediaPlayerManager.getVideoInfo() != null
                    && mediaPlayerManager.getVideoInfo().getPlayerIntent().projectionPlayControl.getBarrageLockFlag() == 1;
            show = projectionOpen || projectDanmakuLock;
        }
        // A playback where danmaku is not allowed (DanmakuSettingManager.isDanmakuAllowed) always overrides the result to false.
        return mediaPlayerManager != null && !DanmakuSettingManager.getInstance().isDanmakuAllowed(mediaPlayerManager) ? false : show;
    }

    /**
     * Clears the report flag and stops polling when the window becomes inactive. After the same
     * gates as handlePlayerEvent, it ends danmaku in an inactive window, or starts it in an active
     * one if non-ad playback is running.
     */
    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);
        reportShown = false;
        if (!isActive) {
            handler.removeCallbacks(surfaceCheckRunnable);
        }
        if (!isProjectVideo() && !DanmakuSettingManager.getInstance().isLocalOpened()) {
            return;
        }
        if (isProjectVideo() && !DanmakuSettingManager.getInstance().isProjectDanmakuVisible()) {
            return;
        }
        TVCommonLog.i(tag, "[DM] switch windows");
        if (!isActive) {
            if (danmakuRunning) {
                endDanmaku();
            }
        } else if (isActive) {
            if (!danmakuRunning) {
                if (mediaPlayerManager != null && mediaPlayerManager.isPlaying()) {
                    if (!mediaPlayerManager.isPlayingAd()) {
                        startDanmaku();
                        requestRetryEnabled = false;
                    }
                }
            }
        }
    }


    /**
     * Sizes are 140 when large and 60 otherwise, with a maximum 30 higher (170 or 90). The config
     * changes only while danmaku runs; otherwise the value is just stored for startDanmaku.
     */
    public void setLargeFont(boolean large) {
        largeFont = large;
        int textSize = large ? 140 : 60;
        if (danmakuRunning && danmakuDisplay != null) {
            DanmakuConfig cfg = danmakuDisplay.getConfig();
            if (cfg != null) {
                cfg.setTextSize(textSize);
                cfg.setMaxTextSize(textSize + 30);
            }
        }
    }

    /**
     * Returns a new list with the info of every item that has not expired. The list is empty when
     * there is no display, no renderer or no items.
     */
    public List<DanmakuItem> getDanmakuItems() {
        List<DanmakuItem> list = new ArrayList<>();
        if (danmakuDisplay != null) {
            DanmakuRenderer dv = danmakuDisplay.getRenderer();
            if (dv != null) {
                List<com.tencent.qqlivetv.model.danmaku.item.DanmakuItem> items = dv.getItems();
                if (items != null && items.size() > 0) {
                    for (com.tencent.qqlivetv.model.danmaku.item.DanmakuItem item : items) {
                        if (!item.isExpired()) {
                            DanmakuItem dmInfo = item.getInfo();
                            list.add(dmInfo);
                        }
                    }
                }
            }
        }
        return list;
    }

}
