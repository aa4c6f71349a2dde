package com.tencent.qqlivetv.widget.anim.interpolator;

import android.view.animation.Interpolator;

/**
 * <p>
 * This class calculates ease out back where it
 * overshoots before going back to it's original position.
 * </p>
 */
public class EaseBackOutInterpolator implements Interpolator {


    private float s = 1.70158f;

    public EaseBackOutInterpolator() {
    }

    public EaseBackOutInterpolator(float strength) {
        s = strength;
    }


    /**
     * Back ease out with overshoot strength s; with s of 1.70158, t of 0.5 gives about 1.09 before
     * settling to 1 at t of 1.
     */
    @Override
    public float getInterpolation(float t) {
        // Shifts t so the curve is evaluated over -1 to 0, giving 0 at start and exactly 1 at end.
        t = t - 1;
        return t * t * ((s + 1) * t + s) + 1;
    }
}
