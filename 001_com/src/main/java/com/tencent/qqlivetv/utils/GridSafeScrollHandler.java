/*
 * Filters D-pad key-downs along a grid's scroll axis so that focus moves only when the grid can
 * take them. Keys pass while the grid is idle. During a scroll a key is swallowed while a
 * countdown is running, or when the layout, focus visibility, scroll size, pending adapter updates
 * or an unattached next item say the move is not yet safe. Each key that is let through restarts
 * the countdown, which ticks down on the main thread through the shared scrollRunnable.
 */
package com.tencent.qqlivetv.utils;

import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

/**
 * A safe scrolling KeyEvent handler for BaseGridView.
 * <p/>
 * Callers should intercept the KeyEvents for which handleKeyEvent() returns
 * true, and ignore others.
 */
public class GridSafeScrollHandler extends RecyclerViewAccessor<BaseGridView> {
    private static final String TAG = "SafeScrolling";
    private static final int VERTICAL = 1;
    private static final int HORIZONTAL = 0;
    private static final int SCROLL_STATE_IDLE = 0;

    /**
     * Remaining main-thread ticks before keys may pass again during a scroll; 0 means no countdown
     * is running.
     */
    private int pendingCount = 0;

    protected int getPendingCount() {
        return pendingCount;
    }

    // reused buffer for the scroll deltas computed by GridLayoutManager
    private static final int[] scrollDelta = new int[2];

    // when false, the safe-scroll counter is never started
    private final boolean enabled;
    /**
     * VERTICAL for a VerticalGridView and HORIZONTAL for any other grid; it selects the key codes
     * and the size axis used in every check.
     */
    private final int orientation;

    private final Runnable scrollRunnable;

    public GridSafeScrollHandler(BaseGridView gridView) {
        this(gridView, true);
    }

    public GridSafeScrollHandler(BaseGridView gridView, boolean enabled) {
        super(gridView);

        this.scrollRunnable = () -> {
            onScrollTick();
        };
        if (gridView instanceof VerticalGridView) {
            this.orientation = VERTICAL;
        } else {
            this.orientation = HORIZONTAL;
        }
        this.enabled = enabled;
    }

    @Override
    protected GridLayoutManager getLayoutManager() {
        RecyclerView.LayoutManager lm = super.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            return (GridLayoutManager) lm;
        }
        // Returns null for any other layout manager; needsScrollAdjust then reports false.
        TVCommonLog.w(TAG, "getLayoutManager: WTF! We not using GridLayoutManager!?");
        return null;
    }

    /**
     * True when the focused child would fit inside the grid with one spacing margin on each side
     * but currently crosses one of those margins. Example: height 1000, spacing 20, child 300 with
     * top 10 gives 300 < 960 and 10 < 20, so it counts as hidden. Zero sizes, as before layout,
     * report false.
     */
    private boolean isFocusedPartiallyHidden() {
        View child = getFocusedChild();
        if (child == null) {
            return false;
        }
        boolean hide = false;
        if (orientation == VERTICAL) {
            int parentSize = recyclerView.getHeight();
            int childSize = child.getHeight();
            int spacing = Math.max(recyclerView.getVerticalSpacing(), 0);
            if (parentSize > 0 && childSize > 0) {
                hide = childSize < (parentSize - (spacing << 1)) && (child.getTop() < spacing
                        || (parentSize - spacing) < child.getBottom());
            }
        } else {
            int parentSize = recyclerView.getWidth();
            int childSize = child.getWidth();
            int spacing = Math.max(recyclerView.getHorizontalSpacing(), 0);
            if (parentSize > 0 && childSize > 0) {
                hide = childSize < (parentSize - (spacing << 1)) && (child.getLeft() < spacing
                        || (parentSize - spacing) < child.getRight());
            }
        }
        return hide;
    }

    private boolean isForwardKey(KeyEvent keyEvent) {
        return keyEvent.getKeyCode() == (orientation == VERTICAL ? KeyEvent.KEYCODE_DPAD_DOWN
                : KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    private boolean isBackwardKey(KeyEvent keyEvent) {
        return keyEvent.getKeyCode() == (orientation == VERTICAL ? KeyEvent.KEYCODE_DPAD_UP
                : KeyEvent.KEYCODE_DPAD_LEFT);
    }

    /**
     * Reports true when TvVideoUtils finds no focusable item before the focused position for a
     * backward key, or after it for a forward key; no focus, an empty adapter, no holder or a
     * removed holder (position -1) all report false, so none of them blocks the key here.
     */
    private boolean isNextFocusableChildNotAttached(KeyEvent keyEvent) {
        View focused = getFocusedChild();
        if (focused == null) {
            return false;
        }

        RecyclerView.Adapter<?> adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }

        RecyclerView.ViewHolder viewHolder = TvVideoUtils.findContainingViewHolder(focused);
        if (viewHolder == null) {
            TVCommonLog.w(TAG, "isNextFocusableChildNotAttached: Focused child has no ViewHolder. Its parent = ["
                    + focused.getParent() + "]");
            return false;
        }
        int current = viewHolder.getAdapterPosition();
        if (current == -1) {
            TVCommonLog.w(TAG,
                    "isNextFocusableChildNotAttached: Focused child's ViewHolder has been removed");
            return false;
        }

        if (isBackwardKey(keyEvent)) {
            return !TvVideoUtils.hasFocusableBefore(recyclerView, current);
        }

        if (isForwardKey(keyEvent)) {
            return !TvVideoUtils.hasFocusableAfter(recyclerView, current);
        }

        return false;
    }

    protected boolean isScrollKey(KeyEvent keyEvent) {
        return isBackwardKey(keyEvent) || isForwardKey(keyEvent);
    }

    /**
     * Test whether GridView will make a scroll larger than the focused child
     * (or an eighth of the grid, whichever is larger).
     *
     * @return True if GridView will make a critical scroll.
     */
    protected boolean needsScrollAdjust() {
        View focused = getFocusedChild();
        if (focused == null) {
            return false;
        }
        GridLayoutManager lm = getLayoutManager();
        if (lm == null) {
            return false;
        }
        // Fills scrollDelta with the scroll the layout manager would make to settle the focus;
        // only index 0 is read below, and the array is shared by every instance.
        lm.getScrollDeltas(focused, focused.findFocus(), scrollDelta);
        int parentSize;
        int childSize;
        if (orientation == VERTICAL) {
            parentSize = recyclerView.getHeight();
            childSize = focused.getHeight();
        } else {
            parentSize = recyclerView.getWidth();
            childSize = focused.getWidth();
        }
        // The threshold is the focused child's size or an eighth of the grid, whichever is larger.
        // Example: a grid 1080 high and a child 100 high give 1080 >> 3 = 135, so a delta of -200
        // counts as critical.
        childSize = Math.max(childSize, parentSize >> 3);
        return Math.abs(scrollDelta[0]) > childSize;
    }

    /**
     * Does nothing when disabled. From 0 it sets the count to 10 and posts the first tick; while a
     * countdown runs it only refills to 10, since a tick is already queued.
     */
    private void resetScrollCounter() {
        if (!enabled) {
            return;
        }
        if (pendingCount == 0) {
            // start scrolling check again
            pendingCount = 10;
            postScrollCheck();
        } else {
            // renew the check phase
            pendingCount = 10;
        }
    }

    /**
     * Each tick lowers the count and reposts while the count stays positive, so from 10 the
     * runnable runs ten times and ends at 0 with nothing posted.
     */
    private void onScrollTick() {
        pendingCount--;
        postScrollCheck();
    }

    private void postScrollCheck() {
        if (pendingCount > 0) {
            // Removing first keeps at most one queued copy of the runnable.
            ThreadPoolUtils.removeRunnableOnMainThread(scrollRunnable);
            ThreadPoolUtils.postRunnableOnMainThread(scrollRunnable);
        }
    }

    /**
     * Returns true when a scroll key press should be consumed because the grid
     * cannot scroll safely yet.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || !isScrollKey(keyEvent)) {
            return false;
        }
        // An idle grid lets the key through but starts the countdown, so keys that follow while
        // the resulting scroll runs are swallowed until the countdown expires.
        if (getScrollState() == SCROLL_STATE_IDLE) {
            resetScrollCounter();
            return false;
        }
        // The checks run in this order and the first positive one swallows the key; reaching the
        // end means the move is allowed, and the countdown restarts.
        if (pendingCount > 0) {
            return true;
        }
        if (isLayoutReady()) {
            return true;
        }
        if (isFocusedPartiallyHidden()) {
            return true;
        }
        if (needsScrollAdjust()) {
            return true;
        }
        if (hasPendingUpdates()) {
            return true;
        }
        if (isNextFocusableChildNotAttached(keyEvent)) {
            return true;
        }
        resetScrollCounter();
        return false;
    }
}
