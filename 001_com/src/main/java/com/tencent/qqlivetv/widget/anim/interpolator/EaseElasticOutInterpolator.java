package com.tencent.qqlivetv.widget.anim.interpolator;

import android.view.animation.Interpolator;

/**
 * Elastic ease-out: overshoots the end value and settles on it in damped swings. The swing is
 * given by its amplitude and period; the curve runs from 0 to change over the duration, the
 * animation fraction being scaled onto that duration.
 */
public class EaseElasticOutInterpolator implements Interpolator {
    private final double amplitude;
    private final double period;
    private final double change;
    private final double duration;

    public EaseElasticOutInterpolator(float period) {
        this(1.0, period, 1.0, 1.0);
    }

    public EaseElasticOutInterpolator(double amplitude, double period, double change, double duration) {
        this.amplitude = amplitude;
        this.period = period;
        this.change = change;
        this.duration = duration;
    }

    @Override
    public float getInterpolation(float fraction) {
        double t = fraction * duration;
        if (t <= 0) {
            return 0f;
        }
        if (t >= duration) {
            return (float) change;
        }
        double a = amplitude;
        double s;
        if (a < Math.abs(change)) {
            a = change;
            s = period / 4;
        } else {
            s = period / (2 * Math.PI) * Math.asin(change / a);
        }
        double v = a * Math.pow(2, -10 * t / duration) * Math.sin((t - s) * (2 * Math.PI) / period) + change;
        return (float) v;
    }
}
