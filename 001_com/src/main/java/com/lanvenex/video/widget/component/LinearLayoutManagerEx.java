package com.lanvenex.video.widget.component;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * androidx's LinearLayoutManager with its layout pass open to subclasses: the layout state, the
 * anchor, the chunk that lays out the items at the current position, the recycling of children and
 * the gap fixing are fields and protected methods here, so that the component layout manager can
 * lay out whole blocks of items at once. Scrolling by position, the visible item lookups, the
 * scroll vector and the scroll bar values are the library's own.
 */
public class LinearLayoutManagerEx extends LinearLayoutManager {
    static final int INVALID_OFFSET = Integer.MIN_VALUE;

    /**
     * The layout state of the pass or scroll that is running; filled by ensureLayoutState.
     */
    protected LayoutState layoutState;

    private final AnchorInfo anchorInfo = new AnchorInfo();
    private final LayoutChunkResult chunkResult = new LayoutChunkResult();
    private OrientationHelper orientationHelper;
    private boolean shouldReverseLayout;
    private boolean lastStackFromEnd;
    private int pendingScrollPosition = RecyclerView.NO_POSITION;
    private int pendingScrollOffset = INVALID_OFFSET;
    private boolean firstLayoutDone;
    private RecyclerView hostView;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    public LinearLayoutManagerEx(Context context) {
        this(context, RecyclerView.VERTICAL, false);
    }

    public LinearLayoutManagerEx(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        orientationHelper = null;
    }

    /**
     * Predictive item animations need the library's own pre-layout pass, which this layout pass
     * does not run.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        hostView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        hostView = null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        scrollState = state;
    }

    /**
     * Whether the list is being dragged or settling.
     */
    public boolean isScrolling() {
        return scrollState != RecyclerView.SCROLL_STATE_IDLE;
    }

    public boolean hasFocus() {
        return hostView != null && hostView.hasFocus();
    }

    public boolean isFocused() {
        return hostView != null && hostView.isFocused();
    }

    public boolean isFirstLayoutDone() {
        return firstLayoutDone;
    }

    /**
     * A position without a child gets a layout pass, which lays out around the anchor again.
     */
    public void ensurePositionLaidOut(int position) {
        if (position >= 0 && position < getItemCount() && findViewByPosition(position) == null) {
            requestLayout();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        pendingScrollOffset = INVALID_OFFSET;
        anchorInfo.reset();
        super.scrollToPosition(position);
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        pendingScrollPosition = position;
        pendingScrollOffset = offset;
        anchorInfo.reset();
        super.scrollToPositionWithOffset(position, offset);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        pendingScrollPosition = RecyclerView.NO_POSITION;
        pendingScrollOffset = INVALID_OFFSET;
        anchorInfo.reset();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == RecyclerView.VERTICAL) {
            return 0;
        }
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == RecyclerView.HORIZONTAL) {
            return 0;
        }
        return scrollBy(dy, recycler, state);
    }

    protected void ensureLayoutState() {
        if (layoutState == null) {
            layoutState = new LayoutState();
        }
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createOrientationHelper(this, getOrientation());
        }
    }

    protected void resolveShouldLayoutReverse() {
        if (getOrientation() == RecyclerView.VERTICAL || !isLayoutRTL()) {
            shouldReverseLayout = getReverseLayout();
        } else {
            shouldReverseLayout = !getReverseLayout();
        }
    }

    private boolean resolveIsInfinite() {
        return orientationHelper.getMode() == View.MeasureSpec.UNSPECIFIED && orientationHelper.getEnd() == 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (pendingScrollPosition != RecyclerView.NO_POSITION && state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        ensureLayoutState();
        layoutState.recycle = false;
        resolveShouldLayoutReverse();
        final View focused = getFocusedChild();
        if (!anchorInfo.valid || pendingScrollPosition != RecyclerView.NO_POSITION) {
            anchorInfo.reset();
            anchorInfo.layoutFromEnd = shouldReverseLayout ^ getStackFromEnd();
            updateAnchorInfoForLayout(state, anchorInfo);
            anchorInfo.valid = true;
        } else if (focused != null && (orientationHelper.getDecoratedStart(focused) >= orientationHelper.getEndAfterPadding()
                || orientationHelper.getDecoratedEnd(focused) <= orientationHelper.getStartAfterPadding())) {
            // The focused child left the visible area since the anchor was taken: start from it.
            assignFromView(anchorInfo, focused, getPosition(focused));
        }

        layoutState.layoutDirection = layoutState.lastScrollDelta >= 0 ? LayoutState.LAYOUT_END : LayoutState.LAYOUT_START;
        int extraForStart = Math.max(0, getExtraStartSpace(state)) + orientationHelper.getStartAfterPadding();
        int extraForEnd = Math.max(0, getExtraEndSpace(state)) + orientationHelper.getEndPadding();
        final int firstLayoutItemDirection;
        if (anchorInfo.layoutFromEnd) {
            firstLayoutItemDirection = shouldReverseLayout ? LayoutState.ITEM_DIRECTION_TAIL : LayoutState.ITEM_DIRECTION_HEAD;
        } else {
            firstLayoutItemDirection = shouldReverseLayout ? LayoutState.ITEM_DIRECTION_HEAD : LayoutState.ITEM_DIRECTION_TAIL;
        }
        onAnchorReady(recycler, state, anchorInfo, firstLayoutItemDirection);
        detachAndScrapAttachedViews(recycler);
        layoutState.infinite = resolveIsInfinite();
        layoutState.isPreLayout = state.isPreLayout();
        layoutState.noRecycleSpace = 0;
        int startOffset;
        int endOffset;
        if (anchorInfo.layoutFromEnd) {
            updateLayoutStateToFillStart(anchorInfo.position, anchorInfo.coordinate);
            layoutState.extraFillSpace = extraForStart;
            fill(recycler, layoutState, state, false);
            startOffset = layoutState.offset;
            final int firstElement = layoutState.currentPosition;
            if (layoutState.available > 0) {
                extraForEnd += layoutState.available;
            }
            updateLayoutStateToFillEnd(anchorInfo.position, anchorInfo.coordinate);
            layoutState.extraFillSpace = extraForEnd;
            layoutState.currentPosition = getNextPosition(layoutState.currentPosition, layoutState.itemDirection);
            fill(recycler, layoutState, state, false);
            endOffset = layoutState.offset;
            if (layoutState.available > 0) {
                // The end ran out of items: the rest of the space goes to the start.
                extraForStart = layoutState.available;
                updateLayoutStateToFillStart(firstElement, startOffset);
                layoutState.extraFillSpace = extraForStart;
                fill(recycler, layoutState, state, false);
                startOffset = layoutState.offset;
            }
        } else {
            updateLayoutStateToFillEnd(anchorInfo.position, anchorInfo.coordinate);
            layoutState.extraFillSpace = extraForEnd;
            fill(recycler, layoutState, state, false);
            endOffset = layoutState.offset;
            final int lastElement = layoutState.currentPosition;
            if (layoutState.available > 0) {
                extraForStart += layoutState.available;
            }
            updateLayoutStateToFillStart(anchorInfo.position, anchorInfo.coordinate);
            layoutState.extraFillSpace = extraForStart;
            layoutState.currentPosition = getNextPosition(layoutState.currentPosition, layoutState.itemDirection);
            fill(recycler, layoutState, state, false);
            startOffset = layoutState.offset;
            if (layoutState.available > 0) {
                // The start ran out of items: the rest of the space goes to the end.
                extraForEnd = layoutState.available;
                updateLayoutStateToFillEnd(lastElement, endOffset);
                layoutState.extraFillSpace = extraForEnd;
                fill(recycler, layoutState, state, false);
                endOffset = layoutState.offset;
            }
        }

        if (getChildCount() > 0) {
            // The gaps are closed from the side the layout grew from first.
            if (shouldReverseLayout ^ getStackFromEnd()) {
                int fixOffset = fixLayoutEndGap(endOffset, recycler, state, true);
                startOffset += fixOffset;
                fixOffset = fixLayoutStartGap(startOffset, recycler, state, false);
            } else {
                int fixOffset = fixLayoutStartGap(startOffset, recycler, state, true);
                endOffset += fixOffset;
                fixLayoutEndGap(endOffset, recycler, state, false);
            }
        }
        if (!state.isPreLayout()) {
            orientationHelper.onLayoutComplete();
            firstLayoutDone = true;
        } else {
            anchorInfo.reset();
        }
        lastStackFromEnd = getStackFromEnd();
    }

    /**
     * Called once the anchor of a layout pass is known, before the children are scrapped;
     * subclasses may move it.
     */
    void onAnchorReady(RecyclerView.Recycler recycler, RecyclerView.State state, AnchorInfo anchorInfo, int firstLayoutItemDirection) {
    }

    private void updateAnchorInfoForLayout(RecyclerView.State state, AnchorInfo anchorInfo) {
        if (updateAnchorFromPendingData(state, anchorInfo)) {
            return;
        }
        if (updateAnchorFromChildren(state, anchorInfo)) {
            return;
        }
        assignCoordinateFromPadding(anchorInfo);
        anchorInfo.position = getStackFromEnd() ? state.getItemCount() - 1 : 0;
    }

    private boolean updateAnchorFromPendingData(RecyclerView.State state, AnchorInfo anchorInfo) {
        if (state.isPreLayout() || pendingScrollPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        if (pendingScrollPosition < 0 || pendingScrollPosition >= state.getItemCount()) {
            pendingScrollPosition = RecyclerView.NO_POSITION;
            pendingScrollOffset = INVALID_OFFSET;
            return false;
        }
        anchorInfo.position = pendingScrollPosition;
        if (pendingScrollOffset == INVALID_OFFSET) {
            View child = findViewByPosition(pendingScrollPosition);
            if (child != null) {
                final int childSize = orientationHelper.getDecoratedMeasurement(child);
                if (childSize > orientationHelper.getTotalSpace()) {
                    assignCoordinateFromPadding(anchorInfo);
                    return true;
                }
                final int startGap = orientationHelper.getDecoratedStart(child) - orientationHelper.getStartAfterPadding();
                if (startGap < 0) {
                    anchorInfo.coordinate = orientationHelper.getStartAfterPadding();
                    anchorInfo.layoutFromEnd = false;
                    return true;
                }
                final int endGap = orientationHelper.getEndAfterPadding() - orientationHelper.getDecoratedEnd(child);
                if (endGap < 0) {
                    anchorInfo.coordinate = orientationHelper.getEndAfterPadding();
                    anchorInfo.layoutFromEnd = true;
                    return true;
                }
                anchorInfo.coordinate = anchorInfo.layoutFromEnd
                        ? orientationHelper.getDecoratedEnd(child) + orientationHelper.getTotalSpaceChange()
                        : orientationHelper.getDecoratedStart(child);
            } else {
                if (getChildCount() > 0) {
                    int pos = getPosition(getChildAt(0));
                    anchorInfo.layoutFromEnd = pendingScrollPosition < pos == shouldReverseLayout;
                }
                assignCoordinateFromPadding(anchorInfo);
            }
            return true;
        }
        anchorInfo.layoutFromEnd = shouldReverseLayout;
        if (shouldReverseLayout) {
            anchorInfo.coordinate = orientationHelper.getEndAfterPadding() - pendingScrollOffset;
        } else {
            anchorInfo.coordinate = orientationHelper.getStartAfterPadding() + pendingScrollOffset;
        }
        return true;
    }

    private boolean updateAnchorFromChildren(RecyclerView.State state, AnchorInfo anchorInfo) {
        if (getChildCount() == 0) {
            return false;
        }
        final View focused = getFocusedChild();
        if (focused != null && isViewValidAsAnchor(focused, state)) {
            assignFromView(anchorInfo, focused, getPosition(focused));
            return true;
        }
        if (lastStackFromEnd != getStackFromEnd()) {
            return false;
        }
        View referenceChild = findReferenceChild(state, anchorInfo.layoutFromEnd);
        if (referenceChild == null) {
            return false;
        }
        assignFromView(anchorInfo, referenceChild, getPosition(referenceChild));
        return true;
    }

    private void assignCoordinateFromPadding(AnchorInfo anchorInfo) {
        anchorInfo.coordinate = anchorInfo.layoutFromEnd
                ? orientationHelper.getEndAfterPadding() : orientationHelper.getStartAfterPadding();
    }

    private void assignFromView(AnchorInfo anchorInfo, View child, int position) {
        if (anchorInfo.layoutFromEnd) {
            anchorInfo.coordinate = orientationHelper.getDecoratedEnd(child) + getChildExtraOffset(child, true, true)
                    + orientationHelper.getTotalSpaceChange();
        } else {
            anchorInfo.coordinate = orientationHelper.getDecoratedStart(child) + getChildExtraOffset(child, false, true);
        }
        anchorInfo.position = position;
    }

    private boolean isViewValidAsAnchor(View child, RecyclerView.State state) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return !lp.isItemRemoved() && lp.getViewLayoutPosition() >= 0 && lp.getViewLayoutPosition() < state.getItemCount();
    }

    /**
     * The child to anchor a new pass on: the first valid child inside the padded area from the
     * side the layout starts at, else the first valid child at all.
     */
    private View findReferenceChild(RecyclerView.State state, boolean fromEnd) {
        final int count = getChildCount();
        final int start = fromEnd ^ shouldReverseLayout ? count - 1 : 0;
        final int step = start == 0 ? 1 : -1;
        final int boundsStart = orientationHelper.getStartAfterPadding();
        final int boundsEnd = orientationHelper.getEndAfterPadding();
        View outOfBounds = null;
        for (int i = start; i >= 0 && i < count; i += step) {
            View child = getChildAt(i);
            if (!isViewValidAsAnchor(child, state)) {
                continue;
            }
            if (orientationHelper.getDecoratedStart(child) < boundsEnd && orientationHelper.getDecoratedEnd(child) > boundsStart) {
                return child;
            }
            if (outOfBounds == null) {
                outOfBounds = child;
            }
        }
        return outOfBounds;
    }

    private void updateLayoutStateToFillEnd(int itemPosition, int offset) {
        layoutState.available = orientationHelper.getEndAfterPadding() - offset;
        layoutState.itemDirection = shouldReverseLayout ? LayoutState.ITEM_DIRECTION_HEAD : LayoutState.ITEM_DIRECTION_TAIL;
        layoutState.currentPosition = itemPosition;
        layoutState.layoutDirection = LayoutState.LAYOUT_END;
        layoutState.offset = offset;
        layoutState.scrollingOffset = LayoutState.SCROLLING_OFFSET_NaN;
    }

    private void updateLayoutStateToFillStart(int itemPosition, int offset) {
        layoutState.available = offset - orientationHelper.getStartAfterPadding();
        layoutState.currentPosition = itemPosition;
        layoutState.itemDirection = shouldReverseLayout ? LayoutState.ITEM_DIRECTION_TAIL : LayoutState.ITEM_DIRECTION_HEAD;
        layoutState.layoutDirection = LayoutState.LAYOUT_START;
        layoutState.offset = offset;
        layoutState.scrollingOffset = LayoutState.SCROLLING_OFFSET_NaN;
    }

    /**
     * The position laid out after the given one in the direction; subclasses that lay out blocks
     * of items step over the rest of the block.
     */
    protected int getNextPosition(int position, int direction) {
        return position + direction;
    }

    /**
     * Extra space a child takes beyond its own bounds at the layout end or start (a block's
     * padding or margin, for example); none by default.
     */
    protected int getChildExtraOffset(View child, boolean isLayoutEnd, boolean useAnchor) {
        return 0;
    }

    /**
     * The space laid out beyond the start edge: while scrolling to a target towards the start, a
     * whole page of it.
     */
    protected int getExtraStartSpace(RecyclerView.State state) {
        return layoutState.layoutDirection == LayoutState.LAYOUT_START ? getExtraScrollSpace(state) : 0;
    }

    protected int getExtraEndSpace(RecyclerView.State state) {
        return layoutState.layoutDirection == LayoutState.LAYOUT_END ? getExtraScrollSpace(state) : 0;
    }

    private int getExtraScrollSpace(RecyclerView.State state) {
        return state.hasTargetScrollPosition() ? orientationHelper.getTotalSpace() : 0;
    }

    protected int fixLayoutEndGap(int endOffset, RecyclerView.Recycler recycler, RecyclerView.State state, boolean canOffsetChildren) {
        int gap = orientationHelper.getEndAfterPadding() - endOffset;
        int fixOffset;
        if (gap > 0) {
            fixOffset = -scrollBy(-gap, recycler, state);
        } else {
            return 0;
        }
        endOffset += fixOffset;
        if (canOffsetChildren) {
            gap = orientationHelper.getEndAfterPadding() - endOffset;
            if (gap > 0) {
                orientationHelper.offsetChildren(gap);
                return gap + fixOffset;
            }
        }
        return fixOffset;
    }

    protected int fixLayoutStartGap(int startOffset, RecyclerView.Recycler recycler, RecyclerView.State state, boolean canOffsetChildren) {
        int gap = startOffset - orientationHelper.getStartAfterPadding();
        int fixOffset;
        if (gap > 0) {
            fixOffset = -scrollBy(gap, recycler, state);
        } else {
            return 0;
        }
        startOffset += fixOffset;
        if (canOffsetChildren) {
            gap = startOffset - orientationHelper.getStartAfterPadding();
            if (gap > 0) {
                orientationHelper.offsetChildren(-gap);
                return fixOffset - gap;
            }
        }
        return fixOffset;
    }

    /**
     * Scrolls the children by delta along the orientation, laying out what comes in and recycling
     * what goes out; returns the distance scrolled.
     */
    protected int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        ensureLayoutState();
        layoutState.recycle = true;
        final int layoutDirection = delta > 0 ? LayoutState.LAYOUT_END : LayoutState.LAYOUT_START;
        final int absDelta = Math.abs(delta);
        updateLayoutState(layoutDirection, absDelta, true, state);
        final int consumed = layoutState.scrollingOffset + fill(recycler, layoutState, state, false);
        if (consumed < 0) {
            return 0;
        }
        final int scrolled = absDelta > consumed ? layoutDirection * consumed : delta;
        orientationHelper.offsetChildren(-scrolled);
        layoutState.lastScrollDelta = scrolled;
        return scrolled;
    }

    protected void updateLayoutState(int layoutDirection, int requiredSpace, boolean canUseExistingSpace, RecyclerView.State state) {
        layoutState.infinite = resolveIsInfinite();
        layoutState.layoutDirection = layoutDirection;
        int extraForStart = Math.max(0, getExtraStartSpace(state));
        int extraForEnd = Math.max(0, getExtraEndSpace(state));
        boolean layoutToEnd = layoutDirection == LayoutState.LAYOUT_END;
        layoutState.extraFillSpace = layoutToEnd ? extraForEnd : extraForStart;
        layoutState.noRecycleSpace = layoutToEnd ? extraForStart : extraForEnd;
        int scrollingOffset;
        if (layoutToEnd) {
            layoutState.extraFillSpace += orientationHelper.getEndPadding();
            final View child = getChildClosestToEnd();
            layoutState.itemDirection = shouldReverseLayout ? LayoutState.ITEM_DIRECTION_HEAD : LayoutState.ITEM_DIRECTION_TAIL;
            layoutState.currentPosition = getNextPosition(getPosition(child), layoutState.itemDirection);
            layoutState.offset = orientationHelper.getDecoratedEnd(child) + getChildExtraOffset(child, true, false);
            scrollingOffset = layoutState.offset - orientationHelper.getEndAfterPadding();
        } else {
            final View child = getChildClosestToStart();
            layoutState.extraFillSpace += orientationHelper.getStartAfterPadding();
            layoutState.itemDirection = shouldReverseLayout ? LayoutState.ITEM_DIRECTION_TAIL : LayoutState.ITEM_DIRECTION_HEAD;
            layoutState.currentPosition = getNextPosition(getPosition(child), layoutState.itemDirection);
            layoutState.offset = orientationHelper.getDecoratedStart(child) + getChildExtraOffset(child, false, false);
            scrollingOffset = -layoutState.offset + orientationHelper.getStartAfterPadding();
        }
        layoutState.available = requiredSpace;
        if (canUseExistingSpace) {
            layoutState.available -= scrollingOffset;
        }
        layoutState.scrollingOffset = scrollingOffset;
    }

    /**
     * Lays out chunks from the layout state's position until its space is used up or the items end;
     * returns the space used.
     */
    protected int fill(RecyclerView.Recycler recycler, LayoutState layoutState, RecyclerView.State state, boolean stopOnFocusable) {
        final int start = layoutState.available;
        if (layoutState.scrollingOffset != LayoutState.SCROLLING_OFFSET_NaN) {
            if (layoutState.available < 0) {
                layoutState.scrollingOffset += layoutState.available;
            }
            recycleByLayoutState(recycler, layoutState);
        }
        int remainingSpace = layoutState.available + layoutState.extraFillSpace;
        LayoutChunkResult result = chunkResult;
        while ((layoutState.infinite || remainingSpace > 0) && layoutState.hasMore(state)) {
            result.resetInternal();
            layoutChunk(recycler, state, layoutState, result);
            if (result.finished) {
                break;
            }
            layoutState.offset += result.consumed * layoutState.layoutDirection;
            // Removed or changed items in pre-layout do not use up space, so that the items that
            // take their place are laid out as well.
            if (!result.ignoreConsumed || layoutState.scrapList != null || !state.isPreLayout()) {
                layoutState.available -= result.consumed;
                remainingSpace -= result.consumed;
            }
            if (layoutState.scrollingOffset != LayoutState.SCROLLING_OFFSET_NaN) {
                layoutState.scrollingOffset += result.consumed;
                if (layoutState.available < 0) {
                    layoutState.scrollingOffset += layoutState.available;
                }
                recycleByLayoutState(recycler, layoutState);
            }
            if (stopOnFocusable && result.focusable) {
                break;
            }
        }
        return start - layoutState.available;
    }

    /**
     * Lays out the item at the layout state's position after the edge it grows from.
     */
    protected void layoutChunk(RecyclerView.Recycler recycler, RecyclerView.State state, LayoutState layoutState, LayoutChunkResult result) {
        View view = layoutState.next(recycler);
        if (view == null) {
            result.finished = true;
            return;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        boolean atStart = shouldReverseLayout == (layoutState.layoutDirection == LayoutState.LAYOUT_START);
        if (layoutState.scrapList == null) {
            if (atStart) {
                addView(view);
            } else {
                addView(view, 0);
            }
        } else {
            if (atStart) {
                addDisappearingView(view);
            } else {
                addDisappearingView(view, 0);
            }
        }
        measureChildWithMargins(view, 0, 0);
        result.consumed = orientationHelper.getDecoratedMeasurement(view);
        int left;
        int top;
        int right;
        int bottom;
        if (getOrientation() == RecyclerView.VERTICAL) {
            if (isLayoutRTL()) {
                right = getWidth() - getPaddingRight();
                left = right - orientationHelper.getDecoratedMeasurementInOther(view);
            } else {
                left = getPaddingLeft();
                right = left + orientationHelper.getDecoratedMeasurementInOther(view);
            }
            if (layoutState.layoutDirection == LayoutState.LAYOUT_START) {
                bottom = layoutState.offset;
                top = layoutState.offset - result.consumed;
            } else {
                top = layoutState.offset;
                bottom = layoutState.offset + result.consumed;
            }
        } else {
            top = getPaddingTop();
            bottom = top + orientationHelper.getDecoratedMeasurementInOther(view);
            if (layoutState.layoutDirection == LayoutState.LAYOUT_START) {
                right = layoutState.offset;
                left = layoutState.offset - result.consumed;
            } else {
                left = layoutState.offset;
                right = layoutState.offset + result.consumed;
            }
        }
        layoutDecoratedWithMargins(view, left, top, right, bottom);
        if (params.isItemRemoved() || params.isItemChanged()) {
            result.ignoreConsumed = true;
        }
        result.focusable = view.hasFocusable();
    }

    /**
     * Moves a laid-out child so that its margin box starts at left, top, without a new layout.
     */
    protected void offsetChildTo(View child, int left, int top) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int newLeft = left + getLeftDecorationWidth(child) + lp.leftMargin;
        int newTop = top + getTopDecorationHeight(child) + lp.topMargin;
        child.offsetLeftAndRight(newLeft - child.getLeft());
        child.offsetTopAndBottom(newTop - child.getTop());
    }

    private void recycleByLayoutState(RecyclerView.Recycler recycler, LayoutState layoutState) {
        if (!layoutState.recycle || layoutState.infinite) {
            return;
        }
        if (layoutState.layoutDirection == LayoutState.LAYOUT_START) {
            recycleViewsFromEnd(recycler, layoutState.scrollingOffset, layoutState.noRecycleSpace);
        } else {
            recycleViewsFromStart(recycler, layoutState.scrollingOffset, layoutState.noRecycleSpace);
        }
    }

    private void recycleViewsFromStart(RecyclerView.Recycler recycler, int scrollingOffset, int noRecycleSpace) {
        if (scrollingOffset < 0) {
            return;
        }
        final int limit = scrollingOffset - noRecycleSpace;
        final int childCount = getChildCount();
        if (shouldReverseLayout) {
            for (int i = childCount - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (orientationHelper.getDecoratedEnd(child) > limit || orientationHelper.getTransformedEndWithDecoration(child) > limit) {
                    recycleChildren(recycler, childCount - 1, i);
                    return;
                }
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (orientationHelper.getDecoratedEnd(child) > limit || orientationHelper.getTransformedEndWithDecoration(child) > limit) {
                    recycleChildren(recycler, 0, i);
                    return;
                }
            }
        }
    }

    private void recycleViewsFromEnd(RecyclerView.Recycler recycler, int scrollingOffset, int noRecycleSpace) {
        final int childCount = getChildCount();
        if (scrollingOffset < 0) {
            return;
        }
        final int limit = orientationHelper.getEnd() - scrollingOffset + noRecycleSpace;
        if (shouldReverseLayout) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (orientationHelper.getDecoratedStart(child) < limit || orientationHelper.getTransformedStartWithDecoration(child) < limit) {
                    recycleChildren(recycler, 0, i);
                    return;
                }
            }
        } else {
            for (int i = childCount - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (orientationHelper.getDecoratedStart(child) < limit || orientationHelper.getTransformedStartWithDecoration(child) < limit) {
                    recycleChildren(recycler, childCount - 1, i);
                    return;
                }
            }
        }
    }

    /**
     * Recycles the children from startIndex up to, not including, endIndex (either way round).
     */
    protected void recycleChildren(RecyclerView.Recycler recycler, int startIndex, int endIndex) {
        if (startIndex == endIndex) {
            return;
        }
        if (endIndex > startIndex) {
            for (int i = endIndex - 1; i >= startIndex; i--) {
                removeAndRecycleViewAt(i, recycler);
            }
        } else {
            for (int i = startIndex; i > endIndex; i--) {
                removeAndRecycleViewAt(i, recycler);
            }
        }
    }

    protected View getChildClosestToStart() {
        return getChildAt(shouldReverseLayout ? getChildCount() - 1 : 0);
    }

    protected View getChildClosestToEnd() {
        return getChildAt(shouldReverseLayout ? 0 : getChildCount() - 1);
    }

    /**
     * LayoutState.LAYOUT_START or LAYOUT_END for a View.FOCUS_* direction along the orientation,
     * else Integer.MIN_VALUE.
     */
    protected int convertFocusDirectionToLayoutDirection(int focusDirection) {
        final boolean vertical = getOrientation() == RecyclerView.VERTICAL;
        switch (focusDirection) {
            case View.FOCUS_BACKWARD:
                if (vertical) {
                    return LayoutState.LAYOUT_START;
                }
                return isLayoutRTL() ? LayoutState.LAYOUT_END : LayoutState.LAYOUT_START;
            case View.FOCUS_FORWARD:
                if (vertical) {
                    return LayoutState.LAYOUT_END;
                }
                return isLayoutRTL() ? LayoutState.LAYOUT_START : LayoutState.LAYOUT_END;
            case View.FOCUS_UP:
                return vertical ? LayoutState.LAYOUT_START : LayoutState.INVALID_LAYOUT;
            case View.FOCUS_DOWN:
                return vertical ? LayoutState.LAYOUT_END : LayoutState.INVALID_LAYOUT;
            case View.FOCUS_LEFT:
                return vertical ? LayoutState.INVALID_LAYOUT : LayoutState.LAYOUT_START;
            case View.FOCUS_RIGHT:
                return vertical ? LayoutState.INVALID_LAYOUT : LayoutState.LAYOUT_END;
            default:
                return LayoutState.INVALID_LAYOUT;
        }
    }

    /**
     * Where a layout pass starts: the adapter position and its coordinate, and whether the items
     * are laid out from the end.
     */
    public static class AnchorInfo {
        public int position;
        public int coordinate;
        public boolean layoutFromEnd;
        boolean valid;

        void reset() {
            position = RecyclerView.NO_POSITION;
            coordinate = INVALID_OFFSET;
            layoutFromEnd = false;
            valid = false;
        }

        @Override
        public String toString() {
            return "AnchorInfo{position=" + position + ", coordinate=" + coordinate
                    + ", layoutFromEnd=" + layoutFromEnd + ", valid=" + valid + '}';
        }
    }

    /**
     * The result of one chunk: the space it used, whether the items ended, whether its space is
     * not to be counted, and whether it holds a focusable view.
     */
    public static class LayoutChunkResult {
        public int consumed;
        public boolean finished;
        public boolean ignoreConsumed;
        public boolean focusable;

        void resetInternal() {
            consumed = 0;
            finished = false;
            ignoreConsumed = false;
            focusable = false;
        }
    }

    /**
     * The state of a fill: where it is, which way it goes and how much space is left.
     */
    public static class LayoutState {
        public static final int LAYOUT_START = -1;
        public static final int LAYOUT_END = 1;
        public static final int INVALID_LAYOUT = Integer.MIN_VALUE;
        public static final int ITEM_DIRECTION_HEAD = -1;
        public static final int ITEM_DIRECTION_TAIL = 1;
        public static final int SCROLLING_OFFSET_NaN = Integer.MIN_VALUE;

        /** Whether children that scroll out are recycled (only while scrolling). */
        public boolean recycle = true;
        /** Pixel offset where the next chunk is laid out. */
        public int offset;
        /** Space left to fill in the layout direction. */
        public int available;
        /** Adapter position of the next item. */
        public int currentPosition;
        /** ITEM_DIRECTION_HEAD or ITEM_DIRECTION_TAIL. */
        public int itemDirection;
        /** LAYOUT_START or LAYOUT_END. */
        public int layoutDirection;
        /** While scrolling, how far the children can scroll without laying out new ones. */
        public int scrollingOffset;
        /** Space to lay out beyond the visible edge. */
        public int extraFillSpace = 0;
        /** Space at the other edge in which nothing is recycled. */
        public int noRecycleSpace = 0;
        public boolean isPreLayout = false;
        public int lastScrollDelta;
        /** When set, the views come from this list rather than from the recycler. */
        public List<RecyclerView.ViewHolder> scrapList = null;
        public boolean infinite;

        boolean hasMore(RecyclerView.State state) {
            return currentPosition >= 0 && currentPosition < state.getItemCount();
        }

        /**
         * The view for the current position, which then moves on by the item direction.
         */
        public View next(RecyclerView.Recycler recycler) {
            if (scrapList != null) {
                return nextViewFromScrapList();
            }
            final View view = recycler.getViewForPosition(currentPosition);
            currentPosition += itemDirection;
            return view;
        }

        private View nextViewFromScrapList() {
            final int size = scrapList.size();
            for (int i = 0; i < size; i++) {
                final View view = scrapList.get(i).itemView;
                final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (lp.isItemRemoved()) {
                    continue;
                }
                if (currentPosition == lp.getViewLayoutPosition()) {
                    currentPosition = lp.getViewLayoutPosition() + itemDirection;
                    return view;
                }
            }
            return null;
        }
    }

    /** Open to the smooth scrollers of this package. */
    @Override
    public boolean isLayoutRTL() {
        return super.isLayoutRTL();
    }

}
