/*
 * Turns on stable IDs and derives each position's ID from the item at that position through
 * stableId, so getItemId and DiffCallbackImpl use the same ID source.
 */
package app.ui.listadapter;

import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * Base class that implements getItemId() based on stableId(position, data).
 */
public abstract class StableIdDataAdapter<Data, VH extends RecyclerView.ViewHolder> extends CallbackAdapter<VH> implements DiffCallbackImpl.StableIdProvider<Data> {

    protected StableIdDataAdapter() {
        setHasStableIds(true);
    }

    @Override
    public final long getItemId(int position) {
        Data data = getItem(position);
        return stableId(position, data);
    }

    @Override
    public abstract long stableId(int position, Data data);

    public abstract Data getItem(int position);
}
