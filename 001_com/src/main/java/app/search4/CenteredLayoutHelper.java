/*
 * Lays out a single child inside a component list, either centred in the space the layout
 * controller reports or placed at its leading margin and padding. layoutChildren measures and
 * positions the child, and stores the child's main-axis offset and size in mFixedOffset and
 * mChildSize. fillAnchor recomputes both values from a child that is already attached.
 * computeAlignOffset turns those two values into scroll alignment offsets, so it only gives
 * child-based results after one of the other two has run. checkAnchorInfo and accepts tie the
 * anchor and the accepted range to this helper's own start and end positions.
 */
package app.search4;

import android.view.View;

import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.component.LayoutController;
import com.lanvenex.video.widget.component.LinearLayoutManagerEx;
import com.tencent.qqlivetv.widget.FocusableView;
import com.tencent.qqlivetv.widget.RecyclerView;

import ui.style.DecoratedLayout;

/**
 * 居中显示View
 */

public class CenteredLayoutHelper extends DecoratedLayout {
    /**
     * Leading main-axis offset of the child, without the focus-info offset. It stays
     * Integer.MIN_VALUE until layoutChildren or fillAnchor sets it, and while it is negative
     * computeAlignOffset falls back to margins and padding.
     */
    private int mFixedOffset = Integer.MIN_VALUE;
    /**
     * Main-axis size of the child, as last measured by layoutChildren or fillAnchor.
     */
    private int mChildSize = Integer.MIN_VALUE;
    /**
     * When true, the helper claims the whole scroll size and centres the child in it. When false,
     * it takes only the child's size plus padding and margins.
     */
    private final boolean mCenterMode;

    public CenteredLayoutHelper(boolean center) {
        // This helper lays out only one item.
        setItemCount(1);
        setReversed(false);
        mCenterMode = center;
    }

    @Override
    public void layoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state,
                               ComponentLayoutManager.FocusInfo focusInfo, LinearLayoutManagerEx.LayoutChunkResult result,
                               LayoutController helper) {
        // When the direction is 1, the child at the start position is used; any other direction
        // uses the end position. The same flag also decides the index passed to onItemFocused.
        final boolean scrolling = focusInfo.getLayoutDirection() == 1;
        View child = helper.getChildAtIndex(
                scrolling ? getStartPosition() : getEndPosition());
        if (child == null) {
            // A child that is not attached yet is fetched from the recycler through the focus
            // info. If none is available, nothing is laid out and result is left untouched.
            child = focusInfo.next(recycler);
        }

        if (child == null) {
            return;
        }

        if (child.getParent() == null) {
            helper.onItemFocused(focusInfo, child, scrolling ? -1 : 0);
        }

        // Index 1 marks vertical layout, where the main axis is height and the cross axis is
        // width.
        final boolean isVertical = helper.getCurrentIndex() == 1;

        int availableWidth = helper.getScrollOffset()
                - (isVertical ? (helper.getPreviousIndex() + helper.getSpacing()) : 0)
                - getHorizontalPadding() - getHorizontalMargin();
        int availableHeight = helper.getVisibleCount()
                - (isVertical ? 0 : (helper.getNextIndex() + helper.getSelectedIndex()))
                - getVerticalPadding() - getVerticalMargin();
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.AT_MOST);
        // Both specs are AT_MOST, so the child may come out smaller than the available space, and
        // the gap is what gets centred below.
        helper.layoutChildInternal(child, widthSpec, 0, heightSpec, 0);

        final FocusableView focusable = helper.getFocusHelper();
        // size across the layout direction
        final int crossSize = focusable.getDecoratedMeasurement(child);
        // size along the layout direction
        final int mainSize = focusable.getDecoratedMeasurementInOther(child);

        final int extra = focusInfo.getOffset();
        int left, top, right, bottom;

        final int crossOffset = isVertical ? (getStartPadding() + getLeftMargin()) : (getTopPadding() + getTopMargin());
        final int mainOffset = (isVertical ? (getTopPadding() + getTopMargin()) : (getStartPadding() + getLeftMargin())) + extra;

        // without center mode the child only takes its own size along the layout direction
        if (isVertical) {
            if (!mCenterMode) {
                availableHeight = mainSize;
            }
        } else if (!mCenterMode) {
            availableWidth = mainSize;
        }

        if (isVertical) {
            // Vertical example: availableHeight 300, mainSize 100 and mainOffset 20 give top = 100
            // + 20 = 120 and bottom = 20 + 200 = 220. Without center mode availableHeight becomes
            // 100, so top is 20 and bottom is 120.
            top = ((availableHeight - mainSize) >> 1) + mainOffset;
            // The focus-info offset is taken back out, so the stored value is independent of it.
            mFixedOffset = top - extra;
            left = ((availableWidth - crossSize) >> 1) + crossOffset;
            bottom = mainOffset + ((availableHeight + mainSize) >> 1);
            right = crossOffset + ((crossSize + availableWidth) >> 1);
        } else {
            left = ((availableWidth - mainSize) >> 1) + mainOffset;
            right = mainOffset + ((availableWidth + mainSize) >> 1);
            mFixedOffset = left - extra;
            bottom = crossOffset + ((crossSize + availableHeight) >> 1);
            top = ((availableHeight - crossSize) >> 1) + crossOffset;
        }
        mChildSize = mainSize;

        updateFlags(result, child);
        layoutView(child, left, top, right, bottom, helper);
        setEnabled(child.hasFocusable());

        if (isVertical) {
            // Center mode consumes the full scroll-helper size even when the child is smaller.
            // Otherwise it consumes the available main-axis size plus padding and margins.
            result.consumed = mCenterMode ? helper.getScrollHelper().getSize()
                    : (availableHeight + getVerticalPadding() + getVerticalMargin());
        } else {
            result.consumed = mCenterMode ? helper.getScrollHelper().getSize()
                    : (availableWidth + getHorizontalPadding() + getHorizontalMargin());
        }

        // For a negative layout direction, the child is moved back by the consumed amount so that
        // it ends where this layout pass started.
        if (focusInfo.getLayoutDirection() < 0) {
            // offset it
            if (isVertical) {
                child.offsetTopAndBottom(-result.consumed);
            } else {
                child.offsetLeftAndRight(-result.consumed);
            }
        }
    }

    @Override
    public void checkAnchorInfo(RecyclerView.State state, ComponentLayoutManager.PresenterState anchorInfo,
                                LayoutController helper) {
        super.checkAnchorInfo(state, anchorInfo, helper);

        // Outside pre-layout and with at least one item, the anchor is forced onto this helper's
        // end or start position, depending on layoutFromEnd.
        if (state.getItemCount() > 0 && !state.isPreLayout()) {
            anchorInfo.position = anchorInfo.layoutFromEnd ? getEndPosition() : getStartPosition();
        }
    }

    @Override
    public int computeAlignOffset(int offset, boolean justify, boolean layouted, LayoutController helper) {
        final boolean isVertical = helper.getCurrentIndex() == 1;
        int size;
        if (mFixedOffset >= 0) {
            // Example: getSize() 500, mFixedOffset 150 and mChildSize 200 give 500 - 150 - 200 =
            // 150 of trailing space when justified, and -150 otherwise. A negative mFixedOffset,
            // including the initial MIN_VALUE, uses the margin and padding branches instead.
            size = justify ? ((getSize() - mFixedOffset) - mChildSize) : (-mFixedOffset);
        } else if (justify) {
            size = isVertical ? (bottomMargin + bottomPadding) : (rightMargin + endPadding);
        } else {
            size = isVertical ? (-topMargin - topPadding) : (-leftMargin - startPadding);
        }
        return size;
    }

    @Override
    public boolean fillAnchor(LayoutController helper) {
        // get the anchor of the current layout helper
        final View child = helper.getChildAtIndex(getStartPosition());
        // Without an attached child at the start position there is nothing to measure, so the
        // anchor is reported as not filled.
        if (child == null) {
            return false;
        }

        final boolean isVertical = helper.getCurrentIndex() == 1;

        FocusableView focusable = helper.getScrollHelper();
        mChildSize = focusable.getDecoratedMeasurement(child);
        if (mCenterMode) {
            final int padding = isVertical ? (getVerticalPadding() + getVerticalMargin()) : (getHorizontalPadding() + getHorizontalMargin());
            // Example: scroll size 1000, padding plus margins 40 and child 200 give (1000 - 40 -
            // 200) / 2 = 380. A child larger than the space gives a negative value, which
            // computeAlignOffset treats as unset.
            mFixedOffset = (focusable.getSize() - padding - mChildSize) / 2;
            setSize(focusable.getSize());
        } else {
            // Without center mode the child sits right after the leading margin and padding, and
            // the helper's size is the child plus both paddings and margins.
            mFixedOffset = isVertical ? (topMargin + topPadding) : (leftMargin + startPadding);
            int size = focusable.getDecoratedMeasurement(child);
            size += isVertical ? (getVerticalPadding() + getVerticalMargin()) : (getHorizontalPadding() + getHorizontalMargin());
            setSize(size);
        }

        return true;
    }

    @Override
    public boolean accepts(int index, int size, int newSize, LayoutController helper, boolean update) {
        // Accepted only when the range from size to newSize covers both this helper's start and
        // end positions.
        return (size <= getStartPosition() && newSize >= getEndPosition());
    }
}
