/*
 * Forwards list-fragment calls to an inner ListFragment while keeping its own copy of the data.
 * The inner fragment's callback is set to this wrapper's mCallback, so item events from the inner
 * fragment pass through the wrapper to whatever client callback the wrapper holds. Without an
 * inner fragment, queries return null, false or -1, and setters affect only the wrapper.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.List;

/**
 * 将调用转发给内部ListFragment的代理
 */
public abstract class ListFragmentWrapper<Data, V extends View> extends ListFragment<Data, V> {

    @Nullable
    protected ListFragment<Data, ?> mBase = null;

    public ListFragmentWrapper() {
    }

    public ListFragmentWrapper(@NonNull ListFragment<Data, ?> fragment) {
        mBase = fragment;
        mBase.setCallback(mCallback);
    }

    public void setBase(@NonNull ListFragment<Data, ?> fragment) {
        mBase = fragment;
        // Unlike the constructor, this also pushes the wrapper's current data to the new inner
        // fragment, so a base attached late starts with the same list.
        mBase.setCallback(mCallback);
        mBase.setData(getData().getInner());
    }

    @Override
    public void setCallback(Callback<Data> callback) {
        // Client callbacks are set on the wrapper's mCallback, which the inner fragment already
        // points to, so the inner fragment needs no update.
        super.setCallback(callback);
    }

    @Override
    public boolean showPage(int page, int index) {
        return mBase != null && mBase.showPage(page, index);
    }

    @Override
    public void setData(@Nullable List<Data> data) {
        // Stores the data locally first, so an inner fragment attached later through setBase
        // receives it.
        super.setData(data);
        if (mBase != null) {
            mBase.setData(data);
        }
    }

    @Override
    public boolean select(int index) {
        return mBase != null && mBase.select(index);
    }

    @Override
    public int getViewSelection() {
        // -1 stands for no selection when there is no inner fragment.
        return mBase == null ? -1 : mBase.getViewSelection();
    }

    @Override
    public void setAdapterSelection(int index) {
        if (mBase != null) {
            mBase.setAdapterSelection(index);
        }
    }

    @Nullable
    @Override
    public View getViewByPosition(int position) {
        return mBase == null ? null : mBase.getViewByPosition(position);
    }

    @Override
    public Data getAdapterSelectedItem() {
        return mBase == null ? null : mBase.getAdapterSelectedItem();
    }

}
