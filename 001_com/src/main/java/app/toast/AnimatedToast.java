/*
 * Shows a view as a toast by animating it in, holding it, and animating it out, then finishes the
 * action when the animation set ends. The constructor hides the view; onShowing runs the onShow
 * hook for subclasses, builds a fresh animator, then lets the base class notify listeners. The
 * listener makes the view visible at start, at alpha 0 when fading, and finish leads through the
 * base state flow to onRelease, which hides the view again.
 */
package app.toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * 动画吐司
 */
public class AnimatedToast extends ToastAction {

    protected final String text;
    protected final View view;

    /**
     * Log tag made unique per instance by its hash code.
     */
    private final String tag9 = "AnimateToastAction" + hashCode();

    private final class AnimatedToastListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            finish();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);

            if (fadeEnabled) {
                view.setAlpha(0f);
            }
            view.setVisibility(View.VISIBLE);
        }
    }

    private Animator animator = null;
    private final Animator.AnimatorListener animatorListener =
        new AnimatedToastListener();
    public boolean fadeEnabled = true;
    // 标志位：是否开启位移动画
    private boolean translateEnabled = false;
    /**
     * Start and end Y offsets, filled by applyTranslation before each animation and read on every
     * frame.
     */
    private final Translation translation = new Translation();
    private long duration = 5000L;

    public AnimatedToast(View view, String text) {
        this.view = view;
        this.view.setVisibility(View.GONE);
        this.text = text;
    }

    /**
     * Value runs 0 to 1 on entry and 1 to 0 on exit; e.g. start -80 and end 0 give Y -80 at value
     * 0 and Y 0 at value 1. The hold animator has no update listener, so the view keeps its
     * entered state.
     */
    private void onAnimationUpdate(ValueAnimator animator) {
        float value = (float)animator.getAnimatedValue();
        if (translateEnabled) {
            float y = translation.start + (translation.getDistance() * value);
            view.setTranslationY(y);
        }
        if (fadeEnabled) {
            view.setAlpha(value);
        }
    }

    /**
     * Offsets are set only for top or bottom vertical gravity; other gravities keep the previous
     * values, 0 and 0 at first, which gives no movement.
     */
    private void applyTranslation(View view) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
        if (params != null) {
            int gravity = params.gravity;
            // The vertical gravity is compared as a whole value under the vertical mask.
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (vertical == Gravity.TOP) {
                // 开始位置在屏幕顶部之外，即整体隐藏在屏幕上方
                translation.start = -(view.getHeight() + params.topMargin);
                translation.end = 0;
            } else if (vertical == Gravity.BOTTOM) {
                // 开始位置在屏幕底部，即尾部隐藏在屏幕外
                translation.start = view.getHeight() + params.bottomMargin;
                translation.end = 0;
            } else {
                TVCommonLog.i(tag9, "transAnimation only support Gravity.TOP and Gravity.BOTTOM");
            }
        }
    }

    /**
     * Entry, hold and exit run in sequence for 200 ms, then duration, then 200 ms, which is 5400
     * ms by default.
     */
    private Animator createAnimator() {
        ValueAnimator in = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        in.addUpdateListener(animation -> onAnimationUpdate(animation));

        ValueAnimator out = ValueAnimator.ofFloat(1f, 0f).setDuration(200);
        out.addUpdateListener(animation -> onAnimationUpdate(animation));

        ValueAnimator animateDuration = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);

        AnimatorSet animator = new AnimatorSet();
        animator.play(in).before(animateDuration);
        animator.play(out).after(animateDuration);

        return animator;
    }

    protected void startAnimation() {
        applyTranslation(view);

        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = createAnimator();
        animator.addListener(animatorListener);
        animator.start();
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void onCanceled() {
        super.onCanceled();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();

        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    protected void onShow() {
    }

    @Override
    public void onShowing() {
        onShow();

        startAnimation();

        super.onShowing();
    }

    /**
     * Non-positive values fall back to 5000 ms, e.g. 0 gives 5000; only animators built afterwards
     * see the change.
     */
    public void setDuration2(int duration) {
        /*
         * 动画播放的时长
         */
        this.duration = (duration > 0) ? duration : 5000;
    }

    public static class Translation  {
        public float start;
        public float end;

        public float getDistance() {
            return (end - start);
        }
    }
}
