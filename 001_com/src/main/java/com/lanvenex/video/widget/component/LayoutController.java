package com.lanvenex.video.widget.component;

import android.view.View;

import com.tencent.qqlivetv.widget.FocusableView;

/**
 * Child access and layout hooks that a layout manager uses to position children and report focus
 * and scroll state.
 */
public interface LayoutController {

    View getChildAtIndex(int index);

        /**
         * This is for programmatic layout.
         *
         * @param child  The view that needs to be layout.
         * @param left   The left offset.
         * @param top    The top offset.
         * @param right  The right offset.
         * @param bottom The bottom offset.
         */
    void layoutChildInternal(View child, int left, int top, int right, int bottom);
    /**
     * This is for programmatic layout.
     *
     * @param child  The view that needs to be layout.
     * @param left   The left offset.
     * @param top    The top offset.
     * @param right  The right offset.
     * @param bottom The bottom offset.
     */
    void layoutChildAt(View child, int left, int top, int right, int bottom);

    int getCurrentIndex();
    int getVisibleCount();
    int getPreviousIndex();
    int getNextIndex();
    void onItemFocused(ComponentLayoutManager.FocusInfo focusInfo, View view,
                       int position);

    int getScrollOffset();
    int getSelectedIndex();

    int getSpacing();

    FocusableView getFocusHelper();
    FocusableView getScrollHelper();
}
