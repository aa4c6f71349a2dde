/*
 * Records every holder the adapter binds in a lazily created set and relays bind and recycle
 * events to the registered HolderCallbacks; SingleSelectionTracker registers here. A holder enters
 * the set on onBind and leaves it on onRecycled. Recycle callbacks fire only for holders that were
 * in the set, so a second recycle report for the same holder is dropped. getAttachedHolders
 * exposes a read-only view of the set, or null before the first bind.
 */
package app.ui.listadapter;

import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import collection.ObserverSet;

/**
 * Tracks bound holders and notifies registered {@link HolderCallback}s.
 */
public class AttachedHolderTracker<VH extends RecyclerView.ViewHolder> implements ItemLifecycleCallback<VH> {

    /**
     * Created on the first bind and null until then; getAttachedHolders passes that null on.
     */
    private Set<VH> holders = null;
    /**
     * Kept in registration order, and each callback appears only once because addCallback checks
     * it with equals.
     */
    private ArrayList<HolderCallback<VH>> callbacks = null;
    /**
     * Cached unmodifiable view over holders. holders is never replaced once created, so this view
     * keeps showing later adds and removes.
     */
    private Collection<VH> attachedHolders = null;

    public interface HolderCallback<VH extends RecyclerView.ViewHolder> {

        /**
         * Called when a holder is bound.
         */
        void onBind(VH holder, int position);

        /**
         * Called when a tracked holder is recycled.
         */
        void onRecycled(VH holder);
    }


    private Set<VH> getOrCreateHolders() {
        if (holders == null) {
            holders = new ObserverSet<>();
        }
        return holders;
    }

    private void notifyBind(VH holder, int position) {
        if (callbacks != null) {
            for (HolderCallback<VH> callback : callbacks) {
                callback.onBind(holder, position);
            }
        }
    }

    private void notifyRecycled(VH holder) {
        if (callbacks != null) {
            for (HolderCallback<VH> callback : callbacks) {
                callback.onRecycled(holder);
            }
        }
    }

    @Override
    public void onRecycled(VH holder) {
        if (holders != null) {
            // Set.remove returns false for a holder that is not tracked, so a holder reported as
            // recycled twice reaches the callbacks only once.
            if (holders.remove(holder)) {
                notifyRecycled(holder);
            }
        }
    }

    @Override
    public void onBind(VH holder, int position) {
        getOrCreateHolders().add(holder);//record
        notifyBind(holder, position);
    }

    @Override
    public void onAttached(VH holder) {
        // Off the main thread, callbacks get a second onBind with the layout position at attach
        // time. On the main thread, attach adds nothing.
        if (!MainThreadChecker.isMainThread()) {
            // not on the main thread: notify bind again with the layout position
            notifyBind(holder, holder.getLayoutPosition());
        }
    }

    @Override
    public void onDetached(VH holder) {
    }

    public void addCallback(HolderCallback<VH> callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public Collection<VH> getAttachedHolders() {//获取已绑定holders的只读视图，尚未记录时返回null
        if (attachedHolders == null) {
            if (holders != null) {
                attachedHolders = Collections.unmodifiableCollection(holders);
            }
        }
        return attachedHolders;
    }
}
