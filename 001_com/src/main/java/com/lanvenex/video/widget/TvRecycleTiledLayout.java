/*
 * Arranges adapter children in groups: with horizontal orientation each group is a column stacked
 * top to bottom and groups advance left to right, and with vertical orientation the axes swap. A
 * group ends when it reaches the span count (weight) of its entry in layoutInfos. When a group has
 * no entry and the stacking axis is measured EXACTLY, the group keeps going while the next child
 * still fits. Gaps inside a group come from the entry's valueAt or the cross-axis spacing, and
 * gaps between groups come from the primary spacing. onMeasure records hasExactSize and
 * filledContainer for layoutItems to use. When both dimensions are filled, onMeasure skips
 * measuring children and layoutItems measures them before placing them.
 */
package com.lanvenex.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class TvRecycleTiledLayout extends TvRecyclerViewGroup {

    /**
     * Gap between columns in horizontal orientation, and between stacked items when there is no
     * layout info in vertical orientation.
     */
    private int horizontalSpacing;

    /**
     * Gap between stacked items when there is no layout info in horizontal orientation, and
     * between rows in vertical orientation.
     */
    private int verticalSpacing;

    /**
     * Set by onMeasure: true only when the spec along the stacking axis (height for horizontal,
     * width for vertical) is EXACTLY.
     */
    private boolean hasExactSize = false;

    /**
     * Set by onMeasure when both dimensions are filled and child measurement was skipped;
     * layoutItems then measures the children itself.
     */
    private boolean filledContainer = false;

    private int orientation = LinearLayout.HORIZONTAL;

    /**
     * One entry per group index. Groups past the end of the list fall back to the default spacing
     * and have no span limit.
     */
    private List<IntValueList> layoutInfos = new ArrayList();

    /**
     * Returns the entry's weight as the group's span count, or -1 when the group has no entry.
     * Callers treat -1 as "no fixed span".
     */
    private int getSpanCount(int index) {
        IntValueList info = index >= 0 && index < layoutInfos.size() ? layoutInfos.get(index) : null;
        return info == null ? -1 : info.weight;
    }

    /**
     * Returns the gap after the no-th item of group index: the entry's valueAt(no) when the group
     * has an entry, otherwise the spacing across the grouping direction.
     */
    private int getItemSpacing(int index, int no) {
        IntValueList info = index >= 0 && index < layoutInfos.size() ? layoutInfos.get(index) : null;
        return info != null ? info.valueAt(no) : (orientation == LinearLayout.HORIZONTAL ? verticalSpacing : horizontalSpacing);
    }

    public TvRecycleTiledLayout(Context context) {
        this(context, null);
    }

    public TvRecycleTiledLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecycleTiledLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyledAttributes(context, attrs, defStyle);
    }

    /**
     * Spacing defaults to 0 and orientation defaults to horizontal when the attributes are absent.
     * The TypedArray is recycled once all three values are read.
     */
    private void readStyledAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TVLayoutManager);

        setHorizontalSpacing(a.getDimensionPixelSize(R.styleable.TVLayoutManager_tv_horz_spacing, 0));
        setVerticalSpacing(a.getDimensionPixelSize(R.styleable.TVLayoutManager_tv_vert_spacing, 0));

        orientation = a.getInt(R.styleable.TVLayoutManager_tv_layout_orientation, LinearLayout.HORIZONTAL);

        a.recycle();
    }

    /**
     * Gap placed between consecutive groups along the direction the groups advance.
     */
    private int getPrimarynSpacing() {
        return orientation == LinearLayout.HORIZONTAL ? horizontalSpacing : verticalSpacing;
    }

    @Override
    protected void layoutItems(boolean changed, int l, int t, int r, int b) {
        if (getAdapter() == null) {
            return;
        }
        // With an exact size, or when onMeasure returned early to fill the container and skipped
        // child measurement, children are measured here with AT_MOST of this view's measured size.
        if (hasExactSize || filledContainer) {
            if (isLayoutDirty()) {
                populateChildren(false);
            }
            int childCount = getChildCount();
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                }
            }
        }

        // paddingLeft and paddingTop are reused as a running cursor, starting at the padding
        // corner.
        int childCount = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        int groupWidth = 0; // 记录每一行中的宽度
        int pos = 0; // 记录每一行的位置
        int groupLength = 0; // 记录每一行当前控件的数量
        for (int i = 0; i < childCount; i++) {
            View child = getViewAt(i);
            int childHeight = 0;
            int childWidth = 0;
            int topMargin = 0;
            int leftMargin = 0;
            // A null or GONE child counts as zero size but still occupies a slot in its group and
            // is followed by a gap.
            if (child != null && child.getVisibility() != View.GONE) {
                childHeight = child.getMeasuredHeight();
                childWidth = child.getMeasuredWidth();
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams)child.getLayoutParams();
                if (lp != null) {
                    topMargin = lp.topMargin;
                    childHeight += (topMargin + lp.bottomMargin);
                    leftMargin = lp.leftMargin;
                    childWidth += (leftMargin + lp.rightMargin);
                }
            }
            int spanCount = getSpanCount(pos);
            // The child joins the current group if the group is empty or is still under a positive
            // span count.
            boolean topOrLeft = groupLength == 0 || (spanCount > 0 && groupLength < spanCount);
            if (orientation == LinearLayout.HORIZONTAL) {
                // Without a span count and with an exact height, the column continues while the
                // child's bottom, measured from the cursor, is within the measured height. For
                // example, a cursor of 320 plus a child of 180 against 500 stays in the column.
                if (!topOrLeft && hasExactSize && spanCount < 0) {
                    topOrLeft = paddingTop + childHeight <= getMeasuredHeight();
                }
                if (topOrLeft) {
                    if (child != null) {
                        child.layout(paddingLeft + leftMargin, paddingTop + topMargin, paddingLeft + leftMargin + child.getMeasuredWidth(), paddingTop + topMargin + child.getMeasuredHeight());
                    }
                    // Moves the cursor down by the child's margin box plus the gap before the
                    // next item in this group.
                    paddingTop += (childHeight + getItemSpacing(pos, groupLength + 1));
                    // Keeps the widest margin box in the column so the next column can start past
                    // it.
                    groupWidth = Math.max(childWidth, groupWidth);
                    groupLength++;
                } else {
                    // Starting a new column advances pos, so the next span and spacing lookups
                    // read the next entry. The cursor also shifts right by the widest width plus
                    // the primary spacing and goes back to the top padding.
                    pos++;
                    paddingLeft += groupWidth + getPrimarynSpacing();
                    paddingTop = getPaddingTop();
                    if (child != null) {
                        child.layout(paddingLeft + leftMargin, paddingTop + topMargin, paddingLeft + leftMargin + child.getMeasuredWidth(), paddingTop + topMargin + child.getMeasuredHeight());
                    }
                    // The new column now holds one item, so the gap after it is entry value 1.
                    paddingTop += (childHeight + getItemSpacing(pos, 1));
                    groupWidth = childWidth;
                    groupLength = 1;
                }
            } else {
                // Vertical orientation mirrors the horizontal case: rows fill left to right, and
                // groupWidth holds the tallest height in the row.
                if (!topOrLeft && hasExactSize && spanCount < 0) {
                    topOrLeft = paddingLeft + childWidth <= getMeasuredWidth();
                }
                if (topOrLeft) {
                    if (child != null) {
                        child.layout(paddingLeft + leftMargin, paddingTop + topMargin, paddingLeft + leftMargin + child.getMeasuredWidth(), paddingTop + topMargin + child.getMeasuredHeight());
                    }
                    paddingLeft += (childWidth + getItemSpacing(pos, groupLength + 1));
                    groupWidth = Math.max(childHeight, groupWidth);
                    groupLength++;
                } else {
                    pos++;
                    // A new row starts below the tallest child of the previous row plus the
                    // primary spacing.
                    paddingTop += groupWidth + getPrimarynSpacing();
                    paddingLeft = getPaddingLeft();
                    if (child != null) {
                        child.layout(paddingLeft + leftMargin, paddingTop + topMargin, paddingLeft + leftMargin + child.getMeasuredWidth(), paddingTop + topMargin + child.getMeasuredHeight());
                    }
                    paddingLeft += (childWidth + getItemSpacing(pos, 1));
                    groupWidth = childHeight;
                    groupLength = 1;
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When either marker view is anywhere in this subtree, sets markerChildTag to 0 on attach;
        // onMeasure sets it the same way.
        if (findViewById(R.id.markerChildFirst) != null || findViewById(R.id.markerChildSecond) != null) {
            setTag(R.id.markerChildTag, 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the tag set on attach or during measure, under the same marker check.
        if (findViewById(R.id.markerChildFirst) != null || findViewById(R.id.markerChildSecond) != null) {
            setTag(R.id.markerChildTag, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getAdapter() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams lp = getLayoutParams();

        // A dimension counts as filled when its spec is EXACTLY, or when the view's params say
        // MATCH_PARENT and the given size is positive. Both dimensions must be filled.
        boolean fillContainer = heightMode == MeasureSpec.EXACTLY || (lp != null && heightSize > 0 && lp.height == ViewGroup.LayoutParams.MATCH_PARENT);
        fillContainer &= widthMode == MeasureSpec.EXACTLY || (lp != null && widthSize > 0 && lp.width == ViewGroup.LayoutParams.MATCH_PARENT);

        int maxSize = -1;
        // maxSize is the size limit along the stacking axis, and it stays -1 for UNSPECIFIED.
        int mode = orientation == LinearLayout.HORIZONTAL ? heightMode : widthMode;
        if (mode == MeasureSpec.AT_MOST) {
            maxSize = orientation == LinearLayout.HORIZONTAL ? heightSize : widthSize;
            hasExactSize = false;
        } else if (mode == MeasureSpec.EXACTLY) {
            maxSize = orientation == LinearLayout.HORIZONTAL ? heightSize : widthSize;
            hasExactSize = true;
        } else {
            hasExactSize = false;
        }

        // 宽高都已填满时直接使用给定尺寸
        filledContainer = fillContainer;
        // When both dimensions are filled, the given sizes (at least the suggested minimums) are
        // used directly. Repopulating, the count check and child measuring are then left to
        // layoutItems.
        if (fillContainer) {
            int widthDemand = Math.max(widthSize, getSuggestedMinimumWidth());
            int heightDemand = Math.max(heightSize, getSuggestedMinimumHeight());
            setMeasuredDimension(resolveSizeAndState(widthDemand, widthMeasureSpec, 0),
                    resolveSizeAndState(heightDemand, heightMeasureSpec, 0));
            return;
        }
        if (isLayoutDirty()) {
            repopulate();
        }
        if (getViewCount() != getAdapterCount()) {
            throw new RuntimeException("mAdapter can not be null || count notifyDataSetChanged"
                    + "  " + getAdapter() + " " + getAdapterCount() + " " + getViewCount());
        }
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Children are measured against the full parent specs, without accounting for
                // spacing or space already used.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        int groupHeight = 0; // 当前行已占用的长度
        int groupWidth = 0; // 当前行中最大的宽度
        int maxWidth = 0; // 各行中最大的长度
        int groupLength = 0; // 记录每一行当前控件的数量
        int pos = 0; // 当前行的index
        int totalSize = 0; // 宽或者高

        for (int i = 0; i < childCount; i++) {
            View child = getViewAt(i);
            int childHeight = 0;
            int childWidth = 0;
            if (child != null && child.getVisibility() != View.GONE) {
                childHeight = child.getMeasuredHeight();
                childWidth = child.getMeasuredWidth();
                ViewGroup.MarginLayoutParams lp2 = (GridLayoutManager.LayoutParams) child.getLayoutParams();
                if (lp2 != null) {
                    childHeight += (lp2.topMargin + lp2.bottomMargin);
                    childWidth += (lp2.leftMargin + lp2.rightMargin);
                }
            }

            // Normalized so that cHeight is the length along the stacking axis and cWidth is the
            // size across it, whatever the orientation.
            int cWidth = childWidth;
            int cHeight = childHeight;
            if (orientation != LinearLayout.HORIZONTAL) {
                cWidth = childHeight;
                cHeight = childWidth;
            }
            boolean needNewGroup; // 是否需要换行

            int spanCount = getSpanCount(pos);
            // A non-empty group is closed when it has no positive span count or has reached its
            // span.
            needNewGroup = groupLength != 0 && (spanCount <= 0 || groupLength >= spanCount);
            if (hasExactSize && needNewGroup && maxSize > 0 && spanCount < 0) {
                // With an exact size, a group that has no span limit still continues while the
                // child plus its gap fits in maxSize; a span count is never overridden.
                needNewGroup = groupHeight + cHeight + getItemSpacing(pos, groupLength) > maxSize;
            }

            if (!needNewGroup) {
                // Adds the child and, unless it is the first in the group, the gap after the
                // previous item (entry value groupLength).
                groupHeight += cHeight + (groupLength == 0 ? 0 : getItemSpacing(pos, groupLength));
                groupWidth = Math.max(cWidth, groupWidth);
                groupLength++;
                maxWidth = Math.max(groupHeight, maxWidth);
            } else {
                // Closing a group adds its cross size to totalSize, plus the primary spacing for
                // every group except the first. For example, groups of 200 and 150 with spacing 10
                // give 360 once the last child is processed.
                totalSize += groupWidth + (pos == 0 ? 0 : getPrimarynSpacing());
                groupWidth = cWidth;

                pos++;
                // maxWidth tracks the longest group along the stacking axis; a new group starts
                // with just this child's length.
                maxWidth = Math.max(cHeight, maxWidth);
                groupHeight = cHeight;

                groupLength = 1;
            }
            // The last child closes whatever group is open so that group's size is counted too.
            if (i == childCount - 1) {
                totalSize += groupWidth + (pos == 0 ? 0 : getPrimarynSpacing());
            }
        }
        // Maps back to screen axes: for horizontal, the width is the summed group sizes and the
        // height is the longest column; for vertical it is the reverse. With no children both are
        // 0, leaving only padding.
        int delta = orientation == LinearLayout.HORIZONTAL ? totalSize : maxWidth;
        int widthDemand = delta + getPaddingLeft() + getPaddingRight();
        delta = orientation != LinearLayout.HORIZONTAL ? totalSize : maxWidth;
        int heightDemand = delta + getPaddingTop() + getPaddingBottom();

        // Check against our minimum height and width
        int widthSuggest = Math.max(widthDemand, getSuggestedMinimumWidth());
        int heightSuggest = Math.max(heightDemand, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSizeAndState(widthSuggest, widthMeasureSpec, 0),
                resolveSizeAndState(heightSuggest, heightMeasureSpec, 0));

        if (findViewById(R.id.markerChildFirst) != null || findViewById(R.id.markerChildSecond) != null) {
            setTag(R.id.markerChildTag, 0);
        }
    }

    public void setHorizontalSpacing(int px) {
        horizontalSpacing = px;
        requestLayout();
    }

    public void setVerticalSpacing(int px) {
        verticalSpacing = px;
        requestLayout();
    }

    /**
     * Keeps the given list itself, with null replaced by an empty list. Each entry applies to the
     * group with the same index.
     */
    public void setLayoutInfo(List<IntValueList> info) {
        layoutInfos = info != null ? info : (new ArrayList<IntValueList>());
        requestLayout();
    }

}
