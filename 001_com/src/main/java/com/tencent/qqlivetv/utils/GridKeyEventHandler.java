package com.tencent.qqlivetv.utils;

import android.view.KeyEvent;

import com.tencent.qqlivetv.widget.gridview.BaseGridView;

/**
 * Scroll events may be pending, this class helps to avoid shake.
 */
public class GridKeyEventHandler extends GridSafeScrollHandler {
    public GridKeyEventHandler(BaseGridView grid) {
        super(grid, false);
    }

    /**
     * @param event the key event.
     * @return true if the event is consumed, otherwise return false.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // A key press is consumed only while scrolls are still pending and an adjustment is
        // needed; otherwise it passes through for normal handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && isScrollKey(event)) {
            if (0 == getPendingCount()) {
                return false;
            }
            if (needsScrollAdjust()) {
                return true;
            }
        }
        return false;
    }
}
