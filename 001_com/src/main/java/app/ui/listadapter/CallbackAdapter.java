/*
 * Passes each holder lifecycle event the adapter receives (payload bind, attach, detach, recycle
 * and failed recycle) to the registered ItemLifecycleCallbacks, in the order they were first
 * added. Callbacks are keyed by their runtime class, so the adapter holds at most one instance per
 * class. A callback that is also an AdapterDataObserver is registered with the adapter as well.
 * Subclass overrides of these methods must call super for the callbacks to run.
 */
package app.ui.listadapter;

import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * An Adapter that accepts {@link ItemLifecycleCallback}s
 */
public abstract class CallbackAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Keyed by callback class. Adding a second callback of the same class replaces the first, and
     * the key keeps its original place in iteration order.
     */
    private LinkedHashMap<Class<? extends ItemLifecycleCallback>, ItemLifecycleCallback<VH>> callbacks = null;

    /**
     * Adds a callback
     *
     * @param callback the callback
     */
    protected void addCallback(ItemLifecycleCallback<VH> callback) {
        if (callbacks == null) {
            callbacks = new LinkedHashMap<>();
        }
        callbacks.put(callback.getClass(), callback);
        // Lets the same object follow dataset changes without a separate registration.
        if (callback instanceof RecyclerView.AdapterDataObserver) {
            registerAdapterDataObserver((RecyclerView.AdapterDataObserver) callback);
        }
    }

    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position) {
        // Subclass should implement the payload variant instead.
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        if (callbacks != null) {
            for (ItemLifecycleCallback<VH> callback : callbacks.values()) {
                callback.onBind(holder, position);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        if (callbacks != null) {
            for (ItemLifecycleCallback<VH> callback : callbacks.values()) {
                callback.onAttached(holder);
            }
        }
    }

    @Override
    public boolean onFailedToRecycleView(VH holder) {
        // Callbacks are told the holder was recycled whatever super returns, and super's answer is
        // returned unchanged.
        boolean result = super.onFailedToRecycleView(holder);
        if (callbacks != null) {
            for (ItemLifecycleCallback<VH> callback : callbacks.values()) {
                callback.onRecycled(holder);
            }
        }
        return result;
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        super.onViewDetachedFromWindow(holder);
        if (callbacks != null) {
            for (ItemLifecycleCallback<VH> callback : callbacks.values()) {
                callback.onDetached(holder);
            }
        }
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        if (callbacks != null) {
            for (ItemLifecycleCallback<VH> callback : callbacks.values()) {
                callback.onRecycled(holder);
            }
        }
    }
}
