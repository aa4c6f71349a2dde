/*
 * Converts between design units and device pixels, where one design unit is half a dp or sp.
 * designpx2px halves the value and lets Android scale it by density, and px2designpx doubles
 * pixels and divides by density. Example: at density 2, 100 design units become 50dp, which is
 * 100px. Requires BaseApplicationConfig to be initialised.
 */
package com.lanvenex.video.kit;

import android.content.res.Resources;
import android.util.TypedValue;

/*
 * auto design, convert screen x,y
 */

public class AutoDesignUtils {
    private AutoDesignUtils() {
        throw new IllegalStateException("you can't instantiate me!");
    }

    public static int designpx2px(float designpx) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, designpx / 2,
                getResource().getDisplayMetrics()));
    }

    public static int designsp2px(float designsp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, designsp / 2,
                getResource().getDisplayMetrics()));
    }

    private static Resources getResource() {
        return BaseApplicationConfig.getResources();
    }

    public static int px2designpx(int pxVal) {
        // Example: 75px at density 1.5 gives 75 * 2 / 1.5 = 100 design units.
        return Math.round(pxVal * 2 / getResource().getDisplayMetrics().density);
    }

    public static int px2designsp(int pxVal) {
        return Math.round(pxVal * 2 / getResource().getDisplayMetrics().scaledDensity);
    }

}
