/*
 * Wraps a LottieCanvas and plays it automatically while focused and shown. playMode −1 means
 * manual play only; any other value is the frame held before an auto start. Focus, show and
 * visibility changes go through updatePlayback to startDelayed. That path sets the frame and posts
 * runPendingStart after 200 ms. pendingStart holds the posted runnable, so stopPlayback and a new
 * start can cancel it.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.animation.Animator;

import com.lanvenex.video.ui.canvas.LottieCanvas;
import com.lanvenex.video.ui.view.component.ComponentConstants;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.ClipUtils;
import com.tencent.qqlivetv.model.config.AnimationConfig;

/**
 * 基于Lottie动画的组件，支持焦点态自动播放和失焦自动停止
 */
public abstract class LottieComponent extends TVBaseComponent implements LottieCanvas.Callback {
    protected LottieCanvas animator;

    private int playMode = -1;

    private Runnable pendingStart;

    @Override
    public void onBind() {
        super.onBind();
        animator.setDuration(250);
        // Registered here and cleared in onUnbind.
        animator.setCallback((LottieCanvas.Callback) this);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        stopPlayback();
        if (animator != null) {
            animator.setCallback((LottieCanvas.Callback) null);
            // stopPlayback has just disabled animation for play mode. This turns it back on before
            // playMode is reset to −1 for the next bind.
            if (hasPlayMode()) {
                animator.setAnimationEnabled(true);
            }
        }
        playMode = -1;
    }

    @Override
    protected void onLayoutItem(int rw, int rh, boolean start, ComponentLayout.LayoutSize changes) {
        super.onLayoutItem(rw, rh, start, changes);
    }

    /**
     * 是否循环播放
     */
    public void setLoop(boolean isLoop) {
        animator.setLoop(isLoop);
    }

    /**
     * 设置当前帧，与播放模式的帧不同时取消播放模式<br>
     */
    public void setFrame(int frame) {
        // setFrame(playMode) keeps the mode, so startDelayed can hold the mode frame without
        // cancelling auto play.
        if (frame != playMode && hasPlayMode()) {
            setPlayMode(-1);
        }
        animator.setFrame(frame);
    }

    /**
     * 是否正在播放或等待延时播放<br>
     */
    public boolean isPlayingOrPending() {
        return pendingStart != null || (animator != null && animator.isRunning());
    }

    /**
     * 设置进度<br>
     */
    public void setProgress(float progress) {
        if (animator != null) {
            animator.setProgress(progress);
        }
    }

    /**
     * 开始播放<br>
     * 设置了播放模式时，先停留在播放模式的帧并延时播放<br>
     */
    public void play() {
        // With a play mode, the start waits for focus and visibility in startDelayed; without one,
        // the animator starts at once.
        if (hasPlayMode()) {
            startDelayed();
        } else {
            if (animator != null) {
                animator.start();
            }
        }
    }

    private void startDelayed() {
        if (!canAutoPlay()) {
            return;
        }
        cancelPendingStart();
        int mode = playMode;
        // Mode 0 stops instead of starting, so no runnable is posted.
        if (mode == 0) {
            stopAnimator();
        } else {
            pendingStart = this::runPendingStart;
            setFrame(mode);
            postDelayed(pendingStart, 200L);
        }
    }

    /**
     * 取消等待中的延时播放
     */
    private void cancelPendingStart() {
        if (pendingStart != null) {
            removeCallbacks(pendingStart);
            pendingStart = null;
        }
    }

    /**
     * 运行动画
     */
    private void runPendingStart() {
        // Checked again because focus or visibility can change during the 200 ms delay; a
        // cancelled start has already cleared pendingStart and does nothing.
        if (!canAutoPlay()) {
            return;
        }

        if (pendingStart != null) {
            pendingStart = null;
            if (animator != null) {
                animator.setAnimationEnabled(true);
                animator.start();
            }
        }
    }

    /**
     * 停止播放，并取消等待中的延时播放
     */
    public void stopPlayback() {
        // In play mode, animation is disabled as well, and runPendingStart enables it again only
        // when a delayed start fires.
        if (hasPlayMode()) {
            cancelPendingStart();
            if (animator != null) {
                animator.setAnimationEnabled(false);
            }
        }
        stopAnimator();
    }

    /**
     * 停止动画
     */
    void stopAnimator() {
        if (animator != null) {
            animator.stop();
        }
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        if (animator != null) {
            animator.addAnimatorListener(listener);
        }
    }

    /**
     * 设置播放模式。为"-1"时不启用焦点自动播放；其他值为焦点自动播放前停留的帧<br>
     */
    public void setPlayMode(int playMode) {
        if (this.playMode != playMode) {
            // 动效开关关闭时不处理
            if (!AnimationConfig.isFocusAnimationEnabled()) {
                return;
            }

            boolean hadPlayMode = hasPlayMode();
            // Stopping uses the old mode, so a pending start and the disabled state of that mode
            // are cleared before the new mode is applied.
            stopPlayback();
            this.playMode = playMode;
            if (hasPlayMode()) {
                animator.setAnimationEnabled(false);
                animator.setLoop(true);
                animator.setResetOnStop(true);
                animator.setPlayConfig(ComponentConstants.FOCUS_PLAY_CONFIG);
            } else {
                if (hadPlayMode) {
                    animator.setAnimationEnabled(true);
                }
                animator.setLoop(false);
            }

            setFrame(this.playMode);
            // Tries an auto start right away, which goes ahead only if canAutoPlay allows it.
            updatePlayback(true);
        }
    }

    protected void onHide() {
        super.onHide();
        stopPlayback();
    }

    protected void onShow() {
        super.onShow();
        updatePlayback(true);
    }

    public boolean isFocusedState() {
        return isFocused();
    }

    @Override
    public void onFocusChange(boolean focusChanged) {
        super.onFocusChange(focusChanged);
        if (ClipUtils.isClipPathError() && animator != null) {
            animator.setClipEnabled(!focusChanged);
        }
        // Gaining focus tries an auto start; losing focus stops playback when a play mode is set.
        updatePlayback(focusChanged);
    }

    private boolean hasPlayMode() {
        return playMode != -1;
    }

    /**
     * 播放模式不为{@code -1}、处于焦点态且可见时才自动播放
     */
    private boolean canAutoPlay() {
        return hasPlayMode() && isFocusedState() && isShown() && isFocused();
    }

    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        updatePlayback(visible);
    }

    /**
     * true asks for a delayed start, which still needs canAutoPlay; false stops playback only in
     * play mode, and otherwise leaves a manual animation running.
     */
    private void updatePlayback(boolean forcePlay) {
        if (forcePlay) {
            startDelayed();
        } else if (hasPlayMode()) {
            stopPlayback();
        }
    }

    public void setSpeed(float speed) {
        if (animator != null) {
            animator.setSpeed(speed);
        }
    }

    @Override
    public void onDestroy() {
    }

}
