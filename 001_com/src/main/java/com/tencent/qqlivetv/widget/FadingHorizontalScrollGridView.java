/*
 * Horizontal grid that fades its left and right edges only while content extends past them. Before
 * each draw, updateFadingEdges derives a strength for each side from where the first and last
 * adapter items sit. The framework reads those values back through the fading edge strength
 * getters. draw also clips the content at the padding on each side that fades.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.video.kit.AutoDesignUtils;

public class FadingHorizontalScrollGridView extends HorizontalScrollGridView {
    /**
     * Distance past the padding that gives a full-strength fade, converted from design pixels.
     */
    private static final float FADING_EDGE_WIDTH = AutoDesignUtils.designpx2px(48.0F);

    private float leftFadeStrength = 0.0f;
    private float rightFadeStrength = 0.0f;
    private boolean leftFading = false;
    private boolean rightFading = false;

    public FadingHorizontalScrollGridView(Context context) {
        super(context);
        enableDrawing();
    }

    public FadingHorizontalScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableDrawing();
    }

    public FadingHorizontalScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        enableDrawing();
    }

    private void updateFadingEdges() {
        // With horizontal fading edges disabled, neither side is marked as fading, so draw does
        // not clip.
        if (!isHorizontalFadingEdgeEnabled()) {
            leftFading = false;
            rightFading = false;
            return;
        }

        leftFadeStrength = 0.0f;
        rightFadeStrength = 0.0f;
        leftFading = false;
        rightFading = false;

        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }

        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        View leftMost = layoutManager.findViewByPosition(0);
        // Item 0 not being laid out means it is scrolled off to the left, so the left edge fades
        // fully.
        if (leftMost == null) {
            leftFadeStrength = 1.0f;
            leftFading = true;
        } else {
            final float left = layoutManager.getDecoratedLeft(leftMost);
            // Strength is how far item 0 starts before the left padding, divided by the fade width
            // and capped at 1. With padding 20, left -4 and width 48 it is 24 / 48 = 0.5. An item
            // starting inside the padding gives a negative value and no fade.
            leftFadeStrength = Math.min((getPaddingLeft() - left) / FADING_EDGE_WIDTH, 1.0f);
            leftFading = leftFadeStrength > 0.0f;
        }

        View rightMost = layoutManager.findViewByPosition(adapter.getItemCount() - 1);
        if (rightMost == null) {
            rightFadeStrength = 1.0f;
            rightFading = true;
        } else {
            final float right = layoutManager.getDecoratedRight(rightMost);
            // Same on the right: with width 1000, padding 20, right 1004 and fade width 48, (1004
            // - 980) / 48 = 0.5.
            rightFadeStrength = Math.min((right - (getWidth() - getPaddingRight())) / FADING_EDGE_WIDTH, 1.0f);
            rightFading = rightFadeStrength > 0.0f;
        }
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        return leftFadeStrength;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return rightFadeStrength;
    }

    private void enableDrawing() {
        setWillNotDraw(false); // Fading edges will be drawn in draw()
    }

    @Override
    public void draw(Canvas canvas) {
        // Adjust fading edge strength before drawing
        updateFadingEdges();

        if (!leftFading && !rightFading) {
            // No fading edges to draw
            super.draw(canvas);
        } else {
            // Only fading sides are cut at the padding line, and the other sides stay unbounded.
            int count = canvas.save();

            // Clipping out the fading edges
            int clipLeft = leftFading ? getPaddingLeft() : Integer.MIN_VALUE ;
            int clipTop = Integer.MIN_VALUE;
            int clipRight = rightFading ? getWidth() - getPaddingRight() : Integer.MAX_VALUE;
            int clipBottom = Integer.MAX_VALUE;
            canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
            super.draw(canvas);

            canvas.restoreToCount(count);
        }
    }
}
