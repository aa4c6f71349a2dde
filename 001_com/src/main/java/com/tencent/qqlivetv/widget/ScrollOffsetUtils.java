/*
 * Computes the scrollbar extent, offset and range of a layout from its first and last laid-out
 * children, startView and endView. Without the smooth scrollbar the results are item counts; with
 * it they are pixels estimated from the average child size between the two views. Each method
 * returns 0 when there are no children, no items, or either view is null.
 */
package com.tencent.qqlivetv.widget;

import android.view.View;

class ScrollOffsetUtils {
    static int getChildCount(RecyclerView.State state, FocusableView focusableView, View startView, View endView, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startView == null || endView == null) {
            return 0;
        }
        if (smoothScrollbarEnabled) {
            // The pixel span from the start of startView to the end of endView, capped at the
            // total space. Without the smooth scrollbar it is the number of positions covered, so
            // positions 3 and 7 give 5.
            return Math.min(focusableView.getTotalSpaceWithoutPadding(), focusableView.getDecoratedEndWithMargin(endView) - focusableView.getDecoratedStartWithMargin(startView));
        }
        return Math.abs(layoutManager.getPosition(startView) - layoutManager.getPosition(endView)) + 1;
    }

    static int getScrollOffset(RecyclerView.State state, FocusableView focusableView, View startView, View endView, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled, boolean reverseLayout) {
        int itemsBefore;
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startView == null || endView == null) {
            return 0;
        }
        int min = Math.min(layoutManager.getPosition(startView), layoutManager.getPosition(endView));
        int max = Math.max(layoutManager.getPosition(startView), layoutManager.getPosition(endView));
        // With 20 items and children at positions 3 to 7, itemsBefore is 3 in normal order and 20
        // - 7 - 1 = 12 in reverse order.
        if (reverseLayout) {
            itemsBefore = Math.max(0, (state.getItemCount() - max) - 1);
        } else {
            itemsBefore = Math.max(0, min);
        }
        if (smoothScrollbarEnabled) {
            // A 500 px span over 5 items gives 100 px per item. With 3 items before, padding 0 and
            // a first child starting at -40, the offset is 300 + 40 = 340.
            return Math.round((itemsBefore * ((float) Math.abs(focusableView.getDecoratedEndWithMargin(endView) - focusableView.getDecoratedStartWithMargin(startView)) / (Math.abs(layoutManager.getPosition(startView) - layoutManager.getPosition(endView)) + 1))) + (focusableView.getPaddingStart() - focusableView.getDecoratedStartWithMargin(startView)));
        }
        return itemsBefore;
    }

    static int getScrollRange(RecyclerView.State state, FocusableView focusableView, View startView, View endView, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startView == null || endView == null) {
            return 0;
        }
        if (smoothScrollbarEnabled) {
            // The average child size times the item count: 100 px per item with 20 items gives
            // 2000.
            return (int) ((float) (focusableView.getDecoratedEndWithMargin(endView) - focusableView.getDecoratedStartWithMargin(startView)) / (Math.abs(layoutManager.getPosition(startView) - layoutManager.getPosition(endView)) + 1) * state.getItemCount());
        }
        return state.getItemCount();
    }
}
