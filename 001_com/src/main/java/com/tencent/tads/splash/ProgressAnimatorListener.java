/*
 * Keeps a CircularProgressBar's progress and remaining whole seconds in step with its animator,
 * then redraws the bar.
 */
package com.tencent.tads.splash;

import android.animation.ValueAnimator;

import com.tencent.adcore.utility.AdLogger;

class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final CircularProgressBar bar;

    ProgressAnimatorListener(CircularProgressBar bar){
        this.bar = bar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.bar.progress = (Float) valueAnimator.getAnimatedValue();
        this.bar.countdown = 0;
        // Progress is a percentage of duration, turned into seconds by dividing by 1000 and then
        // truncated, with 1 added. Duration 5000 at progress 50 gives 2.5, truncated to 2, so 3.
        // Progress 0 leaves the countdown at 0.
        if (this.bar.progress > 0) {
            this.bar.countdown = (int) ((this.bar.duration * this.bar.progress / 100) / 1000);
            this.bar.countdown += 1;
        }
        this.bar.invalidate();
        AdLogger.debug(this.bar.getClass().getName(), "set progress:" + this.bar.progress);
    }
}
