/*
 * Adds boundary feedback to a vertical grid. When a D-pad press is left unconsumed by the grid and
 * focus cannot move further that way, it plays a bounce on the focused item, or lets a listener
 * suppress it. boundMask holds one enable bit per edge; the constructor sets all four, and the
 * setBound methods toggle them. dispatchKeyEvent checks the mask, then focusSearch, then whether
 * the list edge is on screen, before calling OnBoundaryKeyListener and animating. keyHandled is
 * set on a handled press and cleared on the next key up.
 */
package com.lanvenex.msg.lib.mvvm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

import com.lanvenex.video.R;
import jq.ColorParser;

/**
 * 为vertical grid view增加边界检测
 */

public class VerticalBoundAbleGridView extends VerticalGridView {

    /**
     * Optional. When null, the bounce runs unless the focused view carries its own animation tag.
     */
    private OnBoundaryKeyListener boundaryListener;

    /**
     * Set when a boundary press is handled and reset on the next ACTION_UP.
     */
    private boolean keyHandled;

    /**
     * Edge enable bits: 0x01 left, 0x02 top, 0x04 right, 0x08 bottom; 0x0F means all four.
     */
    private int boundMask = 0;

    public VerticalBoundAbleGridView(Context context) {
        this(context, null);
    }

    public VerticalBoundAbleGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalBoundAbleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Ignores attrs and enables every edge, so a new view bounces on all four sides.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        setBoundAll(true);
    }

    /**
     * Returns -1 when the layout manager is not a GridLayoutManager, including when none is set.
     */
    public int getFirstVisibleIndex() {
        LayoutManager layoutManager = this.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return -1;
    }

    public int getLastVisibleIndex() {
        LayoutManager layoutManager = this.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return -1;
    }

    /**
     * Unlike the index getters, this does no type check and asks whatever layout manager is set.
     */
    public View getViewByPosition(int position) {
        LayoutManager layoutManager = this.getLayoutManager();
        return layoutManager.findViewByPosition(position);
    }

    /**
     * Sets or clears all four bits at once. For example, setBoundAll(false) then setBoundTop(true)
     * leaves the mask at 0x02.
     */
    public void setBoundAll(boolean boundEnabled) {
        if (boundEnabled) {
            boundMask |= 0x0F;
        } else {
            boundMask &= ~0x0F;
        }
    }

    /**
     * Each single-edge setter changes only its own bit and leaves the others as they were.
     */
    public void setBoundLeft(boolean boundEnabled) {
        if (boundEnabled) {
            boundMask |= 0x01;
        } else {
            boundMask &= ~0x01;
        }
    }

    public void setBoundTop(boolean boundEnabled) {
        if (boundEnabled) {
            boundMask |= 0x02;
        } else {
            boundMask &= ~0x02;
        }
    }

    public void setBoundRight(boolean boundEnabled) {
        if (boundEnabled) {
            boundMask |= 0x04;
        } else {
            boundMask &= ~0x04;
        }
    }

    public void setBoundBottom(boolean boundEnabled) {
        if (boundEnabled) {
            boundMask |= 0x08;
        } else {
            boundMask &= ~0x08;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The grid handles the event first; only events it leaves unconsumed reach the boundary
        // logic below.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Continues only for a D-pad press whose edge bit is set; for example, DPAD_UP needs
            // bit 0x02.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && (boundMask & 0x02) != 0 ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && (boundMask & 0x08) != 0 ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && (boundMask & 0x01) != 0 ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && (boundMask & 0x04) != 0)
            {
                int direction = keyCodeToFocusDirection(event.getKeyCode());
                View currFocus = findFocus();
                //是否拦截控件边界
                boolean boundSelf = false;
                // With no focused descendant, nothing is intercepted and the method returns false.
                if (currFocus != null) {
                    boundSelf = true;
                    // The edge counts as reached only when focusSearch finds no view, or finds the
                    // view that already has focus.
                    View nextFocus = currFocus.focusSearch(direction);
                    if (nextFocus != null && nextFocus != currFocus) {
                        boundSelf = false;
                    }

                    if (boundSelf) {
                        BoundItemAnimator.Boundary boundary = null;
                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                boundary = BoundItemAnimator.Boundary.LEFT;
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                boundary = BoundItemAnimator.Boundary.RIGHT;
                                break;
                            case KeyEvent.KEYCODE_DPAD_UP:
                                boundary = BoundItemAnimator.Boundary.UP;
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                boundary = BoundItemAnimator.Boundary.DOWN;
                                break;
                        }

                        if (boundary != null) {
                            /**
                             * 按向下方向键时，仅当最后一个元素可见才有边界弹动反馈
                             * 按向上方向键时，仅当第一个元素可见才有边界弹动反馈
                             * 左右方向键在有数据且有焦点子元素时有边界弹动反馈
                             */
                            boolean canBound = true;
                            //数据总个数
                            int visibleTotal;
                            // Up and down bounce only when that end of the list is on screen. Down
                            // needs the last visible position to equal itemCount - 1 (for 20
                            // items, position 19). Up needs the first visible position to be 0. An
                            // empty or missing adapter gives no bounce. A layout manager that is
                            // not a GridLayoutManager leaves canBound true.
                            if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode() ||
                                    KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
                                visibleTotal = getAdapter() == null ? 0 : getAdapter().getItemCount();
                                if (visibleTotal != 0) {
                                    LayoutManager manager = getLayoutManager();
                                    if (manager instanceof GridLayoutManager) {
                                        if (KeyEvent.KEYCODE_DPAD_UP != event.getKeyCode()) {
                                            canBound = ((GridLayoutManager) manager).findLastVisibleItemPosition() == visibleTotal - 1;
                                        } else {
                                            canBound = ((GridLayoutManager) manager).findFirstVisibleItemPosition() == 0;
                                        }

                                    }
                                } else {
                                    canBound = visibleTotal != 0;
                                }
                            } else {
                                // Left and right need an adapter, a focused child and at least one
                                // item.
                                canBound = (getAdapter() == null || getFocusedChild() == null ? 0 : getAdapter().getItemCount()) != 0;
                            }

                            if (canBound) {
                                boolean susdef = false;
                                // 获取焦点页面不自带拉伸动画
                                if (ColorParser.getTagValue(currFocus, R.id.boundAnimation) == null) {
                                    susdef = true;
                                }
                                boolean stopScroll = false;
                                if (boundaryListener != null) {
                                    // A true result suppresses the bounce, but the key is still
                                    // marked handled and consumed.
                                    stopScroll = boundaryListener.onBoundaryKey(event);
                                }
                                keyHandled = true;

                                if (susdef && !stopScroll) {
                                    BoundItemAnimator.animate(currFocus, boundary);
                                }

                            }
                            // Returns true whenever a boundary was found, even when canBound is
                            // false, so the press goes no further.
                            return true;
                        }
                    }
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Key up only resets keyHandled; it is never consumed here.
            if (keyHandled) {
                keyHandled = false;
            }
        }
        return false;
    }

    /** change key code to its matched focus search direction */
    private int keyCodeToFocusDirection(int keyCode) {
        // Defaults to FOCUS_LEFT for any other code; dispatchKeyEvent only passes the four D-pad
        // codes.
        int direction = View.FOCUS_LEFT;

        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            direction = View.FOCUS_DOWN;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            direction = View.FOCUS_UP;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            direction = View.FOCUS_LEFT;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            direction = View.FOCUS_RIGHT;
        }
        return direction;
    }

    public void setBoundaryListener(OnBoundaryKeyListener listener) {
        boundaryListener = listener;
    }

    /**
     * 在可见条目中到达边界时的回调监听器
     */
    public interface OnBoundaryKeyListener {
        /**
         * @param event 到达边界的keyEvent
         * @return true 阻止边界弹动动画，false 则执行边界弹动动画
         */
        boolean onBoundaryKey(KeyEvent event);
    }

}
