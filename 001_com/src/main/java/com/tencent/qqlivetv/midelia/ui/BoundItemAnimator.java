/*
 * Plays a short damped shake on a view, a translation that swings past its rest position in
 * shrinking steps and settles back at zero. The static getOrCreateAnimator methods build one
 * animator per view and direction and cache it in the view's tag under an id resource looked up by
 * name, so repeated calls reuse it. The animate helpers start the cached animation only when it is
 * not already running. On API 18 and lower a nested listener makes the whole window redraw each
 * frame while the shake runs.
 */
package com.tencent.qqlivetv.midelia.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.facebook.rebound.ui.Util;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;

import java.lang.ref.WeakReference;

public class BoundItemAnimator {
    private static final String TAG = "BoundItemAnimator";

    public enum Boundary {
        LEFT, RIGHT, UP, DOWN
    }

    /**
     * Scale factors shared by every instance; the four-argument getOrCreateAnimator overwrites
     * them, and they stay in effect for every later creation, including calls through the
     * two-argument form.
     */
    private static float mDistanceRadio = 1.0f;
    private static float mTimeRadio = 1.0f;

    private final View mView;
    private final int mDuration;
    private final Interpolator mInterpolator = new DecelerateInterpolator();
    private final AnimatorSet mAnimSet = new AnimatorSet();
    private final Boundary mBoundary;

    private Animator mAnimator;

    /**
     * Builds the whole animation up front: one keyframed translation wrapped in an AnimatorSet
     * that applies the decelerate curve and the duration in milliseconds; a non-null listener
     * receives the set's events.
     */
    public BoundItemAnimator(View view, int duration, Boundary boundary, Animator.AnimatorListener listener) {
        mView = view;
        mDuration = duration;
        mBoundary = boundary;
        mAnimator = createAnimator(mView, boundary);
        mAnimSet.playTogether(mAnimator);
        mAnimSet.setInterpolator(mInterpolator);
        mAnimSet.setDuration(mDuration);
        if (listener != null) {
            mAnimSet.addListener(listener);
        }

        // Older platforms need the root view redrawn on every frame while the animation runs
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mAnimSet.addListener(new AnimationRedrawListener(mView));
        }
    }

    public boolean isAnimationRunning() {
        return mAnimSet.isRunning();
    }

    public void startAnimation() {
        mAnimSet.start();
    }

    public void endAnimation() {
        mAnimSet.end();
    }

    private Animator createAnimator(View view, Boundary boundary) {
        ObjectAnimator animator = null;
        if (view == null) {
            return animator;
        }
        final Resources resources = view.getResources();
        // Amplitudes shrink from 12.5 to 10 to 3 dp, scaled by the distance ratio; with a ratio of
        // 1 on a 2.0 density screen they are about 25, 20 and 6 px.
        final int maxDimen = Util.dpToPx(12.5f * mDistanceRadio, resources);
        final int mediumDimen = Util.dpToPx(10.0f * mDistanceRadio, resources);
        final int minDimen = Util.dpToPx(3.0f * mDistanceRadio, resources);
        if (boundary == Boundary.LEFT) {
            // LEFT and UP swing negative first, giving keyframes 0, -25, 25, -20, 20, -6, 6, 0 px
            // with the numbers above; RIGHT and DOWN mirror the sequence and start positive. A
            // null boundary leaves the result null.
            animator = ObjectAnimator.ofFloat(view, "translationX", 0, -maxDimen, maxDimen, -mediumDimen, mediumDimen, -minDimen, minDimen, 0);
        } else if (boundary == Boundary.UP) {
            animator = ObjectAnimator.ofFloat(view, "translationY", 0, -maxDimen, maxDimen, -mediumDimen, mediumDimen, -minDimen, minDimen, 0);
        } else if (boundary == Boundary.RIGHT) {
            animator = ObjectAnimator.ofFloat(view, "translationX", 0, maxDimen, -maxDimen, mediumDimen, -mediumDimen, minDimen, -minDimen, 0);
        } else if (boundary == Boundary.DOWN) {
            animator = ObjectAnimator.ofFloat(view, "translationY", 0, maxDimen, -maxDimen, mediumDimen, -mediumDimen, minDimen, -minDimen, 0);
        }
        return animator;
    }

    /**
     * Stores both ratios in the shared static fields before delegating, so they only shape an
     * animator created now; a view that already caches one for this boundary keeps its old
     * duration and distances.
     */
    public static BoundItemAnimator getOrCreateAnimator(View view, Boundary boundary, float timeRadio, float distanceRadio) {
        mDistanceRadio = distanceRadio;
        mTimeRadio = timeRadio;
        return getOrCreateAnimator(view, boundary);
    }

    /**
     * Returns null for a null view or when no tag key is found; otherwise returns the animator
     * cached on the view, creating and storing one first if needed.
     */
    public static BoundItemAnimator getOrCreateAnimator(View view, Boundary boundary) {
        if (view == null) {
            TVCommonLog.e(TAG, "getOrCreateAnimator:view is null");
            return null;
        }
        BoundItemAnimator animator = null;
        int key = -1;
        if (boundary == Boundary.LEFT) {
            key = ResHelper.getIdResIDByName(QQLiveApplication.getAppContext(), "lb_animator_boundary_left");
        } else if (boundary == Boundary.RIGHT) {
            key = ResHelper.getIdResIDByName(QQLiveApplication.getAppContext(), "lb_animator_boundary_right");
        } else if (boundary == Boundary.UP) {
            key = ResHelper.getIdResIDByName(QQLiveApplication.getAppContext(), "lb_animator_boundary_up");
        } else if (boundary == Boundary.DOWN) {
            key = ResHelper.getIdResIDByName(QQLiveApplication.getAppContext(), "lb_animator_boundary_down");
        }

        // key stays -1 for a null boundary, so no tag is read or written.
        if (key == -1) {
            TVCommonLog.e(TAG, "getOrCreateAnimator:key is null");
            return null;
        }

        animator = (BoundItemAnimator) view.getTag(key);
        if (animator == null) {
            // Duration is 1000 ms times the time ratio, truncated to an int: a ratio of 0.35 gives
            // 350 ms.
            animator = new BoundItemAnimator(view, (int) (1000 * mTimeRadio), boundary, null);
            view.setTag(key, animator);
        }
        return animator;
    }

    /**
     * Does nothing while a shake is still running for the same view and boundary, so quick
     * repeated calls do not restart it midway.
     */
    public static void animate(View view, Boundary boundary) {
        BoundItemAnimator animator = BoundItemAnimator.getOrCreateAnimator(view, boundary);
        if (animator != null && !animator.isAnimationRunning()) {
            animator.startAnimation();
        }
    }

    public static void animate(View view, Boundary boundary, float timeRadio, float distanceRadio) {
        BoundItemAnimator animator = BoundItemAnimator.getOrCreateAnimator(view, boundary, timeRadio, distanceRadio);
        if (animator != null && !animator.isAnimationRunning()) {
            animator.startAnimation();
        }
    }

    /**
     * Holds the view weakly, so the listener does not keep it reachable. Each callback returns
     * early if the view is gone or its tree observer is no longer alive, because adding or
     * removing listeners on a dead observer throws.
     */
    private static class AnimationRedrawListener
            implements Animator.AnimatorListener, ViewTreeObserver.OnPreDrawListener {
        @NonNull
        private final WeakReference<View> viewRef;

        private AnimationRedrawListener(@NonNull View view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        @MainThread
        public void onAnimationStart(Animator animation) {
            View view = viewRef.get();
            if (view == null || !view.getViewTreeObserver().isAlive()) {
                return;
            }
            // Removing before adding keeps at most one registration of this listener when start or
            // repeat fires more than once.
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            view.getViewTreeObserver().addOnPreDrawListener(this);
        }

        @Override
        @MainThread
        public void onAnimationEnd(Animator animation) {
            View view = viewRef.get();
            if (view == null || !view.getViewTreeObserver().isAlive()) {
                return;
            }
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }

        @Override
        @MainThread
        public void onAnimationCancel(Animator animation) {
            View view = viewRef.get();
            if (view == null || !view.getViewTreeObserver().isAlive()) {
                return;
            }
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }

        @Override
        @MainThread
        public void onAnimationRepeat(Animator animation) {
            View view = viewRef.get();
            if (view == null || !view.getViewTreeObserver().isAlive()) {
                return;
            }
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            view.getViewTreeObserver().addOnPreDrawListener(this);
        }

        /**
         * Runs before each frame while registered and posts an invalidate of the root view;
         * returning true lets the current draw go ahead.
         */
        @Override
        public boolean onPreDraw() {
            View view = viewRef.get();
            if (view != null) {
                View rootView = view.getRootView();
                if (rootView != null) {
                    rootView.postInvalidate();
                }
            }
            return true;
        }
    }
}
