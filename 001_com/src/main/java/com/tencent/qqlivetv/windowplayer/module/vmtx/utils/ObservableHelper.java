/*
 * Registers data-binding property callbacks and removes them in one call. observe wraps a typed
 * callback in an OnPropertyChangedCallback, records the pair in a map, attaches it, and calls it
 * once with the current state. The typed observe variants read the value out of the observable
 * before calling back. removeAll detaches every recorded wrapper.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.utils;

import androidx.databinding.BaseObservable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import java.util.Map;

public class ObservableHelper {

    public interface ObservableCallback<T extends BaseObservable> {
        void onDataChanged(T observable);
    }

    public interface ObservableBooleanCallback {
        void onDataChanged(boolean data);
    }

    public interface ObservableFieldCallback<T> {
        void onDataChanged(T data);
    }

    public interface ObservableIntCallback {
        void onDataChanged(int data);
    }

    public interface ObservableLongCallback {
        void onDataChanged(long data);
    }

    /**
     * Keyed by each wrapper callback, with the observable it was added to as the value, so
     * removeAll knows where to detach it. Created on first registration.
     */
    private androidx.collection.ArrayMap<Observable.OnPropertyChangedCallback, BaseObservable> observers = null;

    private <T extends BaseObservable> void registerCallback(T observable, Observable.OnPropertyChangedCallback callback) {
        if (observers == null) {
            observers = new androidx.collection.ArrayMap<>();
        }
        observers.put(callback, observable);
    }

    private static void dispatchFieldChange(ObservableFieldCallback callback, ObservableField observable) {
        callback.onDataChanged(observable.get());
    }

    private static void dispatchBooleanChange(ObservableBooleanCallback callback,
                                              ObservableBoolean observable) {
        callback.onDataChanged(observable.get());
    }

    private static void dispatchIntChange(ObservableIntCallback callback, ObservableInt observable) {
        callback.onDataChanged(observable.get());
    }

    /**
     * Each call makes a new wrapper, so observing the same observable twice attaches two
     * callbacks, and both fire on every change.
     */
    public <T extends BaseObservable> void observe(T observable, ObservableCallback<T> callback) {
        Observable.OnPropertyChangedCallback wrappedCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                callback.onDataChanged(observable);
            }
        };
        registerCallback(observable, wrappedCallback);
        observable.addOnPropertyChangedCallback(wrappedCallback);

        // 注册后立即回调一次当前值
        wrappedCallback.onPropertyChanged(observable, 0);
    }

    public void observeBoolean(ObservableBoolean observable, ObservableBooleanCallback callback) {
        // The value is read when the change is dispatched, so the callback gets the current
        // boolean rather than the observable.
        observe(observable, data -> dispatchBooleanChange(callback, data));
    }

    public <T> void observeField(ObservableField<T> observable, ObservableFieldCallback<T> callback) {
        observe(observable, data -> dispatchFieldChange(callback, data));
    }

    public void observeInt(ObservableInt observable, ObservableIntCallback callback) {
        observe(observable, data -> dispatchIntChange(callback, data));
    }

    /**
     * Safe to call before any observe, because the map is then still null. The map is cleared
     * afterwards, so a second call does nothing.
     */
    public void removeAll() {
        if (observers == null) {
            return;
        }

        for (Map.Entry<Observable.OnPropertyChangedCallback, BaseObservable> entry: observers.entrySet()) {
            entry.getValue().removeOnPropertyChangedCallback(entry.getKey());
        }
        observers.clear();
    }

}
