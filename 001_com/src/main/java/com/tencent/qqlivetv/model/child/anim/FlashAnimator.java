package com.tencent.qqlivetv.model.child.anim;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Blinks a view (the input cursor) by fading it out and in until cancelled; cancelling puts the
 * view back to fully opaque.
 */
public class FlashAnimator {
    private static final long HALF_PERIOD_MS = 500L;

    private View mTarget;
    private ObjectAnimator mAnimator;

    public FlashAnimator setTarget(View target) {
        mTarget = target;
        return this;
    }

    public void animate() {
        cancel();
        if (mTarget == null) {
            return;
        }
        mAnimator = ObjectAnimator.ofFloat(mTarget, View.ALPHA, 1f, 0f);
        mAnimator.setDuration(HALF_PERIOD_MS);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.start();
    }

    public void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mTarget != null) {
            mTarget.setAlpha(1f);
        }
    }
}
