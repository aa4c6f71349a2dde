/*
 * Computes scrollbar values for a linear list from its first and last visible children: the item
 * count, the offset and the extent. With smooth scrolling off, the values are in item positions.
 * With it on, they are in pixels, scaled from the average size of the visible items. Each method
 * returns 0 when there are no children or no items, or when either child is null.
 */
package com.lanvenex.video.widget.component;

import android.view.View;

import com.tencent.qqlivetv.widget.FocusableView;
import com.tencent.qqlivetv.widget.RecyclerView;

class LinearScrollHelper {

    static int computeItemCount(RecyclerView.State state, FocusableView helper, View startChild,
                                    View endChild, RecyclerView.LayoutManager layoutManager,
                                    boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0
                || startChild == null || endChild == null) {
            return 0;
        }
        if (!smoothScrollbarEnabled) {
            final int minPosition = layoutManager.getPosition(startChild);
            final int maxPosition = layoutManager.getPosition(endChild);
            // Inclusive span of visible positions: start 3 and end 7 give 5.
            return Math.abs(minPosition - maxPosition) + 1;
        }

        final int laidOutArea = helper.getDecoratedEndWithMargin(endChild)
                - helper.getDecoratedStartWithMargin(startChild);
        // Pixel span of the visible children, capped at the space between the paddings.
        return Math.min(helper.getTotalSpaceWithoutPadding(), laidOutArea);
    }

    static int computeScrollOffset(RecyclerView.State state, FocusableView helper,
                                       View startChild, View endChild, RecyclerView.LayoutManager layoutManager,
                                       boolean smoothScrollbarEnabled, boolean reverseLayout) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0
                || startChild == null || endChild == null) {
            return 0;
        }

        final int minPosition = Math.min(layoutManager.getPosition(startChild),
                layoutManager.getPosition(endChild));
        final int maxPosition = Math.max(layoutManager.getPosition(startChild),
                layoutManager.getPosition(endChild));
        // Items before the visible range. In reverse layout they are counted from the end: 100
        // items with 20 to 24 visible give 75.
        final int itemsBefore =
                reverseLayout ? Math.max(0, state.getItemCount() - maxPosition - 1) : Math.max(0,
                        minPosition);
        if (!smoothScrollbarEnabled) {
            return itemsBefore;
        }
        final int laidOutArea = Math.abs(helper.getDecoratedEndWithMargin(endChild)
                - helper.getDecoratedStartWithMargin(startChild));
        final int itemRange = Math.abs(layoutManager.getPosition(startChild)
                - layoutManager.getPosition(endChild)) + 1;
        // Example: 500 px over positions 20 to 24 gives 100 px per item.
        final float avgSizePerRow = (float) laidOutArea / itemRange;

        // Scaled items before, plus how far the first child sits before the start padding.
        // Example: 20 items times 100 px, with paddingStart 0 and the child starting at -30, gives
        // 2030.
        return Math.round(itemsBefore * avgSizePerRow
                + (helper.getPaddingStart()
                - helper.getDecoratedStartWithMargin(startChild)));
    }

    static int computeScrollExtent(RecyclerView.State state, FocusableView helper,
                                       View startChild, View endChild, RecyclerView.LayoutManager layoutManager,
                                       boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0
                || startChild == null || endChild == null) {
            return 0;
        }
        if (!smoothScrollbarEnabled) {
            return state.getItemCount();
        }

        final int laidOutArea = helper.getDecoratedEndWithMargin(endChild)
                - helper.getDecoratedStartWithMargin(startChild);
        final int itemRange = Math.abs(layoutManager.getPosition(startChild)
                - layoutManager.getPosition(endChild)) + 1;
        final float avgSizePerRow = (float) laidOutArea / itemRange;

        // Estimated pixel length of all items, truncated: 100 items at 100 px give 10000.
        return (int) (avgSizePerRow * state.getItemCount());
    }
}
