/*
 * Makes LazyHolder objects that share one Creator and keeps each one, so releaseAll can reset them
 * together.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.utils;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;

import java.util.ArrayList;
import java.util.List;

public class LazyHolderManager {

    private final List<LazyHolder<?>> holders = new ArrayList<>();

    private final LazyHolder.Creator creator;

    public LazyHolderManager(LazyHolder.Creator creator) {
        this.creator = creator;
    }

    /**
     * The holder is kept for the life of this manager; no method here removes it.
     */
    public <T extends VMTXBaseViewModel> LazyHolder<T> createHolder(Class<T> vmClazz,
                                                                    LazyHolder.CreatedCallback<T> callback) {
        LazyHolder<T> holder = new LazyHolder<>(vmClazz, creator, callback);
        holders.add(holder);
        return holder;
    }

    /**
     * Holders stay in the list after a reset, so each one builds a fresh instance on its next
     * get().
     */
    public void releaseAll() {
        for (LazyHolder<?> holder : holders) {
            holder.reset();
        }
    }

}
