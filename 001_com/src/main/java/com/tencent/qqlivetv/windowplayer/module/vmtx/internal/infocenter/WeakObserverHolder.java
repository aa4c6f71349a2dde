/*
 * Keeps weak references to a ModuleInfoObservable and one of its observers, so the holder itself
 * keeps neither object reachable. When release is called, it unsubscribes the observer from the
 * owner.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Observer;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有被观察对象与观察者，release 时取消订阅。
 */
public class WeakObserverHolder<T extends ModuleInfo> {
    /**
     * Shared by every type through empty(); its references are null, so release on it only clears
     * fields that are already null.
     */
    private static final WeakObserverHolder<?> EMPTY = new WeakObserverHolder<>();

    private WeakReference<ModuleInfoObservable<T>> owner;
    private WeakReference<Observer<T>> observer;

    @SuppressWarnings("unchecked")
    static <T extends ModuleInfo> WeakObserverHolder<T> empty() {
        return (WeakObserverHolder<T>)EMPTY;
    }

    WeakObserverHolder(ModuleInfoObservable<T> owner, Observer<T> observer) {
        this.owner = new WeakReference<>(owner);
        this.observer = new WeakReference<>(observer);
    }

    /**
     * Unsubscribes only when the owner is still reachable; an observer that was already collected
     * is passed as null. Clearing both fields afterwards makes a second release do nothing.
     */
    void release() {
        if (this.owner != null && this.observer != null) {
            ModuleInfoObservable<T> owner = this.owner.get();
            Observer<T> observer = this.observer.get();

            if (owner != null) {
                owner.unsubscribe(observer);
            }
        }

        owner = null;
        observer = null;
    }

    public WeakObserverHolder() {
        owner = null;
        observer = null;
    }
}
