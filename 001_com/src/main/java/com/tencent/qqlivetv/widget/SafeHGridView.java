/*
 * Horizontal grid that refuses left and right focus moves when they could land on a wrong or stale
 * item: while adapter updates are pending, while a smooth scroll runs, while scrolling against or
 * without a known direction, when the focused view is outside the visible area, or while movement
 * is pending. Refusing means returning the focused view, so focus stays put. The last scroll
 * delta, reset when scrolling goes idle, tells focusSearch which way the grid is moving.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

/**
 * 在滚动中、数据待更新或焦点项超出可见区域时, 拦截左右方向的焦点搜索
 */
public class SafeHGridView extends HorizontalGridView {

    public SafeHGridView(Context context) {
        super(context);
    }

    public SafeHGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeHGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    ///////////////////////////////////////////////////////
    //避免内存抖动, 增加缓存
    Rect tempRectOne = null, tempRectTwo = null;

    /**
     * Both rectangles are created lazily and reused on every focus search, so key presses do not
     * allocate.
     */
    private Rect getTempOne() {
        if (tempRectOne == null) {
            tempRectOne = new Rect();
        }
        return tempRectOne;
    }

    private Rect getTempTwo() {
        if (tempRectTwo == null) {
            tempRectTwo = new Rect();
        }
        return tempRectTwo;
    }

    /**
     * Gives the descendant's bounds in this grid's coordinates, or an empty rect when it has zero
     * size or is not inside this grid, where offsetDescendantRectToMyCoords throws.
     */
    private void getDescendantRect(View descendant, Rect out) {
        out.setEmpty();
        try {
            out.set(0, 0, descendant.getWidth(), descendant.getHeight());
            if (!out.isEmpty()) {
                offsetDescendantRectToMyCoords(descendant, out);
            }
        } catch (IllegalArgumentException exp) {
            // Catch exception if view not a child of this view group
            out.setEmpty();
        }
    }
    ///////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////
    private int mScrollDx = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            mScrollDx = 0;
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only the latest delta is kept: positive for rightward scrolling, negative for leftward.
        mScrollDx = dx;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            if (hasPendingAdapterUpdates()) {
                return focused;
            }

            Rect focusRct = getTempOne();
            Rect parentRct = getTempTwo();
            getDescendantRect(focused, focusRct);
            // Empty means the focused view is zero-sized or not in this grid, so the move is
            // refused.
            if (focusRct.isEmpty()) {
                return focused;
            }

            int w = getWidth(), h = getHeight();
            parentRct.set(0, 0, w, h);


            if (getLayoutManager().isSmoothScrolling()) {
                return focused;
            }

            final boolean isScrolling = (getScrollState() != SCROLL_STATE_IDLE);
            //滚动中时, 拦截与滚动方向相反或滚动方向未知的移动
            if (isScrolling) {
                // Example: while scrolling with dx 12, right passes and left is refused; with dx 0
                // while not idle, the direction is unknown and both are refused.
                if (mScrollDx > 0) {
                    if (direction == View.FOCUS_LEFT) {
                        return focused;
                    }
                } else if (mScrollDx < 0) {
                    if (direction == View.FOCUS_RIGHT) {
                        return focused;
                    }
                } else {
                    return focused;
                }
            }

            // The focused item sticks out past the edge in the pressed direction; when idle, the
            // current position is selected again instead of moving focus.
            if (direction == View.FOCUS_LEFT && focusRct.left < parentRct.left
                || (direction == View.FOCUS_RIGHT && parentRct.right < focusRct.right)
               ) {
                if (!isScrolling) {
                    setSelectedPosition(getSelectedPosition());
                }
                return focused;
            }

            if (hasPendingMovement()) {
                return focused;
            }
        }
        return super.focusSearch(focused, direction);
    }
    ///////////////////////////////////////////////////////
}
