/*
 * Turns on stable ids and routes RecyclerView's getItemId(int) through getId. Adapter ids and diff
 * ids therefore both come from the subclass's getItemId(position, data), applied to
 * getItem(position).
 */
package app.adapter;

import com.tencent.qqlivetv.widget.RecyclerView;

import app.ui.ItemDiffCallback;

/**
 * 拥有唯一ID的Adapter基类
 */
public abstract class StableIdAdapter<Data, VH extends RecyclerView.ViewHolder> extends DelegateAdapter<VH> implements ItemDiffCallback.ItemIdProvider<Data> {

    protected StableIdAdapter() {
        setHasStableIds(true);
    }

    /**
     * Diff ids and adapter ids both come from getItemId.
     */
    @Override
    public long getId(int position, Data data) {
        return getItemId(position, data);
    }

    public abstract long getItemId(int position, Data data);

    public abstract Data getItem(int position);

    @Override
    public final long getItemId(int position) {
        return getId(position, getItem(position));
    }
}
