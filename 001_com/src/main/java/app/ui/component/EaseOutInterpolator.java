/*
 * Time interpolator that rises linearly from 0 to 1 over the first 1 - fraction of the input, then
 * holds at 1. For example, with fraction 0.25 the threshold is 0.75, so input 0.375 gives 0.5 and
 * input 0.8 gives 1.
 */
package app.ui.component;

import android.animation.TimeInterpolator;

public class EaseOutInterpolator implements TimeInterpolator {
    private final float threshold;

    public EaseOutInterpolator(float fraction) {
        this.threshold = 1.0F - fraction;
    }

    @Override
    public float getInterpolation(float input) {
        //在 threshold 之前线性增长到 1，之后保持 1
        return (input < this.threshold) ? (input / this.threshold) : 1.0F;
    }
}
