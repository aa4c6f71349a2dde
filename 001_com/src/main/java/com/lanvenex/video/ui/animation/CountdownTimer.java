package com.lanvenex.video.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the focus and page animators that are running, from their start until they end or are
 * cancelled.
 */
public class CountdownTimer {
    private static final Set<Animator> running = Collections.newSetFromMap(new WeakHashMap<>());

    private static final AnimatorListenerAdapter untrack = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            running.remove(animation);
            animation.removeListener(this);
        }
    };

    public static void track(Animator animator) {
        running.add(animator);
        animator.addListener(untrack);
    }

    public static void trackScale(Animator animator) {
        track(animator);
    }

    public static void attach(Animator animator) {
        track(animator);
    }
}
