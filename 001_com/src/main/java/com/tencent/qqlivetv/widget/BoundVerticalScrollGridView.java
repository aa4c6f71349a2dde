/*
 * Vertical grid that plays a boundary bounce animation on the focused view when a D-pad move finds
 * no new focus target. focusSearch runs the normal search first; only if that returns null or the
 * same view does handleFocusSearch decide whether to bounce, checking the focused row's own
 * RecyclerView for left and right and this grid for up and down. The direction is then mapped to a
 * BoundItemAnimator boundary. The normal search result is always what gets returned, so the
 * animation never changes focus.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import jq.ColorParser;

public class BoundVerticalScrollGridView extends VerticalScrollGridView {

    public BoundVerticalScrollGridView(Context context) {
        this(context, null);
    }

    public BoundVerticalScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View focusSearch(View focused, int direction) {

        View view = super.focusSearch(focused, direction);

        if (view == null || view == focused) {
            if (handleFocusSearch(focused, direction)) {
                BoundItemAnimator.Boundary boundary = null;
                switch (direction) {
                    case FOCUS_RIGHT:
                        boundary = BoundItemAnimator.Boundary.RIGHT;
                        break;
                    case FOCUS_LEFT:
                        boundary = BoundItemAnimator.Boundary.LEFT;
                        break;
                    case FOCUS_UP:
                        boundary = BoundItemAnimator.Boundary.UP;
                        break;
                    case FOCUS_DOWN:
                        boundary = BoundItemAnimator.Boundary.DOWN;
                        break;
                    default:
                        break;
                }
                if (boundary != null) {
                    BoundItemAnimator.animate(focused, boundary);
                }
            }
        }

        return view;
    }

    private boolean handleFocusSearch(View focused, int direction) {
        // views tagged with an item holder get no boundary animation
        boolean isInSequenceView = focused != null
                && ColorParser.getViewTag(focused, com.lanvenex.video.R.id.item_holder) != null;
        if (isInSequenceView) {
            return false;
        }
        switch (direction) {
            case FOCUS_RIGHT:
            case FOCUS_LEFT:
                return canMoveInFocusedRow(direction == FOCUS_RIGHT);
            case FOCUS_DOWN:
                return canMoveInGrid(direction == FOCUS_DOWN);
            case FOCUS_UP:
                // Up passes false because direction is not FOCUS_DOWN, so the grid is checked
                // backward.
                return canMoveInGrid(direction == FOCUS_DOWN);
            default:
                return false;
        }
    }

    private boolean canMoveInFocusedRow(boolean forward) {
        View focused = getFocusedChild();
        // When the focused child is not a nested RecyclerView, true is returned and left and right
        // always bounce.
        if (!(focused instanceof RecyclerView)) {
            return true;
        }
        RecyclerView row = (RecyclerView) focused;
        // Returns false while the row is scrolling or smooth-scrolling, has no adapter or focused
        // item, or cannot resolve the item's position, so no bounce plays in those states.
        if (row.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return false;
        }
        RecyclerView.LayoutManager lm = row.getLayoutManager();
        if (lm == null || lm.isSmoothScrolling()) {
            return false;
        }
        RecyclerView.Adapter adapter = row.getAdapter();
        if (adapter == null) {
            return false;
        }
        View focusedItem = row.getFocusedChild();
        if (focusedItem == null) {
            return false;
        }
        RecyclerView.ViewHolder holder = row.findContainingViewHolder(focusedItem);
        if (holder == null) {
            return false;
        }
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }

        // Returns true, and so allows a bounce, only when TvVideoUtils.hasFocusableAfter (forward)
        // or hasFocusableBefore (backward) reports false for the focused adapter position.
        if (forward) {
            return !TvVideoUtils.hasFocusableAfter(row, position);
        } else {
            return !TvVideoUtils.hasFocusableBefore(row, position);
        }
    }

    private boolean canMoveInGrid(boolean forward) {
        // Uses the same guards as the row check, applied to this grid and the row that holds
        // focus, so a scroll still in progress never triggers a bounce.
        if (getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return false;
        }
        RecyclerView.LayoutManager lm = getLayoutManager();
        if (lm == null || lm.isSmoothScrolling()) {
            return false;
        }
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) {
            return false;
        }
        View focusedRow = getFocusedChild();
        if (focusedRow == null) {
            return false;
        }
        RecyclerView.ViewHolder holder = findContainingViewHolder(focusedRow);
        if (holder == null) {
            return false;
        }
        // This is the adapter position of the focused row, not of an item inside it.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }

        if (forward) {
            return !TvVideoUtils.hasFocusableAfter(this, position);
        } else {
            return !TvVideoUtils.hasFocusableBefore(this, position);
        }
    }
}
