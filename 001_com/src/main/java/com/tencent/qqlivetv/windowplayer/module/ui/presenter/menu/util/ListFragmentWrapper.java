/*
 * A list that passes view lookup, selection, movement and near selection on to an optional wrapped
 * list, and returns null, -1 or false when there is none. The constructor that takes a list routes
 * that list's item events into this wrapper's callbackWrapper, so a callback set here receives
 * them.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.view.View;

import java.util.List;

/**
 * 包装另一个列表并转发调用的列表
 */
public abstract class ListFragmentWrapper<Data, V extends View> extends ListFragment<Data, V> {
    protected ListFragment<Data, ?> wrappedFragment = null;

    public ListFragmentWrapper() {
    }

    /**
     * The wrapped list must not be null, since its callback is replaced right away.
     */
    public ListFragmentWrapper(ListFragment<Data, ?> wrappedFragment) {
        this.wrappedFragment = wrappedFragment;
        this.wrappedFragment.setCallback(callbackWrapper);
    }

    @Override
    public View getViewAt(int position) {
        return wrappedFragment == null ? null : wrappedFragment.getViewAt(position);
    }

    @Override
    public int getSelectedPosition2() {
        return wrappedFragment == null ? -1 : wrappedFragment.getSelectedPosition2();
    }

    @Override
    public boolean selectPosition(int position) {
        ListFragment<Data, ?> fragment = wrappedFragment;
        return fragment != null && fragment.selectPosition(position);
    }

    @Override
    public void moveToPosition(int position) {
        ListFragment<Data, ?> fragment = wrappedFragment;
        if (fragment != null) {
            fragment.moveToPosition(position);
        }
    }

    @Override
    public void setCallback(Callback<Data> callback) {
        super.setCallback(callback);
    }

    @Override
    public void setItems(List<Data> items) {
        // Keeps both this wrapper's segments and the wrapped list's data in sync.
        super.setItems(items);
        if (wrappedFragment != null) {
            wrappedFragment.setItems(items);
        }
    }

    @Override
    public boolean selectNear(int position, int keyCode) {
        ListFragment<Data, ?> fragment = wrappedFragment;
        return fragment != null && fragment.selectNear(position, keyCode);
    }
}
