/*
 * Turns D-pad key events on a RecyclerView into calls on the long-press scroll state inherited
 * from LongPressScrollHelper, limited to keys along the axis of a ComponentLayoutManager.
 * handleKeyEvent never consumes the event, so the key still reaches the other handlers.
 */
package com.tencent.qqlivetv.utils;

import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * 针对RecyclerView使用ComponentLayoutManager时的特殊逻辑
 * @see LongPressScrollHelper
 */
public class ComponentKeyHandler extends LongPressScrollHelper {
    private static final boolean debugEnabled = TVCommonLog.isDebug();

    public ComponentKeyHandler(RecyclerView view) {
        super(view);
    }

    /**
     * True for any key when there is no layout manager or it is not a ComponentLayoutManager;
     * otherwise true only for left/right when the orientation is 0, and only for up/down for any
     * other orientation.
     */
    private boolean shouldHandleKey(int keyCode) {
        RecyclerView.LayoutManager lm = getLayoutManager();
        if (lm == null) return true;
        if (lm instanceof ComponentLayoutManager) {
            final int oritation = ((ComponentLayoutManager) lm).getOrientation();
            if (oritation == 0) {
                return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
            } else {
                return keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP;
            }
        }
        return true;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // justStartPage is true only for keys that shouldHandleKey accepts. For example, with
        // orientation 0, DPAD_DOWN gives false and takes the second branch below.
        final boolean justStartPage = shouldHandleKey(event.getKeyCode());
        // 自动判定短按和长按
        if (event.getAction() == KeyEvent.ACTION_DOWN && justStartPage) {
            // A down press on an on-axis key starts scroll tracking and records whether this press
            // counts as a long press.
            updateScrollState(true, false, true);
            updateLongScrolling(isLongPress(event));
        } else if (event.getAction() == KeyEvent.ACTION_UP
                || (event.getAction() == KeyEvent.ACTION_DOWN && !justStartPage)) {
            // An up of any key, or a down on an off-axis key, reports the scroll state as stopped
            // before the long-press flag is updated.
            onScrollStateChanged(false, true);
            updateLongScrolling(isLongPress(event));
        }

        // 交由子逻辑处理
        return false;
    }

}
