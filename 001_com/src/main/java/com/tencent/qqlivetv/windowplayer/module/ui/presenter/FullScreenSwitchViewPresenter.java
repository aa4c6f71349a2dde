/*
 * Covers short-video switching in full screen with a sliding placeholder view. Releasing up or
 * down opens the previous or next video from the start, reports the click, and slides the view in
 * with a poster; onKeyEvent acts only in full screen. The view is dismissed when playback starts
 * while not sliding, when a slide ends over data that is already rendering, on leaving full
 * screen, or on exit. Otherwise a finished slide shows a loading state and a network-speed readout
 * that refreshes every UPDATE_INTERVAL_MS while the view is visible.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.FullScreenSwitchView;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import app.config2.AutoPlayWatcher;
import app.config2.DelayedTaskRunner;

import app.metrics.MetricsManager;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import app.player.base.BasePlayerData;

import ad2.TVMediaPlayerUtils;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * 短视频全屏切页视图
 */
@EnterTrack(enterTime = EnterTime.open, quickResponse = true)
public class FullScreenSwitchViewPresenter extends BasePresenter<FullScreenSwitchView> implements
        FullScreenSwitchView.SwitchPresenter {

    private static final String TAG = "FullScreenSwitchViewPresenter";

    /**
     * Sets two seconds between network-speed refreshes.
     */
    private static final long UPDATE_INTERVAL_MS = TimeUnit.SECONDS.toMillis(2);

    // 是否已开始播放
    private boolean started = false;

    /**
     * Runs the self-reposting speed refresh on the main thread. resetView cancels it.
     */
    private final DelayedTaskRunner speedHandler = new DelayedTaskRunner(Looper.getMainLooper());
    private final Runnable speedRunnable = this::refreshNetworkSpeed;

    public FullScreenSwitchViewPresenter(PlayerType playerType, ModuleStub stub) {
        super(playerType, stub, false);
    }

    /**
     * Hides the view and stops the speed refresh. It does nothing before the view exists,
     * including not cancelling the refresh.
     */
    private void resetView() {
        if (mView != null) {
            mView.hide();
            speedHandler.cancel();
        }
    }

    private boolean isSliding() {
        return mView != null && mView.isSliding();
    }

    /**
     * 是否处于播放中状态，且最新播放数据即当前播放数据
     *
     * @return 是否已开始且为当前数据
     */
    private boolean isStartedAndCurrent() {
        // Player data is compared by reference. True means the newest data is already the one
        // playing, so doSlide skips.
        return mMediaPlayerMgr.getSession().matches(MediaState.STARTED)
                && getLatestPlayerData() == getCurrentPlayerData();
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.fullscreen_switch_view);
    }

    @Override
    public void onCreateViewFinish() {
        // The view starts hidden with the default poster until a slide loads the configured one.
        super.onCreateViewFinish();
        mView.hide();
        Drawable d = DrawableGetter.getDrawable(R.drawable.fullscreen_switch_poster_default);
        mView.setPoster(d);
    }

    @Override
    protected boolean onPreDispatch(MediaEvent event, MediaPlayerManager mgr, PlayerVideoInfo info) {
        return !mIsFull;
    }

    @Override
    protected void onCreateEventHandler() {
        // The key-up listeners and the showSwitchView event both route into onDpadUp and
        // onDpadDown. Media state changes feed setStarted.
        listenToKeyUp(KeyEvent.KEYCODE_DPAD_UP).onEvent(this::onDpadUp);
        listenToKeyUp(KeyEvent.KEYCODE_DPAD_DOWN).onEvent(this::onDpadDown);
        listenTo("showSwitchView").onEventArg(this::onShowSwitchViewEvent);
        listenTo("media_state_changed").onEventArgs(this::onMediaStateChanged);
    }

    @Override
    protected boolean onAssignedFocus() {
        if (isShowing() && mIsFull && mView != null && (mView.hasFocus() || mView.requestFocus())) {
            return true;
        }
        return false;
    }

    private void onShowSwitchViewEvent(MediaEvent event) {
        // Argument 0 may carry a key code: up and down switch videos, and other codes do nothing.
        // With no argument, the view just slides upward without switching.
        Integer kc = event.getArg(Integer.class, 0);
        if (kc != null) {
            switch (kc) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    onDpadUp();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    onDpadDown();
                    break;
            }

        } else {
            doSlide(true);
        }
    }

    private void onMediaStateChanged(MediaEvent event, MediaPlayerManager mgr) {
        setStarted(mgr.getSession().matches(MediaState.STARTED));
    }

    /**
     * 设置播放状态，开始播放且不在滑动中时收起视图
     *
     * @param started 是否已经开始
     */
    private void setStarted(boolean started) {
        if (this.started == started) {
            return;
        }
        this.started = started;
        if (started) {
            // A start during a slide leaves the view up; onSlideFinished dismisses it later if the
            // data is rendering.
            boolean sliding = isSliding();
            TVCommonLog.i(TAG, "setStarted: sliding -> " + sliding);
            if (!sliding) {
                resetView();
            }
        }
    }

    private void loadPoster() {
        if (mView == null) {
            return;
        }
        // The configured background URL is loaded at screen size, with the default poster as
        // placeholder and on error, and the result goes to setPoster.
        Drawable d = DrawableGetter.getDrawable(R.drawable.fullscreen_switch_poster_default);
        String url = MetricsManager.getInstance().getSetting("full_screen_loading_bg");
        RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(mView).load(url)
                .placeholder(d).error(d);
        builder = builder.override(AppUtils.getScreenWidth(),
                AppUtils.getScreenHeight());
        GlideServiceHelper.getGlideService().into(mView, builder, mView::setPoster);
    }

    private void onDpadDown() {
        // Ignored mid-slide. The next video is opened from the start and the view slides up
        // through doSlide(true); if there is no next video, a bottom tip is shown and nothing
        // slides.
        boolean sliding = isSliding();
        TVCommonLog.i(TAG, "onKeyDpadDown: sliding -> " + sliding);
        if (sliding) {
            return;
        }
        AutoPlayWatcher.getInstance().markUserInteraction(1);
        if (playNextVideo()) {
            reportSwitchClick("down");
            doSlide(true);
        } else {
            showTipsBottom(R.string.tips_no_next_video);
        }
    }

    private void onDpadUp() {
        // Mirrors onDpadDown: it opens the previous video and slides down.
        boolean sliding = isSliding();
        TVCommonLog.i(TAG, "onKeyDpadUp: sliding -> " + sliding);
        if (sliding) {
            return;
        }
        AutoPlayWatcher.getInstance().markUserInteraction(1);
        if (playPreviousVideo()) {
            reportSwitchClick("up");
            doSlide(false);
        } else {
            showTipsBottom(R.string.tips_no_previous_video);
        }
    }

    private boolean playNextVideo() {
        // Returns false only when no video is found; otherwise the video has already been opened.
        Video vid = getNextVideoNoCycle();
        if (vid == null) {
            return false;
        }
        openFromStart(vid);
        return true;
    }

    private boolean playPreviousVideo() {
        Video vid = getPreviousVideoNoCycle();
        if (vid == null) {
            return false;
        }
        openFromStart(vid);
        return true;
    }

    /**
     * 上报切页点击事件
     *
     * @param command 命令
     */
    private void reportSwitchClick(String command) {
        // The vid is empty when the player manager is null. The event is reported as a click with
        // the vid and the slide direction.
        String vid = mMediaPlayerMgr == null ? "" : mMediaPlayerMgr.getPlayerHelper().getVid();
        UniformStatData data = StatUtil.getInitedStatData();
        Properties prop = new NullableProperties();
        prop.put("vid", vid);
        prop.put("command", command);
        data.setElementData("", "", "", "", "", "", "shortvideo_player_switch_btn_click");
        StatUtil.setUniformStatData(data, prop,
                PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(data);
    }

    private void refreshNetworkSpeed() {
        // Reposts itself only while the view is visible, so it stops once the view is hidden.
        // resetView also cancels any queued run.
        if (mView != null && mView.getVisibility() == android.view.View.VISIBLE) {
            mView.setNetworkSpeed(TVMediaPlayerUtils.getDownloadSpeedText(mMediaPlayerMgr));
            speedHandler.post(speedRunnable, UPDATE_INTERVAL_MS);
        }
    }

    public void doSlide(boolean up) {
        // Skipped while sliding or when the newest data is already playing. Otherwise it creates
        // the view, slides it, takes focus and loads the poster.
        if (isSliding()) {
            TVCommonLog.w(TAG, "doSlide: sliding");
            return;
        }
        if (isStartedAndCurrent()) {
            TVCommonLog.w(TAG, "doSlide: started! skip");
            return;
        }
        createView();
        slideView(up);
        requestFocus();
        loadPoster();
    }

    private boolean slideView(boolean slideUp) {
        if (mView != null) {
            mView.slide(slideUp);
            return true;
        }
        return false;
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType type) {
        // Leaving full screen dismisses the view.
        super.doSwitchWindows(type);
        if (!mIsFull) {
            resetView();
        }
    }

    @Override
    public void onSlideFinished() {
        // If the latest data is already rendering, the new video is on screen and the view is
        // dismissed; otherwise the loading state and speed refresh begin.
        BasePlayerData<?> bp = getLatestPlayerData();
        boolean playing = bp != null && bp.isRendering();
        if (playing) {
            resetView();
        } else {
            resetSpeedDisplay();
        }
    }

    private void resetSpeedDisplay() {
        if (mView != null) {
            mView.showLoading();
            refreshNetworkSpeed();
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Only releases of up and down in full screen are consumed. Everything else, including key
        // downs and null events, returns false.
        if (!mIsFull) {
            TVCommonLog.w(TAG, "onSwitchViewKey: Not full!");
            return false;
        }
        boolean ret = false;
        if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    ret = true;
                    onDpadUp();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    ret = true;
                    onDpadDown();
                    break;
            }
        }
        return ret;
    }

    @Override
    public void onExit() {
        // Exit dismisses the view and stops the refresh.
        super.onExit();
        resetView();
    }
}
