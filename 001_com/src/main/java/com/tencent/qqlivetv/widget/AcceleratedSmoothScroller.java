/*
 * Smooth scroller for the grid layout manager that seeks in one fixed horizontal direction, with a
 * duration set by a given time-per-pixel rate.
 */
package com.tencent.qqlivetv.widget;

import android.graphics.PointF;

import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

// 按固定方向和每像素耗时进行平滑滚动
class AcceleratedSmoothScroller extends GridLayoutManager.SmoothScroller {
    final int direction;
    final double speed;

    AcceleratedSmoothScroller(GridLayoutManager layoutManager, int direction, double speed) {
        layoutManager.super();
        this.direction = direction;
        this.speed = speed;
    }


    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        return new PointF(direction, 0);
    }

    @Override
    protected int calculateTimeForScrolling(int dx) {
        // Duration is speed times pixels, with a floor of 1. For example, speed 0.05 and dx 200
        // give 10, while dx 0 gives 1.
        return Math.max(1, (int) (speed * dx));
    }
}
