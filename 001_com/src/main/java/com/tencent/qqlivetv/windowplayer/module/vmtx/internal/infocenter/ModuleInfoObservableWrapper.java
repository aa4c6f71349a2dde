/*
 * Fluent handle for adding field observers of one module class on behalf of an owner. observe
 * subscribes with sticky set, hands the token to the callback and returns this for chaining. The
 * public no-arg form has no owner, observable or callback, so observe on it registers nothing.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Function;

public class ModuleInfoObservableWrapper<T extends ModuleInfo> {

    private final Object owner;
    private final ModuleInfoObservable<T> observable;
    private final ObserverRegisteredCallback<T> callback;
    /**
     * Holds only the latest token, because each registration replaces it.
     */
    private WeakObserverHolder<T> subscription = WeakObserverHolder.empty();

    ModuleInfoObservableWrapper(Object owner, ModuleInfoObservable<T> observable, ObserverRegisteredCallback<T> callback) {
        this.owner = owner;
        this.observable = observable;
        this.callback = callback;
    }

    public ModuleInfoObservableWrapper() {
        this.owner = null;
        this.observable = null;
        this.callback = null;
    }

    private <R extends ObservableField2<D>, D> ModuleInfoObservableWrapper<T> registerObserver(Function<T, R> getter,
                                                                                               ObservableDataObserver<D> observer, boolean isSticky) {
        // If any of the three parts is null, registration does nothing, and this includes a null
        // owner passed to the package constructor.
        if (owner == null || observable == null || callback == null) {
            return this;
        }
        WeakObserverHolder<T> token = observable.subscribeField(owner, isSticky, getter, observer);
        // The callback is told of every token so that it can be tracked under the owner.
        callback.onObserverRegistered(owner, token);
        this.subscription = token;
        return this;
    }

    public <R extends ObservableField2<D>, D> ModuleInfoObservableWrapper<T> observe(Function<T, R> getter,
                                                                                     ObservableDataObserver<D> observer) {
        return registerObserver(getter, observer, true);
    }

    interface ObserverRegisteredCallback<T extends ModuleInfo> {
        void onObserverRegistered(Object owner, WeakObserverHolder<T> holder);

    }
}
