/*
 * Linear layout that can stop focus from leaving it in chosen directions. An optional key listener
 * gets the first and the last say over key events. The layout reports its on-screen state to
 * visibility watchers. The dispatcher is created lazily with the first watcher, so visibility
 * changes before that are not tracked. Focus locking acts only when the search result lies outside
 * this layout.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

import app.config2.KeyEventListener;

/**
 * 支持焦点方向锁定与可视状态监听的 {@link AutoLinearLayout} 扩展
 */
public class VMTXLinearLayout extends AutoLinearLayout implements IVMTXWidget {
    /**
     * 方向位：1 左、2 上、4 右、8 下。置位的方向上焦点不能移出本控件。
     */
    @interface FocusLockDirection {
    }

    @FocusLockDirection
    private int focusLockDirection = 0;

    private KeyEventListener keyEventCallback = null;

    private VisibilityWatcherDispatcher visibilityWatcherDispatcher = null;

    public VMTXLinearLayout(Context context) {
        super(context);
    }

    public VMTXLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VMTXLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View targetView = super.focusSearch(focused, direction);

        // With no direction locked, the platform's result passes through unchanged.
        if (focusLockDirection == 0) {
            return targetView;
        }

        // 焦点仍在本控件内部，无需处理
        if (ViewUtils.isMyChild(this, targetView)) return targetView;


        int currentDirection = 0;
        switch (direction) {
            case View.FOCUS_UP:
                currentDirection = 2;
                break;
            case View.FOCUS_RIGHT:
                currentDirection = 4;
                break;
            case View.FOCUS_LEFT:
                currentDirection = 1;
                break;
            case View.FOCUS_DOWN:
                currentDirection = 8;
                break;
            // Only the four arrow directions can be locked; forward, backward and other directions
            // pass through.
            default:
                return targetView;
        }

        // 该方向被锁定时阻止焦点移出
        if ((focusLockDirection & currentDirection) == currentDirection) {
            return null;
        }

        return targetView;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityWatcherDispatcher != null) {
            // isShown also accounts for the visibility of ancestors, so a hidden parent yields
            // false; the dispatcher notifies only when the value flips.
            visibilityWatcherDispatcher.setVisible(isShown());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener can consume an event before children see it; onKeyWithFlag then receives
        // the children's result and can still claim the event.
        if (keyEventCallback != null && keyEventCallback.onKey(event)) {
            return true;
        }
        boolean isHandled = super.dispatchKeyEvent(event);
        if (keyEventCallback != null && keyEventCallback.onKeyWithFlag(event, isHandled)) {
            return true;
        }
        return isHandled;
    }

    /**
     * 设置锁定焦点移出的方向位
     */
    public void setFocusLockDirection(int focusLockDirection) {
        this.focusLockDirection = focusLockDirection;
    }

    public void setKeyEventCallback(KeyEventListener listener) {
        keyEventCallback = listener;
    }

    @Override
    public void addVisibilityWatcher(IVisibilityWatcher watcher) {
        if (this.visibilityWatcherDispatcher == null) {
            this.visibilityWatcherDispatcher = new VisibilityWatcherDispatcher();
            // Seeds the new dispatcher with the current state before the first watcher is added,
            // so that watcher's immediate callback reports the real visibility.
            this.visibilityWatcherDispatcher.setVisible(isShown());
        }
        this.visibilityWatcherDispatcher.addVisibilityWatcher(watcher);
    }

    @Override
    public void removeVisibilityWatcher(IVisibilityWatcher watcher) {
        if (this.visibilityWatcherDispatcher == null) return;
        this.visibilityWatcherDispatcher.removeVisibilityWatcher(watcher);
    }
}
