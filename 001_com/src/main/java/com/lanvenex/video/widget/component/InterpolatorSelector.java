/*
 * Interpolator that passes each getInterpolation call to one of several registered interpolators,
 * chosen by an integer type. The first type registered becomes current unless a non-negative type
 * was already set. When no interpolator exists for the current type, the input is returned
 * unchanged.
 */
package com.lanvenex.video.widget.component;

import android.util.SparseArray;
import android.view.animation.Interpolator;

public class InterpolatorSelector implements Interpolator{

    private final SparseArray<Interpolator> interpolators = new SparseArray<>();
    private int currentType = -1;

    public void putInterpolator(int type, Interpolator interpolator) {
        if(currentType < 0) {
            currentType = type;
        }
        interpolators.put(type, interpolator);
    }

    public void setCurrentType(int type) {
        currentType = type;
    }

    @Override
    public float getInterpolation(float input) {
        Interpolator interpolator = interpolators.get(currentType);
        if(interpolator != null) {
            return interpolator.getInterpolation(input);
        }
        return input;
    }
}
