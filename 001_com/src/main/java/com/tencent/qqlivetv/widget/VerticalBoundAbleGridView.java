/*
 * Extends VerticalGridView and routes focus handling through a BoundaryHelper so the grid can
 * react when focus reaches one of its edges. The helper first loads XML attributes, then receives
 * a default start boundary with offset -1, and finally gets a LayoutJudger that decides, for a
 * given direction, whether the grid is at its edge. Key events the grid does not consume,
 * unhandled focus moves and both focusSearch overloads all pass through the helper. When the
 * helper intercepts a search, no next view is returned. The class also exposes the first and last
 * visible adapter positions when the layout manager is a GridLayoutManager.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

public class VerticalBoundAbleGridView extends VerticalGridView {

    private BoundaryHelper boundaryHelper = new BoundaryHelper();

    public VerticalBoundAbleGridView(Context context) {
        this(context, null);
    }

    public VerticalBoundAbleGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalBoundAbleGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initAttributes runs after loadAttributes, so its setBoundaryStart call is the last
        // setting applied to the helper.
        boundaryHelper.loadAttributes(context, attrs);
        initAttributes(context, attrs);
        // The judger is attached last, after all boundary settings are in place.
        boundaryHelper.setLayoutJudger(boundaryCallback);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // 默认开启起始边界
        setBoundaryStart(true, -1);
    }

    public void setBoundaryStart(boolean boundaryStart, int boundaryOffset) {
        boundaryHelper.setBoundaryDirection(boundaryStart, boundaryOffset);
    }

    public void setBoundaryEnd(boolean boundaryEnd, int boundaryOffset) {
        boundaryHelper.setBoundaryDirection(boundaryEnd, boundaryOffset);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The helper sees only the key events that the grid and its children left unconsumed.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }

        boundaryHelper.onKeyEvent(event);
        return false;
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        boundaryHelper.onBeforeUnhandledMove(this, focused, direction);
        // The helper is notified before the move and then receives the superclass result, which it
        // may replace in the value returned.
        return boundaryHelper.onAfterUnhandledMove(super.dispatchUnhandledMove(focused, direction), focused, direction);
    }

    @Override
    public View focusSearch(int direction) {
        // A null result means focus search finds nothing in that direction, so focus stays where
        // it is.
        return boundaryHelper.interceptFocusSearch(direction) ? null : super.focusSearch(direction);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return boundaryHelper.interceptFocusSearch(direction) ? null : super.focusSearch(focused, direction);
    }

    /**
     * Returns -1 when the layout manager is not a GridLayoutManager, and the same holds for
     * getLastVisibleIndex.
     */
    public int getFirstVisibleIndex() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return -1;
    }

    public int getLastVisibleIndex() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return -1;
    }

    public View getViewByPosition(int position) {
        // Requires a layout manager to be set. It returns null when that position has no laid-out
        // view.
        return getLayoutManager().findViewByPosition(position);
    }

    /**
     * Returning true means the grid counts as being at its edge in the given direction.
     */
    private BoundaryHelper.LayoutJudger boundaryCallback = new BoundaryHelper.LayoutJudger() {
        @Override
        public boolean judge(View view, int direction) {
            int itemCount = getAdapter() == null ? 0 : getAdapter().getItemCount();
            // With no adapter or no items, every direction counts as a boundary.
            if (itemCount == 0) {
                return true;
            }

            boolean result;
            View focusView = getFocusedChild();
            // For up and down, the whole grid decides. With 10 items, down is a boundary only when
            // the last visible position is 9, and up only when the first visible position is 0.
            // Any other layout manager gives false.
            if (FOCUS_UP == direction || FOCUS_DOWN == direction) {
                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                result = false;
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager1 = (GridLayoutManager) layoutManager;
                    if (FOCUS_UP == direction) {
                        result = layoutManager1.findFirstVisibleItemPosition() == 0;
                    } else {
                        result = layoutManager1.findLastVisibleItemPosition() == itemCount - 1;
                    }
                }
            } else {
                // For left and right, the row holding focus decides. Only a HorizontalGridView row
                // is examined, and every other kind of row, or no focused child, counts as a
                // boundary.
                ViewHolder viewHolder = focusView != null ? getChildViewHolder(focusView) : null;
                View gridViewItem = viewHolder != null ? viewHolder.itemView : null;
                if (gridViewItem instanceof HorizontalGridView) {
                    HorizontalGridView gridView = (HorizontalGridView) gridViewItem;
                    RecyclerView.Adapter gridAdapter = gridView.getAdapter();
                    if (gridAdapter == null || gridAdapter.getItemCount() == 0) {
                        return true;
                    }

                    result = false;
                    LayoutManager layoutManager = gridView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager layoutManager1 = (GridLayoutManager) layoutManager;
                        if (FOCUS_LEFT == direction) {
                            result = layoutManager1.findFirstVisibleItemPosition() == 0;
                        } else {
                            result = layoutManager1.findLastVisibleItemPosition() == gridAdapter.getItemCount() - 1;
                        }
                    }
                } else {
                    result = true;
                }
            }

            return result;
        }
    };

    /**
     * 函数功能说明 : 设置边界事件监听
     *
     * @param boundaryListener
     *            boundaryListener
     */
    public void setBoundaryListener(BoundaryHelper.BoundaryListener boundaryListener) {
        boundaryHelper.setBoundaryListener(boundaryListener);
    }
}
