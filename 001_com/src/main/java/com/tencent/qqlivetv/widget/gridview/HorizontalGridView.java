package com.tencent.qqlivetv.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grid that scrolls horizontally, with one or more rows.
 */
public class HorizontalGridView extends BaseGridView {
    private int rowHeight;

    public HorizontalGridView(Context context) {
        this(context, null);
    }

    public HorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLayoutManager.setOrientation(HORIZONTAL);
    }

    public void setNumRows(int numRows) {
        mLayoutManager.setSpanCount(Math.max(1, numRows));
        requestLayout();
    }

    /**
     * The height of each row; a grid whose height is not fixed is measured from it.
     */
    public void setRowHeight(int height) {
        rowHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (rowHeight > 0 && View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY) {
            int rows = mLayoutManager.getSpanCount();
            int height = rows * rowHeight + (rows - 1) * mLayoutManager.getVerticalSpacing()
                    + getPaddingTop() + getPaddingBottom();
            if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.AT_MOST) {
                height = Math.min(height, View.MeasureSpec.getSize(heightSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }
}
