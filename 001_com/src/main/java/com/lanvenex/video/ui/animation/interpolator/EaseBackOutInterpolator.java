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
        // Back-out curve with t = input - 1. Input 0 gives 0 and input 1 gives 1, but input 0.5
        // gives about 1.088, overshooting before it settles.
        float t = input - 1.0f;
        float s = this.overshoot;
        return t * t * (((s + 1.0f) * t) + s) + 1.0f;
    }

    /**
     * Attributes are not read, so overshoot keeps its default.
     */
    public EaseBackOutInterpolator(Context context, AttributeSet attrs) {
    }
}
