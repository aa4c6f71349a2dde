/*
 * Horizontal list over an adapter that shows one page at a time. Pressing left on a page's first
 * item or right on its last item turns the adapter's page and moves the selection to the opposite
 * end, so the D-pad walks across pages. It also tracks whether input comes from keys or hover and
 * clears the key selection highlight when hovering starts.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.NumberListAdapter;

public class PageHListView extends HListView {
    /**
     * Kept apart from the base adapter so onKeyDown can page; while null, onKeyDown returns false
     * without delegating.
     */
    private PagedAdapter adapter   = null;
    private boolean      hoverMode = false;

    /**
     * keyNavigation and hoverMode record the latest input kind; every key event switches back to
     * key mode.
     */
    private boolean keyNavigation = true;

    public PageHListView(Context context) {
        super(context);
    }

    public PageHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Drops the previously focused rect, so the base class handles focus entry without a
        // source area.
        return super.requestFocus(direction, null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!keyNavigation)
            keyNavigation = true;

        if (hoverMode)
            hoverMode = false;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Only on the first hover after key input, so hover and key selection are not highlighted
        // together.
        if (keyNavigation) {
            View curr = getSelectedView();
            if (curr != null && curr.isSelected()) {
                curr.setSelected(false);
            }
            keyNavigation = false;
        }

        if (!hoverMode)
            hoverMode = true;
        return super.onHoverEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (adapter == null)
            return false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            // Example: page size 10, selection 0, left pressed: the previous page loads and item 9
            // is selected. A NumberListAdapter uses getCount() instead of the page size.
            if (getSelectedItemPosition() == 0 && adapter.hasPrevPage()) {
                adapter.prevPage();
                if (adapter instanceof NumberListAdapter) {
                    setSelection(adapter.getCount() - 1);
                } else {
                    setSelection(adapter.getPageSize() - 1);
                }
                handled = true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (adapter instanceof NumberListAdapter) {
                if (adapter.hasNextPage() && getSelectedItemPosition() == adapter.getCount() - 1) {
                    adapter.nextPage();
                    setSelection(0);
                    handled = true;
                }
            } else {
                if (getSelectedItemPosition() == adapter.getPageSize() - 1 && adapter.hasNextPage()) {
                    adapter.nextPage();
                    setSelection(0);
                    handled = true;
                }
            }
            break;
        }

        // Keys that turned no page, including left or right within a page, get normal list
        // navigation.
        return handled || super.onKeyDown(keyCode, event);
    }

    public void setAdapter(PagedAdapter adapter) {
        this.adapter = adapter;
        // Single choice mode is set before the adapter is attached.
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        super.setAdapter(adapter);
    }
}
