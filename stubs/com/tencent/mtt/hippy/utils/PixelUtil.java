// Stand-in for the Hippy engine's PixelUtil: converts script (dp) lengths to pixels.
package com.tencent.mtt.hippy.utils;

import android.content.res.Resources;

public class PixelUtil {

    public static float dp2px(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dp2px(double value) {
        return dp2px((float) value);
    }
}
