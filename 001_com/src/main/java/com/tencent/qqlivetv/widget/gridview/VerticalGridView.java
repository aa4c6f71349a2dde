package com.tencent.qqlivetv.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grid that scrolls vertically, with one or more columns.
 */
public class VerticalGridView extends BaseGridView {
    private int columnWidth;

    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLayoutManager.setOrientation(VERTICAL);
    }

    public void setNumColumns(int numColumns) {
        mLayoutManager.setSpanCount(Math.max(1, numColumns));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0 && View.MeasureSpec.getMode(widthSpec) != View.MeasureSpec.EXACTLY) {
            int columns = mLayoutManager.getSpanCount();
            int width = columns * columnWidth + (columns - 1) * mLayoutManager.getHorizontalSpacing()
                    + getPaddingLeft() + getPaddingRight();
            if (View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.AT_MOST) {
                width = Math.min(width, View.MeasureSpec.getSize(widthSpec));
            }
            setMeasuredDimension(width, getMeasuredHeight());
        }
    }
}
