/*
 * Horizontal grid that takes focus only when one of its children can, and can trim the focused
 * rectangle it reports. initAttributes reads limitFocusToChild from XML. When it is set,
 * getFocusedRect caps the bottom edge at the selected child's focused-rect bottom. hasFocusable
 * checks the children directly, and requestFocus refuses whenever it returns false.
 */
package com.tencent.qqlivetv.search.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

public class ScrollListUnitView extends ClippingHorizontalScrollGridView {

    private boolean limitFocusToChild = false;

    public ScrollListUnitView(Context context) {
        // This constructor reads no attributes, so limitFocusToChild stays false.
        super(context);
    }

    public ScrollListUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ScrollListUnitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = null;
        try {
            // A failure here is logged and leaves the flag false; finally still recycles the
            // TypedArray.
            a = context.obtainStyledAttributes(attrs, ResourceIds.ScrollListUnitView, 0, 0);
            limitFocusToChild = a.getBoolean(ResourceIds.ScrollListUnitView_limitFocusToChild, false);
        } catch (Exception e) {
            TVCommonLog.e("ScrollListUnitView", e);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    @Override
    public void getFocusedRect(Rect r) {
        super.getFocusedRect(r);
        if (!limitFocusToChild) {
            return;
        }
        final int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        // Clamps the selection into the child index range, e.g. 5 children with selection 7 gives
        // 4, and -1 gives 0.
        final int selected = Math.min(childCount - 1, Math.max(0, getSelectedPosition()));
        View focusChild = getChildAt(selected);
        if (focusChild != null) {
            // A pooled Rect from RecyclerUtils, handed back after use.
            Rect focusableRect = RecyclerUtils.acquire(Rect.class);
            focusChild.getFocusedRect(focusableRect);
            // Only the bottom edge is trimmed; top, left and right stay as super set them.
            r.bottom = Math.min(r.bottom, focusableRect.bottom);
            RecyclerUtils.release(focusableRect);
        }
    }

    @Override
    public boolean hasFocusable() {
        final int childCount = getChildCount();
        if (childCount <= 0) {
            return false;
        }
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null && child.hasFocusable()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Short-circuits, so super.requestFocus never runs when no child can take focus.
        return hasFocusable() && super.requestFocus(direction, previouslyFocusedRect);
    }
}
