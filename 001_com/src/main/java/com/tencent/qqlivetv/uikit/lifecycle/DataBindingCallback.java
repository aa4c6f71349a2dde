/*
 * Pooled adapter that ties a data-binding property callback to a view model's bind cycle. create
 * takes an instance from RecyclerHelper and stores the wrapped callback plus a weak reference to
 * the observable. onPreData registers this wrapper on the observable, and onUnbindAsync removes
 * it. Property changes reach the wrapped callback only while bound. reset drops any live
 * registration and empties the fields, so the pool can hand the instance out again.
 */
package com.tencent.qqlivetv.uikit.lifecycle;

import androidx.core.util.ObjectsCompat;
import androidx.databinding.Observable;

import app.recycler.RecyclerHelper;

import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.widget.Recyclable;

import java.lang.ref.WeakReference;

/**
 * 绑定 DataBinding
 * 通常和 lifecycle 配合使用，在回调中检查 state 状态
 */
public class DataBindingCallback<T>
        extends Observable.OnPropertyChangedCallback implements BaseViewModel.BindListener<T>, Recyclable {
    private boolean bound;
    /**
     * Held weakly, so this wrapper never keeps the observable alive; once the observable is
     * collected, registering and unregistering are skipped.
     */
    private WeakReference<Observable> observableRef;
    private Observable.OnPropertyChangedCallback callback;

    static {
        // The pool builds instances with the protected constructor and uses reset as its clear
        // step, so reset must leave no registration behind.
        RecyclerHelper.registerWithClear(DataBindingCallback.class, DataBindingCallback::new,
                DataBindingCallback::reset);
    }

    protected DataBindingCallback() {
    }

    public static <T> DataBindingCallback<T> create(Observable observable, Observable.OnPropertyChangedCallback callback) {
        DataBindingCallback<T> result = RecyclerHelper.acquire(DataBindingCallback.class);
        result.setCallback(callback);
        result.observableRef = new WeakReference<>(observable);
        return result;
    }

    private Observable getObservable() {
        WeakReference<Observable> ref = this.observableRef;
        return ref != null ? ref.get() : null;
    }

    private void unregisterCallback() {
        final Observable observable = getObservable();
        if (observable != null) {
            observable.removeOnPropertyChangedCallback(this);
        }
    }

    public void reset() {
        // Removal has to happen before observableRef is nulled below, because without the
        // reference the observable can no longer be reached.
        if (bound) {
            unregisterCallback();
        }
        this.bound = false;
        this.observableRef = null;
        this.callback = null;
    }


    /**
     * Two wrappers are equal when they wrap the same callback for the same reachable observable; a
     * collected or reset observable compares as null on that side.
     */
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        DataBindingCallback<?> that = (DataBindingCallback<?>) o;
        return ObjectsCompat.equals(this.callback, that.callback)
                && ObjectsCompat.equals(this.getObservable(), that.getObservable());
    }

    public void setCallback(Observable.OnPropertyChangedCallback callback) {
        if (this.callback != callback) {
            this.callback = callback;
            // While bound, the wrapper is taken off the observable and added back, so the
            // registration carries on and now forwards to the new callback.
            if (bound) {
                final Observable observable = getObservable();
                if (observable != null) {
                    observable.removeOnPropertyChangedCallback(this);
                    observable.addOnPropertyChangedCallback(this);
                }
            }
        }
    }

    public int hashCode() {
        return ObjectsCompat.hash(callback, getObservable());
    }

    // region BindListener
    @Override
    public void onPreData(BaseViewModel<T> viewModel) {
        bound = true;
        final Observable observable = getObservable();
        if (observable != null) {
            observable.addOnPropertyChangedCallback(this);
        }
    }

    @Override
    public void onUnbindAsync(BaseViewModel<T> viewModel) {
        bound = false;
        unregisterCallback();
    }
    // endregion

    //region OnPropertyChangedCallback
    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
        // Events that arrive after onUnbindAsync or reset, or while no callback is set, are
        // dropped here.
        if (bound && callback != null) {
            callback.onPropertyChanged(sender, propertyId);
        }
    }
    // endregion

    // region Recyclable

    @Override
    public void recycle() {
        RecyclerHelper.release(this);
    }

    @Override
    public boolean enableEnterEvent() {
        return true;
    }

    @Override
    public void onBind(BaseViewModel<T> viewModel) {
    }

    @Override
    public void onBindAsync(BaseViewModel<T> viewModel) {

    }

    @Override
    public void onUnbind(BaseViewModel<T> viewModel) {

    }

    // endregion
}
