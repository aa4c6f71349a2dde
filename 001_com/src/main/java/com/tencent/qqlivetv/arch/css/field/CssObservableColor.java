/*
 * Observable int for colours in which zero means unset: set replaces 0 with fallbackColor.
 * fallbackColor starts at 0 here, so set(0) stores 0 until a subclass gives a fallback.
 */
package com.tencent.qqlivetv.arch.css.field;

import android.graphics.Color;

import androidx.databinding.ObservableInt;

public class CssObservableColor extends ObservableInt {
    protected int fallbackColor = 0;

    public CssObservableColor() {
        this(Color.WHITE);
    }

    public CssObservableColor(int defaultColor) {
        super(defaultColor);
    }

    @Override
    public void set(int value) {
        // Example: with fallbackColor red, set(0) stores red; with fallbackColor 0 it stores 0.
        if (value == 0) {
            super.set(fallbackColor);
        } else {
            super.set(value);
        }
    }

    public void setColor(int color) {
        set(color);
    }

    public void update(int color) {
        set(color);
    }

    public void clearFallback() {
        fallbackColor = 0;
    }

    public boolean hasFallbackColor() {
        return fallbackColor != 0;
    }

    public boolean applyFallback() {
        // Returns false and leaves the value when no fallback is held.
        if (hasFallbackColor()) {
            set(fallbackColor);
            return true;
        }

        return false;
    }
}
