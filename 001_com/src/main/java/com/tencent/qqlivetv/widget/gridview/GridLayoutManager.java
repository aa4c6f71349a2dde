package com.tencent.qqlivetv.widget.gridview;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.ArrayList;

import app.preload.RecyclerPreloader;

/**
 * The layout of the TV grids: rows (horizontal) or columns (vertical) of items laid out by
 * androidx's GridLayoutManager, plus what the TV grids add on top: a selected position that
 * follows focus and is reported to listeners, the focused item kept at an alignment line while
 * scrolling, switches for letting focus leave the grid at each edge, item spacing and gravity.
 */
public class GridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {
    /** 0 horizontal, 1 vertical, as RecyclerView.HORIZONTAL / VERTICAL. */
    public int orientation;
    /** Bit 0x40000 is set while items flow in reverse order. */
    public int flags;

    private static final int FLAG_REVERSE_FLOW = 0x40000;

    private final Context context;
    RecyclerView recyclerView;

    private int focusPosition = RecyclerView.NO_POSITION;
    private int subFocusPosition = 0;
    private int pendingSelection = RecyclerView.NO_POSITION;
    private int pendingSelectionOffset = 0;

    private boolean focusOutFront = false;
    private boolean focusOutEnd = false;
    private boolean focusOutSideStart = true;
    private boolean focusOutSideEnd = true;

    private boolean smoothScrollEnabled = true;
    private boolean focusScrollEnabled = true;
    private boolean focusSearchDisabled = false;
    private boolean childrenLayoutEnabled = true;
    private boolean focusMemoryEnabled = true;
    private boolean pruneChild = true;
    private boolean childrenFocusable = true;
    private boolean scrollEnabled = true;

    private int horizontalSpacing;
    private int verticalSpacing;
    private int gravity = Gravity.START | Gravity.TOP;
    private int extraLayoutSpace;

    int windowAlignment = BaseGridView.WINDOW_ALIGN_BOTH_EDGE;
    int windowAlignmentOffset = 0;
    float windowAlignmentOffsetPercent = 50f;
    int itemAlignmentOffset = 0;
    float itemAlignmentOffsetPercent = 50f;
    int focusScrollStrategy = BaseGridView.FOCUS_SCROLL_ALIGNED;

    private final ArrayList<OnChildSelectedListener> childSelectedListeners = new ArrayList<>();
    private RecyclerPreloader preloader;
    private OnScrollStateListener scrollStateListener;
    private final SpacingDecoration spacingDecoration = new SpacingDecoration();
    private final Rect tempRect = new Rect();

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.context = context;
        this.orientation = orientation;
        this.flags = reverseLayout ? FLAG_REVERSE_FLOW : 0;
    }

    public GridLayoutManager(BaseGridView gridView) {
        this(gridView.getContext(), 1, RecyclerView.VERTICAL, false);
        this.recyclerView = gridView;
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        this.orientation = orientation;
    }

    @Override
    public void setReverseLayout(boolean reverseLayout) {
        super.setReverseLayout(reverseLayout);
        flags = reverseLayout ? (flags | FLAG_REVERSE_FLOW) : (flags & ~FLAG_REVERSE_FLOW);
    }

    @Override
    public void onAttachedToWindow(androidx.recyclerview.widget.RecyclerView view) {
        super.onAttachedToWindow(view);
        if (view instanceof RecyclerView) {
            recyclerView = (RecyclerView) view;
        }
        boolean present = false;
        for (int i = 0; i < view.getItemDecorationCount(); i++) {
            present |= view.getItemDecorationAt(i) == spacingDecoration;
        }
        if (!present) {
            view.addItemDecoration(spacingDecoration);
        }
        if (preloader != null) {
            preloader.setLayoutAttached(true);
        }
    }

    @Override
    public void onDetachedFromWindow(androidx.recyclerview.widget.RecyclerView view, androidx.recyclerview.widget.RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        if (preloader != null) {
            preloader.setLayoutAttached(false);
        }
    }

    // region selection

    public int getSelectedPosition() {
        return focusPosition;
    }

    public int getSelection() {
        return focusPosition;
    }

    public int getFocusedPosition() {
        return focusPosition;
    }

    public View getSelectedView() {
        return focusPosition == RecyclerView.NO_POSITION ? null : findViewByPosition(focusPosition);
    }

    public void setFocusedPosition(int position) {
        focusPosition = position;
    }

    public void setSelection(int position) {
        setSelection(position, false);
    }

    public void setSelectionSmooth(int position) {
        setSelection(position, true);
    }

    /**
     * Selects the position and brings it into place, smoothly when asked and enabled. When the
     * grid holds the focus the item's view takes it, now or after the next layout.
     */
    public void setSelection(int position, boolean smooth) {
        setSelection(position, smooth, 0);
    }

    private void setSelection(int position, boolean smooth, int subPosition) {
        if (position < 0) {
            return;
        }
        boolean changed = position != focusPosition;
        focusPosition = position;
        subFocusPosition = subPosition;
        View view = findViewByPosition(position);
        if (view != null && !isLayoutRequestedInParent()) {
            if (recyclerView != null && recyclerView.hasFocus() && !view.hasFocus()) {
                view.requestFocus();
            }
            scrollToView(view, smooth && smoothScrollEnabled);
        } else {
            pendingSelection = position;
            pendingSelectionOffset = 0;
            if (smooth && smoothScrollEnabled && recyclerView != null && getChildCount() > 0) {
                startSmoothScroll(position);
            } else {
                scrollToPosition(position);
            }
        }
        if (changed) {
            dispatchChildSelected();
        }
    }

    public void setSelectedPosition(int position, int subPosition) {
        setSelection(position, false, subPosition);
    }

    /**
     * Selects the position and puts its item at the given offset from the grid's start.
     */
    public void setSelectionWithOffset(int position, int offset) {
        boolean changed = position != focusPosition;
        focusPosition = position;
        subFocusPosition = 0;
        pendingSelection = position;
        pendingSelectionOffset = offset;
        scrollToPositionWithOffset(position, offset);
        if (changed) {
            dispatchChildSelected();
        }
    }

    private boolean isLayoutRequestedInParent() {
        return recyclerView != null && recyclerView.isLayoutRequested();
    }

    /**
     * Called by the grid when one of its children takes focus.
     */
    void onChildFocused(View child) {
        int position = getPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (position != focusPosition) {
            focusPosition = position;
            subFocusPosition = 0;
            dispatchChildSelected();
        }
    }

    public void addOnChildSelectedListener(OnChildSelectedListener listener) {
        if (listener != null && !childSelectedListeners.contains(listener)) {
            childSelectedListeners.add(listener);
        }
    }

    public void removeOnChildSelectedListener(OnChildSelectedListener listener) {
        childSelectedListeners.remove(listener);
    }

    public void setOnChildSelectedListener(OnChildSelectedListener listener) {
        childSelectedListeners.clear();
        addOnChildSelectedListener(listener);
    }

    /**
     * Told of the scroll state changes the RecyclerView hands to this layout; one listener, null
     * removes it.
     */
    public interface OnScrollStateListener {
        void onScrollStateChanged(int state);
    }

    public void setOnScrollStateListener(OnScrollStateListener listener) {
        scrollStateListener = listener;
    }

    void dispatchChildSelected() {
        if (childSelectedListeners.isEmpty() || recyclerView == null) {
            return;
        }
        View view = getSelectedView();
        RecyclerView.ViewHolder holder = view == null ? null : recyclerView.getChildViewHolder(view);
        long id = holder == null ? RecyclerView.NO_ID : holder.getItemId();
        for (OnChildSelectedListener listener : new ArrayList<>(childSelectedListeners)) {
            listener.onChildViewHolderSelected(recyclerView, holder, focusPosition, subFocusPosition);
            listener.onChildSelected(recyclerView, holder, focusPosition, subFocusPosition);
            listener.onChildSelected(recyclerView, view, focusPosition, id);
        }
    }

    private void dispatchChildSelectedAndPositioned() {
        if (childSelectedListeners.isEmpty() || recyclerView == null) {
            return;
        }
        View view = getSelectedView();
        RecyclerView.ViewHolder holder = view == null ? null : recyclerView.getChildViewHolder(view);
        for (OnChildSelectedListener listener : new ArrayList<>(childSelectedListeners)) {
            listener.onChildViewHolderSelectedAndPositioned(recyclerView, holder, focusPosition, subFocusPosition);
        }
    }

    // endregion

    // region visible range

    public int getFirstVisiblePosition() {
        return findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return findLastVisibleItemPosition();
    }

    public int getFirstVisibleIndex() {
        return findFirstVisibleItemPosition();
    }

    public int getLastVisibleIndex() {
        return findLastVisibleItemPosition();
    }

    public int getTopPosition() {
        return findFirstVisibleItemPosition();
    }

    // endregion

    // region switches

    /**
     * Whether focus may leave the grid through its front (start) and end along the scrolling
     * direction.
     */
    public void setFocusOutAllowed(boolean throughFront, boolean throughEnd) {
        focusOutFront = throughFront;
        focusOutEnd = throughEnd;
    }

    public void setFocusOutAllowed(boolean allowed) {
        setFocusOutAllowed(allowed, allowed);
    }

    public void setFocusOutEnabled(boolean throughFront, boolean throughEnd) {
        setFocusOutAllowed(throughFront, throughEnd);
    }

    /**
     * Whether focus may leave the grid through its two sides across the scrolling direction.
     */
    public void setFocusOutSideAllowed(boolean throughStart, boolean throughEnd) {
        focusOutSideStart = throughStart;
        focusOutSideEnd = throughEnd;
    }

    public void setFocusOutSideAllowed(boolean allowed) {
        setFocusOutSideAllowed(allowed, allowed);
    }

    public void setFocusOutSideEnabled(boolean throughStart, boolean throughEnd) {
        setFocusOutSideAllowed(throughStart, throughEnd);
    }

    /**
     * Keeping the focus on the edge means it never leaves through the front or end.
     */
    public void setKeepFocusOnEdge(boolean keep) {
        setFocusOutAllowed(!keep, !keep);
    }

    /**
     * Whether a focus move in the given View.FOCUS_* direction may leave the grid.
     */
    public boolean isFocusOutAllowed(int direction) {
        boolean vertical = orientation == RecyclerView.VERTICAL;
        switch (direction) {
            case View.FOCUS_UP:
                return vertical ? focusOutFront : focusOutSideStart;
            case View.FOCUS_DOWN:
                return vertical ? focusOutEnd : focusOutSideEnd;
            case View.FOCUS_LEFT:
                return vertical ? focusOutSideStart : focusOutFront;
            case View.FOCUS_RIGHT:
                return vertical ? focusOutSideEnd : focusOutEnd;
            default:
                return true;
        }
    }

    public void setSmoothScrollEnabled(boolean enabled) {
        smoothScrollEnabled = enabled;
    }

    /**
     * @param enabled   smooth scrolling to a selection
     * @param focusMove smooth scrolling when the focus moves
     */
    public void setSmoothScrollEnabled(boolean enabled, boolean focusMove) {
        smoothScrollEnabled = enabled;
        focusScrollEnabled = focusMove;
    }

    public void setSmoothScroll(boolean enabled) {
        smoothScrollEnabled = enabled;
    }

    public void setFocusScrollEnabled(boolean enabled) {
        focusScrollEnabled = enabled;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setFocusSearchDisabled(boolean disabled) {
        focusSearchDisabled = disabled;
    }

    public void setFocusSearchEnabled(boolean enabled) {
        focusSearchDisabled = !enabled;
    }

    /**
     * While disabled, layout passes keep the children where they are.
     */
    public void setChildrenLayoutEnabled(boolean enabled) {
        childrenLayoutEnabled = enabled;
        if (enabled) {
            requestLayout();
        }
    }

    public void setFocusMemoryEnabled(boolean enabled) {
        focusMemoryEnabled = enabled;
    }

    public void setPruneChild(boolean prune) {
        pruneChild = prune;
    }

    /**
     * @param focusable    whether the children may take focus
     * @param keepSelected whether the selection is kept while they may not
     */
    public void setChildrenFocusable(boolean focusable, boolean keepSelected) {
        childrenFocusable = focusable;
        if (!focusable && !keepSelected) {
            focusPosition = RecyclerView.NO_POSITION;
        }
    }

    public boolean isChildrenFocusable() {
        return childrenFocusable;
    }

    public void setPreloader(RecyclerPreloader preloader) {
        if (this.preloader != null && this.preloader != preloader) {
            this.preloader.setLayoutAttached(false);
        }
        this.preloader = preloader;
        if (preloader != null && recyclerView != null && recyclerView.isAttachedToWindow()) {
            preloader.setLayoutAttached(true);
            preloader.scheduleCheck();
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    // endregion

    // region spacing and gravity

    public void setHorizontalSpacing(int spacing) {
        if (horizontalSpacing != spacing) {
            horizontalSpacing = spacing;
            requestSpacingLayout();
        }
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public void setVerticalSpacing(int spacing) {
        if (verticalSpacing != spacing) {
            verticalSpacing = spacing;
            requestSpacingLayout();
        }
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    /**
     * The spacing between items along the scrolling direction.
     */
    public void setItemMargin(int margin) {
        if (orientation == RecyclerView.HORIZONTAL) {
            setHorizontalSpacing(margin);
        } else {
            setVerticalSpacing(margin);
        }
    }

    public void setItemSpacing(int spacing) {
        setHorizontalSpacing(spacing);
        setVerticalSpacing(spacing);
    }

    private void requestSpacingLayout() {
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }

    /**
     * The gravity of the items across the scrolling direction inside their row or column.
     */
    public void setGravity(int gravity) {
        if (this.gravity != gravity) {
            this.gravity = gravity;
            requestLayout();
        }
    }

    public int getGravity() {
        return gravity;
    }

    public void setExtraLayoutSpace(int space) {
        if (extraLayoutSpace != space) {
            extraLayoutSpace = space;
            requestLayout();
        }
    }

    public int getExtraLayoutSpace() {
        return extraLayoutSpace;
    }

    @Override
    protected void calculateExtraLayoutSpace(androidx.recyclerview.widget.RecyclerView.State state, int[] extraLayoutSpaceArr) {
        super.calculateExtraLayoutSpace(state, extraLayoutSpaceArr);
        if (extraLayoutSpace > 0) {
            extraLayoutSpaceArr[0] += extraLayoutSpace;
            extraLayoutSpaceArr[1] += extraLayoutSpace;
        }
    }

    /**
     * Moves the child inside its cell across the scrolling direction as the gravity says.
     */
    @Override
    public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
        int cellSize;
        int childSize;
        int shift = 0;
        if (orientation == RecyclerView.HORIZONTAL) {
            cellSize = (getHeight() - getPaddingTop() - getPaddingBottom()) / Math.max(1, getSpanCount());
            childSize = bottom - top;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (vertical == Gravity.CENTER_VERTICAL) {
                shift = (cellSize - childSize) / 2;
            } else if (vertical == Gravity.BOTTOM) {
                shift = cellSize - childSize;
            }
            if (shift > 0) {
                top += shift;
                bottom += shift;
            }
        } else {
            cellSize = (getWidth() - getPaddingLeft() - getPaddingRight()) / Math.max(1, getSpanCount());
            childSize = right - left;
            int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                shift = (cellSize - childSize) / 2;
            } else if (horizontal == Gravity.RIGHT) {
                shift = cellSize - childSize;
            }
            if (shift > 0) {
                left += shift;
                right += shift;
            }
        }
        super.layoutDecoratedWithMargins(child, left, top, right, bottom);
    }

    // endregion

    // region layout

    @Override
    public void onLayoutChildren(androidx.recyclerview.widget.RecyclerView.Recycler recycler, androidx.recyclerview.widget.RecyclerView.State state) {
        if (!childrenLayoutEnabled && getChildCount() > 0 && !state.didStructureChange()) {
            return;
        }
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onLayoutCompleted(androidx.recyclerview.widget.RecyclerView.State state) {
        super.onLayoutCompleted(state);
        int itemCount = state.getItemCount();
        if (focusPosition >= itemCount) {
            focusPosition = itemCount == 0 ? RecyclerView.NO_POSITION : itemCount - 1;
        }
        if (pendingSelection != RecyclerView.NO_POSITION) {
            View view = findViewByPosition(pendingSelection);
            if (view != null) {
                pendingSelection = RecyclerView.NO_POSITION;
                if (recyclerView != null && recyclerView.hasFocus() && !view.hasFocus()) {
                    view.requestFocus();
                }
                dispatchChildSelectedAndPositioned();
            }
        }
        if (preloader != null) {
            preloader.scheduleCheck();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged(state);
        }
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            if (preloader != null) {
                preloader.scheduleCheck();
            }
            dispatchChildSelectedAndPositioned();
        }
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        if (focusSearchDisabled) {
            return focused;
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    /**
     * Scrolls so that the focused child sits on the alignment line, unless the strategy only
     * keeps it visible.
     */
    @Override
    public boolean requestChildRectangleOnScreen(androidx.recyclerview.widget.RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        if (focusScrollStrategy != BaseGridView.FOCUS_SCROLL_ALIGNED) {
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
        }
        int[] deltas = new int[2];
        if (!getScrollDeltas(child, child, deltas)) {
            return false;
        }
        if (immediate || !smoothScrollEnabled || !focusScrollEnabled) {
            parent.scrollBy(deltas[0], deltas[1]);
        } else {
            parent.smoothScrollBy(deltas[0], deltas[1]);
        }
        return true;
    }

    /**
     * Works out how far the grid must scroll to put the focus line of the given view on the
     * window's alignment line, kept inside the content at the edges the alignment names.
     *
     * @param view     the item view
     * @param subView  the part of it that holds the focus (the item itself when null)
     * @param deltas   filled with the x and y scroll
     * @return whether a scroll is needed
     */
    public boolean getScrollDeltas(View view, View subView, int[] deltas) {
        deltas[0] = 0;
        deltas[1] = 0;
        if (view == null) {
            return false;
        }
        boolean horizontal = orientation == RecyclerView.HORIZONTAL;
        int start = horizontal ? getPaddingLeft() : getPaddingTop();
        int size = horizontal ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        if (size <= 0) {
            return false;
        }
        int alignLine = start + windowAlignmentOffset + (int) (size * windowAlignmentOffsetPercent / 100f);

        getDecoratedBoundsWithMargins(view, tempRect);
        int childStart = horizontal ? view.getLeft() : view.getTop();
        int childSize = horizontal ? view.getWidth() : view.getHeight();
        int itemLine = -1;
        if (recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder instanceof GridItemHost) {
                GridFocusManager manager = ((GridItemHost) holder).getFocusManager(GridFocusManager.class);
                if (manager != null) {
                    itemLine = manager.getFocusLine(view, childSize);
                }
            }
        }
        if (itemLine < 0) {
            itemLine = itemAlignmentOffset + (int) (childSize * itemAlignmentOffsetPercent / 100f);
        }
        int delta = childStart + itemLine - alignLine;

        // keep the content against the window's edges
        int itemCount = getItemCount();
        if (delta < 0 && (windowAlignment & BaseGridView.WINDOW_ALIGN_LOW_EDGE) != 0) {
            View first = findViewByPosition(0);
            if (first != null) {
                getDecoratedBoundsWithMargins(first, tempRect);
                int firstStart = horizontal ? tempRect.left : tempRect.top;
                delta = Math.max(delta, Math.min(0, firstStart - start));
            }
        } else if (delta > 0 && (windowAlignment & BaseGridView.WINDOW_ALIGN_HIGH_EDGE) != 0 && itemCount > 0) {
            View last = findViewByPosition(itemCount - 1);
            if (last != null) {
                getDecoratedBoundsWithMargins(last, tempRect);
                int lastEnd = horizontal ? tempRect.right : tempRect.bottom;
                delta = Math.min(delta, Math.max(0, lastEnd - (start + size)));
            }
        }
        if (horizontal) {
            deltas[0] = delta;
        } else {
            deltas[1] = delta;
        }
        return delta != 0;
    }

    private void scrollToView(View view, boolean smooth) {
        int[] deltas = new int[2];
        if (recyclerView != null && getScrollDeltas(view, view, deltas)) {
            if (smooth) {
                recyclerView.smoothScrollBy(deltas[0], deltas[1]);
            } else {
                recyclerView.scrollBy(deltas[0], deltas[1]);
            }
        }
    }

    private void startSmoothScroll(int position) {
        SmoothScroller scroller = new SmoothScroller();
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    // endregion

    /**
     * Scrolls to a target position; subclasses give the direction and the speed.
     */
    public class SmoothScroller extends LinearSmoothScroller {
        public SmoothScroller() {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return GridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected void onStop() {
            super.onStop();
            View view = findViewByPosition(getTargetPosition());
            if (view != null && recyclerView != null && recyclerView.hasFocus() && !view.hasFocus()) {
                view.requestFocus();
            }
        }
    }

    /**
     * Adds the grid's spacing between neighbouring items.
     */
    private class SpacingDecoration extends androidx.recyclerview.widget.RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, androidx.recyclerview.widget.RecyclerView parent,
                                   androidx.recyclerview.widget.RecyclerView.State state) {
            outRect.set(0, 0, 0, 0);
            if (parent.getLayoutManager() != GridLayoutManager.this) {
                return;
            }
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int spanCount = getSpanCount();
            SpanSizeLookup lookup = getSpanSizeLookup();
            boolean firstLine = lookup.getSpanGroupIndex(position, spanCount) == 0;
            boolean firstSpan = lookup.getSpanIndex(position, spanCount) == 0;
            if (orientation == RecyclerView.HORIZONTAL) {
                outRect.left = firstLine ? 0 : horizontalSpacing;
                outRect.top = firstSpan ? 0 : verticalSpacing;
            } else {
                outRect.top = firstLine ? 0 : verticalSpacing;
                outRect.left = firstSpan ? 0 : horizontalSpacing;
            }
        }
    }
}
