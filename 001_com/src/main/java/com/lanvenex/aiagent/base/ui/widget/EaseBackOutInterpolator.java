package com.lanvenex.aiagent.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * An interpolator that overshoots the end value and then settles back to it.
 */
public class EaseBackOutInterpolator implements Interpolator {

    /**
     * This is the tension of the animation. The higher the value, the larger the overshoot
     * will be.
     */
    private float tension = 1.70158f;

    public EaseBackOutInterpolator() {
    }

    public EaseBackOutInterpolator(float tension) {
        this.tension = tension;
    }

    /**
     * Attributes are ignored, so the default tension is kept.
     */
    public EaseBackOutInterpolator(Context context, AttributeSet attrs) {
    }

    @Override
    public float getInterpolation(float t) {
        // Shifting t makes f(0) = 0 and f(1) = 1. With tension 4, the peak is about 1.38 near t =
        // 0.47.
        t = t - 1.0f;
        return t * t * ((tension + 1.0f) * t + tension) + 1.0f;
    }
}
