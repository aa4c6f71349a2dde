/*
 * Lets grid items draw beyond the view's bounds only at an edge that is currently in use. Clipping
 * by the parent is turned off, and draw clips to the view's own height except that the top is left
 * open when the view has focus on position 0, and the bottom when the selection is within the last
 * bottomItemCount items. requestChildFocus redraws when the first or last item gains focus so that
 * clip is recomputed.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class ClippingVerticalScrollGridView extends VerticalScrollGridView {

    /**
     * With 1, the bottom is opened only on the last item: 10 items and selection 9 give 10 - 9 =
     * 1, which is at most 1.
     */
    private int bottomItemCount = 1;

    public ClippingVerticalScrollGridView(Context context) {
        super(context);
        setupClipping();
    }

    public ClippingVerticalScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClipping();
    }

    public ClippingVerticalScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupClipping();
    }

    /**
     * Disables parent-side clipping so the clipRect in draw alone decides what may overflow.
     */
    private void setupClipping() {
        setClipChildren(false);
        setClipToPadding(false);
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        int state = canvas.save();
        RecyclerView.Adapter adapter = this.getAdapter();
        int height = this.getHeight();
        boolean top = this.hasFocus() && adapter != null && this.getSelectedPosition() == 0;
        boolean bottom = (adapter == null ? 0 : adapter.getItemCount()) - getSelectedPosition() <= bottomItemCount;
        // The x range is unbounded, so only the top and bottom edges are ever clipped.
        canvas.clipRect(Integer.MIN_VALUE, top ? Integer.MIN_VALUE : 0, Integer.MAX_VALUE, bottom ? Integer.MAX_VALUE : height);
        super.draw(canvas);
        canvas.restoreToCount(state);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        RecyclerView.Adapter adapter = this.getAdapter();
        if (adapter != null) {
            RecyclerView.ViewHolder holder = this.findContainingViewHolder(child);
            if (holder != null) {
                int position = holder.getAdapterPosition();
                if (position == 0 || position == adapter.getItemCount() - 1) {
                    invalidate();
                }
            }
        }
    }

}
