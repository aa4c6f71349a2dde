package app.adapter;

import app.data2.ItemListener;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 将ViewHolder的绑定、回收等事件分发给多个{@link ItemListener}的Adapter基类
 *
 * @param <VH> {@link RecyclerView.ViewHolder}
 */
public abstract class DelegateAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements RecyclerView.AsyncAdapter<VH> {

    /**
     * The map is keyed by the delegate's class, so adding a second delegate of the same class
     * replaces the first. Iteration follows insertion order. The map is created on the first add.
     */
    private LinkedHashMap<Class<? extends ItemListener>, ItemListener<VH>> delegates = null;

    protected void addDelegate(ItemListener<VH> delegate) {
        if (delegates == null) {
            delegates = new LinkedHashMap<>();
        }

        delegates.put(delegate.getClass(), delegate);
        // A delegate that is also a data observer is registered on this adapter as well.
        if (delegate instanceof RecyclerView.AdapterDataObserver) {
            registerAdapterDataObserver((RecyclerView.AdapterDataObserver) delegate);
        }
    }

    protected void addHolderListener(ItemListener<VH> listener) {
        addDelegate(listener);
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        bindViewHolder(holder, position, payloads);
    }

    public void bindViewHolder(VH holder, int position, List<Object> payloads) {
        if (delegates != null) {
            for (ItemListener<VH> item : delegates.values()) {
                item.onBindItem(holder, position);
            }
        }
    }

    /**
     * A holder that a helper bound for this adapter (see AdapterHelper) goes to the delegates as
     * this adapter's own bind hands it.
     */
    public void dispatchBindItem(VH holder, int position) {
        if (delegates != null) {
            for (ItemListener<VH> item : delegates.values()) {
                item.onBindItem(holder, position);
            }
        }
    }

    /**
     * A holder that a helper recycled for this adapter goes to the delegates as on this adapter's
     * own recycle.
     */
    public void dispatchItemRecycled(VH holder) {
        if (delegates != null) {
            for (ItemListener<VH> item : delegates.values()) {
                item.onItemSelected(holder);
            }
        }
    }

    /**
     * Binding done ahead of time, off the layout pass (preloading).
     */
    public void onBindViewHolderAsync(VH holder, int position, List<Object> payloads) {
        if (delegates != null) {
            for (ItemListener<VH> item : delegates.values()) {
                item.onItemFocused(holder);
            }
        }
    }

    /**
     * This is final and empty, so binding always goes through the payload variant.
     */
    @Deprecated
    @Override
    public final void onBindViewHolder(VH holder, int position) {
    }

    /**
     * The superclass result is kept, and the delegates are always notified, whatever that result
     * is.
     */
    @Override
    public boolean onFailedToRecycleView(VH holder) {
        boolean recycled = super.onFailedToRecycleView(holder);
        if (delegates != null) {
            for (ItemListener<VH> item : delegates.values()) {
                item.onItemSelected(holder);
            }
        }
        return recycled;
    }

    /**
     * Unbinding of a holder that was bound ahead of time.
     */
    public void onUnbindViewHolderAsync(VH holder) {
        if (delegates != null) {
            for (ItemListener<VH> item : delegates.values()) {
                item.onItemClicked(holder);
            }
        }
    }

    /**
     * Each delegate receives the same onItemSelected callback used on a failed recycle.
     */
    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        if (delegates != null) {
            for (ItemListener<VH> item : delegates.values()) {
                item.onItemSelected(holder);
            }
        }
    }
}
