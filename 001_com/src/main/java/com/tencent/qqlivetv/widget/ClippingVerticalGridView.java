/*
 * Draws a vertical grid whose children may paint outside the view, then clips that overflow at the
 * top and bottom. Whether each side is cut depends on focus and on the selected position, so items
 * past the edges stay hidden except near the ends of the list. The constructor turns off the
 * framework's child and padding clipping, and draw applies its own clip around the normal drawing.
 * requestChildFocus invalidates when the first or last item takes focus, so the clip is
 * recomputed. Focus searches can be routed to a delegate view set through setFocusSearchDelegate.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.ResourceIds3;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

/**
 * 用于裁剪上下第一个完全显示以外的Item的显示，只显示Item的上半边
 */
public class ClippingVerticalGridView extends VerticalGridView {
    /**
     * How close to the end, in items, the selection may be before the bottom clip is lifted; read
     * from attributes, default 1.
     */
    private int clipItemCount = 1;
    private View focusSearchDelegate;

    public ClippingVerticalGridView(Context context) {
        this(context, null);
    }

    public ClippingVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClippingVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With children and padding not clipped by the framework, the clipRect in draw is the only
        // vertical limit; setWillNotDraw(false) makes sure draw runs.
        setClipChildren(false);
        setClipToPadding(false);
        setWillNotDraw(false);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array =
                context.obtainStyledAttributes(attrs, ResourceIds3.clippingGridAttrs);
        clipItemCount = array.getInt(ResourceIds3.clipItemCountAttr, 1);
        array.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        final int count = canvas.save();
        RecyclerView.Adapter adapter = getAdapter();
        final int h = getHeight();
        final boolean hasFocus = hasFocus();
        final int selectedPos = getSelectedPosition();
        // 当第一个Item获取焦点时，从上半部开始绘制
        final boolean clipStart = hasFocus && adapter != null && selectedPos == 0;
        // Left and right are unbounded, so only the top and bottom are ever cut.
        final int clipLeft = Integer.MIN_VALUE;
        final int clipTop = clipStart ? Integer.MIN_VALUE : 0;
        final int clipRight = Integer.MAX_VALUE;
        // 选中位置距离末尾不超过clipItemCount时，不裁剪底部
        final int clipBottom = (adapter == null ? 0 : adapter.getItemCount()) - selectedPos > clipItemCount ? h : Integer.MAX_VALUE;
        // The clip sits between save and restoreToCount, so it only affects this draw pass.
        canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
        super.draw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (focusSearchDelegate != null) {
            // A ViewGroup delegate receives the focused view, while any other delegate only gets
            // the direction.
            if (focusSearchDelegate instanceof ViewGroup) {
                return ((ViewGroup) focusSearchDelegate).focusSearch(focused, direction);
            }
            return focusSearchDelegate.focusSearch(direction);
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public View focusSearch(int direction) {
        if (focusSearchDelegate != null) {
            return focusSearchDelegate.focusSearch(direction);
        }
        return super.focusSearch(direction);
    }

    @Override
    public boolean isComputingLayout() {
        return false;
    }

    /**
     * 获取第一个可见元素下标
     *
     * @return 如果为-1代表获取失败
     */
    public int getFirstVisibleIndex() {
        // -1 is also returned when the layout manager is not a GridLayoutManager, including when
        // none is set.
        int res = -1;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            res = manager.getFirstVisibleIndex();
        }
        return res;
    }

    /**
     * 获取最后一个可见元素下标
     *
     * @return 如果为-1代表获取失败
     */
    public int getLastVisibleIndex() {
        int index = -1;
        RecyclerView.LayoutManager manager = getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            index = gridLayoutManager.getLastVisibleIndex();
        }
        return index;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        // A child with no view holder in this grid ends the method after the normal focus
        // handling.
        RecyclerView.ViewHolder lastFocusedViewHolder = findContainingViewHolder(child);
        if (lastFocusedViewHolder == null) {
            return;
        }
        int position = lastFocusedViewHolder.getAdapterPosition();
        // 当第一个或最后一个获取焦点时，重绘，使窗口外一下子显示整个item
        if (position == 0 || position == adapter.getItemCount() - 1) {
            invalidate();
        }
    }

    public void setFocusSearchDelegate(View delegateView) {
        this.focusSearchDelegate = delegateView;
    }
}
