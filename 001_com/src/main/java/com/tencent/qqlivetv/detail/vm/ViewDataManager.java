/*
 * Keeps one subscriber per observer and ties them all to a view model's bind lifecycle. bind and
 * bindList create a subscriber the first time an observer is seen and push the new owner to it,
 * with a flag that says whether the call is on the main thread. onBind resumes and onUnbind pauses
 * every subscriber not yet disposed; onUnbindAsync disposes and forgets all of them, so the next
 * bind starts fresh.
 */
package com.tencent.qqlivetv.detail.vm;

import androidx.lifecycle.Observer;

import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.ComponentEvents;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.paging.PagedList;

public class ViewDataManager implements BaseViewModel.BindListener {

    /**
     * Keyed by the observer itself, so binding the same observer again reuses its subscriber and
     * only the owner changes.
     */
    private Map<Observer, DataSubscriber> subscribers = new ConcurrentHashMap<>();

    /**
     * Passed to update as its second argument, and true only on the main thread.
     */
    private boolean isEnabled() {
        return MainThreadChecker.isMainThread();
    }

    public <Data> void bind(VersionedLiveData<Data> owner, Observer<Data> source) {
        DataSubscriber subscriber = subscribers.get(source);
        if (subscriber == null) {
            subscriber = new LiveDataForwarder<>(source);
            subscribers.put(source, subscriber);
        }

        subscriber.update(owner, isEnabled());
    }

    public <Data> void bindList(PagedList<Data> owner, Observer<List<Data>> source) {
        DataSubscriber subscriber = subscribers.get(source);
        if (subscriber == null) {
            subscriber = new ListDataSubscriber<>(source);
            subscribers.put(source, subscriber);
        }

        subscriber.update(owner, isEnabled());
    }

    /**
     * Loops over a copy of the values, so subscribers added or removed during the loop are not
     * visited.
     */
    public void resumeAll() {
        for (DataSubscriber it : new ArrayList<>(subscribers.values())) {
            if (!it.isDisposed()) {
                it.setActive(true);
            }
        }
    }

    public void pauseAll() {
        for (DataSubscriber it : new ArrayList<>(subscribers.values())) {
            if (!it.isDisposed()) {
                it.setActive(false);
            }
        }
    }

    /**
     * Removing before disposing means a later bind for this observer creates a new subscriber
     * instead of reusing a disposed one.
     */
    public <Data> void unbind(Observer<Data> source) {
        DataSubscriber subscriber = subscribers.remove(source);
        if (subscriber != null) {
            subscriber.dispose();
        }
    }

    @Override
    public void onBind(BaseViewModel viewModel) {
        resumeAll();

    }

    @Override
    public void onUnbind(BaseViewModel viewModel) {
        pauseAll();
    }

    @Override
    public void onBindAsync(BaseViewModel viewModel) {

    }

    @Override
    public void onUnbindAsync(BaseViewModel viewModel) {
        // Every subscriber is disposed before the map is cleared, so none stays active after the
        // asynchronous unbind.
        Iterator<DataSubscriber> it = subscribers.values().iterator();
        while (it.hasNext()) {
            it.next().dispose();
        }
        subscribers.clear();
    }

    @Override
    public boolean enableEnterEvent() {
        return ComponentEvents.isEnterEventEnabled(this);
    }

    @Override
    public void onPreData(BaseViewModel viewModel) {
        ComponentEvents.dispatchPreData(this, viewModel);
    }
}
