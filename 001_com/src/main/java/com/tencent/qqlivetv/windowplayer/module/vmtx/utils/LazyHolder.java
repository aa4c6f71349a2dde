/*
 * Holds one lazily made view model per holder, built through a shared Creator. The instance can be
 * dropped with reset and is made again by the next get.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.utils;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;

/**
 * 用于持有懒加载的实例，已持有的实例可以释放
 */
public class LazyHolder<T extends VMTXBaseViewModel> {

    public interface Creator {
        <T extends VMTXBaseViewModel> T create(Class<T> vmClazz);
    }

    public interface CreatedCallback<T> {
        void onCreated(T instance);
    }

    private final Class<T> type;
    private final Creator creator;
    private final CreatedCallback<T> createdCallback;
    private T instance = null;

    public LazyHolder(Class<T> type, Creator creator, CreatedCallback<T> createdCallback) {
        this.type = type;
        this.creator = creator;
        this.createdCallback = createdCallback;
    }

    /**
     * The callback runs before the result is stored, so calling get() from inside onCreated makes
     * a second instance. If the creator returns null, nothing is stored and the next call tries
     * again.
     */
    public T get() {
        if (instance == null) {
            T created = creator.create(type);
            if (createdCallback != null) {
                createdCallback.onCreated(created);
            }
            instance = created;
        }
        return instance;
    }

    /**
     * Never creates anything: it is null before the first get() and after reset().
     */
    public T getInstance() {
        return instance;
    }

    /**
     * Only drops this holder's reference, and the next get() builds a new instance.
     */
    public void reset() {
        instance = null;
    }

}
