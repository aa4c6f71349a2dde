/*
 * Gives VerticalRowView its own page helper for scrolling and leaves every other recycler view to
 * the superclass helper.
 */
package com.lanvenex.video.widget;

import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.VerticalRowView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;

/**
 * Helper for vertical {@link com.tencent.qqlivetv.widget.VerticalRowView} scrolling
 */
public class VerticalRowHelper extends RecyclerViewScrollHelper {
    /**
     * VerticalRowView 使用专用的 PageHelper
     */
    @Override
    protected PageHelper createPageHelper(RecyclerView recyclerView) {
        if (recyclerView instanceof VerticalRowView) {
            return new VerticalRowSelectionHelper();
        }
        return super.createPageHelper(recyclerView);
    }

    /**
     * Page helper used only for VerticalRowView.
     */
    protected class VerticalRowSelectionHelper extends GridPageHelper {
        @Override
        public boolean isFirstPage(int orientation) {
            final BaseGridView gridView = getGridView();
            // The first-page check asks VerticalRowView.checkAtFirstPosition(false) and ignores
            // the orientation; any other grid view uses the superclass check.
            if (gridView instanceof VerticalRowView) {
                return ((VerticalRowView) gridView).checkAtFirstPosition(false);
            }
            return super.isFirstPage(orientation);
        }
    }
}
