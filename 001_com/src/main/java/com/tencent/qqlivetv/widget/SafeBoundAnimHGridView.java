/*
 * Keeps left and right focus from moving while this horizontal grid is in an unstable state.
 * focusSearch returns the current view unchanged when adapter updates or movement are pending,
 * when a smooth scroll runs, when the move runs against the current scroll direction, or when the
 * focused view sticks out past the edge it is moving toward. onScrolled and onScrollStateChanged
 * keep lastScrollDx, whose sign gives the scroll direction.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.qqlivetv.midelia.ui.BoundAnimHorizontalGridView;

public class SafeBoundAnimHGridView extends BoundAnimHorizontalGridView {

    /**
     * Reused scratch rectangles, created on first use, so a focus search allocates nothing.
     */
    Rect tempOne = null;
    Rect tempTwo = null;
    /**
     * Last horizontal scroll delta: positive while scrolling right, reset to 0 when scrolling goes
     * idle.
     */
    private int lastScrollDx = 0;

    public SafeBoundAnimHGridView(Context context) {
        super(context);
    }

    public SafeBoundAnimHGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeBoundAnimHGridView(Context context,
                                  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {

        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
            return super.focusSearch(focused, direction);
        }
        if (hasPendingAdapterUpdates()) {
            return focused;
        }
        Rect focusedRect = getTempOne();
        Rect gridRect = getTempTwo();
        computeViewRect(focused, focusedRect);
        // A zero-sized view or one that is not a descendant gives an empty rectangle, and focus
        // stays put.
        if (focusedRect.isEmpty()) {
            return focused;
        }
        gridRect.set(0, 0, getWidth(), getHeight());
        if (getLayoutManager().isSmoothScrolling()) {
            return focused;
        }
        // While scrolling, only a move in the scroll direction continues: with lastScrollDx 12,
        // FOCUS_LEFT is refused and FOCUS_RIGHT goes on to the edge checks.
        boolean stateScrolling = getScrollState() != 0;
        if (stateScrolling) {
            if (lastScrollDx == 0) {
                return focused;
            }
            if (lastScrollDx > 0) {
                if (direction == View.FOCUS_LEFT) {
                    return focused;
                }
            } else {
                if (direction == View.FOCUS_RIGHT) {
                    return focused;
                }
            }
        }
        // The focused view extends past the edge it is moving toward; when idle, the current
        // selection is applied again and focus stays.
        if ((direction == View.FOCUS_LEFT && focusedRect.left < gridRect.left)
                || (direction == View.FOCUS_RIGHT && gridRect.right < focusedRect.right)) {
            if (stateScrolling) {
                return focused;
            } else {
                setSelectedPosition(getSelectedPosition());
                return focused;
            }
        }
        // 在动画期间或有切换数据，没有新数据来临前，不表键
        if (hasPendingMovement()) {
            return focused;
        }
        return super.focusSearch(focused, direction);
    }

    /**
     * offsetDescendantRectToMyCoords throws IllegalArgumentException for a view that is not a
     * descendant; the rectangle is then left empty.
     */
    private void computeViewRect(View view, Rect tempTwo) {
        tempTwo.setEmpty();
        try {
            tempTwo.set(0, 0, view.getWidth(), view.getHeight());
            if (!tempTwo.isEmpty()) {
                offsetDescendantRectToMyCoords(view, tempTwo);
            }
        } catch (IllegalArgumentException e) {
            tempTwo.setEmpty();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        this.lastScrollDx = dx;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == 0) {
            lastScrollDx = 0;
        }
    }

    private Rect getTempOne() {
        if (tempOne == null) {
            tempOne = new Rect();
        }
        return tempOne;
    }

    private Rect getTempTwo() {
        if (tempTwo == null) {
            tempTwo = new Rect();
        }
        return tempTwo;
    }

}
