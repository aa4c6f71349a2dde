/*
 * Constraint layout that shifts each side of the rectangle it reports as its focused area by
 * offsets set from outside, changing the geometry that focus search sees for it.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

/**
 * 支持特定焦点坐标范围的 ConstraintLayout
 */
public class FocusRectSpecifiedConstraintLayout extends AutoConstraintLayout {
    private int top;
    private int left;
    private int right;
    private int bottom;

    public FocusRectSpecifiedConstraintLayout(Context context) {
        super(context);
    }

    public FocusRectSpecifiedConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusRectSpecifiedConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void getFocusedRect(Rect r) {
        super.getFocusedRect(r);
        // Offsets are added to the normal rect, so a negative top or a positive bottom enlarges
        // it; all offsets are 0 until setFocusRectOffsets is called.
        r.left += left;
        r.top += top;
        r.right += right;
        r.bottom += bottom;
    }

    public void setFocusRectOffsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
