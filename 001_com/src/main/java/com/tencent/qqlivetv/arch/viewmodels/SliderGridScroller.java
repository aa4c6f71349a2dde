package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.PointF;

import com.tencent.qqlivetv.widget.ScaledSmoothScroller;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

/**
 * Grid smooth scroller that always heads in one fixed vertical direction and scales time by view
 * height.
 */
class SliderGridScroller extends ScaledSmoothScroller {
    final BaseListViewModel viewModel;
    final int direction;
    final float pixelsPerPercent;

    SliderGridScroller(BaseListViewModel viewModel, GridLayoutManager gridLayoutManager,
                              int direction, float pixelsPerPercent) {
        // The grid's own smooth scroller, on the context of the view model's views.
        super(viewModel.getRootView().getContext());
        this.viewModel = viewModel;
        this.direction = direction;
        this.pixelsPerPercent = pixelsPerPercent;
    }

    @Override
    protected int calculateTimeForScrolling(int distanceInPixels) {
        // Rounds up so any nonzero distance yields at least 1; with 10.8 per unit, 100 pixels
        // gives ceil(9.26) = 10. A zero-height view gives 0 per unit, so the default timing is
        // used.
        if (pixelsPerPercent <= 0) {
            return super.calculateTimeForScrolling(distanceInPixels);
        }
        return (int) Math.ceil(Math.abs(distanceInPixels) / pixelsPerPercent);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // Returning null when there are no items gives no scroll vector; otherwise only the y
        // component carries the sign, so scrolling is vertical.
        if (getChildCount() == 0) {
            return null;
        }

        return new PointF(0, direction);
    }
}
