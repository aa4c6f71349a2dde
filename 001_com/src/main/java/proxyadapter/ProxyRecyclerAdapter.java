/*
 * Wraps an androidx base adapter and an optional ItemAdapter delegate behind one RecyclerView
 * adapter. Queries that need one answer (count, id, view type, holder creation) go to one of the
 * two, chosen by the useDelegate flag; lifecycle and binding events go to both, base first.
 * replaceBaseAdapter makes the base answer queries and setDelegate makes the delegate answer them,
 * so the later of the two calls wins.
 */
package proxyadapter;

import android.view.ViewGroup;

import com.tencent.qqlivetv.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import app.data2.ItemAdapter;

import java.util.List;

public class ProxyRecyclerAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements AdapterProxyHost<VH> {

    private ItemAdapter<VH> delegate;
    private Adapter<VH> baseAdapter;
    private boolean useDelegate;
    private String adapterId;

    public ProxyRecyclerAdapter(Adapter<VH> adapter) {
        this.baseAdapter = adapter;
    }

    public Adapter<VH> getBaseAdapter() {
        return baseAdapter;
    }

    public ItemAdapter<VH> getDelegate() {
        return delegate;
    }

    /**
     * Setting the flag makes the new base adapter answer queries even while a delegate is set.
     */
    public void replaceBaseAdapter(Adapter<VH> adapter) {
        useDelegate = true;
        baseAdapter = adapter;
    }

    @Override
    public void setAdapterId(String adapterId) {
        this.adapterId = adapterId;
    }

    @Override
    public int getItemCount() {
        // Example: after setDelegate both are set and the flag is false, so the delegate's count
        // is used; after replaceBaseAdapter the base's count is used. If the base is null the
        // delegate answers, and with neither set the count is 0.
        if (useDelegate || delegate == null) {
            if (baseAdapter != null) {
                return baseAdapter.getItemCount();
            }
        }
        if (delegate != null) {
            return delegate.getItemCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        if (useDelegate || delegate == null) {
            if (baseAdapter != null) {
                return baseAdapter.getItemId(position);
            }
        }
        if (delegate != null) {
            return delegate.getItemId(position);
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (useDelegate || delegate == null) {
            if (baseAdapter != null) {
                return baseAdapter.getItemViewType(position);
            }
        }
        if (delegate != null) {
            return delegate.getItemViewType(position);
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Unlike the queries, attach goes to both adapters, whichever one answers queries.
        if (baseAdapter != null) {
            baseAdapter.onAttachedToRecyclerView(recyclerView);
        }
        if (delegate != null) {
            delegate.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Both adapters bind the same holder at the same position, base first, so whatever the
        // delegate sets on the holder is applied after the base's.
        if (baseAdapter != null) {
            baseAdapter.onBindViewHolder(holder, position);
        }
        if (delegate != null) {
            delegate.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolderWithPayloads(VH holder, int position, List<Object> payloads) {
        // The base adapter gets the androidx onBindViewHolder overload that takes payloads.
        if (baseAdapter != null) {
            baseAdapter.onBindViewHolder(holder, position, payloads);
        }
        if (delegate != null) {
            delegate.onBindViewHolderWithPayloads(holder, position, payloads);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same selection rule as getItemCount; with no adapter at all this returns null.
        if (useDelegate || delegate == null) {
            if (baseAdapter != null) {
                return baseAdapter.onCreateViewHolder(parent, viewType);
            }
        }
        if (delegate != null) {
            return delegate.onCreateViewHolder(parent, viewType);
        }
        return null;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (baseAdapter != null) {
            baseAdapter.onDetachedFromRecyclerView(recyclerView);
        }
        if (delegate != null) {
            delegate.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public boolean onFailedToRecycleView(VH holder) {
        boolean result = false;
        // True only if at least one adapter exists and every present one agrees; once the base
        // says false, the delegate is not asked. Example: base false gives false without calling
        // the delegate, while a lone delegate returning true gives true.
        if (baseAdapter != null || delegate != null) {
            result = true;
        }
        if (baseAdapter != null && result) {
            result = baseAdapter.onFailedToRecycleView(holder);
        }
        if (delegate != null) {
            result = result && delegate.onFailedToRecycleView(holder);
        }
        return result;
    }

    @Override
    public void onViewRecycled(VH holder) {
        if (baseAdapter != null) {
            baseAdapter.onViewRecycled(holder);
        }
        if (delegate != null) {
            delegate.onViewRecycled(holder);
        }
    }

    /**
     * delegate all the events to the item adapters
     */
    @Override
    public void onItemFocused(VH holder) {
        // A plain androidx adapter has no focus hook; only an ItemAdapter base receives it.
        if (baseAdapter instanceof ItemAdapter) {
            ((ItemAdapter<VH>) baseAdapter).onItemFocused(holder);
        }
        if (delegate != null) {
            delegate.onItemFocused(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow2(VH holder) {
        if (baseAdapter != null) {
            baseAdapter.onViewAttachedToWindow(holder);
        }
        if (delegate != null) {
            delegate.onViewAttachedToWindow2(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow2(VH holder) {
        if (baseAdapter != null) {
            baseAdapter.onViewDetachedFromWindow(holder);
        }
        if (delegate != null) {
            delegate.onViewDetachedFromWindow2(holder);
        }
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // super runs first so this adapter's own stable-id flag matches what both wrapped adapters
        // receive.
        super.setHasStableIds(hasStableIds);
        if (baseAdapter != null) {
            baseAdapter.setHasStableIds(hasStableIds);
        }
        if (delegate != null) {
            delegate.setHasStableIds(hasStableIds);
        }
    }

    @Override
    public String toString() {
        // adapterId stays null here until setAdapterId is called.
        return super.toString() + " id:" + adapterId;
    }

    /**
     * @param proxy the new adapter
     */
    @Override
    public void setDelegate(ItemAdapter<VH> proxy) {
        // Clearing the flag hands count, id, view type and holder creation to the new delegate,
        // even after an earlier replaceBaseAdapter.
        useDelegate = false;
        this.delegate = proxy;
    }

    @Override
    public void onBindViewHolderDeferred(VH holder, int position, List<Object> payloads) {
        // Deferred binds reach the base adapter as an ordinary payload bind.
        if (baseAdapter != null) {
            baseAdapter.onBindViewHolder(holder, position, payloads);
        }
        if (delegate != null) {
            delegate.onBindViewHolderDeferred(holder, position, payloads);
        }
    }

    @Override
    public void onItemPrefetch(VH holder, int position) {
        // As with focus, only a base that is an ItemAdapter gets the prefetch call.
        if (baseAdapter instanceof ItemAdapter) {
            ((ItemAdapter<VH>) baseAdapter).onItemPrefetch(holder, position);
        }
        if (delegate != null) {
            delegate.onItemPrefetch(holder, position);
        }
    }
}
