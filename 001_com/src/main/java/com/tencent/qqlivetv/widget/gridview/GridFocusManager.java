package com.tencent.qqlivetv.widget.gridview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The focus lines of an item: where on the item (a percent of its size plus an offset) the grid
 * aligns it when it is selected. The first helper gives the line.
 */
public class GridFocusManager {
    private final List<FocusHelper> helpers = new ArrayList<>();

    public void addHelpers(FocusHelper... list) {
        for (FocusHelper helper : list) {
            if (helper != null) {
                helpers.add(helper);
            }
        }
    }

    /**
     * The focus line of the item, in pixels from its start along the given size, or -1 when no
     * helper is set.
     */
    int getFocusLine(View itemView, int size) {
        if (helpers.isEmpty()) {
            return -1;
        }
        return helpers.get(0).getFocusLine(size);
    }

    public static class FocusHelper {
        private float focusPercent = 50f;
        private int focusOffset = 0;

        public void setFocusPercent(float percent) {
            this.focusPercent = percent;
        }

        public void setFocusOffset(int offset) {
            this.focusOffset = offset;
        }

        public int getFocusOffset() {
            return focusOffset;
        }

        int getFocusLine(int size) {
            return (int) (size * focusPercent / 100f) + focusOffset;
        }
    }
}
