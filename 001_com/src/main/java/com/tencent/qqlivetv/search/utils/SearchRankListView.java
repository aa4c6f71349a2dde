/*
 * A vertical grid that chooses where focus enters from outside. While it holds no focus and its
 * selection is unset (-1) or at position 0, focus search and focus requests go to the item at
 * adapter position 2 if that item is laid out. Otherwise both use the parent grid's default
 * behaviour.
 */
package com.tencent.qqlivetv.search.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqlivetv.widget.VerticalScrollGridView;

import java.util.ArrayList;

public class SearchRankListView extends VerticalScrollGridView {
    public SearchRankListView(Context context) {
        super(context);
    }

    public SearchRankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While focus is already inside, each attached child adds its own focusables directly
        // instead of going through the parent's implementation.
        if (hasFocus()) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                getChildAt(i).addFocusables(views, direction, focusableMode);
            }
        } else {
            int pos = getSelectedPosition();
            // A real selection past the first row keeps the default entry behaviour.
            if (pos != -1 && pos != 0) {
                super.addFocusables(views, direction, focusableMode);
                return;
            }
            ViewHolder vh = findViewHolderForAdapterPosition(2);
            // When position 2 is not laid out, for example with fewer than three items, this
            // returns null and the default path is used.
            if (vh == null) {
                super.addFocusables(views, direction, focusableMode);
            } else {
                vh.itemView.addFocusables(views, direction, focusableMode);
            }
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        int pos = getSelectedPosition();
        if (pos != -1 && pos != 0) {
            return super.requestFocus(direction, previouslyFocusedRect);
        }
        ViewHolder vh = findViewHolderForAdapterPosition(2);
        // If position 2 is missing or refuses focus, the default request runs instead.
        if (vh != null && vh.itemView.requestFocus()) {
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }
}
