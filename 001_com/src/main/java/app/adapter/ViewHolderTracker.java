/*
 * Keeps the set of holders currently bound and tells registered ViewHolderListeners when one
 * enters or leaves it. onBindItem adds and reports every bind; onItemFocused adds a holder only
 * off the main thread and reports it only when it was not yet tracked; onItemSelected reports an
 * unbind only for a holder it actually removed.
 */
package app.adapter;

import app.data2.ItemListener;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * 追踪已绑定的ViewHolder，并在绑定、解绑时通知监听器
 *
 * @param <VH> {@link RecyclerView.ViewHolder}
 */
public class ViewHolderTracker<VH extends RecyclerView.ViewHolder> implements ItemListener<VH> {
    private Set<VH> holders = null;
    /**
     * Live read-only view over holders, created only once holders exists.
     */
    private Collection<VH> unmodifiableHolders = null;
    private ArrayList<ViewHolderListener<VH>> listeners = null;

    private Set<VH> getHolders() {
        if (holders == null) {
            // Created lazily, so nothing is allocated until the first holder is tracked.
            holders = new androidx.collection.ArraySet<>();
        }
        return holders;
    }

    private void dispatchBind(VH holder, int index) {
        if (listeners != null) {
            for (ViewHolderListener<VH> listener : listeners) {
                listener.onBound(holder, index);
            }
        }
    }

    private void dispatchUnbind(VH holder) {
        if (listeners != null) {
            for (ViewHolderListener<VH> listener : listeners) {
                listener.onUnbound(holder);
            }
        }
    }

    public void addListener(ViewHolderListener<VH> listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // A listener that equals one already registered is ignored, so each listener gets each
        // event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onBindItem(VH holder, int position) {
        getHolders().add(holder);
        // Reported even when the holder was already tracked, so a rebind reaches listeners again
        // with the new position.
        dispatchBind(holder, position);
    }

    public Collection<VH> getUnmodifiableHolders() {
        // Null until a holder has been tracked; after that the same view is returned and it
        // reflects later adds and removes.
        if (unmodifiableHolders == null && holders != null) {
            unmodifiableHolders = Collections.unmodifiableCollection(holders);
        }
        return unmodifiableHolders;
    }

    @Override
    public void onItemClicked(VH holder) {
    }


    @Override
    public void onItemFocused(VH holder) {
        // The holder's layout position is reported, since no position is passed in.
        if (!MainThreadChecker.isMainThread() && getHolders().add(holder)) {
            dispatchBind(holder, holder.getLayoutPosition());
        }
    }

    @Override
    public void onItemSelected(VH holder) {
        boolean removed = false;
        if (holders != null) {
            removed = holders.remove(holder);
        }
        // A holder that was never tracked produces no onUnbound.
        if (removed) {
            dispatchUnbind(holder);
        }
    }

    public interface ViewHolderListener<VH extends RecyclerView.ViewHolder> {
        void onBound(VH holder, int position);

        void onUnbound(VH holder);
    }
}
