/*
 * Fixed grid answers that ignore the spec: 5 spans, span index 0, span size 0.
 */
package com.tencent.qqlivetv.widget;

public final class GridDefaults {

    public static int getSpanCount(GridItemSpec gridItemSpec) {
        return 5;
    }

    public static int getSpanIndex(GridItemSpec gridItemSpec) {
        return 0;
    }

    public static int getSpanSize(GridItemSpec gridItemSpec) {
        return 0;
    }
}
