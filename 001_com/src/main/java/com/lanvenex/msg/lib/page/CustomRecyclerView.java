package com.lanvenex.msg.lib.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlivetv.widget.LinearLayoutManager;
import com.tencent.qqlivetv.widget.StaggeredGridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

import app.core.PushLog;

/**
 * 用于Msg中垂直滑动拦截
 */

public class CustomRecyclerView extends VerticalGridView {
    private OnKeyInterceptListener keyInterceptListener;

    public interface OnKeyInterceptListener {
        boolean onKeyIntercept(KeyEvent event);
    }

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getFirstPosition() {
        int[] positions = null;
        LayoutManager layoutManager = this.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Only the first span's entry is returned, not the minimum over all spans.
            positions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(positions);
            return positions[0];
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return -1;
    }

    public int getLastPosition() {
        int[] positions = null;
        LayoutManager layoutManager = this.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(positions);
            return positions[0];
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return -1;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Right key is always consumed, for both down and up actions, so focus can never move
        // right out of this list.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        // The listener may consume left; otherwise left goes on to normal handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                && keyInterceptListener != null) {
            if (keyInterceptListener.onKeyIntercept(event)) {
                return true;
            }
        }
        View focusedView = getFocusedChild();

        if (focusedView != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            PushLog.logInfo("CustomRecyclerView", "CustomRecyclerView.KEYCODE_DPAD_UP.");
            // Key-up of DPAD_UP is swallowed while a child has focus; only key-down does the focus
            // search.
            if(event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
            View rightView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_UP);
            PushLog.logInfo("CustomRecyclerView", "rightView is null:" + (rightView == null));
            // No view above the focused child means the top of the list, where the listener may
            // take over.
            if (rightView == null && keyInterceptListener != null) {
                if (keyInterceptListener.onKeyIntercept(event)) {
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Every move event is consumed, so touch drags never scroll this list.
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnKeyInterceptListener(OnKeyInterceptListener keyInterceptListener) {
        this.keyInterceptListener = keyInterceptListener;
    }
}
