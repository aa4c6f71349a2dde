/*
 * Wraps an ActionModeListener for an AbsHListView, forwarding each ActionMode callback and keeping
 * the list in step. Long click is disabled once the mode is created, the mode ends when no item is
 * checked, and destroying it clears choices and re-lays out the list. setCallback must be called
 * before any callback, since each one forwards without a null check.
 */
package com.tencent.qqlivetv.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * 多列表控件回掉管理器
 */
public class MultiChoiceModeWrapper implements ActionModeListener {
    private ActionModeListener wrappedCallback;
    private AbsHListView listView;

    public MultiChoiceModeWrapper(AbsHListView listView) {
        this.listView = listView;
    }

    /**
     * 动作事件处理
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onActionModeEvent(ActionMode mode, int position, long id, boolean checked) {
        // The listener sees the change before the mode may be finished below.
        wrappedCallback.onActionModeEvent(mode, position, id, checked);
        // If there are no items selected we no longer need the selection mode.
        if (listView.getCheckedItemCount() == 0) {
            mode.finish();
        }
    }

    public boolean hasCallback() {
        return wrappedCallback != null;
    }

    /**
     * 设置监听器回掉
     */
    public void setCallback(ActionModeListener listener) {
        wrappedCallback = listener;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return wrappedCallback.onActionItemClicked(mode, item);
    }

    /**
     * 创建ActionMode过程
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Long click is turned off only when the listener accepts the mode.
        if (wrappedCallback.onCreateActionMode(mode, menu)) {
            listView.setLongClickable(false);
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        wrappedCallback.onDestroyActionMode(mode);
        // After the listener, this drops the mode reference, clears choices, marks data changed
        // and saves sync state so the next layout rebuilds.
        listView.choiceActionMode = null;
        listView.clearChoices();
        listView.dataChanged = true;
        listView.rememberSyncState();
        listView.requestLayout();
        listView.setLongClickable(true);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return wrappedCallback.onPrepareActionMode(mode, menu);
    }

}
