/*
 * Builds a two-color, left-to-right gradient drawable from two CSS color strings. When
 * CssColorHelper cannot parse a string, it falls back to the matching default color int.
 */
package com.lanvenex.video.evvivo.nativeimpl;

import android.graphics.drawable.GradientDrawable;

import app.cardstyle.CssColorHelper;

public class ElementCanvasFactory {

    public static GradientDrawable makeGradientDrawable(String colorStart, String colorEnd, int defStart, int defEnd) {
        int[] colors = new int[2];
        int startColor = CssColorHelper.parseColorOrDefault(colorStart, defStart);
        colors[0] = startColor;
        int endColor = CssColorHelper.parseColorOrDefault(colorEnd, defEnd);
        colors[1] = endColor;

        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
    }
}
