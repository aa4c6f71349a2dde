/*
 * Scales views up when they gain focus and back down when they lose it, keeping one FocusAnimator
 * per view in a view tag. For each view, a TimeAnimator moves a focus level from its current value
 * toward 0 or 1 over 300 ms, shaped by an EaseBackOutInterpolator with tension 4, so gaining focus
 * overshoots before it settles. Losing focus is applied at once. The level maps linearly to scale,
 * from 1 at level 0 to the configured scale at level 1.
 */
package com.lanvenex.aiagent.base.ui.widget;

import android.animation.TimeAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

import com.lanvenex.video.R;

public class EaseBackOutFocusHighlight implements FocusHighlightHandler {
    private static final float DEFAULT_SCALE = 1.1f;
    public static final int DURATION_MS = 300;

    /**
     * A negative value means unset, so getScale falls back to 1.1.
     */
    private float mScale = -1;
    private final boolean mUseDimmer;
    private TimeAnimator.TimeListener mAnimListener;

    public EaseBackOutFocusHighlight(boolean useDimmer) {
        mUseDimmer = useDimmer;
    }

    public EaseBackOutFocusHighlight(boolean useDimmer, float scale) {
        mUseDimmer = useDimmer;
        mScale = scale;
    }

    public EaseBackOutFocusHighlight(boolean useDimmer, TimeAnimator.TimeListener animListener) {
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
        // Only gaining focus is animated; losing focus passes immediate = true and snaps the view
        // back to scale 1.
        getOrCreateAnimator(view).animateFocus(hasFocus, !hasFocus);
    }

    @Override
    public void onInitializeView(View view) {
        getOrCreateAnimator(view).animateFocus(false, true);
    }

    /**
     * The animator is built once per view from the scale and listener in effect at that moment;
     * later setScale calls do not reach views that already have one.
     */
    private FocusAnimator getOrCreateAnimator(View view) {
        FocusAnimator animator = (FocusAnimator) view.getTag(R.id.lb_focus_animator_easebackout);
        if (animator == null) {
            animator = new FocusAnimator(view, getScale(), mUseDimmer, DURATION_MS);
            animator.setTimeAnimationListener(mAnimListener);
            view.setTag(R.id.lb_focus_animator_easebackout, animator);
        }
        return animator;
    }

    public static class FocusAnimator implements TimeAnimator.TimeListener {
        private final TimeAnimator mAnimator = new TimeAnimator();
        private final Interpolator mInterpolator = new EaseBackOutInterpolator(4.0f);
        private final View mView;
        private final int mDuration;
        private float mFocusLevel = 0f;
        private float mFocusLevelStart;
        private float mFocusLevelDelta;
        private final float mScaleDiff;
        private TimeAnimator.TimeListener mTimeAnimationListener = null;

        FocusAnimator(View view, float scale, boolean useDimmer, int duration) {
            mView = view;
            mDuration = duration;
            mScaleDiff = scale - 1f;
            mAnimator.setTimeListener(this);
        }

        public void setTimeAnimationListener(TimeAnimator.TimeListener timeAnimationListener) {
            mTimeAnimationListener = timeAnimationListener;
        }

        /**
         * Any running animation is stopped first, and a new one starts from the present level, so
         * a reversal part-way continues from the partial value. A difference under 0.0001 starts
         * nothing.
         */
        void animateFocus(boolean select, boolean immediate) {
            endAnimation();
            final float end = select ? 1f : 0f;
            if (immediate) {
                setFocusLevel(end);
            } else if (Math.abs(mFocusLevel - end) > 0.0001f) {
                mFocusLevelStart = mFocusLevel;
                mFocusLevelDelta = end - mFocusLevelStart;
                mAnimator.start();
            }
        }

        void setFocusLevel(float level) {
            mFocusLevel = level;
            // With the default 1.1, mScaleDiff is 0.1, so level 0.5 gives scale 1.05.
            float scaleLevel = 1f + mScaleDiff * level;
            mView.setScaleX(scaleLevel);
            mView.setScaleY(scaleLevel);
            // On API 18 and below the whole root view is also invalidated after each scale change.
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
            if (mTimeAnimationListener != null) {
                mTimeAnimationListener.onTimeUpdate(animation, totalTime, deltaTime);
            }
            float fraction;
            // The tick that reaches the duration forces fraction 1 and stops the animator.
            if (totalTime >= mDuration) {
                fraction = 1f;
                mAnimator.end();
                mView.requestLayout();
                mView.invalidate();
            } else {
                fraction = (float) ((double) totalTime / mDuration);
            }
            if (mInterpolator != null) {
                // Example, going from level 0 to 1: at 150 ms the fraction is 0.5, and the
                // interpolator turns it into 1.375 (t = -0.5; 0.25 × (5 × -0.5 + 4) + 1). The
                // scale therefore passes 1.1375 before ending at 1.1.
                fraction = mInterpolator.getInterpolation(fraction);
            }
            final float level = mFocusLevelStart + fraction * mFocusLevelDelta;
            setFocusLevel(level);
        }
    }
}
