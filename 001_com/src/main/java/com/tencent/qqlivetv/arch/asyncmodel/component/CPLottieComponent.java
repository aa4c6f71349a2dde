/*
 * Hosts a lottie drawable whose playback follows focus and binding, with autostart disabled at
 * creation. When the repeat count field differs from -1, play() posts a start 200 ms later through
 * a reused runnable. That start happens only if the component is still focused and attached. In
 * that mode, losing focus or visibility cancels a pending start, hides the drawable and stops it.
 * With the field at -1, play() starts the drawable at once, and unbinding or destruction stop it
 * in both modes.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component;

import android.animation.Animator;

import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.ClipUtils;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;

import layout.ComponentLayout;

import app.lottie2.LottieCanvasView;

public class CPLottieComponent extends TVBaseComponent implements LottieCanvasView.CompositionCallback {
    private final String tag = "CPLottieComponent_" + this.hashCode();
    protected LottieCanvasView lottieDrawable;
    private Runnable pendingStart; // is waiting to start, will start to play after a moment.
    private Runnable startRunnable; // a real runnable which starts animation.
    /**
     * -1 means no repeat count is set and switches off the delayed, focus-gated start path; 0
     * makes scheduleStart stop the animation instead.
     */
    private int repeatCount = -1;
    private static final int LOTTIE_DELAY_TIME = 200; // 200ms

    private void scheduleStart() {
        if (!canPlay()) {
            return;
        }
        // Any earlier pending start is removed first, so repeated play() calls leave at most one
        // posted start.
        cancelScheduledStart();

        if (repeatCount == 0) {
            stopLottie();
            return;
        }

        if (startRunnable == null) {
            startRunnable = () -> onScheduledStart();
        }
        pendingStart = startRunnable;
        // Forwards the field's value to the drawable before the start is posted.
        setRepeatCount(repeatCount);
        postDelayed(pendingStart, LOTTIE_DELAY_TIME);
    }

    private void onScheduledStart() {
        // only start if the scheduled start has not been cancelled meanwhile
        if (pendingStart != null) {
            pendingStart = null;
            startLottie();
        }
    }

    private void startLottie() {
        // Checked again at run time because focus or attachment may have changed during the delay.
        if (canPlay()) {
            if (lottieDrawable != null) {
                lottieDrawable.setVisible(true);
                lottieDrawable.start();
            }
        }
    }

    private void cancelScheduledStart() {
        if (pendingStart != null) {
            removeCallbacks(pendingStart);
            pendingStart = null;
        }
    }

    private void updateAnimationState(boolean isFocused) {
        // Only losing focus resets, and only in repeat-count mode; gaining focus starts nothing
        // here.
        if (!isFocused && hasRepeatCount()) {
            resetAnimation();
        }
    }

    private boolean hasRepeatCount() {
        return repeatCount != -1;
    }

    private boolean canPlay() {
        // isViewFocused() is public and overridable, so a subclass can replace that condition
        // while isFocused() is still required.
        return hasRepeatCount() && isViewFocused() && isAttached() && isFocused();
    }


    @Override
    protected void onUnbind() {
        super.onUnbind();
        resetAnimation();
    }


    public void setReverse(boolean reverse) {
        if (lottieDrawable != null) {
            lottieDrawable.setReversed(reverse);
        }
    }

    public void play() {
        if (hasRepeatCount()) {
            scheduleStart();
        } else if (lottieDrawable != null) {
            lottieDrawable.start();
        }
    }


    @Override
    public void onFocusChanged(boolean isFocused) {
        super.onFocusChanged(isFocused);
        final ImageComponent image = lottieDrawable;
        // When clip-path errors are reported, clipping of the lottie drawable is off while focused
        // and back on after focus leaves.
        if (ClipUtils.isClipPathError() && image != null) {
            image.setClipEnabled(!isFocused);
        }
        updateAnimationState(isFocused);
    }

    public void start2() {
        // Goes through canPlay, so with the repeat count field at -1 this does nothing, unlike
        // play().
        startLottie();
    }

    @Override
    protected void onMeasure(int l, int t, boolean sizeChanged, ComponentLayout.LayoutSize size) {
        super.onMeasure(l, t, sizeChanged, size);
    }

    public void setRepeatCount(int repeatCount) {
        if (lottieDrawable != null) {
            lottieDrawable.setRepeatCount(repeatCount);
        }
    }

    public void setSpeed(float speed) {
        if (lottieDrawable != null) {
            lottieDrawable.setSpeed(speed);
        }
    }

    public void setProgress(float progressDesign) {
        if (lottieDrawable != null) {
            lottieDrawable.setProgress(progressDesign);
        }
    }

    /** Shows or hides the focus lottie; subclasses also show or hide their focus frame. */
    public void setFocusVisible(boolean visible) {
        if (lottieDrawable != null) {
            lottieDrawable.setVisible(visible);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isFocused) {
        super.onVisibilityChanged(isFocused);

        // The flag is treated like focus: false resets the animation in repeat-count mode.
        updateAnimationState(isFocused);
    }

    /**
     * Called when the card's play state changes. The base draws nothing for it (the animation's
     * visibility follows loading and setLottieVisible); components that mark a playing card
     * override this.
     */
    public void onPlayStateChanged(boolean isPlaying) {
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        if (lottieDrawable != null) {
            lottieDrawable.addAnimatorListener(listener);
        }
    }

    public void resetAnimation() {
        // Cancelling and hiding happen only in repeat-count mode, while the drawable is stopped in
        // every case.
        if (hasRepeatCount()) {
            cancelScheduledStart();
            final BaseDrawableView image = lottieDrawable;
            if (image != null) {
                image.setVisible(false);
            }
        }
        stopLottie();
    }

    void stopLottie() {
        if (lottieDrawable != null) {
            lottieDrawable.stop();
        }
    }

    public boolean isAnimating() {
        final AnimatedDrawableView lottieDrawable = this.lottieDrawable;
        // A start still waiting out its delay counts as animating.
        return pendingStart != null || (lottieDrawable != null && lottieDrawable.isRunning());
    }

    @Override
    protected void onBind() {
        super.onBind();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (lottieDrawable != null) {
            // Without autostart, playback begins only through play(), start2() or a scheduled
            // start.
            lottieDrawable.setAutoStart(false);
            lottieDrawable.setZOrder(250);
            lottieDrawable.setCompositionCallback(this);
        }
    }

    /** Hook for a change of the selected state; subclasses (AnimeStarEmbedPosterComponent) override it. */
    public void onSelectedChanged(boolean selected) {
    }

    public boolean isViewFocused() {
        return isFocused();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetAnimation();
        // resetAnimation has already removed any pending post, and setting -1 returns the
        // component to the immediate-start mode.
        startRunnable = null;
        if (lottieDrawable != null) {
            lottieDrawable.setCompositionCallback(null);
        }
        repeatCount = -1;
    }

    @Override
    public void onLoaded() {
    }
}
