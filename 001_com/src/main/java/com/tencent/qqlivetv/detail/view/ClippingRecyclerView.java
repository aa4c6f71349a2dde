package com.tencent.qqlivetv.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * RecyclerView whose drawing can reach past or stop short of its own bounds. Each clipping bound
 * is how far the drawn area extends beyond that edge; 0 on every side means no clipping.
 */
public class ClippingRecyclerView extends RecyclerView {

    private int clippingBoundLeft = 0;
    private int clippingBoundTop = 0;
    private int clippingBoundRight = 0;
    private int clippingBoundBottom = 0;

    public ClippingRecyclerView(Context context) {
        this(context, null);
    }

    public ClippingRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClippingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getClippingBoundLeft() {
        return clippingBoundLeft;
    }

    public int getClippingBoundTop() {
        return clippingBoundTop;
    }

    public int getClippingBoundRight() {
        return clippingBoundRight;
    }

    public int getClippingBoundBottom() {
        return clippingBoundBottom;
    }

    protected boolean hasClippingBounds() {
        return clippingBoundLeft > 0 || clippingBoundTop > 0 || clippingBoundRight > 0 || clippingBoundBottom > 0;
    }

    protected void applyClipRect(Canvas canvas) {
        canvas.clipRect(-clippingBoundLeft, -clippingBoundTop,
                getWidth() + clippingBoundRight, getHeight() + clippingBoundBottom);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!hasClippingBounds()) {
            super.draw(canvas);
            return;
        }
        final int saveCount = canvas.save();
        applyClipRect(canvas);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
