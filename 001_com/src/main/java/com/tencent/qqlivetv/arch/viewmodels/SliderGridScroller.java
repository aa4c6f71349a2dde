package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.PointF;

import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

/**
 * Grid smooth scroller that always heads in one fixed vertical direction and scales time by view
 * height.
 */
class SliderGridScroller extends GridLayoutManager.f_2 {
    final BaseListViewModel viewModel;
    final int direction;
    final float pixelsPerPercent;

    SliderGridScroller(BaseListViewModel viewModel, GridLayoutManager gridLayoutManager,
                              int direction, float pixelsPerPercent) {
        gridLayoutManager.super();
        this.viewModel = viewModel;
        this.direction = direction;
        this.pixelsPerPercent = pixelsPerPercent;
    }

    @Override
    protected int w(int distanceInPixels) {
        // Rounds up so any nonzero distance yields at least 1; with 10.8 per unit, 100 pixels
        // gives ceil(9.26) = 10.
        return (int) Math.ceil(Math.abs(distanceInPixels) / pixelsPerPercent);
    }

    @Override
    public PointF y(int targetPosition) {
        // Returning null when there are no items gives no scroll vector; otherwise only the y
        // component carries the sign, so scrolling is vertical.
        if (b() == 0) {
            return null;
        }

        return new PointF(0, direction);
    }
}
