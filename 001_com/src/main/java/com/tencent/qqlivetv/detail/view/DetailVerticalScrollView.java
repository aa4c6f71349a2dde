package com.tencent.qqlivetv.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

/**
 * The vertical row list of a detail page.
 */
public class DetailVerticalScrollView extends VerticalGridView {

    public DetailVerticalScrollView(Context context) {
        super(context);
    }

    public DetailVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Child index (not adapter position) of the lowest visible child whose top lies inside the
     * list; -1 when no child is visible.
     */
    public int getLastVisibleIndex() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() == View.VISIBLE && child.getTop() < getHeight()) {
                return i;
            }
        }
        return -1;
    }
}
