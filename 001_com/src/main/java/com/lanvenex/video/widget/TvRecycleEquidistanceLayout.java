/*
 * Lays out the adapter's children in one horizontal row of equal-width slots, centering each
 * child's margin box in its slot and in the row's height. onMeasure gives each child an exact
 * width of the view's width divided by the child count and sets the view's height to the tallest
 * margin box. layoutItems then places children using those measured sizes.
 */
package com.lanvenex.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

import java.util.ArrayList;

public class TvRecycleEquidistanceLayout extends TvRecyclerViewGroup {

    public TvRecycleEquidistanceLayout(Context context) {
        this(context, null);
    }

    public TvRecycleEquidistanceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecycleEquidistanceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void layoutItems(boolean changed, int l, int t, int r, int b) {
        if (getAdapter() == null) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int childCount = getChildCount();
        // A float slot width keeps the rounding error from piling up across slots. For example, a
        // width of 1000 with 3 children gives slots of 333.33, starting at 0, 333.33 and 666.67.
        float eachWidth = (float) width / childCount;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            int measuredHeight = view.getMeasuredHeight();
            int measuredWidth = view.getMeasuredWidth();
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // A child whose layout params are null is not laid out.
            if (layoutParams != null) {
                int realHeight = (measuredHeight + layoutParams.topMargin + layoutParams.bottomMargin);
                int realWidth = (measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin);
                // Centers the margin box vertically. For example, a height of 200 and a margin box
                // of 120 put the top at paddingTop + 40 + topMargin.
                int top = getPaddingTop() + (height - realHeight) / 2 + layoutParams.topMargin;
                // Centers the margin box in slot i. For example, with slots of 333.33 and a margin
                // box of 300, child 1 gets left = paddingLeft + (int)(333.33 + 16.67) + leftMargin
                // = paddingLeft + 350 + leftMargin.
                int left = getPaddingLeft() + (int) (i * eachWidth + (eachWidth - realWidth) / 2) + layoutParams.leftMargin;
                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            }
        }
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isLayoutDirty()) {
            repopulate();
        }
        if (getAdapter() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Measuring requires the view count to equal the adapter count after any repopulate,
        // otherwise it throws.
        if (getViewCount() != getAdapterCount()) {
            throw new RuntimeException("mAdapter can not be null || count notifyDataSetChanged");
        }
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int childCount = getChildCount();
        // Integer division gives each child an exact width of 333 when 1000 is split 3 ways. The
        // zero check avoids dividing by zero when there are no children.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childCount == 0 ? 0 : width / childCount, MeasureSpec.EXACTLY);
        measureChildren(childWidthMeasureSpec, heightMeasureSpec);

        int maxHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int proposedHeight = child.getMeasuredHeight();
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Margins only count toward the height when the child has GridLayoutManager params.
            // Other children get default params and are counted by measured height alone.
            if (lp instanceof GridLayoutManager.LayoutParams) {
                ViewGroup.MarginLayoutParams params = (GridLayoutManager.LayoutParams)lp;
                proposedHeight += (params.topMargin + params.bottomMargin);
            } else {
                child.setLayoutParams(generateDefaultLayoutParams());
            }
            maxHeight = Math.max(proposedHeight, maxHeight);
        }
        // The height is the largest margin box with no padding added, and the width is the default
        // size for the given spec.
        setMeasuredDimension(width, maxHeight);
    }
}
