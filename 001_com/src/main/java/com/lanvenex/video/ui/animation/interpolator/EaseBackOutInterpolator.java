package com.lanvenex.video.ui.animation.interpolator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class EaseBackOutInterpolator implements Interpolator {
    private float overshoot = 1.70158f;

    public EaseBackOutInterpolator() {
    }

    @Override // android.animation.TimeInterpolator
    public float getInterpolation(float input) {
        // Back-out curve with f = input - 1. Input 0 gives 0 and input 1 gives 1, but input 0.5
        // gives about 1.088, overshooting before it settles.
        float f = input - 1.0f;
        float f2 = this.overshoot;
        return f * f * (((f2 + 1.0f) * f) + f2) + 1.0f;
    }

    /**
     * Attributes are not read, so overshoot keeps its default.
     */
    public EaseBackOutInterpolator(Context context, AttributeSet attrs) {
    }
}
