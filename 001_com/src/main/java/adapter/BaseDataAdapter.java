package adapter;

import com.lanvenex.video.widget.multi.PagerAdapter2;

/**
 * Adapter that derives item ids and view types from the data at each index, so subclasses supply
 * getItemAt, resolveItemId and resolveViewType instead of the pager methods.
 */
public abstract class BaseDataAdapter<Data, VH extends DataViewHolder<Data>> extends PagerAdapter2<VH> {

    public abstract long resolveItemId(int index, Data data);

    public abstract Data getItemAt(int index);

    public abstract int resolveViewType(Data data);

    @Override
    public final long getItemId(VH holder, int index) {
        return resolveItemId(index, getItemAt(index));
    }

    public void onViewRecycled(VH holder) {
        holder.onRecycle();
    }

    /**
     * The data is stored on the holder before onBind, so describe() already shows it while onBind
     * runs.
     */
    public void bindViewHolder(VH holder, int index) {
        final Data data = getItemAt(index);
        holder.setData(data);
        holder.onBind(data);
    }

    public void onViewAttached(VH holder) {
        holder.onAttach();
    }

    public void onViewDetached(VH holder) {
        holder.onDetach();
    }

    @Override
    public final int getItemViewType(int index) {
        return resolveViewType(getItemAt(index));
    }
}
