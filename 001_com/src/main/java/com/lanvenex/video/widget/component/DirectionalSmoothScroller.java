/*
 * Smooth scroller for a ComponentLayoutManager that points each scroll toward the target by
 * comparing it with the first child's adapter position.
 */
package com.lanvenex.video.widget.component;

import android.graphics.PointF;

/**
 * 根据目标位置与当前位置计算滚动方向
 */
class DirectionalSmoothScroller extends ComponentLayoutManager.SmoothScroller {

    final ComponentLayoutManager layoutManager;

    DirectionalSmoothScroller(ComponentLayoutManager layoutManager) {
        // SmoothScroller is an inner class of ComponentLayoutManager, so this qualified super call
        // binds it to the given manager.
        layoutManager.super();
        this.layoutManager = layoutManager;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // With no children there is no current position to compare, so no direction is returned.
        if (getChildCount() == 0) {
            return null;
        }
        final boolean rtl = layoutManager.isLayoutRTL();
        final int onFirstItem = rtl ? layoutManager.getItemCount() - 1 : 0;
        // The current position is that of the first child laid out.
        final int currentPosition = layoutManager.getPosition(layoutManager.getChildAt(0));
        // Example: with the first child at 5, target 2 gives -1 and target 8 gives 1; an equal
        // target gives -1 only when it is the first item.
        int direction = (targetPosition < currentPosition) || (targetPosition == currentPosition && (targetPosition == onFirstItem)) ? -1 : 1;
        if (layoutManager.isLayoutRTL()) {
            direction *= -1;
        }
        // Orientation 0 gets an x-axis vector and any other orientation a y-axis one.
        if (layoutManager.getOrientation() == 0) {
            return new PointF(direction, 0);
        } else {
            return new PointF(0, direction);
        }
    }
}
