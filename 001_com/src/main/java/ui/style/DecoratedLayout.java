/*
 * Lays out a block of children through a subclass and keeps a background drawable framed around
 * them. layoutItems notes the start offset, has layoutChildren place the views and report the
 * consumed space, and stores that as the size. It then rebuilds the drawable's rectangle, which
 * the bounds listener may adjust before it is applied. Scroll offsets shift the drawable by the
 * same delta.
 */
package ui.style;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.component.LayoutController;
import com.lanvenex.video.widget.component.LinearLayoutManagerEx;
import com.tencent.qqlivetv.widget.RecyclerView;
import threadutil.BuilderThreadLocal;

public abstract class DecoratedLayout extends PaddedLayoutInfo {
    /**
     * Scratch rectangle; each use overwrites all four edges through copyBounds or set before
     * reading it.
     */
    private static BuilderThreadLocal<Rect> rectPool = new BuilderThreadLocal<>(Rect::new);

    private int itemCount = 0;

    @Override
    public final void onPreLayout(LayoutController layoutController) {
        onBeginLayout(layoutController);
    }

    @Override
    public void layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state, ComponentLayoutManager.FocusInfo focusInfo, LinearLayoutManagerEx.LayoutChunkResult layoutState, LayoutController layoutController) {
        // Read before layoutChildren runs, so the bounds are placed from the offset the block
        // began at.
        int offset = focusInfo.getOffset();
        layoutChildren(recycler, state, focusInfo, layoutState, layoutController);
        setSize(layoutState.consumed);
        // For a negative direction the block's near edge is offset minus consumed, so offset 500
        // with 200 consumed gives 300; otherwise it is the offset itself.
        updateDrawableBounds(focusInfo.getLayoutDirection() < 0 ? offset - layoutState.consumed : offset, layoutController);
    }

    protected void onBeginLayout(LayoutController layoutController) {

    }

    @Override
    public void recycleRange(RecyclerView.Recycler recycler, RecyclerView.State state, int from, int to, int extraSpace, LayoutController layoutController) {

    }

    @Override
    public void recycleAll(RecyclerView.Recycler recycler, RecyclerView.State state, LayoutController layoutController) {

    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Runs super first, then moves the drawable's current bounds by the same horizontal delta;
     * without a drawable only super runs.
     */
    @Override
    public void offsetX(int deltaX, LayoutController layoutController) {
        super.offsetX(deltaX, layoutController);
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        Rect r = rectPool.get();
        drawable.copyBounds(r);
        r.offset(deltaX, 0);
        drawable.setBounds(r);
    }

    @Override
    public void offsetY(int deltaY, LayoutController layoutController) {
        super.offsetY(deltaY, layoutController);
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        Rect r = rectPool.get();
        drawable.copyBounds(r);
        r.offset(0, deltaY);
        drawable.setBounds(r);
    }

    /**
     * Main-axis edges come from the block start and stored size, cross-axis edges from controller
     * values, and every edge is pulled inward by its margin.
     */
    private void updateDrawableBounds(int offset, LayoutController layoutController) {
        Drawable drawable = getDrawable();
        if (drawable == null) return;

        int bottom, top, right, left;
        int size = getSize();
        if (layoutController.getCurrentIndex() == 1) {// vertical
            left = layoutController.getNextIndex() + getLeftMargin();
            right = layoutController.getScrollOffset() - layoutController.getSelectedIndex() - getRightMargin();
            top = offset + getTopMargin();
            bottom = offset + size - getBottomMargin();
        } else {
            left = offset + getLeftMargin();
            right = offset + size - getRightMargin();
            top = layoutController.getPreviousIndex() + getTopMargin();
            bottom = layoutController.getVisibleCount() - layoutController.getSpacing() - getBottomMargin();
        }
        Rect r = rectPool.get();
        r.set(left, top, right, bottom);

        // The listener sees the rectangle first and may change it; the drawable gets whatever
        // edges r holds afterwards.
        if (null != boundsListener) {
            boundsListener.onBoundsChanged(r);
        }

        drawable.setBounds(r.left, r.top, r.right, r.bottom);
    }

    public void setItemCount(int count) {
        this.itemCount = count;
    }

    /**
     * 更新state的ignoreConsumed和focusable两个标志
     * @param newState state
     * @param child child view
     */
    protected void updateFlags(LinearLayoutManagerEx.LayoutChunkResult newState, View child) {
        if (child == null) return;
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Removed or changed items set ignoreConsumed; focusable is only ever switched on here, so
        // one focusable child keeps it true for the chunk.
        if (lp.isItemRemoved() || lp.isItemChanged()) {
            newState.ignoreConsumed = true;
        }
        newState.focusable  = newState.focusable || child.isFocusable();
    }

    protected void layoutView(View view, int left, int top, int right, int bottom, LayoutController layoutController) {
        layoutController.layoutChildAt(view, left, top, right, bottom);
    }

    /**
     * Implementations place the views and set newState.consumed, which layoutItems stores as the
     * size.
     */
    public abstract void layoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state, ComponentLayoutManager.FocusInfo focusInfo, LinearLayoutManagerEx.LayoutChunkResult newState, LayoutController layoutController);
}
