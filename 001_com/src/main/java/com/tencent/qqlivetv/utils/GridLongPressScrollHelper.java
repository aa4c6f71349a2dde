/*
 * Drives the long-press scroll state of a BaseGridView from key events. Only the D-pad keys along
 * the grid's orientation count as scroll keys. Pressing a scroll key starts press scrolling and
 * feeds the long-press check. Releasing any key, or pressing a key that is not a scroll key, stops
 * press scrolling at once.
 */
package com.tencent.qqlivetv.utils;

import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

public class GridLongPressScrollHelper extends LongPressScrollHelper {
    private BaseGridView gridView;

    private static final boolean DEBUG2 = TVCommonLog.isDebug();
    public GridLongPressScrollHelper(BaseGridView gridView) {
        super(gridView);
        this.gridView = gridView;

    }

    /**
     * With no layout manager every key counts as a direction key; otherwise the layout manager
     * must be a GridLayoutManager for the cast to succeed.
     */
    private boolean isDirectionKey(int keyCode) {
        RecyclerView.LayoutManager lm = getLayoutManager();
        if (lm == null)
            return true;
        if (((GridLayoutManager)lm).getOrientation() == LinearLayout.HORIZONTAL) {
            return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            return keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP;
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // The base class handling is replaced entirely, and the method returns false, so the key
        // event is never reported as handled here.
        boolean directionKey = isDirectionKey(event.getKeyCode());
        if (event.getAction() == KeyEvent.ACTION_DOWN && directionKey) {
            updateScrollState(true, false, true);
            updateLongScrolling(isLongPress(event));
        } else if (event.getAction() == KeyEvent.ACTION_UP || (event.getAction() == KeyEvent.ACTION_DOWN && !directionKey)) {
            onScrollStateChanged(false, true);
            updateLongScrolling(isLongPress(event));
        }
        return false;
    }
}
