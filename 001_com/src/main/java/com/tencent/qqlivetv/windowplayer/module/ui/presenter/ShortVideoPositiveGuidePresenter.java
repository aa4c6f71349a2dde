/*
 * Shows a one-time guide card in the lower right of the full-screen short-video player once
 * playback passes a configured share of the video, then slides it away after a configured number
 * of seconds. The "openPlay" event clears timing and the shown flag, "played" computes the show
 * position and starts a ticker, and each tick compares the player position with that window. The
 * cover text arrives separately through a VideoControlListener store observer, so the card is
 * skipped if no cover title has arrived by the time the position is reached. Showing and hiding
 * are announced on the event bus, and remote-control keys dismiss the card.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverTipsInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoControlInfo;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.yjview.ShortVideoPositiveGuideComponent;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.constants.WidgetType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.HiveModuleView;

import app.metrics.MetricsManager;

import annotation.EnterTrack;

import app.config2.ElapsedTimeTicker;

import java.util.concurrent.TimeUnit;

import player.callback.VideoControlListener;

import report.TipsReporter;

/**
 * FEED流正片引导
 */
@EnterTrack(enterTime = EnterTime.played)
public class ShortVideoPositiveGuidePresenter extends BasePresenter<HiveModuleView> {
    /** 视频开始播放多久后显示*/
    private long startPositionMillis;
    /** 显示持续时长 */
    private long showDurationMillis;
    /** 引导内容*/
    private CoverTipsInfo coverTips;
    /**
     * Created lazily on the first start and then reused. It drives onClockTick while running and
     * is stopped once the guide shows, when it is too late, on stop and on exit.
     */
    private ElapsedTimeTicker clock;
    /**
     * Created lazily by getComponent and bound into mView when the view is built.
     */
    private ShortVideoPositiveGuideComponent component;
    /** 一次性推荐，不重复显示 */
    private boolean guideShown = false;

    public ShortVideoPositiveGuidePresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    @Override
    protected void onCreateEventHandler() {
        // openPlay clears state before played recomputes timing for the new video, so the one-time
        // flag lasts for a single video.
        listenTo("openPlay").handle(this::resetState);
        listenTo("played").handle(this::onOpenPlay);
        listenTo("stop").handle(this::onStop);
        // onProgressUpdate defers while suppressor().isSuspended() is true, and onSuppressChanged
        // hides the card when the listener reports false.
        suppressor().suspend(WidgetType.widget_menu, WidgetType.widget_immerse_single_menu, WidgetType.widget_short_next_video_tips);
        suppressor().setVisibilityListener(this::onSuppressChanged);
    }

    @Override
    public void onExit() {
        super.onExit();
        ensureClockStop();
        removeView();
        unregisterGlobalEventBus();
        // Writes the tip type key on exit. onGuideShown writes "see_positive" to the same key, so
        // the key holds whichever value was written last.
        MmkvUtils.setString("tips_type", "click_remote_control");
        guideShown = false;
    }

    /**
     * A false report hides the card immediately, with no slide-out animation.
     */
    private void onSuppressChanged(boolean suppress) {
        if (!suppress) {
            hideGuideView(false);
        }
    }

    private void resetState() {
        ensureClockStop();
        guideShown = false;
        startPositionMillis = 0L;
        showDurationMillis = 0L;
        coverTips = null;
    }

    /**
     * Example: a 60000 ms video with the defaults of 50 percent and 3 seconds gives
     * startPositionMillis 30000 and showDurationMillis 3000. A zero duration or a configured 0
     * yields 0, which onOpenPlay treats as disabled. coverTips is cleared so a title from the
     * previous video can't be shown, and the observer registered here refills it.
     */
    private void prepareTiming() {
        long duration = getDurationMillis();
        final int showInPercent = DeviceHelper.getIntegerForKey("short_video_positive_guide_position", 50);
        final int durationInSeconds = DeviceHelper.getIntegerForKey("short_video_positive_guide_duration", 3);
        startPositionMillis = duration * showInPercent / 100L;
        showDurationMillis = TimeUnit.SECONDS.toMillis(durationInSeconds);
        coverTips = null;
        getModelObserverMgr().getStore(VideoControlListener.class)
                .addObserver(info -> updateCoverTips(info));
    }

    /**
     * Null info, or info without cover tips, leaves the current value untouched rather than
     * clearing it.
     */
    private void updateCoverTips(VideoControlInfo videoControlInfo) {
        if (videoControlInfo != null && videoControlInfo.coverTipsInfo != null) {
            this.coverTips = videoControlInfo.coverTipsInfo;
        }
    }

    /**
     * The tick observer is registered only when the ticker is created, so starting again after a
     * stop adds no duplicate observers.
     */
    private void ensureClockStart() {
        if (clock == null) {
            clock = new ElapsedTimeTicker(getPlayerHelper());
            clock.getElapsedLiveData().observe(this, this::onClockTick);
        }
        clock.start();
    }

    private void ensureClockStop() {
        if (clock != null) {
            clock.stop();
        }
    }

    /**
     * Only the immersive and feeds short-video player types take part. Timing is recomputed before
     * the guideShown check, so a card already shown for this video keeps the clock from starting
     * but still refreshes the timing fields.
     */
    public void onOpenPlay() {
        if (PlayerType.short_video_immerse == getPlayerType() || PlayerType.short_video_feeds == getPlayerType()) {
            prepareTiming();
            if (startPositionMillis > 0L && showDurationMillis > 0L) {
                if (guideShown) {
                    TVCommonLog.i("ShortVideoPositiveGuidePresenter", "onOpenPlay failed : already showed");
                    return;
                }
                ensureClockStart();
            } else {
                TVCommonLog.i("ShortVideoPositiveGuidePresenter", "onOpenPlay failed : startPosition =" + startPositionMillis
                        + ", duration = " + showDurationMillis);
            }
        } else {
            TVCommonLog.i("ShortVideoPositiveGuidePresenter", "onOpenPlay: not short video player type");
        }
    }

    /**
     * The ticked value is ignored, and the player's current position is read instead.
     */
    private void onClockTick(Long progress) {
        onProgressUpdate();
    }

    public void onProgressUpdate() {
        final long progress = getCurrentPosition();
        if (progress < startPositionMillis) {
            return;
        }
        // Gives up when the full show duration would not fit before the end. With a 60000 ms video
        // and a 3000 ms duration, progress 58000 gives 61000 > 60000, so the clock stops and the
        // guide is not shown for this video.
        if (progress + showDurationMillis > getDurationMillis()) {
            // 太晚
            TVCommonLog.i("ShortVideoPositiveGuidePresenter",
                    "onProgressUpdate: too late to show positiveGuide progress = " + progress);
            ensureClockStop();
            return;
        }
        // Returns without stopping the clock, so the check repeats on the next tick and the guide
        // appears once the player is full screen and unsuppressed, unless the too-late check has
        // already tripped.
        if (!mIsFull || suppressor().isSuspended()) {
            TVCommonLog.i("ShortVideoPositiveGuidePresenter", "onProgressUpdate delay: not full or widget suspend");
            return;
        }

        TVCommonLog.i("ShortVideoPositiveGuidePresenter", "onProgressUpdate: progress="
                + progress + ", showGuideMills=" + startPositionMillis);
        // The clock stops even if showGuideView returns early for a missing cover title, so there
        // is no later retry in this video.
        showGuideView();
        ensureClockStop();
    }

    public void onStop() {
        hideGuideView(false);
        ensureClockStop();
    }

    /**
     * 显示引导
     */
    public void showGuideView() {
        TVCommonLog.i("ShortVideoPositiveGuidePresenter", "showGuideView");
        if (coverTips == null || TextUtils.isEmpty(coverTips.coverTitle)) {
            TVCommonLog.i("ShortVideoPositiveGuidePresenter", "showGuideView: find no coverTitle");
            return;
        }
        // Set before the view is created, so a later played event for the same video won't restart
        // the clock even if creation below fails.
        guideShown = true;
        createView();
        if (mView == null) {
            TVCommonLog.i("ShortVideoPositiveGuidePresenter", "showGuideView: createView failed");
            return;
        }
        if (mView.getVisibility() == View.VISIBLE) {
            TVCommonLog.i("ShortVideoPositiveGuidePresenter", "showGuideView: already showing");
            return;
        }
        getComponent().setTitle(getContext().getString(R.string.short_video_positive_guide_title));
        getComponent().setSubtitle(coverTips.coverTitle);
        if (!TextUtils.isEmpty(coverTips.pic116x162)) {
            GlideServiceHelper.getGlideService().into(mView, coverTips.pic116x162, getComponent().getPoster(), getComponent()::setPoster);
        }
        // The background URL comes from the "short_video_positive_controller" setting and is
        // loaded on every show. The poster is loaded only when the cover has a picture.
        GlideServiceHelper.getGlideService().into(mView, MetricsManager.getInstance().getSetting(
                        "short_video_positive_controller"),
                getComponent().getBg(), getComponent()::setBg);
        // The card starts one view-height below its resting place and fully transparent, then
        // slides up and fades in over 500 ms. If the view has not been laid out, the height is 0
        // and the card only fades in.
        final int height = mView.getHeight();
        mView.animate().cancel();
        mView.setTranslationY(height);
        mView.setAlpha(0F);
        ViewCompat.animate(mView).setDuration(500L)
                .translationY(0F).alpha(1F).withLayer().setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(View animation) {
                        // Visibility changes when the animation starts, so the card stays
                        // invisible until the slide begins.
                        if (mView != null) {
                            mView.setVisibility(View.VISIBLE);
                            onGuideShown();
                        }
                    }

                    @Override
                    public void onAnimationEnd(View animation) {
                        // The hide delay is counted from the end of the slide-in, so the card
                        // stays fully visible for showDurationMillis.
                        scheduleHide();
                    }
                }).start();
    }

    public void scheduleHide() {
        ThreadPoolUtils.postDelayRunnableOnMainThread(this::hideGuideViewAnimated, showDurationMillis);
    }

    private void hideGuideViewAnimated() {
        hideGuideView(true);
    }

    /**
     * With animated false the card hides instantly. With true it slides down by its height and
     * fades over 500 ms, and becomes INVISIBLE when the animation ends. The hide event goes out as
     * soon as hiding starts, and is not sent when the card was already hidden.
     */
    private void hideGuideView(boolean animated) {
        if (mView == null) {
            return;
        }
        // Stops any running show or hide animation before the visibility check.
        mView.animate().cancel();
        if (mView.getVisibility() != View.VISIBLE) {
            TVCommonLog.i("ShortVideoPositiveGuidePresenter", "hideGuideView: already hide");
            return;
        }
        if (!animated) {
            mView.setVisibility(View.INVISIBLE);
        } else {
            final int height = mView.getHeight();
            ViewCompat.animate(mView).setDuration(500L)
                    .translationY(height)
                    .alpha(0F)
                    .withLayer()
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(View animation) {
                            super.onAnimationEnd(animation);
                            if (mView != null) {
                                mView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }).start();
        }
        notifyGuideState(false);
    }

    /**
     * Runs when the show animation starts. It reassigns focus as the card becomes visible, reports
     * the show with the current cid and vid, and sends the show event.
     */
    public void onGuideShown() {
        MediaPlayerLifecycleManager.getInstance().reassignFocus();
        if (mView != null) {
            TipsReporter.reportShow(mView, "see_positive",
                    getCurrentCid(),
                    getCurrentVid());
            MmkvUtils.setString("tips_type", "see_positive");
        }
        notifyGuideState(true);
    }

    private void notifyGuideState(boolean show) {
        if (show) {
            notifyEventBus("short_video_positive_guide_show");
        } else {
            notifyEventBus("short_video_positive_guide_hide");
        }
    }

    /**
     * Any key dismisses the card with animation. Back is consumed only on key up, so back key down
     * falls through and is forwarded. Enter or D-pad center key down becomes a single-click bus
     * event and is consumed, while their key up is forwarded. Forwarded keys return false, so the
     * view system also receives the event.
     */
    private boolean onGuideKey(View view, int keyCode, KeyEvent event) {
        // 直接隐藏
        hideGuideView(true);
        if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
            // 拦截back键
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // 转发为单击事件
                notifyEventBus("keyEvent-singleClick");
                return true;
            }
        }
        // 其余按键事件通知给播放器
        notifyKeyEvent(event);
        return false;
    }

    @Override
    protected boolean onAssignedFocus() {
        // Takes focus only while the card is showing in full screen, and only if the view already
        // has focus or requestFocus succeeds.
        if (isShowing() && mIsFull && mView != null
                && (mView.hasFocus() || mView.requestFocus())) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreateView() {
        // Built in code rather than from a layout: wrap-content, anchored bottom right, focusable
        // with the key listener, and attached invisible so the animation in showGuideView decides
        // when it appears.
        mView = new HiveModuleView<>(getContext());
        mView.bind(getComponent(), null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mView.setLayoutParams(layoutParams);
        mView.setFocusable(true);
        mView.setOnKeyListener(this::onGuideKey);
        mModuleStub.attachView(mView);
        mView.setVisibility(View.INVISIBLE);
    }

    private ShortVideoPositiveGuideComponent getComponent() {
        if (component == null) {
            component = new ShortVideoPositiveGuideComponent();
        }
        return component;
    }

    /**
     * @param displayType 大小窗全屏切换状态
     */
    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType displayType) {
        super.doSwitchWindows(displayType);
        // Leaving full screen hides the card at once, without animation. A clock that is still
        // running keeps ticking, and onProgressUpdate defers until full screen returns.
        if (!mIsFull) {
            hideGuideView(false);
        }
    }
}
