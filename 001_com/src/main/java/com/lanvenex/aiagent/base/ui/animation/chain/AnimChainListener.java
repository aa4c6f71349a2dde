/*
 * Adapts both the property Animator listener and the view Animation listener to three no-argument
 * hooks, so one subclass can be attached to either kind of animation. Subclasses override only the
 * hooks they need; the others do nothing.
 */
package com.lanvenex.aiagent.base.ui.animation.chain;

import android.animation.Animator;
import android.view.animation.Animation;

/**
 * 动画开始、重复与结束的监听
 */
public abstract class AnimChainListener implements Animator.AnimatorListener, Animation.AnimationListener {
    // for property animation
    @Override
    public void onAnimationStart(Animator animation) {
        this.onAnimationStart();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.onAnimationEnd();
    }

    /**
     * Cancel has no hook of its own. A cancelled Animator still calls onAnimationEnd afterwards,
     * which reaches the end hook.
     */
    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        this.onAnimationRepeat();
    }

    // for view animation
    @Override
    public void onAnimationStart(Animation animation) {
        this.onAnimationStart();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.onAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        this.onAnimationRepeat();
    }

    public void onAnimationStart() {

    }

    public void onAnimationEnd() {

    }

    public void onAnimationRepeat() {

    }
}
