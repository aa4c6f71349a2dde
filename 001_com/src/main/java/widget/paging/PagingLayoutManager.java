/*
 * Extends LinearLayoutManager to snap pages to their head item and to keep one selected position.
 * A page is the group that LineMetrics reports for a position; when no group start is found, pages
 * fall back to fixed blocks of pageSize items. When scrolling goes idle, a posted runnable scrolls
 * the page of the first or last visible item so its head sits at the padding edge, choosing the
 * side that needs the shorter move. Focus requests, scrolls, layout passes and scrollToPosition
 * calls all update selectedPosition, and notifySelectionChanged reports each new position once to
 * the selection listeners. The scrollPending flag is raised by a jump in scrollToAlign and cleared
 * on layout completion, attach or detach; while it is set, alignment and child-rectangle scrolling
 * are skipped.
 */
package widget.paging;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.widget.component.ComponentItemListener;
import com.tencent.qqlivetv.widget.LinearLayoutManager;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.model.line.LineMetrics;

import java.util.ArrayList;

/**
 * Paging layout manager.
 * 1) Aligns pages to their head item after scrolling stops.
 * 2) Selected item management.
 */
public class PagingLayoutManager extends LinearLayoutManager {
    /**
     * The runnable is kept in a field so that removeCallbacks cancels the same instance that
     * postOnAnimation queued.
     */
    private final Runnable alignRunnable = () -> alignSelectedPage();
    // 0: idle
    private int scrollState = 0;
    /**
     * Floor for the extra layout space returned by getExtraLayoutSpace; never negative, see setMinLength.
     */
    private int minLength = 0;

    /**
     * This is the fallback page length in items. Example: with 15, positions 0 to 14 form page 0
     * and positions 15 to 29 form page 1. It must be nonzero wherever the fallback arithmetic
     * runs.
     */
    private int pageSize = 15;
    private LineMetrics pageInfo = null;

    /**
     * This is true from a scrollToAlign jump until the next completed layout, so offsets are not
     * computed from views that are about to move.
     */
    private boolean scrollPending = false;

    /**
     * selectedPosition is -1 when nothing is selected. notifiedPosition is the last position sent
     * to listeners and is used to drop repeat notifications.
     */
    private int selectedPosition = -1;
    private int notifiedPosition = -1;
    private RecyclerView recyclerView = null;

    /**
     * The list is created on the first addSelectionListener call. Until then, dispatch is a no-op.
     */
    private ArrayList<ComponentItemListener> selectionListeners = null;
    private final ArrayList<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();

    public PagingLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    /**
     * Runs only when the manager is attached, scrolling is idle and no jump is pending. Otherwise
     * the next idle state posts it again.
     */
    private void alignSelectedPage() {
        if (recyclerView == null) return;

        if (scrollState != 0) {
            return;
        }
        if (scrollPending) {
            return;
        }

        int leftXoffset = 0;
        int leftYoffset = 0;
        // MIN_VALUE marks a side with no laid-out view, so the comparisons below treat that side's
        // distance as negative and never choose it.
        int leftDist = Integer.MIN_VALUE;

        int rightXoffset = 0;
        int rightYoffset = 0;
        int rightDist = Integer.MIN_VALUE;

        View leftView = findViewByPosition(findFirstVisibleItemPosition());
        if (leftView != null) {
            int[] offsets = computePageOffset(leftView);
            leftXoffset = offsets[0];
            leftYoffset = offsets[1];
            // The squared distance avoids a square root; the threshold of 25 below means a move of
            // more than 5 px.
            leftDist = leftXoffset * leftXoffset + leftYoffset * leftYoffset;
        }

        View rightView = findViewByPosition(findLastVisibleItemPosition());
        if (rightView != null) {
            int[] offsets = computePageOffset(rightView);
            rightXoffset = offsets[0];
            rightYoffset = offsets[1];
            rightDist = rightXoffset * rightXoffset + rightYoffset * rightYoffset;
        }

        // Example: left offsets (10, 0) give 100 and right offsets (-20, 0) give 400, so the left
        // page is aligned by 10 px. When both distances are 25 or less, nothing scrolls.
        if (leftDist > (5 * 5) && (rightDist >= leftDist || rightDist < 0)) {
            // Align leftView to page head.
            recyclerView.smoothScrollBy(leftXoffset, leftYoffset);
        } else if (rightDist > (5 * 5) && (leftDist >= rightDist || leftDist < 0)) {
            // Align rightView to page head.
            recyclerView.smoothScrollBy(rightXoffset, rightYoffset);
        }
    }

    /**
     * Under the fallback, position 37 with pageSize 15 gives head 37 - 7 = 30. A negative position
     * gives -1 - (-1) = 0.
     */
    private int getPageHeadPosition(int position) {
        int head = -1;
        if (pageInfo != null) {
            int pageIndex = pageInfo.getGroupIndexAt(position);
            head = pageInfo.getGroupStart(pageIndex);
        }
        if (head < 0) {
            head = position - (position % pageSize);
        }
        TVCommonLog.i("PagingLayoutManager", "getPageHeadPosition: index = " + position
                + ", headIndex = " + head);
        return head;
    }

    /**
     * All three compute methods write and return this same array, so a caller must copy both
     * values out before the next compute call.
     */
    private final int[] offsetBuffer = new int[2];

    /**
     * If the head view is laid out, the offset moves it to the padding edge. Otherwise the offset
     * is derived from this view's position minus the head-to-view range length reported by
     * pageInfo. If that length is negative, the offset stays zero.
     */
    private int[] computePageOffset(View view) {
        int position = getPosition(view);
        int headPosition = getPageHeadPosition(position);
        int xOffset = 0;
        int yOffset = 0;

        View headView = findViewByPosition(headPosition);
        if (headView != null) {
            int[] offsets = computeHeadOffset(headView);
            xOffset = offsets[0];
            yOffset = offsets[1];
        } else {
            int distance = pageInfo.getRangeLength(headPosition, position);
            if (distance >= 0) {
                int[] offsets = computeDistanceToPage(view);
                xOffset = offsets[0];
                yOffset = offsets[1];
            }
        }

        offsetBuffer[0] = xOffset;
        offsetBuffer[1] = yOffset;
        return offsetBuffer;
    }

    private int[] computeHeadOffset(View head) {
        int xOffset = 0;
        int yOffset = 0;
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            // Example: a head at left 260 with padding 60 needs a 200 px scroll.
            xOffset = head.getLeft() - getPaddingLeft();
        } else {
            yOffset = head.getTop() - getPaddingTop();
        }
        offsetBuffer[0] = xOffset;
        offsetBuffer[1] = yOffset;
        return offsetBuffer;
    }

    /**
     * Works out where the page head would sit from the visible view. Example: a view at left 900
     * with a 600 px range and padding 60 gives an offset of 240.
     */
    private int[] computeDistanceToPage(View view) {
        int position = getPosition(view);
        int headPosition = getPageHeadPosition(position);
        int distance = pageInfo.getRangeLength(headPosition, position);

        int xOffset = 0;
        int yOffset = 0;

        if (distance >= 0) {
            if (getOrientation() != LinearLayout.HORIZONTAL) {
                yOffset = view.getTop() - distance - getPaddingTop();
            } else {
                xOffset = view.getLeft() - distance - getPaddingLeft();
            }
        }

        offsetBuffer[0] = xOffset;
        offsetBuffer[1] = yOffset;
        return offsetBuffer;
    }

    /**
     * Jumps only if the head is not laid out or is not flush with the start padding. Setting
     * scrollPending then holds off alignment and rectangle scrolling until layout completes.
     */
    private void scrollToAlign(int position) {
        View head = findViewByPosition(position);
        if (head == null
                || (getOrientation() == LinearLayout.HORIZONTAL && head.getLeft() != getPaddingLeft())
                || (getOrientation() == LinearLayout.VERTICAL && head.getTop() != getPaddingTop())) {
            // Calls the superclass directly because this class's scrollToPositionWithOffset is redirected to selection
            // changes.
            super.scrollToPositionWithOffset(position, 0);
            scrollPending = true;
        }
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Keeps at least minLength extra pixels laid out beyond the visible area, on top of
        // whatever the superclass asks for.
        return Math.max(minLength, super.getExtraLayoutSpace(state));
    }

    @Override
    public boolean requestChildRectangleOnScreen(androidx.recyclerview.widget.RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // The child becomes the selection even when no scroll happens.
        selectedPosition = getPosition(child);
        // While scrolling or waiting on a jump, the method returns false without scrolling and
        // only reports the selection.
        if (scrollState != 0 || scrollPending) {
            notifySelectionChanged();
            return false;
        }

        int[] offsets = computePageOffset(child);
        int xOffset = offsets[0];
        int yOffset = offsets[1];

        // A nonzero page offset replaces the superclass's default scroll, so the child's page head
        // lands at the padding edge. When immediate is set, the move happens in one step through
        // scrollBy.
        if (xOffset != 0 || yOffset != 0) {
            if (immediate) {
                parent.scrollBy(xOffset, yOffset);
            } else {
                parent.smoothScrollBy(xOffset, yOffset);
            }
            notifySelectionChanged();
            return true;
        }

        notifySelectionChanged();
        return false;
    }

    @Override
    public int scrollHorizontallyBy(final int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        boolean tryRequestFocus = false;
        boolean canRequestFocus = false;
        // focus is sampled both before and after the scroll, and either sample allows focus to be
        // moved below; hasFocus() && !isFocused() means focus sits on a descendant rather than the
        // list itself.
        if (hasFocus() && !isFocused()) {
            tryRequestFocus = true;
        }

        final int scroll = super.scrollHorizontallyBy(dx, recycler, state);

        if (hasFocus() && !isFocused()) {
            canRequestFocus = true;
        }
        canRequestFocus = tryRequestFocus || canRequestFocus;

        final int count = state.getRemainingScrollHorizontal();
        // This acts only on a step that moved and left no scroll remaining; count is zero here, so
        // view edges are compared to the padding directly.
        if (scroll != 0 && count == 0) {
            // check selectedPosition
            View view = findViewByPosition(selectedPosition);
            if (view == null || view.getLeft() - count < getPaddingLeft()
                    || getWidth() - getPaddingRight() < view.getRight() - count) {
                // If the selected view is gone or pokes past the padding, the selection moves to
                // the first visible item when dx is positive and to the last visible item
                // otherwise.
                if (dx > 0) {
                    selectedPosition = findFirstVisibleItemPosition();
                } else {
                    selectedPosition = findLastVisibleItemPosition();
                }
                if (canRequestFocus) {
                    View focus = findViewByPosition(selectedPosition);
                    if (focus != null) {
                        focus.requestFocus(dx > 0 ? View.FOCUS_RIGHT : View.FOCUS_LEFT);
                    }
                }
                notifySelectionChanged();
            }
        }

        return scroll;
    }

    @Override
    public void scrollToPosition(int xv) {
        setSelectionPosition(xv);
    }

    @Override
    public int scrollVerticallyBy(final int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        boolean tryRequestFocus = false;
        boolean canRequestFocus = false;
        if (hasFocus() && !isFocused()) {
            tryRequestFocus = true;
        }

        final int scroll = super.scrollVerticallyBy(dy, recycler, state);

        if (hasFocus() && !isFocused()) {
            canRequestFocus = true;
        }
        canRequestFocus = tryRequestFocus || canRequestFocus;

        final int count = state.getRemainingScrollVertical();
        // This mirrors scrollHorizontallyBy on the vertical axis; offset equals count and is zero
        // in this branch.
        if (scroll != 0 && count == 0) {
            // check selectedPosition
            View view = findViewByPosition(selectedPosition);
            int offset = state.getRemainingScrollVertical();
            if (view == null || view.getTop() - offset < getPaddingTop()
                    || getHeight() - getPaddingBottom() < view.getBottom() - offset) {
                if (dy > 0) {
                    selectedPosition = findFirstVisibleItemPosition();
                } else {
                    selectedPosition = findLastVisibleItemPosition();
                }
                if (canRequestFocus) {
                    View focus = findViewByPosition(selectedPosition);
                    if (focus != null) {
                        focus.requestFocus(dy > 0 ? View.FOCUS_DOWN : View.FOCUS_UP);
                    }
                }
                notifySelectionChanged();
            }
        }

        return scroll;
    }

    @Override
    public void scrollToPositionWithOffset(int position, int yOffset) {
        setSelectionPosition(position);
    }

    @Override
    public boolean onAddFocusables(androidx.recyclerview.widget.RecyclerView parent, ArrayList<View> focusables, int direction, int focusableMode) {
        if (hasFocus()) {
            return false;
        }

        if (selectedPosition < 0) {
            return false;
        }

        View selectedView = findViewByPosition(selectedPosition);

        if (selectedView == null) {
            return false;
        }

        focusables.add(selectedView);
        return true;
    }

    @Override
    public void onAttachedToWindow(androidx.recyclerview.widget.RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        // The cast assumes the parent is the qqlivetv RecyclerView subclass. Notifying here
        // delivers a selection that was set while the manager was detached.
        this.recyclerView = (RecyclerView) recyclerView;
        notifySelectionChanged();
        scrollPending = false;
    }

    @Override
    public void onDetachedFromWindow(androidx.recyclerview.widget.RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
        scrollPending = false;
    }

    public void addSelectionListener(ComponentItemListener listener) {
        if (selectionListeners == null)
            selectionListeners = new ArrayList<>();
        selectionListeners.add(listener);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        boolean shouldInterceptFocusSearch = false;
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            if ((direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT
                    || direction == View.FOCUS_FORWARD || direction == View.FOCUS_BACKWARD)
                    && (isSmoothScrolling() || (scrollState != 0))) {
                shouldInterceptFocusSearch = true;
            }
        } else {
            if ((direction == View.FOCUS_UP || direction == View.FOCUS_DOWN
                    || direction == View.FOCUS_FORWARD || direction == View.FOCUS_BACKWARD)
                    && (isSmoothScrolling() || (scrollState != 0))) {
                shouldInterceptFocusSearch = true;
            }
        }
        if (shouldInterceptFocusSearch) {
            int nextPosition = -1;
            View view = findContainingItemView(focused);
            int position = view == null ? -1 : getPosition(view);
            if (position != -1) {
                if (getOrientation() == LinearLayout.HORIZONTAL) {
                    if (direction == View.FOCUS_LEFT || direction == View.FOCUS_BACKWARD) {
                        nextPosition = position - 1;
                        if (nextPosition < 0)
                            nextPosition = -1;
                    } else {
                        nextPosition = position + 1;
                        // Moving past either end leaves nextPosition at -1, so the search stays
                        // intercepted.
                        if (nextPosition >= getItemCount())
                            nextPosition = -1;
                    }
                } else {
                    if (direction == View.FOCUS_UP || direction == View.FOCUS_BACKWARD) {
                        nextPosition = position - 1;
                        if (nextPosition < 0)
                            nextPosition = -1;
                    } else {
                        nextPosition = position + 1;
                        if (nextPosition >= getItemCount())
                            nextPosition = -1;
                    }
                }
            }
            // Let the search go on only when the next item is fully visible.
            if (nextPosition != -1) {
                View nextView = findViewByPosition(nextPosition);
                if (nextView != null) {
                    if (getPaddingLeft() <= nextView.getLeft() && getPaddingTop() <= nextView.getTop()
                            && nextView.getRight() <= getWidth() - getPaddingRight()
                            && nextView.getBottom() <= getHeight() - getPaddingBottom())
                        shouldInterceptFocusSearch = false;
                }
            }
        }
        if (shouldInterceptFocusSearch)
            return focused;
        return super.onInterceptFocusSearch(focused, direction);
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        // Once attached, the listener goes straight onto the RecyclerView and does not enter
        // scrollListeners.
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(listener);
        } else {
            // Listeners added before attachment are kept in scrollListeners and receive
            // callbacks from onScrollStateChanged.
            scrollListeners.add(listener);
        }
    }

    /**
     * Clearing notifiedPosition too makes the next notification fire even if the same position is
     * selected again.
     */
    public void resetSelection() {
        notifiedPosition = -1;
        selectedPosition = -1;
    }

    /**
     * Nothing is reported when the position is unchanged, the manager is detached or the selected
     * view is not laid out. Because notifiedPosition then stays as it was, a later call retries
     * the notification.
     */
    void notifySelectionChanged() {
        if (notifiedPosition == selectedPosition) {
            return;
        }

        if (recyclerView == null) {
            return;
        }

        View selectedView = selectedPosition == -1 ? null : findViewByPosition(selectedPosition);
        if (selectedView == null) {
            return;
        }

        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(selectedView);

        // notifiedPosition is updated before dispatch, so a listener that triggers another
        // notification for the same position returns early.
        notifiedPosition = selectedPosition;
        dispatchSelectionChanged(recyclerView, holder, notifiedPosition);
    }

    void dispatchSelectionChanged(RecyclerView parent, RecyclerView.ViewHolder viewHolder, int position) {
        if (selectionListeners == null) {
            return;
        }
        final int len = selectionListeners.size();
        // The loop walks backwards, so a listener that removes itself during its callback does not
        // make another listener be skipped.
        for (int i = len - 1; i >= 0; i--) {
            ComponentItemListener listener = selectionListeners.get(i);
            listener.onBindItem(parent, viewHolder, position);
        }
    }

    public int getPageIndex(int position) {
        int pageIndex = pageInfo.getGroupIndexAt(position);
        // A negative group index falls back to position / pageSize. Example: 37 / 15 gives page 2.
        pageIndex = pageIndex < 0 ? position / pageSize : pageIndex;
        return pageIndex;
    }

    public int getPageCount() {
        int pageCount = pageInfo.getGroupCount();
        if (pageCount <= 0) {
            // This is a ceiling division. Example: 31 items with pageSize 15 gives 2 full pages
            // plus a remainder, so 3 pages.
            pageCount = getItemCount() % pageSize > 0 ? (getItemCount() / pageSize) + 1 : (getItemCount() / pageSize);
        }
        return pageCount;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        // After each layout, the selection is reconciled with the views that now exist. With
        // nothing selected, the first visible item is chosen.
        if (selectedPosition < 0) {
            setSelectionPosition(findFirstVisibleItemPosition());
        } else {
            View view = findViewByPosition(selectedPosition);
            if (hasFocus()) {
                // With focus inside the list and the selected view gone, the old position is
                // reselected if still in range. Otherwise the selection is clamped to the last
                // item; for example, 12 with 10 items becomes 9.
                if (view == null) {
                    int count = state.getItemCount();
                    int position = selectedPosition;
                    selectedPosition = -1;
                    if (position >= 0 && position < count) {
                        setSelectionPosition(position);
                    } else if (count > 0) {
                        setSelectionPosition(count - 1);
                    }
                } else if (!view.hasFocus()) {
                    view.requestFocus();
                }
            } else {
                if (view == null) {
                    int x = state.getRemainingScrollHorizontal();
                    int y = state.getRemainingScrollVertical();
                    // Without focus and with no scroll remaining, an out-of-range selection moves
                    // to the first visible item by direct assignment, without scrolling.
                    if (x == 0 && y == 0) {
                        int count = state.getItemCount();
                        int position = selectedPosition;
                        selectedPosition = -1;
                        if (position >= 0 && position < count) {
                            setSelectionPosition(position);
                        } else if (count > 0) {
                            selectedPosition = findFirstVisibleItemPosition();
                        }
                    } else {
                        // While a scroll is still running, the selection follows its direction:
                        // the last visible item for positive remaining distance and the first
                        // visible item otherwise.
                        if (getOrientation() == LinearLayout.HORIZONTAL) {
                            if (x > 0) {
                                selectedPosition = findLastVisibleItemPosition();
                            } else {
                                selectedPosition = findFirstVisibleItemPosition();
                            }
                        } else {
                            if (y > 0) {
                                selectedPosition = findLastVisibleItemPosition();
                            } else {
                                selectedPosition = findFirstVisibleItemPosition();
                            }
                        }
                    }
                }
            }
        }

        notifySelectionChanged();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The layout that follows a scrollToAlign jump has finished, so alignment may run again.
        scrollPending = false;
    }

    public int getSelectionPosition() {
        return selectedPosition;
    }

    public void removeSelectionListener(ComponentItemListener listener) {
        if (selectionListeners != null) {
            selectionListeners.remove(listener);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        if (scrollState != state) {
            scrollState = state;
        }

        // Going idle posts alignment for the next animation frame. Any other state cancels a
        // queued alignment, so alignment never runs mid-scroll.
        if (scrollState == 0) {
            postOnAnimation(alignRunnable);
        } else {
            removeCallbacks(alignRunnable);
        }

        // Only listeners that were added before attachment are in this list.
        for (RecyclerView.OnScrollListener listener : scrollListeners) {
            listener.onScrollStateChanged(recyclerView, state);
        }
    }

    public void setMinLength(int length) {
        // Negative lengths are clamped to 0.
        minLength = Math.max(0, length);
    }

    public void setPageSize(int pageSize) {
        // A change resets the selection to position 0 through the overridden
        // scrollToPositionWithOffset; setting the same size does nothing.
        if (this.pageSize != pageSize) {
            this.pageSize = pageSize;
            scrollToPositionWithOffset(0, 0);
        }
    }

    public void setPageInfo(LineMetrics pageInfo) {
        // No layout is requested here. The new metrics are used the next time an offset or page
        // index is computed.
        this.pageInfo = pageInfo;
    }

    public void setSelectionPosition(int position) {
        // If the current selection is not laid out, it is first replaced by the first visible
        // item. A request for that same item then changes nothing.
        int safeSelection = position < 0 ? -1 : position;
        if (findViewByPosition(selectedPosition) == null) {
            selectedPosition = findFirstVisibleItemPosition();
        }

        TVCommonLog.i("PagingLayoutManager", "setSelectionPosition : safeSelection = "
                + safeSelection + ", mSelection = " + selectedPosition);

        if (selectedPosition != safeSelection) {
            selectedPosition = safeSelection;
            // Aligns the page that contains the requested position. Example: under the fallback
            // with pageSize 15, position 20 aligns head 15.
            scrollToAlign(getPageHeadPosition(position));

            // Focus is moved only when the list already holds it.
            if (hasFocus()) {
                View focused = findViewByPosition(selectedPosition);
                if (focused != null) {
                    focused.requestFocus();
                }
            }

            notifySelectionChanged();
        }
    }
}
