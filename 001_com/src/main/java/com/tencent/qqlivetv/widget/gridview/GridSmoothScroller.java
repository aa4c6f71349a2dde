/*
 * Gives the grid's smooth scroller a unit direction toward a target adapter position, found by
 * comparing it with the first attached child's position.
 */
package com.tencent.qqlivetv.widget.gridview;

import android.graphics.PointF;

class GridSmoothScroller extends GridLayoutManager.SmoothScroller {
    final GridLayoutManager layoutManager;// 外部 GridLayoutManager 的引用

    GridSmoothScroller(GridLayoutManager layoutManager) {
        // SmoothScroller is an inner class of GridLayoutManager, so its constructor needs the
        // enclosing manager as qualifier.
        layoutManager.super();
        this.layoutManager = layoutManager;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        final int firstChildPos = layoutManager.getPosition(layoutManager.getChildAt(0));
        final boolean revertTargetPos = (layoutManager.flags & 0x40000) != 0;
        // E.g. first child 10, target 4 gives -1; with flag 0x40000 set the test is mirrored, so
        // target 12 gives -1.
        final int direction = (revertTargetPos ? targetPosition > firstChildPos : targetPosition < firstChildPos) ? -1 : 1;
        // Orientation 0 puts the direction on the x axis, any other value on y.
        if (layoutManager.orientation == 0) {
            return new PointF(direction, 0);
        } else {
            return new PointF(0, direction);
        }
    }
}
