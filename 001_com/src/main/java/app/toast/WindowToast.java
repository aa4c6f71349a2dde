/*
 * Shows a ViewToast's view on the top activity's decor view with a fade-in, a fixed hold and a
 * fade-out, then finishes the action. On entering SHOWING it asks the source to create the view,
 * adds it hidden, starts the animation and notifies listeners; the animation listener makes the
 * view visible at start and calls finish at end. Every view access goes through getView, which
 * yields null until the source is ready. Cancel stops the animator, and release stops it and
 * detaches the view.
 */
package app.toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;

import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import jq.ColorParser;

/**
 * 添加到顶层Activity的decorView上显示的Toast
 */
public class WindowToast extends ToastAction {
    private final ViewToast source;
    private Animator animator;
    private final WindowToastListener animationListener = new WindowToastListener();

    public WindowToast(ViewToast source) {
        this.source = source;
    }

    private FrameLayout findDecorView() {
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        if (topActivity == null) {
            return null;
        }

        Window window = topActivity.getWindow();
        if (window == null) {
            return null;
        }

        return (FrameLayout) ColorParser.getDecorView(window);
    }

    /**
     * Null while the source reports not ready; callers then skip their view work.
     */
    public View getView() {
        if (!source.isViewReady()) {
            return null;
        }

        return source.getView();
    }

    private static void removeViewFromGroup(ViewGroup group, final View view) {
        group.removeView(view);
    }

    private void onAnimateUpdate(ValueAnimator animation) {
        final View view = getView();
        if (view == null) {
            log("onAnimateUpdate: cant find View !!!");
            return;
        }
        float value = (float) animation.getAnimatedValue();
        view.setAlpha(value);
    }

    /**
     * Skips only when the view is already a child of this layout; otherwise it is added as is.
     */
    private void attachViewToLayout(FrameLayout layout, View view) {
        if (view.getParent() != null) {
            if (view.getParent().equals(layout)) {
                return;
            }
        }

        layout.addView(view);
    }

    /**
     * 渐显、停留、渐隐的动画
     *
     * @return 动画
     */
    private Animator createAnimator() {
        ValueAnimator in = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        in.addUpdateListener(animation -> onAnimateUpdate(animation));

        ValueAnimator out = ValueAnimator.ofFloat(1f, 0f).setDuration(200);
        out.addUpdateListener(animation -> onAnimateUpdate(animation));

        // The hold has no update listener and lasts a fixed 5000 ms, so a run takes 5400 ms.
        ValueAnimator animateDuration = ValueAnimator.ofFloat(0f, 1f).setDuration(5000);

        AnimatorSet animator = new AnimatorSet();
        animator.play(in).before(animateDuration);
        animator.play(out).after(animateDuration);

        return animator;
    }

    /**
     * A running animator is cancelled before a new one replaces it, so at most one set is tracked.
     */
    protected void startAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = createAnimator();
        animator.addListener(animationListener);
        animator.start();
    }

    private void detachView() {
        final View view = getView();
        if (view == null) {
            log("detachView: cant find view !!!");
            return;
        }
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            final ViewGroup parent = (ViewGroup) viewParent;
            // During a layout pass on API levels above 21 the removal is posted to the main thread
            // rather than done mid-layout.
            if (Build.VERSION.SDK_INT > 21 && parent.isInLayout()) {
                ThreadPoolUtils.postRunnableOnMainThread(() -> removeViewFromGroup(parent, view));
            } else {
                parent.removeView(view);
            }
        }
    }

    @Override
    public String getText() {
        return source.getName();
    }

    @Override
    protected void onCanceled() {
        super.onCanceled();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // Stops the animation before the view leaves the decor view.
        if (animator != null) {
            animator.cancel();
        }
        detachView();
    }

    @Override
    protected void onShowing() {

        // Attach first so the view is in the hierarchy when the animation start makes it visible;
        // attachView may request release if the view or decor view is missing.
        attachView();
        startAnimation();

        super.onShowing();
    }

    protected void attachView() {
        source.createView();

        final View view = getView();
        if (view == null) {
            log("attachView: createView failed");
            release();
            return;
        }

        FrameLayout layout = findDecorView();
        if (layout == null) {
            log("attachView: findDecor failed");
            release();
            return;
        }

        // Kept hidden until the animation listener shows it at start.
        view.setVisibility(View.GONE);
        attachViewToLayout(layout, view);
    }

    /**
     * Always dismissable, unlike the ToastUtils rule the base class uses.
     */
    @Override
    public boolean isDismissable() {
        return true;
    }

    private class WindowToastListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            finish();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            View view = getView();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
