package com.tencent.qqlivetv.model.danmaku.utils;

import android.content.Context;

/**
 * Size conversions of the danmaku views.
 */
public class DimensUtils {
    /**
     * Dip to pixels with the display density of the context.
     */
    public static float dip2pixel(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }
}
