package com.tencent.qqlivetv.widget;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The measuring helper of a list along one orientation, as the app's layout managers and layout
 * blocks use it: the decorated bounds of a child and the padded space of the list along that
 * orientation. The work is androidx's OrientationHelper's.
 */
public class FocusableView {
    private final OrientationHelper helper;

    private FocusableView(OrientationHelper helper) {
        this.helper = helper;
    }

    /**
     * orientation is RecyclerView.HORIZONTAL (0) or RecyclerView.VERTICAL (1).
     */
    public static FocusableView createOrientationHelper(RecyclerView.LayoutManager layoutManager, int orientation) {
        return new FocusableView(OrientationHelper.createOrientationHelper(layoutManager, orientation));
    }

    /** Start of the child with its decoration and margin. */
    public int getDecoratedStart(View view) {
        return helper.getDecoratedStart(view);
    }

    public int getDecoratedEnd(View view) {
        return helper.getDecoratedEnd(view);
    }

    public int getDecoratedStartWithMargin(View view) {
        return helper.getDecoratedStart(view);
    }

    public int getDecoratedEndWithMargin(View view) {
        return helper.getDecoratedEnd(view);
    }

    /** Size of the child along the orientation, decoration and margins included. */
    public int getDecoratedMeasurement(View view) {
        return helper.getDecoratedMeasurement(view);
    }

    /** Size of the child across the orientation, decoration and margins included. */
    public int getDecoratedMeasurementInOther(View view) {
        return helper.getDecoratedMeasurementInOther(view);
    }

    public int getStartAfterPadding() {
        return helper.getStartAfterPadding();
    }

    public int getPaddingStart() {
        return helper.getStartAfterPadding();
    }

    public int getEndAfterPadding() {
        return helper.getEndAfterPadding();
    }

    /** The padded space of the list along the orientation. */
    public int getTotalSpace() {
        return helper.getTotalSpace();
    }

    public int getTotalSpaceWithoutPadding() {
        return helper.getTotalSpace();
    }

    /** The whole size of the list along the orientation, padding included. */
    public int getSize() {
        return helper.getEnd();
    }
}
