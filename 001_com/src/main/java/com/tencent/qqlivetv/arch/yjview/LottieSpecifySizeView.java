/*
 * Deprecated view that would draw a play icon from a LottieDrawable and animate it on focus. Every
 * constructor calls initView, which attaches the drawable to playIconView and then throws a
 * RuntimeException, so construction never completes. The focus logic is driven by
 * playIconAnimation: 0 stops the icon, and -1 (forced on low-performance devices) ignores focus.
 * Any other value is an animation resource that is loaded on focus gain, set to start looping
 * after 200 ms if the view is still focused, and torn down on focus loss or detach. Composition
 * loads are asynchronous and tracked by animationLoader, so a newer request cancels an older one.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.airbnb.lottie.Cancellable;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.lanvenex.video.ui.canvas.DrawableCanvas;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DeviceUtils;
import com.lanvenex.video.util.DrawableGetter;

@Deprecated
public abstract class LottieSpecifySizeView extends SpecifySizeView
{
    protected DrawableCanvas playIconView = DrawableCanvas.obtain();
    protected LottieDrawable lottieDrawable = new LottieDrawable();
    protected int playIconAnimation = 0;

    private Cancellable animationLoader;

    /**
     * Runs 200 ms after focus gain; the isFocused check drops the start if focus left in the
     * meantime.
     */
    private Runnable focusDelayRunnable = new Runnable() {
        @Override
        public void run() {
            if(isFocused()){
                playAnimation();
                setLoop(true);
            }
        }
    };

    public LottieSpecifySizeView(Context context) {
        super(context);
        initView();
    }

    public LottieSpecifySizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LottieSpecifySizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LottieSpecifySizeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        addDrawElement(playIconView);
        playIconView.setDrawable(lottieDrawable);
        throw new RuntimeException("not available anymore, use LottieComponent instead");
    }

    public void setLoop(boolean loop){
        lottieDrawable.loop(loop);
    }

    public void setAnimation(int resId) {
        cancelPendingLoad();
        animationLoader = DrawableGetter.getComposition(resId, composition -> onCompositionLoaded(composition));
    }

    /**
     * A null composition is ignored and the loader stays set. On success, the drawable, the node
     * and the loader are updated under the view's lock, and the view is marked dirty.
     */
    private void onCompositionLoaded(LottieComposition composition) {
        if (composition == null) {
            return;
        }

        synchronized (this) {
            lottieDrawable.setComposition(composition);
            playIconView.setDrawable(lottieDrawable);
            markDirtyAndInvalidate();

            animationLoader = null;
        }
    }

    private void cancelPendingLoad() {
        if (animationLoader != null) {
            animationLoader.cancel();
            animationLoader = null;
        }
    }

    public boolean isAnimating(){
        return  lottieDrawable.isAnimating();
    }

    public void setProgress(float progress) {
        lottieDrawable.setProgress(progress);
    }

    public void playAnimation() {
        lottieDrawable.playAnimation();
    }

    public void stopAnimation() {
        lottieDrawable.cancelAnimation();
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        lottieDrawable.addAnimatorListener(listener);
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        lottieDrawable.removeAnimatorListener(listener);
    }

    @Override
    public void setPlayIconAnimation(int playIconAnimation) {
        // Low-performance devices always get -1, which makes onFocusChanged return before any
        // animation work.
        if (DeviceUtils.isLowPerformanceDevice()) {
            this.playIconAnimation = -1;
        } else {
            this.playIconAnimation = playIconAnimation;
        }
    }

    @Override
    public void setPlayIconAnimationVisible(boolean visible) {
        playIconView.setVisible(visible);
    }

    private void stopPlayIconAnimation(){
        removeCallbacks(focusDelayRunnable);
        stopAnimation();
        setLoop(false);
        playIconView.setVisible(false);
    }

    private void startFocusAnimation(){
        // An animation that is already running is left alone. Otherwise the callback is removed
        // before posting, so at most one delayed start is pending.
        if(isAnimating()){
            return;
        }
        setAnimation(playIconAnimation);
        setProgress(1.0f);
        removeCallbacks(focusDelayRunnable);
        postDelayed(focusDelayRunnable, 200);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a real animation resource gets the full teardown (callback removed, loop off, icon
        // hidden); for 0 and -1 the drawable is just cancelled.
        if(playIconAnimation != -1 && playIconAnimation != 0){
            stopPlayIconAnimation();
            return;
        }

        stopAnimation();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // When ClipUtils reports a clip-path error, clipping is turned off while focused and back
        // on when focus is lost.
        if(ClipUtils.isClipPathError()){
            playIconView.setClipPathEnabled(!gainFocus);
        }

        if(playIconAnimation == -1){
            return;
        }

        if(playIconAnimation == 0){
            stopPlayIconAnimation();
            return;
        }

        if(gainFocus){
            // A hidden icon is not animated on focus gain.
            if(!playIconView.isVisible()){
                return;
            }

            startFocusAnimation();
        } else {
            stopPlayIconAnimation();
        }
    }

    /**
     * No-op listener, so callers can override only the callbacks they need.
     */
    public static class EmptyAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
