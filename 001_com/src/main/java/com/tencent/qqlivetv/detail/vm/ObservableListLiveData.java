/*
 * Feeds a list to an Observer, sending the transformed list whenever the list is swapped and, for
 * a PagedList, after each batch of updates ends. Per-range change callbacks are forwarded only
 * when the sink is itself a PagedCallback. While inactive, a finished batch only sets dirty, and
 * the list is sent again once update or setActive passes active as true.
 */
package com.tencent.qqlivetv.detail.vm;

import androidx.lifecycle.Observer;

import app.paging.PagedCallback;

import app.paging.PagedList;

import java.util.List;

/**
 * 转换List监听到默认需要进行转换并通知更新数据。
 *
 * @param <T> 需要的数据类型
 * @param <L> 列表类型
 */
public class ObservableListLiveData<T, L extends List> extends PagedCallback implements DataSubscriber<L> {
    private final Observer<List<T>> sink;
    private L list;
    private PagedCallback delegate;
    /**
     * dirty means a batch ended while inactive and the sink has not yet received it.
     */
    private boolean active, disposed, dirty;

    public ObservableListLiveData(Observer<List<T>> sink) {
        this.sink = sink;
        if (sink instanceof PagedCallback) {
            delegate = (PagedCallback) sink;
        }
    }

    private void registerListener(L data) {
        if (data instanceof PagedList) {
            ((PagedList) data).addCallback(this);
        }
    }

    private void unregisterListener(L data) {
        if (data instanceof PagedList) {
            ((PagedList) data).removeCallback(this);
        }
    }

    @Override
    public void dispose() {
        // Stops listening to the current list without notifying the sink.
        unregisterListener(list);
        this.active = false;
        this.disposed = true;
    }

    @Override
    public void setActive(boolean active) {
        // Reuses update with the same list, so only the dirty path can emit here.
        update(list, active);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void onChanged(int position, int count) {
        if (delegate != null) {
            delegate.onChanged(position, count);
        }
    }

    @Override
    public void endUpdates() {
        if (delegate != null) {
            delegate.endUpdates();
        }
        if (active) {
            dirty = false;
            sink.onChanged(transform(list));
        } else {
            dirty = true;
        }
    }

    @Override
    public void onInserted(int position, int count) {
        if (delegate != null) {
            delegate.onInserted(position, count);
        }
    }

    @Override
    public void onRemoved(int position, int count) {
        if (delegate != null) {
            delegate.onRemoved(position, count);
        }
    }

    @Override
    public void beginUpdates() {
        if (delegate != null) {
            delegate.beginUpdates();
        }
    }

    /**
     * @param dataList 列表数据
     * @param active   是否订阅更新
     */
    @Override
    public void update(L dataList, boolean active) {
        // Lists are compared by identity: update(a, false) emits, a batch then ends and sets
        // dirty, and update(a, true) emits again.
        final boolean changed = this.list != dataList;
        L oldList = this.list;
        if (changed) {
            unregisterListener(oldList);
            this.list = dataList;
            registerListener(dataList);
        }
        if (changed || (active && dirty)) {
            dirty = false;
            this.sink.onChanged(this.list == null ? null : transform(this.list));
        }
        // active is stored after emitting, so the check above uses the argument rather than the
        // old state.
        this.active = active;
    }

    protected List transform(L data) {
        throw null;
    }
}
