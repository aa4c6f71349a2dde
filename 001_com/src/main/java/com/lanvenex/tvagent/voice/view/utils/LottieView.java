/*
 * Extends the Lottie animation view so that it keeps its own list of the animator listeners added
 * through it. removeAllListeners can then detach all of them even when the Lottie library has no
 * bulk-removal method.
 */
package com.lanvenex.tvagent.voice.view.utils;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

public class LottieView extends LottieAnimationView {
    /**
     * Mirrors the listeners registered with the base view through this class. It is the fallback
     * source for one-by-one removal.
     */
    private List<Animator.AnimatorListener> listeners = new ArrayList<>();

    public LottieView(Context context) {
        super(context);
    }

    public LottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void removeAllListeners() {
        // The NoSuchMethodError branch handles a Lottie library without removeAllAnimatorListeners
        // by removing each recorded listener instead.
        try {
            super.removeAllAnimatorListeners();
        } catch (NoSuchMethodError e) {
            // 旧版本 Lottie 没有 removeAllAnimatorListeners, 逐个移除已记录的监听
            for (Animator.AnimatorListener l : listeners) {
                super.removeAnimatorListener(l);
            }
        }
        // Cleared after either branch, so the list stays in step with the base view.
        listeners.clear();
    }

    @Override
    public void addAnimatorListener(Animator.AnimatorListener listener) {
        listeners.add(listener);
        super.addAnimatorListener(listener);
    }

    @Override
    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        super.removeAnimatorListener(listener);
        listeners.remove(listener);
    }
}
