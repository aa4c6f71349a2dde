/*
 * LottieAnimationView that records every listener added through it, so all of those listeners can
 * be removed in one call without the caller keeping track of them.
 */
package com.tencent.qqlivetv.model.voiceprint.util;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

public class LottieView extends LottieAnimationView {

    private List<Animator.AnimatorListener> mAnimatorListeners = new ArrayList<>();

    public LottieView(Context context) {
        super(context);
    }

    public LottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void removeAllAnimatorListeners() {
        for (Animator.AnimatorListener listener : mAnimatorListeners) {
            // Calls the super method directly; going through the override would remove entries
            // from the list while it is being iterated and throw ConcurrentModificationException.
            super.removeAnimatorListener(listener);
        }
        mAnimatorListeners.clear();
    }

    @Override
    public void addAnimatorListener(Animator.AnimatorListener listener) {
        // Recorded before being passed on, so removeAllAnimatorListeners can find it later.
        mAnimatorListeners.add(listener);
        super.addAnimatorListener(listener);
    }

    @Override
    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        super.removeAnimatorListener(listener);
        mAnimatorListeners.remove(listener);
    }
}
