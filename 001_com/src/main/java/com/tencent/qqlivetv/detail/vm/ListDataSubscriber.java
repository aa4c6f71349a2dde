/*
 * Subscriber for paged lists that hands its observer a snapshot of each PagedList instead of the
 * live list, keeping null as null.
 */
package com.tencent.qqlivetv.detail.vm;

import androidx.lifecycle.Observer;

import java.util.List;

import app.paging.PagedList;

public class ListDataSubscriber<T> extends ObservableListLiveData<T, PagedList<T>> {

    public ListDataSubscriber(Observer<List<T>> source) {
        super(source);
    }

    @Override
    protected PagedList<T> transform(PagedList<T> value) {
        // Taking a snapshot means later paging changes to the owner don't reach data that was
        // already delivered.
        return value == null ? null : value.snapshot();
    }
}
