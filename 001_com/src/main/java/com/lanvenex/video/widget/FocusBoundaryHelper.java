/*
 * Moves focus when the left or right key reaches the edge of a row in an ItemRecyclerView laid out
 * by a ComponentLayoutManager. BoundaryKeyListener intercepts FOCUS_LEFT and FOCUS_RIGHT and calls
 * moveFocusLeft or moveFocusRight. Those search for the nearest focusable adapter position before
 * or after the current focus, set the layout manager's scroll and alignment strategy, then post a
 * selection change and a vertical focusSearch to the view. A positive focus strategy, taken from a
 * GridInfoHolder index, pins focus near the top with an offset through applyFocusStrategy;
 * otherwise applyScrollStrategy resets to centred alignment.
 */
package com.lanvenex.video.widget;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.lanvenex.video.widget.multi.BoundaryHelper;

import java.lang.ref.WeakReference;

import ui.style.LayoutInfo;

/**
 * 处理最左边或最右边的焦点处理delegate
 */
public class FocusBoundaryHelper {


    /**
     * Returns false with no side effects when nothing earlier is focusable. It returns true as
     * soon as the move is scheduled, but the selection itself only happens later on the view's
     * message queue.
     */
    public static boolean moveFocusLeft(ComponentLayoutManager layoutManager, ItemRecyclerView gridView,
                                        boolean scrollFlag, String channelId, int focusStrategy) {
        if (layoutManager == null || gridView == null) {
            return false;
        }
        int current = findFocusableBefore(layoutManager.getFocusPosition(), layoutManager);
        // findFocusableBefore signals "none" with Integer.MIN_VALUE, which this negative check
        // catches.
        if (current < 0) {
            return false;
        }
        if (focusStrategy > 0) {
            applyFocusStrategy(layoutManager, layoutManager.getPresenterIndex(current), focusStrategy);
        } else {
            applyScrollStrategy(scrollFlag, true, channelId, layoutManager);
        }
        gridView.post(() -> focusUpAt(layoutManager, current, gridView));
        return true;
    }

    /**
     * Walks backwards recursively, using one stack frame per skipped position. A position counts
     * if its view is focusable or accepts requestFocus(FOCUS_UP), and that call can itself move
     * focus. Positions with no laid-out view are skipped, not treated as the end. Example: with
     * focus at 5, views 4 and 3 not focusable and view 2 focusable, the result is 2.
     */
    private static int findFocusableBefore(int position, ComponentLayoutManager layoutManager) {
        if (null == layoutManager) {
            return Integer.MIN_VALUE;
        }
        int current = position - 1;
        if (current >= 0) {
            View child = layoutManager.findViewByPosition(current);
            if (child != null && (child.isFocusable() || child.requestFocus(View.FOCUS_UP))) {
                return current;
            }
            return findFocusableBefore(current, layoutManager);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Extra rows to add to the pinning threshold: 0 when the offset is 0, 2 when the previous row
     * is a single top item, and 1 otherwise.
     */
    private static int getFocusStrategy(int focusScrollOffset, ComponentLayoutManager layoutManager, int previousRowIndex) {
        if (focusScrollOffset == 0) {
            return 0;
        }
        return isTopItemAt(layoutManager, previousRowIndex) ? 2 : 1;
    }

    /**
     * Mirror of findFocusableBefore, searching with FOCUS_DOWN. Its "none" value,
     * Integer.MAX_VALUE, fails moveFocusRight's comparison against the item count.
     */
    private static int findFocusableAfter(int position, ComponentLayoutManager layoutManager) {
        if (null == layoutManager) {
            return Integer.MAX_VALUE;
        }
        int current = position + 1;
        if (current < layoutManager.getItemCount()) {
            View child = layoutManager.findViewByPosition(current);
            if (child != null && (child.isFocusable() || child.requestFocus(View.FOCUS_DOWN))) {
                return current;
            }
            return findFocusableAfter(current, layoutManager);
        }
        return Integer.MAX_VALUE;
    }

    /**
     * True only when the presenter at index holds exactly one item and that item's laid-out view
     * has the id topItem.
     */
    private static boolean isTopItemAt(ComponentLayoutManager layoutMgr, int index) {
        LayoutInfo layoutInfo = layoutMgr.getPresenterAt(index);
        if (layoutInfo != null && layoutInfo.getItemCount() == 1) {
            View view = layoutMgr.findViewByPosition(layoutInfo.getStartPosition());
            return view != null && view.getId() == R.id.topItem;
        }
        return false;
    }

    private static void focusUpAt(ComponentLayoutManager layoutMgr, int current, ItemRecyclerView gridView) {
        // Selection is set first so that the following vertical focusSearch starts from the newly
        // selected position.
        layoutMgr.setSelectedPosition(current, true);
        gridView.focusSearch(View.FOCUS_UP);
    }

    private static void focusDownAt(ComponentLayoutManager layoutMgr, int current, ItemRecyclerView gridView) {
        layoutMgr.setSelectedPosition(current, true);
        gridView.focusSearch(View.FOCUS_DOWN);
    }

    /**
     * focusScrollOffset plays the same role as focusStrategy in moveFocusLeft.
     */
    public static boolean moveFocusRight(ComponentLayoutManager layoutMgr, ItemRecyclerView gridView, boolean scrollFlag, String channelId, int focusScrollOffset) {
        if (layoutMgr == null || gridView == null) {
            return false;
        }
        int current = findFocusableAfter(layoutMgr.getFocusPosition(), layoutMgr);
        if (current < layoutMgr.getItemCount()) {
            if (focusScrollOffset > 0) {
                applyFocusStrategy(layoutMgr, layoutMgr.getPresenterIndex(current), focusScrollOffset);
            } else {
                applyScrollStrategy(scrollFlag, false, channelId, layoutMgr);
            }
            gridView.post(() -> focusDownAt(layoutMgr, current, gridView));
            return true;
        }
        return false;
    }

    /**
     * Scroll strategy 0, with both the child and focus alignment ratios centred at 0.5.
     */
    private static void resetFocusStrategy(ComponentLayoutManager layoutManager) {
        layoutManager.setScrollStrategy(0);
        layoutManager.setChildAlignRatio(0.5f);
        layoutManager.setFocusAlignRatio(0.5f);
    }

    public static void applyFocusStrategy(ComponentLayoutManager layoutManager, int index, int focusStrategy) {
        if (layoutManager == null) {
            TVCommonLog.e("HomeFocusBoundaryHelper", "setComponentLayoutMgrFocusStrategy layoutMgr is null");
            return;
        }
        // The threshold is focusStrategy plus 0, 1 or 2 from getFocusStrategy. Example: with
        // focusStrategy 2 and row 2 a single top item, index 3 gives a threshold of 4, so row 3 is
        // pinned. When focusStrategy is 0, the threshold is 0, so every non-negative index is
        // reset.
        if (index >= getFocusStrategy(focusStrategy, layoutManager, index - 1) + focusStrategy) {
            resetFocusStrategy(layoutManager);
            return;
        }
        layoutManager.setScrollStrategy(2);
        layoutManager.setFocusAlignRatio(0.0f);
        int gap = AutoDesignUtils.designpx2px(0.0f);
        // Rows below focusStrategy are pinned with no offset; later pinned rows get 120 design
        // pixels. With focusStrategy 2, index 1 gets 0 and index 3 gets 120.
        layoutManager.setFocusOffset(index < focusStrategy ? gap : AutoDesignUtils.designpx2px(120.0f));
    }

    public static void applyScrollStrategy(boolean scrollFlag, boolean keyIsLeft, String channelId, ComponentLayoutManager layoutManager) {
        // An empty channelId leaves the layout manager's current strategy as it is; otherwise the
        // strategy is reset to centred.
        if (TextUtils.isEmpty(channelId)) {
            TVCommonLog.i("HomeFocusBoundaryHelper", "setFocusScrollStrategy channelId is null, ignore!");
            return;
        }
        if (layoutManager == null) {
            TVCommonLog.e("HomeFocusBoundaryHelper", "setComponentLayoutMgrFocusStrategy layoutMgr is null");
            return;
        }
        resetFocusStrategy(layoutManager);
    }

    /**
     * 左右边界焦点处理
     */
    public static class BoundaryKeyListener implements BoundaryHelper.BeforeBoundaryListener {
        private final WeakReference<ComponentLayoutManager> managerRef;
        private final WeakReference<ItemRecyclerView> viewRef;
        /**
         * Null when the two-argument constructor is used, which makes the focus strategy 0.
         */
        private final WeakReference<GridInfoHolder> sourceRef;
        private boolean scrollFlag = false;
        private String channelId = "";

        public BoundaryKeyListener(ComponentLayoutManager manager, ItemRecyclerView view) {
            managerRef = new WeakReference<>(manager);
            viewRef = new WeakReference<>(view);
            sourceRef = null;
        }

        public BoundaryKeyListener(ComponentLayoutManager manager, ItemRecyclerView view, GridInfoHolder gridInfoHolder) {
            managerRef = new WeakReference<>(manager);
            viewRef = new WeakReference<>(view);
            sourceRef = new WeakReference<>(gridInfoHolder);
        }

        @Override
        public boolean intercept(View currentFocusedView, int direction) {
            final ComponentLayoutManager layoutManager = managerRef.get();
            final ItemRecyclerView gridView = viewRef.get();
            // If the manager or the view has been garbage collected, the key is not intercepted.
            if (null == layoutManager || null == gridView) {
                return false;
            }
            // The focus strategy is the holder's index. It is 0 when there is no holder or the
            // holder has been collected.
            final int focusStrategy = (sourceRef != null && sourceRef.get() != null) ? sourceRef.get().getIndex() : 0;
            if (direction == View.FOCUS_LEFT) {
                return moveFocusLeft(layoutManager, gridView, scrollFlag, channelId, focusStrategy);
            }
            if (direction == View.FOCUS_RIGHT) {
                return moveFocusRight(layoutManager, gridView, scrollFlag, channelId, focusStrategy);
            }
            // Up, down and every other direction are left to normal focus handling.
            return false;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setScrollFlag(boolean scrollFlag) {
            this.scrollFlag = scrollFlag;
        }
    }
}
