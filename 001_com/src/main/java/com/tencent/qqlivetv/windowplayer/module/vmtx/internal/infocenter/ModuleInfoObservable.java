/*
 * Holds the current info of one module class and fans it out over two channels created on first
 * use. A ValueObservable serves whole-info observers and a FieldObserverRegistry serves field
 * observers, and each is seeded with the current value when it is created. Each subscription
 * returns a WeakObserverHolder built from this object and the wrapper. unsubscribe removes a
 * wrapper from whichever channel matches its type.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Function;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Observer;

class ModuleInfoObservable<T extends ModuleInfo> {
    private FieldObserverRegistry<T> registry = null;
    private ValueObservable<T> valueObservable = null;
    private T value = null;

    T getValue() {
        return value;
    }

    /**
     * Each call makes a new wrapper, so one observer subscribed twice is notified twice;
     * addObserver delivers the current value at once, null included.
     */
    synchronized WeakObserverHolder<T> subscribe(Observer<T> observer) {
        if (valueObservable == null) {
            valueObservable = new ValueObservable<>();
            valueObservable.setValue(value);
        }
        ObserverWrapper<T> wrapper = new ObserverWrapper<>(observer);
        valueObservable.addObserver(wrapper);
        return new WeakObserverHolder<>(this, wrapper);
    }

    synchronized <R extends ObservableField2<D>, D> WeakObserverHolder<T> subscribeField(
            Object owner, boolean keepSticky, Function<T, R> getter, ObservableDataObserver<D> observer) {
        // The observer's sticky flag is forced to keepSticky before it is wrapped together with
        // its owner.
        FieldObserver<T, R, D> wrapper =
                new FieldObserver<>(owner, getter, StickyOverrideObserver.withSticky(observer, keepSticky));
        if (registry == null) {
            registry = new FieldObserverRegistry<>();
            registry.setValue(value);
        }
        registry.addObserver(wrapper);
        return new WeakObserverHolder<>(this, wrapper);
    }

    synchronized void unsubscribe(Observer<T> observer) {
        if (observer == null) {
            return;
        }
        // Removal is dispatched by wrapper type; an observer that is neither wrapper type is
        // ignored.
        if (registry != null && observer instanceof FieldObserver) {
            registry.removeObserver((FieldObserver<T, ?, ?>) observer);
        } else if (valueObservable != null && observer instanceof ObserverWrapper) {
            valueObservable.removeObserver((ObserverWrapper<T>) observer);
        }
    }

    /**
     * Sets the value. If there are active observers, the value will be notified.
     *
     * @param newValue The new value
     */
    synchronized void setValue(T newValue) {
        // This is an identity check, so a distinct but equal info still notifies.
        if (value == newValue) {
            return;
        }
        value = newValue;
        if (registry != null) {
            registry.setValue(newValue);
        }
        if (valueObservable != null) {
            valueObservable.setValue(value);
        }
    }

    /**
     * Clear the fields, send null fields to observers
     */
    void refresh() {
        // This read is not synchronized; clearValue checks identity again under the lock, so if
        // the value changes in between, nothing is cleared.
        T cur = value;
        if (cur != null) {
            clearValue(cur);
        }
    }

    /**
     * Clear current value if is exactly the same as given {@link ModuleInfo}
     *
     * @param moduleInfo the given {@link ModuleInfo} to clear
     */
    synchronized void clearValue(ModuleInfo moduleInfo) {
        if (value != moduleInfo) {
            return;
        }
        // Field observers detach here; ValueObservable does not broadcast null, so whole-info
        // observers keep the last info they saw.
        if (registry != null) {
            registry.setValue(null);
        }
        if (valueObservable != null) {
            valueObservable.setValue(null);
        }
        value = null;
    }
}
