package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list that places its items left to right with a gap between them. The selected item is kept
 * on screen; left and right move the selection, centre or enter clicks the selected item.
 */
public class HListView extends AbsHListView {

    private int dividerWidth;
    private int lastNotifiedSelection = INVALID_POSITION;
    private int lastScrollFirst = -1;
    private int lastScrollCount = -1;

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
    }

    /**
     * The gap in pixels between two items.
     */
    public void setDividerWidth(int width) {
        dividerWidth = width;
        requestLayout();
        invalidate();
    }

    /**
     * A width that is not exact wraps all the items (within the limit given); a height that is
     * not exact wraps the tallest item.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();

        int width = widthSize;
        int height = heightSize;
        if ((widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY)
                && adapter != null && itemCount > 0) {
            int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - paddingV), MeasureSpec.AT_MOST);
            int total = 0;
            int maxHeight = 0;
            for (int i = 0; i < itemCount; i++) {
                View child = obtainView(i);
                measureItem(child, childHeightSpec);
                total += child.getMeasuredWidth() + (i > 0 ? dividerWidth : 0);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
                recycleView(child);
            }
            if (widthMode != MeasureSpec.EXACTLY) {
                width = total + paddingH;
                if (widthMode == MeasureSpec.AT_MOST) {
                    width = Math.min(width, widthSize);
                }
            }
            if (heightMode != MeasureSpec.EXACTLY) {
                height = maxHeight + paddingV;
                if (heightMode == MeasureSpec.AT_MOST) {
                    height = Math.min(height, heightSize);
                }
            }
        } else {
            if (widthMode != MeasureSpec.EXACTLY) {
                width = widthMode == MeasureSpec.AT_MOST ? Math.min(paddingH, widthSize) : paddingH;
            }
            if (heightMode != MeasureSpec.EXACTLY) {
                height = heightMode == MeasureSpec.AT_MOST ? Math.min(paddingV, heightSize) : paddingV;
            }
        }
        setMeasuredDimension(width, height);
    }

    private void measureItem(View child, int childHeightSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int childWidthSpec = lp != null && lp.width > 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (lp != null && lp.height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (lp != null && lp.height == ViewGroup.LayoutParams.MATCH_PARENT
                && MeasureSpec.getMode(childHeightSpec) == MeasureSpec.AT_MOST) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(childHeightSpec), MeasureSpec.EXACTLY);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutChildren();
    }

    /**
     * Places the items from the first visible one until the width is filled, moving the first
     * visible item until the selected one fits.
     */
    protected void layoutChildren() {
        if (dataChanged) {
            handleDataChanged();
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            recycleView(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (adapter == null || itemCount <= 0) {
            notifyAfterLayout();
            return;
        }
        if (selectedPosition >= 0 && selectedPosition < firstPosition) {
            firstPosition = selectedPosition;
        }
        fillFrom(firstPosition);
        // Moves right one item at a time until the selected item ends inside the list.
        while (selectedPosition > firstPosition && !isSelectedInside()) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                recycleView(getChildAt(i));
            }
            removeAllViewsInLayout();
            firstPosition++;
            fillFrom(firstPosition);
        }
        updateChildStates();
        notifyAfterLayout();
    }

    private boolean isSelectedInside() {
        View selected = getChildAt(selectedPosition - firstPosition);
        return selected != null && selected.getRight() <= getWidth() - getPaddingRight();
    }

    private void fillFrom(int position) {
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST);
        int x = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        for (int pos = position; pos < itemCount && x < right; pos++) {
            View child = obtainView(pos);
            addViewInLayout(child, -1, child.getLayoutParams(), true);
            measureItem(child, childHeightSpec);
            int w = child.getMeasuredWidth();
            child.layout(x, top, x + w, top + child.getMeasuredHeight());
            x += w + dividerWidth;
        }
    }

    private void updateChildStates() {
        boolean showSelection = hasFocus();
        for (int i = 0; i < getChildCount(); i++) {
            int pos = firstPosition + i;
            View child = getChildAt(i);
            child.setSelected(showSelection && pos == selectedPosition);
            setViewChecked(child, isItemChecked(pos));
        }
    }

    private void notifyAfterLayout() {
        if (firstPosition != lastScrollFirst || getChildCount() != lastScrollCount) {
            lastScrollFirst = firstPosition;
            lastScrollCount = getChildCount();
            invokeOnItemScrollListener();
        }
        if (selectedPosition != lastNotifiedSelection) {
            lastNotifiedSelection = selectedPosition;
            OnItemSelectedListener listener = getOnItemSelectedListener();
            if (listener != null) {
                if (selectedPosition >= 0) {
                    listener.onItemSelected(this, getSelectedView(), selectedPosition, getSelectedItemId());
                } else {
                    listener.onNothingSelected(this);
                }
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        updateChildStates();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (selectedPosition > 0) {
                    setSelectionInt(selectedPosition - 1);
                    playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (selectedPosition >= 0 && selectedPosition < itemCount - 1) {
                    setSelectionInt(selectedPosition + 1);
                    playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (selectedPosition >= 0 && isEnabled()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && selectedPosition >= 0 && isEnabled()) {
            View selected = getSelectedView();
            if (selected != null) {
                performItemClick(selected, selectedPosition, getSelectedItemId());
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A tap selects and clicks the item under it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (event.getX() >= child.getLeft() && event.getX() < child.getRight()
                        && event.getY() >= child.getTop() && event.getY() < child.getBottom()) {
                    int position = firstPosition + i;
                    setSelectionInt(position);
                    performItemClick(child, position, adapter.getItemId(position));
                    break;
                }
            }
        }
        return true;
    }
}
