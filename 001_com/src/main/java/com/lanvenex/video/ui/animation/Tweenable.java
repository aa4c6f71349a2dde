/*
 * Contract for tweenable values that are cloned, evaluated at a progress value, and given a
 * TypeEvaluator.
 */
package com.lanvenex.video.ui.animation;

import android.animation.TypeEvaluator;

public interface Tweenable extends Cloneable {
    public interface BezierInterpolator extends Tweenable {
        float interpolate(float input);
    }

    Tweenable clone();

    Object evaluate(float progress);

    void setEvaluator(TypeEvaluator evaluator);
}
