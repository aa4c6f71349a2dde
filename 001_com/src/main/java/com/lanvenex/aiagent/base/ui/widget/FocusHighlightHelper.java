/*
 * Holds DefaultItemFocusHighlight, which scales views up on focus and down on focus loss, and the
 * FocusAnimator that does the work for each view. The handler keeps one animator per view in a
 * view tag. Each animator moves a focus level between 0 and 1 over 150 ms using a TimeAnimator and
 * an AccelerateDecelerateInterpolator, and maps that level linearly to scale. Both gaining and
 * losing focus are animated, and because that curve stays within 0 to 1, the level stays between
 * its start and its target.
 */
package com.lanvenex.aiagent.base.ui.widget;

import android.animation.TimeAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.lanvenex.video.R;

public class FocusHighlightHelper {
    /**
     * Default scale on focus
     */
    public static class DefaultItemFocusHighlight implements FocusHighlightHandler {
        private static final float DEFAULT_SCALE = 1.1f;
        public static final int DURATION_MS = 150;

        /**
         * A negative value means unset; getScale then returns 1.1.
         */
        private float mScale = -1;
        private final boolean mUseDimmer;

        private TimeAnimator.TimeListener mAnimListener;

        public DefaultItemFocusHighlight(boolean useDimmer) {
            mUseDimmer = useDimmer;
        }

        public DefaultItemFocusHighlight(boolean useDimmer, TimeAnimator.TimeListener animListener) {
            mUseDimmer = useDimmer;
            mAnimListener = animListener;
        }

        public void setScale(float scale) {
            mScale = scale;
        }

        private float getScale() {
            return mScale < 0 ? DEFAULT_SCALE : mScale;
        }

        @Override
        public void onItemFocused(View view, boolean hasFocus) {
            view.setSelected(hasFocus);
            // Both directions animate; only onInitializeView snaps the view to level 0 without an
            // animation.
            getOrCreateAnimator(view).animateFocus(hasFocus,false);
        }

        @Override
        public void onInitializeView(View view) {
            getOrCreateAnimator(view).animateFocus(false, true);
        }

        /**
         * Created lazily and stored under its own tag key, so a view keeps a single animator whose
         * scale and listener are fixed when it is created.
         */
        private FocusAnimator getOrCreateAnimator(View view) {
            FocusAnimator animator = (FocusAnimator) view.getTag(R.id.lb_focus_animator);
            if (animator == null) {
                animator = new FocusAnimator(view, getScale(), mUseDimmer, DURATION_MS);
                animator.setTimeAnimationListener(mAnimListener);
                view.setTag(R.id.lb_focus_animator, animator);
            }
            return animator;
        }
    }

    public static class FocusAnimator implements TimeAnimator.TimeListener {
        private final TimeAnimator mAnimator = new TimeAnimator();
        private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
        private final View mView;
        private final int mDuration;
        private float mFocusLevel = 0f;
        private float mFocusLevelStart;
        private float mFocusLevelDelta;
        private final float mScaleDiff;
        private TimeAnimator.TimeListener mTimeAnimationListener = null;

        FocusAnimator(View view, float scale, boolean useDimmer,int duration) {
            mView = view;
            mDuration = duration;
            mScaleDiff = scale - 1f;
            mAnimator.setTimeListener(this);
        }

        public void setTimeAnimationListener(TimeAnimator.TimeListener timeAnimationListener){
            mTimeAnimationListener = timeAnimationListener;
        }

        /**
         * Ending first stops any running animation, and the new one starts from the current level:
         * losing focus at level 0.4 gives a start of 0.4 and a delta of -0.4.
         */
        void animateFocus(boolean select, boolean immediate) {
            endAnimation();
            final float end = select ? 1f : 0f;
            if (immediate) {
                setFocusLevel(end);
            } else if (mFocusLevel != end) {
                mFocusLevelStart = mFocusLevel;
                mFocusLevelDelta = end - mFocusLevelStart;
                mAnimator.start();
            }
        }

        void setFocusLevel(float level) {
            mFocusLevel = level;
            // Level 0 gives scale 1 and level 1 gives the full scale; with 1.1, mScaleDiff is 0.1.
            float scaleLevel = 1f + mScaleDiff * level;
            mView.setScaleX(scaleLevel);
            mView.setScaleY(scaleLevel);
            // On API 18 and below the root view is invalidated as well.
            if (Build.VERSION.SDK_INT <= 18) {
                if (mView.getRootView() != null) {
                    mView.getRootView().invalidate();
                }
            }
        }

        float getFocusLevel() {
            return mFocusLevel;
        }

        void endAnimation() {
            mAnimator.end();
        }

        @Override
        public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
            // The optional listener is called on every tick before the level changes.
            if (mTimeAnimationListener != null) {
                mTimeAnimationListener.onTimeUpdate(animation,totalTime,deltaTime);
            }
            float fraction;
            // Once 150 ms have passed, the fraction is pinned to 1, the animator stops, and the
            // view is laid out and redrawn.
            if (totalTime >= mDuration) {
                fraction = 1f;
                mAnimator.end();
                mView.requestLayout();
                mView.invalidate();
            } else {
                fraction = (float) ((double) totalTime / mDuration);
            }
            if (mInterpolator != null) {
                // Example, losing focus from level 1: at 75 ms the raw fraction 0.5 stays 0.5
                // under the accelerate-decelerate curve, so the level is 0.5 and the scale is
                // 1.05.
                fraction = mInterpolator.getInterpolation(fraction);
            }
            final float level = mFocusLevelStart + fraction * mFocusLevelDelta;
            setFocusLevel(level);
        }
    }
}
