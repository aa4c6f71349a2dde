/*
 * Plays a short bounce or shake on a view when focus hits a boundary, by moving its translationX
 * or translationY. The static getOrCreateAnimator builds one BoundItemAnimator per view and
 * boundary, caches it through ColorParser under a per-boundary resource id, and reuses it
 * afterwards. The static animate overloads fetch that cached instance and start it only when it is
 * not already running. The time and distance ratios are static and shared by every instance, and
 * are read only when an instance is built. Depending on ViewConfig.isUseNewAnimator(), the
 * keyframes come from either the older or the newer set of motion curves.
 */
package com.lanvenex.video.ui.animation;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ViewConfig;
import com.lanvenex.video.util.ViewUtils;

import java.lang.ref.WeakReference;

import app.interpolator.CubicBezierInterpolator;
import com.lanvenex.video.R;
import jq.ColorParser;

/**
 * 提供动画效果
 */
public class BoundItemAnimator {
    /**
     * Shared by all instances and last written by the ratio overloads, so a call with new ratios
     * also affects later animators built without ratios.
     */
    private static float mTimeRadio = 1.0f;
    private static float mDistanceRadio = 1.0f;
    private final View mView;
    private final Interpolator mInterpolator = new DecelerateInterpolator();
    /**
     * Used only when the new animator is on, and only for the four single-step boundaries, which
     * configAnimSet also pins to 320 ms.
     */
    private final Interpolator mNewInterpolator = new CubicBezierInterpolator(0.17f, 0.17, 0.67f, 1.0);
    private final AnimatorSet mAnimSet = new AnimatorSet();
    private Animator mAnimator;
    private final int mDuration;
    private final Boundary mBoundary;

    public enum Boundary {
        LEFT, RIGHT, UP, DOWN, DOWN_ALL, UP_ALL, LEFT_ALL, RIGHT_ALL;

        /**
         * Any other direction, such as FOCUS_FORWARD, gives null; getKey then returns -1, so
         * getOrCreateAnimator logs and returns null.
         */
        public static Boundary fromFocusDirection(int focusDirection) {
            switch (focusDirection) {
                case View.FOCUS_LEFT:
                    return Boundary.LEFT;
                case View.FOCUS_RIGHT:
                    return Boundary.RIGHT;
                case View.FOCUS_DOWN:
                    return Boundary.DOWN;
                case View.FOCUS_UP:
                    return Boundary.UP;
                default:
                    return null;
            }
        }
    }

    /**
     * mAnimator must be built before configAnimSet runs, because playTogether reads it. The
     * caller's listener is attached only here, so a listener passed when the animator already
     * exists in the view's cache is never attached.
     */
    public BoundItemAnimator(View view, int duration, Boundary boundary, AnimatorListener l) {
        mView = view;
        mDuration = duration;
        mBoundary = boundary;
        if (ViewConfig.isUseNewAnimator()) {
            mAnimator = createNewAnimator(view, boundary);
        } else {
            mAnimator = createAnimator(view, boundary);
        }
        configAnimSet(duration, boundary);
        if (l != null) {
            mAnimSet.addListener(l);
        }
        // On API 18 and lower, an extra listener forces the root view to redraw on every frame
        // while the animation runs.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mAnimSet.addListener(new Listener(view));
        }
    }

    private void configAnimSet(int duration, Boundary boundary) {
        mAnimSet.playTogether(mAnimator);
        if (ViewConfig.isUseNewAnimator()) {
            // The flag must match the one the constructor read, so the new keyframes always go
            // with the new curve and the 320 ms length.
            if (boundary == Boundary.LEFT || boundary == Boundary.UP || boundary == Boundary.RIGHT || boundary == Boundary.DOWN) {
                mAnimSet.setInterpolator(mNewInterpolator);
                mAnimSet.setDuration(320);
            } else {
                mAnimSet.setInterpolator(mInterpolator);
                mAnimSet.setDuration(duration);
            }
        } else {
            mAnimSet.setInterpolator(mInterpolator);
            mAnimSet.setDuration(duration);
        }
    }

    public void startAnimation(){
        // mAnimSet is final and always set, so these null checks always pass.
        if (mAnimSet != null){
            mAnimSet.start();
        }
    }

    public void cancelAnimation(){
        if (mAnimSet != null){
            mAnimSet.cancel();
        }
    }

    public void endAnimation(){
        mAnimSet.end();
    }

    public boolean isAnimationRunning(){
        return mAnimSet.isRunning();
    }

    /**
     * Keyframe offsets come from dp values scaled by mDistanceRadio as it stands at construction.
     * For example, a ratio of 2 turns 12.5, 10 and 3 dp into 25, 20 and 6 dp, shaking in steps
     * that shrink.
     */
    private Animator createAnimator(View view, Boundary boundary) {
        if (view == null)
            return null;
        ObjectAnimator animator = null;
        float offset1 = 25 * mDistanceRadio;
        float offset2 = 12.5f * mDistanceRadio;
        float offset3 = 10 * mDistanceRadio;
        float offset4 = 3 * mDistanceRadio;
        Resources resources = view.getResources();

        int distance1 = ViewUtils.dpToPx(offset1, resources);
        int distance2 = ViewUtils.dpToPx(offset2, resources);
        int distance3 = ViewUtils.dpToPx(offset3, resources);
        int distance4 = ViewUtils.dpToPx(offset4, resources);


        // LEFT, UP and RIGHT shake around 0, while DOWN and the _ALL cases shake around the view's
        // current translation, truncated to an int.
        if (boundary == Boundary.LEFT) {
            // The view moves out by distance2 and back by the same amount, then repeats with
            // distance3 and distance4 before settling at 0.
            animator = ObjectAnimator.ofFloat(view, "translationX", 0, -distance2, distance2, -distance3, distance3, -distance4, distance4, 0);
        } else if (boundary == Boundary.UP) {
            animator = ObjectAnimator.ofFloat(view, "translationY", 0, -distance2, distance2, -distance3, distance3, -distance4, distance4, 0);
        } else if (boundary == Boundary.RIGHT) {
            animator = ObjectAnimator.ofFloat(view, "translationX", 0, distance2, -distance2, distance3, -distance3, distance4, -distance4, 0);
        } else if (boundary == Boundary.DOWN) {
            int translationY = (int) view.getTranslationY();
            animator = ObjectAnimator.ofFloat(view, "translationY", translationY, translationY + distance2, translationY - distance2, translationY + distance3, translationY - distance3, translationY + distance4, translationY - distance4, translationY);
        } else if (boundary == Boundary.DOWN_ALL) {
            int translationY = (int) view.getTranslationY();
            // Makes one excursion of distance1 toward negative Y and returns to the start, with no
            // shake.
            animator = ObjectAnimator.ofFloat(view, "translationY", translationY, -distance1 + translationY,translationY);
        } else if (boundary == Boundary.UP_ALL) {
            int translationY = (int) view.getTranslationY();
            animator = ObjectAnimator.ofFloat(view, "translationY", translationY, translationY - distance2, translationY + distance2, translationY - distance3, translationY + distance3, translationY - distance4, translationY + distance4, translationY);
        } else if (boundary == Boundary.LEFT_ALL) {
            int translationX = (int) view.getTranslationX();
            // LEFT_ALL moves toward positive X and RIGHT_ALL toward negative X, each for one trip
            // of distance1.
            animator = ObjectAnimator.ofFloat(view, "translationX", translationX, distance1 + translationX, translationX);
        } else if (boundary == Boundary.RIGHT_ALL) {
            int translationX = (int) view.getTranslationX();
            animator = ObjectAnimator.ofFloat(view, "translationX", translationX, translationX - distance1, translationX);
        }
        return animator;
    }

    /**
     * For the four single-step boundaries, fixed design-pixel radii replace the dp offsets. For
     * LEFT the keyframes are 0, -6, +10, -6, +2, 0 design px, always around 0. The _ALL cases
     * match createAnimator exactly.
     */
    private Animator createNewAnimator(View view, Boundary boundary) {
        if (view == null)
            return null;
        ObjectAnimator animator = null;
        float offset1 = 25 * mDistanceRadio;
        float offset2 = 12.5f * mDistanceRadio;
        float offset3 = 10 * mDistanceRadio;
        float offset4 = 3 * mDistanceRadio;
        Resources resources = view.getResources();

        int distance1 = ViewUtils.dpToPx(offset1, resources);
        int distance2 = ViewUtils.dpToPx(offset2, resources);
        int distance3 = ViewUtils.dpToPx(offset3, resources);
        int distance4 = ViewUtils.dpToPx(offset4, resources);
        int btRadius = AutoDesignUtils.designpx2px(10);
        int sRadius = AutoDesignUtils.designpx2px(6);
        int xsRadius = AutoDesignUtils.designpx2px(2);

        if (boundary == Boundary.LEFT) {
            animator = ObjectAnimator.ofFloat(view, "translationX", 0, -sRadius, btRadius, -sRadius, xsRadius, 0);
        } else if (boundary == Boundary.UP) {
            animator = ObjectAnimator.ofFloat(view, "translationY", 0, -sRadius, btRadius, -sRadius, xsRadius, 0);
        } else if (boundary == Boundary.RIGHT) {
            animator = ObjectAnimator.ofFloat(view, "translationX", 0, sRadius, -btRadius, sRadius, -xsRadius, 0);
        } else if (boundary == Boundary.DOWN) {
            animator = ObjectAnimator.ofFloat(view, "translationY", 0, sRadius, -btRadius, sRadius, -xsRadius, 0);
        } else if (boundary == Boundary.DOWN_ALL) {
            int translationY = (int) view.getTranslationY();
            animator = ObjectAnimator.ofFloat(view, "translationY", translationY, -distance1 + translationY,translationY);
        } else if (boundary == Boundary.UP_ALL) {
            int translationY = (int) view.getTranslationY();
            animator = ObjectAnimator.ofFloat(view, "translationY", translationY, translationY - distance2, translationY + distance2, translationY - distance3, translationY + distance3, translationY - distance4, translationY + distance4, translationY);
        } else if (boundary == Boundary.LEFT_ALL) {
            int translationX = (int) view.getTranslationX();
            animator = ObjectAnimator.ofFloat(view, "translationX", translationX, distance1 + translationX, translationX);
        } else if (boundary == Boundary.RIGHT_ALL) {
            int translationX = (int) view.getTranslationX();
            animator = ObjectAnimator.ofFloat(view, "translationX", translationX, translationX - distance1, translationX);
        }
        return animator;
    }

    /**
     * 返回BoundItemAnimator使用ColorParser中对应的key
     */
    static private int getKey(Boundary boundary) {
        // -1 marks a boundary with no cache slot; only null reaches this value, since every enum
        // constant is mapped below.
        int key = -1;
        if (boundary == Boundary.LEFT) {
            key = R.id.left;
        } else if (boundary == Boundary.RIGHT) {
            key = R.id.right;
        } else if (boundary == Boundary.UP) {
            key = R.id.up;
        } else if (boundary == Boundary.DOWN) {
            key = R.id.down;
        } else if (boundary == Boundary.UP_ALL) {
            key = R.id.upAll;
        } else if (boundary == Boundary.DOWN_ALL) {
            key = R.id.downAll;
        } else if (boundary == Boundary.LEFT_ALL) {
            key = R.id.leftAll;
        } else if (boundary == Boundary.RIGHT_ALL) {
            key = R.id.rightAll;
        }
        return key;
    }

    public static void animate(View view, Boundary boundary, float timeRadio, float distanceRadio) {
        animate(view, boundary, timeRadio, distanceRadio, null);
    }

    /**
     * Overwrites the shared ratios before lookup, but an animator already cached for this view and
     * boundary keeps the duration and offsets it was built with.
     */
    public static void animate(View view, Boundary boundary, float timeRadio, float distanceRadio, AnimatorListener l) {
        BoundItemAnimator animator = getOrCreateAnimator(view, boundary, timeRadio, distanceRadio, l);
        if (animator != null) {
            if (!animator.isAnimationRunning()) {
                animator.startAnimation();
            }
        }
    }

    /**
     * 播放动画
     *
     * @return 是否播放了动画，true为播放了动画，false为没有播放动画
     */
    public static boolean animate(View view, Boundary boundary) {
        return animate(view, boundary, (AnimatorListener) null);
    }

    /**
     * 带监听的动画
     *
     * @return true为调用了播放动画，false为没有调用播放动画，播放动画不保证实际播放
     */
    public static boolean animate(View view, Boundary boundary, AnimatorListener animatorListenr) {
        BoundItemAnimator animator = getOrCreateAnimator(view, boundary, animatorListenr);
        if (animator != null) {
            if (!animator.isAnimationRunning()) {
                animator.startAnimation();
                return true;
            }
        }
        return false;
    }

    /**
     * 取消动画
     */
    static public void cancelAnimate(View view, Boundary boundary) {
        // Getting the animator may build a new one just to cancel it. Clearing the tag afterwards
        // makes the next animate call build a fresh animator that uses the current ratios and
        // translation.
        BoundItemAnimator animator = getOrCreateAnimator(view, boundary, (AnimatorListener) null);
        if (animator != null) {
            animator.cancelAnimation();
        }
        clearAnimateTag(view, boundary);
    }

    /**
     * 清除view上保存的该边界动画
     */
    static public void clearAnimateTag(View view, Boundary boundary) {
        // Removes only the cache entry and does not stop an animation that is already running.
        if(view != null){
            int key = getKey(boundary);
            if(key != -1){
                ColorParser.setTag(view,key,null);
            }

        }
    }

    /**
     * Changes the static ratios for every later instance, not just the one returned here.
     */
    public static BoundItemAnimator getOrCreateAnimator(View view, Boundary boundary, float timeRadio, float distanceRadio, AnimatorListener l) {
        mDistanceRadio = distanceRadio;
        mTimeRadio = timeRadio;
        return getOrCreateAnimator(view, boundary, l);
    }

    /**
     * Before caching, duration is 1000 ms times mTimeRadio, 500 ms for DOWN_ALL, and 400 ms for
     * LEFT_ALL or RIGHT_ALL. With a ratio of 1.5 these become 1500, 750 and 600 ms. For the four
     * single-step boundaries, the new animator replaces this value with 320 ms.
     */
    public static BoundItemAnimator getOrCreateAnimator(View view, Boundary boundary, AnimatorListener l) {
        if (view == null) {
            TVCommonLog.e("BoundItemAnimator", "getOrCreateAnimator:view is null");
            return null;
        }
        int duration = (int) (1000 * mTimeRadio);
        int key = getKey(boundary);
        if (boundary == Boundary.DOWN_ALL) {
            duration = (int) (500 * mTimeRadio);
        }  else if (boundary == Boundary.LEFT_ALL || boundary == Boundary.RIGHT_ALL) {
            duration = (int) (400 * mTimeRadio);
        }
        if (key == -1) {
            TVCommonLog.e("BoundItemAnimator", "getOrCreateAnimator:key is null");
            return null;
        }
        // The cache is keyed by view and boundary, so each view holds at most one animator for
        // each of the eight boundaries.
        BoundItemAnimator animator = (BoundItemAnimator)ColorParser.getTag(view,key);
        if (animator == null) {
            animator = new BoundItemAnimator(view, duration, boundary, l);
            ColorParser.setTag(view, key, animator);
        }
        return animator;
    }

    /**
     * Keeps only a weak reference, so an animation still listening does not keep a detached view
     * alive.
     */
    static private class Listener implements Animator.AnimatorListener, ViewTreeObserver.OnPreDrawListener {

        private final WeakReference<View> mTarget;

        @Override
        public void onAnimationStart(Animator animation) {
            View view = mTarget.get();
            if (view == null) {
                return;
            }
            // Removing before adding keeps the listener from being registered twice when start or
            // repeat fires again.
            if (view.getViewTreeObserver().isAlive()) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                view.getViewTreeObserver().addOnPreDrawListener(this);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            View view = mTarget.get();
            if (view == null) {
                return;
            }
            if (view.getViewTreeObserver().isAlive()) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            View view = mTarget.get();
            if (view == null) {
                return;
            }
            if (view.getViewTreeObserver().isAlive()) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            View view = mTarget.get();
            if (view == null) {
                return;
            }
            if (view.getViewTreeObserver().isAlive()) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                view.getViewTreeObserver().addOnPreDrawListener(this);
            }
        }

        @Override
        public boolean onPreDraw() {
            View view = mTarget.get();
            if (view != null) {
                View root = view.getRootView();
                if (root != null) {
                    root.postInvalidate();
                }
            }
            return true;
        }

        private Listener(View target) {
            this.mTarget = new WeakReference<View>(target);
        }
    }

}
