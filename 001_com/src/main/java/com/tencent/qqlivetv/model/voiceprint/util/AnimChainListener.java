/*
 * Adapter that turns both view Animation and Animator callbacks into three no-argument hooks, so
 * chain nodes can use one listener type for either kind of animation. Subclasses override only the
 * hooks they need; all of them default to doing nothing.
 */
package com.tencent.qqlivetv.model.voiceprint.util;

import android.animation.Animator;
import android.view.animation.Animation;

public abstract class AnimChainListener implements Animator.AnimatorListener, Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
        onAnimationStart();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        onAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        onAnimationRepeat();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        onAnimationStart();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onAnimationEnd();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        onAnimationRepeat();
    }

    public void onAnimationStart() {
    }

    public void onAnimationEnd() {
    }

    public void onAnimationRepeat() {
    }
}
