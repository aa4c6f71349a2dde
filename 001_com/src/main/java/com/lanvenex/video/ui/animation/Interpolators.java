package com.lanvenex.video.ui.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * The curves shared by the focus animations: gaining focus eases out quickly and settles slowly,
 * losing focus decelerates evenly.
 */
public final class Interpolators {
    private static final Interpolator FOCUS_IN = new FastOutSlowInInterpolator();
    private static final Interpolator FOCUS_OUT = new DecelerateInterpolator();

    private Interpolators() {
    }

    public static Interpolator getFocusInterpolator(boolean focused) {
        return focused ? FOCUS_IN : FOCUS_OUT;
    }
}
