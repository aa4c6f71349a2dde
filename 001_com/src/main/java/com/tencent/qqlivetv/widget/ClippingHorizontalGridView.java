/*
 * Horizontal grid whose children may draw past its padding and bounds, with a clip applied in draw
 * on the horizontal axis only. The visible band is leftInset to width minus rightInset. While the
 * grid holds focus, the edge next to a selected first or last item is left open instead.
 * requestChildFocus invalidates when focus lands on either end item, because that is when the clip
 * changes.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

/**
 * HorizontalGridView that sets {@link #setClipChildren(boolean)} and {@link #setClipToPadding(boolean)} to false by
 * default.
 */
public class ClippingHorizontalGridView extends HorizontalGridView {
    private int leftInset;
    private int rightInset;

    public ClippingHorizontalGridView(Context context) {
        super(context);
        initClipping();
    }

    public ClippingHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClipping();
    }

    public ClippingHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClipping();
    }

    private void initClipping() {
        setClipChildren(false);
        setClipToPadding(false);
        // Without this, a view marked as not drawing gets dispatchDraw called directly, and the
        // overridden draw would be skipped.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        RecyclerView.Adapter adapter = getAdapter();
        int measuredWidth = getWidth();
        boolean hasFocus = hasFocus();
        int selPos = getSelectedPosition();
        // Example: with focus on item 0 of 5, clipLeft is true, so l stays at Integer.MIN_VALUE
        // and the left edge is open, while the right edge clips at width minus rightInset. With a
        // single item, both edges open.
        boolean clipLeft = hasFocus && adapter != null && selPos == 0;
        boolean clipRight = hasFocus && adapter != null && selPos == (adapter.getItemCount() - 1);
        int l = Integer.MIN_VALUE;
        int r = Integer.MAX_VALUE;
        if (!clipLeft) {
            l = leftInset;
        }
        if (!clipRight) {
            r = measuredWidth-rightInset;
        }
        // Vertical bounds are the integer limits, so children can still spill above and below.
        canvas.clipRect(l, Integer.MIN_VALUE, r, Integer.MAX_VALUE);
        super.draw(canvas);
        // Restores the saved state so the clip does not carry over to whatever the canvas draws
        // next.
        canvas.restoreToCount(save);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        Adapter adapter = getAdapter();
        if (adapter != null) {
            ViewHolder vh = findContainingViewHolder(child);
            if (vh != null) {
                int pos = vh.getAdapterPosition();
                if (pos == 0 || pos == adapter.getItemCount() - 1) {
                    invalidate();
                }
            }
        }

    }
}
