/*
 * Scales a view up when it gains focus and back down when it loses it, acting as an item focus
 * listener. Each view gets its own FocusAnimator, created on first use and registered through
 * ColorParser under a tag id. That animator maps a focus level between 0 and 1 to the view's
 * scale, driven frame by frame by a TimeAnimator. The focus callbacks mark the view selected, then
 * move its animator toward level 1 or 0, either at once or over the configured duration; below
 * platform level 16 only the selected state changes.
 */
package com.tencent.qqlivetv.widget.anim;

import android.animation.TimeAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.anim.interpolator.EaseBackOutInterpolator;
import com.tencent.qqlivetv.widget.gridview.ItemFocusListener;

import jq.ColorParser;

public class FocusScaleAnimation implements ItemFocusListener {

    private final boolean mUseDimmer;
    private float mScale = -1;
    private int mDuration = 300;
    private TimeAnimator.TimeListener mAnimListener;

    public FocusScaleAnimation(final boolean useDimmer) {
        mUseDimmer = useDimmer;
    }

    public FocusScaleAnimation(final boolean useDimmer, TimeAnimator.TimeListener listener) {
        mUseDimmer = useDimmer;
        mAnimListener = listener;
    }

    /**
     * 如果没有设置则使用默认值
     */
    private float getScale() {
        // Any negative value, such as the initial -1, counts as unset; zero or values below 1 are
        // used as given, so 0.9 shrinks the item on focus.
        return mScale < 0 ? 1.1f : mScale;
    }

    /**
     * 可能会主动去设置放大的缩放系数
     */
    public void setScale(float scale) {
        // Read only when a view's animator is first created, so views that already have one keep
        // their earlier scale.
        mScale = scale;
    }

    /**
     * Like setScale, taken by animators created after the call; 300 ms when never set.
     */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    private FocusAnimator getOrCreateAnimator(View v) {
        final int vid = R.id.focus_animator_tag;
        FocusAnimator fa = (FocusAnimator) ColorParser.getTag(v, vid);
        // Scale, duration and time listener are captured here, once per view, at its first focus
        // event or initialization.
        if (fa == null) {
            // The dimmer flag is passed but not read by the animator.
            fa = new FocusAnimator(v, getScale(), mUseDimmer, mDuration);
            fa.setTimeAnimationListener(mAnimListener);
            ColorParser.setTag(v, vid, fa);
        }
        return fa;
    }

    @Override
    public void onItemFocused(View view, boolean gainFocus) {
        view.setSelected(gainFocus);
        // TimeAnimator exists only from API 16, so older platforms get the selected state without
        // scaling.
        if (Build.VERSION.SDK_INT >= 16) {
            getOrCreateAnimator(view).animateFocus(gainFocus, false);
        }
    }

    public void onItemFocused(View view, boolean gainFocus, boolean immediately) {
        view.setSelected(gainFocus);
        if (Build.VERSION.SDK_INT >= 16) {
            getOrCreateAnimator(view).animateFocus(gainFocus, immediately);
        }
    }

    /**
     * Snaps the view to the unfocused level, scale 1, with no animation, creating its animator if
     * needed.
     */
    public void onInitializeView(View view) {
        if (Build.VERSION.SDK_INT >= 16) {
            getOrCreateAnimator(view).animateFocus(false, true);
        }
    }

    /**
     * Level 0 is the natural size and level 1 the end scale; eased values past 1 overshoot beyond
     * the end scale.
     */
    public static class FocusAnimator implements TimeAnimator.TimeListener {

        private final View mView;

        private final TimeAnimator mAnimator = new TimeAnimator();
        private final Interpolator mFocusInterpolator = new EaseBackOutInterpolator(3.5f);
        private final Interpolator mUnFocusInterpolator = new DecelerateInterpolator(1f);

        private Interpolator mInterpolator;
        private final float mScaleDiff;
        private final int mDuration;
        private float mFocusLevel = 0;
        private float mFocusLevelStart;
        private float mFocusLevelDelta;
        private TimeAnimator.TimeListener mTimeAnimationListener = null;

        FocusAnimator(final View view, final float endScale,
                      final boolean useDimmer,
                      final int duration) {
            mView = view;
            mDuration = duration;
            // Example: end scale 1.1 gives 0.1, so level 1 is scale 1.1 and level 0 is 1.0.
            mScaleDiff = endScale - 1f;
            mAnimator.setTimeListener(this);
        }

        void animateFocus(boolean gainFocus, boolean immediate) {
            // Runs before the interpolator is swapped, so onEnd still sees the direction being cut
            // off, and the new run starts from whatever level was reached.
            endAnimation();
            if (gainFocus) {
                mInterpolator = mFocusInterpolator;
            } else {
                mInterpolator = mUnFocusInterpolator;
            }
            final float end = gainFocus ? 1 : 0;
            if (immediate) {
                setFocusLevel(end);
            } else {
                // At the target already, nothing starts; otherwise a reversal midway, say from 0.4
                // back to 0, continues from 0.4 with delta -0.4.
                if (mFocusLevel != end) {
                    mFocusLevelStart = mFocusLevel;
                    mFocusLevelDelta = end - mFocusLevel;
                    onStart();
                    // endAnimation() detaches the listener, so attach it again before starting
                    mAnimator.setTimeListener(this);
                    mAnimator.start();
                }
            }
        }

        void endAnimation() {
            mAnimator.end();
            onEnd();
            mAnimator.setTimeListener(null);
        }

        public void onEnd() {
            // The layer type is reset only after an unfocus run, posted to the view's queue rather
            // than done inline.
            if (mInterpolator == mUnFocusInterpolator) {
                mView.post(() -> {
                    mView.setLayerType(View.LAYER_TYPE_NONE, null);
                });
            }
            mView.setDrawingCacheEnabled(true);
            mView.setDrawingCacheEnabled(false);
        }

        public void onStart() {
            mView.setDrawingCacheEnabled(true);
            mView.setDrawingCacheEnabled(false);
        }

        @Override
        public void onTimeUpdate(TimeAnimator animator, long totalTime, long deltaTime) {
            if (mTimeAnimationListener != null) {
                mTimeAnimationListener.onTimeUpdate(animator, totalTime, deltaTime);
            }
            float fraction;
            // A duration of 0 or less finishes on the first frame; ending here detaches this
            // listener, and the final level still gets set below.
            if (totalTime >= mDuration) {
                fraction = 1;
                endAnimation();
            } else {
                // Example: duration 300, totalTime 150 gives 0.5; the focus interpolator with
                // strength 3.5 maps it to 1.3125, so a 0 to 1 run with end scale 1.1 shows scale
                // 1.13125.
                fraction = (float) ((double) totalTime / mDuration);
            }

            if (mInterpolator != null) {
                fraction = mInterpolator.getInterpolation(fraction);
            }

            final float focusLevel = mFocusLevelStart + fraction * mFocusLevelDelta;
            setFocusLevel(focusLevel);
        }

        void setFocusLevel(float level) {
            mFocusLevel = level;
            float scale = 1f + mScaleDiff * level;
            // Scale is written only when an axis differs; below API 18 the root view is also
            // invalidated after a change.
            if (Float.compare(scale, mView.getScaleY()) != 0 || Float.compare(scale, mView.getScaleX()) != 0) {
                mView.setScaleX(scale);
                mView.setScaleY(scale);
                if (Build.VERSION.SDK_INT < 18 && mView.getRootView() != null) {
                    mView.getRootView().invalidate();
                }
            }
        }

        public void setTimeAnimationListener(TimeAnimator.TimeListener listener) {
            mTimeAnimationListener = listener;
        }
    }
}
