/*
 * Gives layout code an axis-neutral view of a RecyclerView.LayoutManager, so the same caller code
 * can measure and offset children along either axis. The horizontal variant reads widths, left and
 * right padding and horizontal margins, and the vertical variant reads heights, top and bottom
 * padding and vertical margins. Instances come from the static factories, which return anonymous
 * subclasses bound to the given manager. A child's start and end include its margin, while the
 * WithoutMargin variants read the child's transformed bounding box. It also keeps one total-space
 * reading, so getTotalSpaceChange can report how much the usable space changed since
 * recordTotalSpace.
 */
package com.tencent.qqlivetv.widget;

import android.graphics.Rect;
import android.view.View;

public abstract class RequestTracker {

    /**
     * MIN_VALUE means no reading has been taken, which makes getTotalSpaceChange return 0.
     */
    private int lastTotalSpace = Integer.MIN_VALUE;


    /**
     * The RecyclerView.LayoutManager this helper measures.
     */
    protected final RecyclerView.LayoutManager layoutManager;

    /**
     * Temporary object filled in {@link #getDecoratedStartWithoutMargin(View)} and {@link
     * #getDecoratedEndWithoutMargin(View)}.
     */
    final Rect tmpRect = new Rect();

    /**
     * Creates a helper for the given LayoutManager and orientation.
     *
     * @param layoutManager LayoutManager to attach to.
     * @param orientation   0 for horizontal, 1 for vertical.
     * @return A new helper
     */
    public static RequestTracker createOrientationHelper(
            RecyclerView.LayoutManager layoutManager, int orientation) {
        // Any orientation other than 0 or 1 falls through to the exception.
        switch (orientation) {
            case 0:
                return createHorizontalHelper(layoutManager);
            case 1:
                return createVerticalHelper(layoutManager);
        }
        throw new IllegalArgumentException("invalid orientation");
    }

    /**
     * Creates a horizontal helper for the given LayoutManager.
     *
     * @param layoutManager The LayoutManager to attach to.
     * @return A new helper
     */
    public static RequestTracker createHorizontalHelper(
            RecyclerView.LayoutManager layoutManager) {
        // The anonymous subclass captures this manager. Callers only ever see the abstract type.
        return new RequestTracker(layoutManager) {
            @Override
            public int getEndAfterPadding() {
                // Example: width 1080 and right padding 40 give 1040, the end of the usable area.
                return layoutManager.getWidth() - layoutManager.getPaddingRight();
            }

            @Override
            public int getEnd() {
                return layoutManager.getWidth();
            }

            @Override
            public void offsetChildren(int amount) {
                layoutManager.offsetChildrenHorizontal(amount);
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                // Children must carry RecyclerView.LayoutParams or the cast fails. A decorated
                // width of 100 with 8 px margins on each side measures 116.
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin
                        + params.rightMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin
                        + params.bottomMargin;
            }

            @Override
            public int getDecoratedEnd(View view) {
                // A null view yields 0 rather than a position.
                if (view == null) {
                    return 0;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                // The right margin is added, so the end lies outside the margin.
                return layoutManager.getDecoratedRight(view) + params.rightMargin;
            }

            @Override
            public int getDecoratedStart(View view) {
                if (view == null) {
                    return 0;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                // Without layout params, the margin counts as 0.
                return params == null ? layoutManager.getDecoratedLeft(view) :
                        layoutManager.getDecoratedLeft(view) - params.leftMargin;
            }

            @Override
            public int getTotalSpace() {
                // Example: 1080 − 40 − 40 = 1000 px available for children.
                return layoutManager.getWidth()
                        - layoutManager.getPaddingLeft()
                        - layoutManager.getPaddingRight();
            }

            @Override
            public int getTotalSpaceInOther() {
                return layoutManager.getWidthMode();
            }

            @Override
            public int getEndPadding() {
                return layoutManager.getPaddingRight();
            }

            @Override
            public int getStartPadding() {
                return layoutManager.getPaddingLeft();
            }

            @Override
            public int getPaddingInOther() {
                return layoutManager.getHeightMode();
            }

            @Override
            public int getDecoratedEndWithoutMargin(View view) {
                // Fills the shared tmpRect and reads its right edge at once, since a later call on
                // this tracker overwrites it.
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.right;
            }

            @Override
            public int getDecoratedStartWithoutMargin(View view) {
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.left;
            }

        };
    }

    /**
     * Creates a vertical helper for the given LayoutManager.
     *
     * @param layoutManager The LayoutManager to attach to.
     * @return A new helper
     */
    public static RequestTracker createVerticalHelper(
            RecyclerView.LayoutManager layoutManager) {
        return new RequestTracker(layoutManager) {
            @Override
            public int getEndAfterPadding() {
                // Vertical counterpart: the height minus the bottom padding.
                return layoutManager.getHeight() - layoutManager.getPaddingBottom();
            }

            @Override
            public int getEnd() {
                return layoutManager.getHeight();
            }

            @Override
            public void offsetChildren(int amount) {
                layoutManager.offsetChildrenVertical(amount);
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                // The height along the axis includes decorations plus the top and bottom margins.
                return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin
                        + params.bottomMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin
                        + params.rightMargin;
            }

            @Override
            public int getDecoratedEnd(View view) {
                if (view == null) {
                    return 0;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                // Without layout params, only the decorated bottom is used.
                return params == null ? layoutManager.getDecoratedBottom(view) :
                        layoutManager.getDecoratedBottom(view) + params.bottomMargin;
            }

            @Override
            public int getDecoratedStart(View view) {
                if (view == null) {
                    return 0;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                // The top margin is subtracted, so the start lies outside the margin.
                return params == null ? layoutManager.getDecoratedTop(view) :
                        layoutManager.getDecoratedTop(view) - params.topMargin;
            }

            @Override
            public int getTotalSpace() {
                // The height minus the top and bottom padding.
                return layoutManager.getHeight()
                        - layoutManager.getPaddingTop()
                        - layoutManager.getPaddingBottom();
            }

            @Override
            public int getTotalSpaceInOther() {
                return layoutManager.getHeightMode();
            }

            @Override
            public int getEndPadding() {
                return layoutManager.getPaddingBottom();
            }

            @Override
            public int getStartPadding() {
                return layoutManager.getPaddingTop();
            }

            @Override
            public int getPaddingInOther() {
                return layoutManager.getWidthMode();
            }

            @Override
            public int getDecoratedEndWithoutMargin(View view) {
                // Reads the bottom of the shared tmpRect straight after filling it.
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.bottom;
            }

            @Override
            public int getDecoratedStartWithoutMargin(View view) {
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.top;
            }

        };
    }

    /**
     * Private, so only subclasses declared inside this class, such as the factories' anonymous
     * ones, can call it.
     */
    private RequestTracker(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }


    /**
     * @return the space between the start and end padding
     */
    abstract public int getTotalSpace();

    /**
     * @return the end position minus the end padding
     */
    abstract public int getEndAfterPadding();

    /**
     * Right padding for horizontal, bottom padding for vertical.
     */
    abstract public int getEndPadding();

    /**
     * Left padding for horizontal, top padding for vertical.
     */
    abstract public int getStartPadding();

    abstract public int getPaddingInOther();

    /**
     * The full width or height, padding included.
     */
    abstract public int getEnd();

    /**
     * Offsets all children's positions by the given amount.
     *
     * @param amount Value to add to each child's position
     */
    abstract public void offsetChildren(int amount);

    abstract public int getTotalSpaceInOther();

    /**
     * The child's size along the axis, including decorations and both margins.
     */
    abstract public int getDecoratedMeasurement(View view);

    /**
     * The child's size across the axis, including decorations and both margins.
     */
    abstract public int getDecoratedMeasurementInOther(View view);

    /**
     * The end edge plus the end margin, or 0 for a null view.
     */
    abstract public int getDecoratedEnd(View view);

    abstract public int getDecoratedEndWithoutMargin (View view);

    /**
     * The start edge minus the start margin, or 0 for a null view.
     */
    abstract public int getDecoratedStart(View view);

    abstract public int getDecoratedStartWithoutMargin(View child);

    /**
     * Returns how much the total space changed since {@link #recordTotalSpace()},
     * or 0 if it was never recorded.
     */
    public int getTotalSpaceChange() {
        // Example: a recorded 1000 and a current 900 give −100.
        return Integer.MIN_VALUE == lastTotalSpace ? 0 : getTotalSpace() - lastTotalSpace;
    }

    /**
     * Remembers the current total space for {@link #getTotalSpaceChange()}.
     */
    public void recordTotalSpace() {
        // Overwrites any earlier reading, so changes are always measured from the latest call.
        lastTotalSpace = getTotalSpace();
    }
}
