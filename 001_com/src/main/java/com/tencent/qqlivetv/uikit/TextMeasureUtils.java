/*
 * Measures text width with a pooled TextPaint, in pixels or design pixels, and picks one of two
 * values by whether a measured sum passes a threshold.
 */
package com.tencent.qqlivetv.uikit;

import android.text.TextPaint;
import android.text.TextUtils;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

public class TextMeasureUtils {
    public static int chooseByWidth(String text, int base, int count, int threshold, int advance,
            int include, int step) {
        // Trace: a design width of 80 plus a count of 10 is 90, which is not above a threshold of
        // 100, so clampToMax returns 100 and advance is chosen. A sum above the threshold yields
        // include, which gives step unless include equals threshold.
        return clampToMax(count + measureDesignWidth(base, text), threshold, include) != threshold ? step : advance;
    }

    public static int clampToMax(int start, int steps, int dir) {
        return start > steps ? dir : steps;
    }

    public static int measureDesignWidth(int size, String text) {
        return AutoDesignUtils.px2designpx(measureTextWidth(AutoDesignUtils.designpx2px(size), text));
    }

    /**
     * Empty text returns 0 without taking a paint; otherwise the float width is truncated, and the
     * paint goes back to the pool even if measuring throws.
     */
    public static int measureTextWidth(int size, String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        TextPaint paint = null;
        try {
            paint = RecyclerUtils.acquire(TextPaint.class);
            paint.setTextSize(size);
            return (int) paint.measureText(text);
        } finally {
            if (paint != null) {
                RecyclerUtils.release(paint);
            }
        }
    }
}
