/*
 * A view holder pool tied to one lifecycle owner. When primary, it keeps view types below 1000
 * itself and sends other types, or lookups that miss here, to a shared large-id pool. Instances
 * come from RecyclerHelper: create acquires one and init sets the owner, fallback pool, factory
 * and holder creator. The owner is held weakly. On ON_DESTROY the pool unregisters itself and is
 * cleared and released on a thread pool.
 */
package com.tencent.qqlivetv.widget;

import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewHolder;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import app.recycler.RecyclerHelper;

import java.lang.ref.WeakReference;

/**
 * 绑定 TVLifecycleOwner 的 ViewHolder 缓存池，销毁时释放.
 */
public class LifecycleAwareAdapter extends ModelRecycledPool implements TvLifecycleObserver {
    static {
        // Registers a constructor and refresh as the clear hook, so RecyclerHelper.acquire can
        // build new instances or reuse reset ones.
        RecyclerHelper.registerWithClear(
                LifecycleAwareAdapter.class,
                LifecycleAwareAdapter::new,
                LifecycleAwareAdapter::refresh
        );
    }

    private ModelRecycledPool largeIdAdapter;
    private boolean isPrimary;
    private WeakReference<TVLifecycleOwner> lifecycleOwnerRef;

    private Class itemClass;
    private HolderCreator callback;

    protected LifecycleAwareAdapter() {
    }

    public static LifecycleAwareAdapter create(TVLifecycleOwner lifecycleOwner, ModelRecycledPool largeIdAdapter, HolderCreator callback, Class itemClass, boolean isPrimary) {
        LifecycleAwareAdapter adapter = RecyclerHelper.acquire(LifecycleAwareAdapter.class);
        adapter.init(lifecycleOwner, largeIdAdapter, callback, itemClass, isPrimary);
        return adapter;
    }

    // 类型小于 1000 的由本池维护
    private boolean isLocalItemType(int id) {
        // When isPrimary is false no type is local. For a primary pool, id 999 is local and id
        // 1000 is not.
        return isPrimary && id < 1000;
    }

    // An ItemViewHolder whose view model is focused is not recycled into this pool.
    private static boolean shouldRecycle(ViewHolder holder) {
        if (holder instanceof ItemViewHolder) {
            return !((ItemViewHolder) holder).isViewModelFocused();
        }
        return true;
    }

    @Override
    public void onItemTypeAdded(int itemType) {
        super.onItemTypeAdded(itemType);
        super.setMaxRecycled(itemType);
    }

    @Override
    void clearRecycled() {
        super.clearRecycled();
    }

    @Override
    public ViewHolder obtainViewHolder(int viewType, HolderCreator holderCreator, Class itemClass) {
        checkViewType(viewType);
        // The last argument tells the base pool whether the type is local. Only non-local types
        // fall back to largeIdAdapter on a miss, so a local type can return null.
        ViewHolder holder = super.obtainViewHolderImpl(viewType, holderCreator, itemClass, isLocalItemType(viewType));
        if (holder == null && !isLocalItemType(viewType)) {
            holder = largeIdAdapter.obtainViewHolder(viewType, holderCreator, itemClass);
        }
        return holder;
    }

    @Override
    protected void prefill(int itemType, int maxRecycled, HolderCreator holderCreator) {
        // The split here uses 1000 alone and ignores isPrimary, unlike isLocalItemType. It passes
        // the stored callback, not holderCreator.
        if (itemType < 1000) {
            super.prefill(itemType, maxRecycled, callback);
        } else {
            largeIdAdapter.prefill(itemType, maxRecycled, callback);
        }
    }

    public void clearIfOrphaned() {
        if (getLifecycleOwner() == null) {
            clearRecycled();
        }
    }

    @Override
    public ViewHolder getRecycledView(int viewType) {
        return obtainViewHolder(viewType, callback, itemClass);
    }

    @Override
    public void putRecycledView(ViewHolder holder) {
        DevAssertion.assertIf(holder == null);

        int viewType = holder.getItemViewType();
        checkViewType(viewType);

        // For a primary pool, type 1200 with a focused view model goes to largeIdAdapter;
        // unfocused, it stays here. Local types always stay here.
        if (isLocalItemType(viewType) || shouldRecycle(holder)) {
            super.putRecycledView(holder);
        } else {
            largeIdAdapter.putRecycledView(holder);
        }
    }

    /**
     * Runs on a worker thread after destroy. Once released to RecyclerHelper, the instance may be
     * handed out again, so nothing should touch it afterwards.
     */
    void releaseAfterDestroy() {
        super.clearRecycled();

        RecyclerHelper.release(this);
    }

    public TVLifecycleOwner getLifecycleOwner() {
        return lifecycleOwnerRef != null ? lifecycleOwnerRef.get() : null;
    }

    protected void init(TVLifecycleOwner owner, ModelRecycledPool largeIdAdapter, HolderCreator callback, Class itemClass, boolean isPrimary) {
        super.initPool();

        this.itemClass = itemClass;
        this.callback = callback;
        this.isPrimary = isPrimary;
        this.largeIdAdapter = largeIdAdapter;
        // Uses the same holder factory as the large-id pool.
        this.setFactory(largeIdAdapter.getFactory());

        if (owner != null) {
            // Removing before adding keeps a reused instance from being registered twice with the
            // same owner.
            owner.getTVLifecycle().removeObserver(this);
            owner.getTVLifecycle().addObserver(this);
            // The weak reference keeps the pool from holding the owner alive; clearIfOrphaned
            // relies on it being collected.
            lifecycleOwnerRef = new WeakReference<>(owner);
        }
    }

    @Override
    public void onStateChanged(TVLifecycleOwner owner, TVLifecycle.Callback2 callback) {
        if (callback.getType() == TVLifecycle.EventType.ON_DESTROY) {
            TVLifecycleOwner lifecycleOwner = getLifecycleOwner();
            // Unregisters synchronously so no later events reach an instance that is about to be
            // released.
            if (lifecycleOwner != null) {
                lifecycleOwner.getTVLifecycle().removeObserver(this);
            }

            // 在线程池中异步释放
            ThreadPoolUtils.execTask(this::releaseAfterDestroy);
        }
    }

    @Override
    public synchronized int getRecycledViewCount(int type) {
        int result;
        // Uses the same below-1000 split as prefill, so counts match where prefill put holders.
        if (type < 1000) {
            result = super.getRecycledViewCount(type);
        } else {
            result = largeIdAdapter.getRecycledViewCount(type);
        }

        return result;
    }

    public synchronized void refresh() {
        // Clears the creator and owner reference so a pooled instance keeps no link to its last
        // owner until init runs again.
        super.destroy();
        callback = null;
        isPrimary = false;
        lifecycleOwnerRef = null;
    }

    @Override
    public boolean isIgnoreAddingStates() {
        return true;
    }
}
