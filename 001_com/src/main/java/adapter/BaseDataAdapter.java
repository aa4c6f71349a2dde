/*
 * Adapts a pager adapter's holder lifecycle to typed data. Subclasses supply the item at an index,
 * its id and its view type. Each recycle, attach and detach callback is forwarded to the matching
 * DataViewHolder hook.
 */
package adapter;

import com.lanvenex.video.widget.multi.PagerAdapter2;

public abstract class BaseDataAdapter<Data, VH extends DataViewHolder<Data>> extends PagerAdapter2<VH> {

    public abstract long resolveItemId(int index, Data data);

    public abstract Data getItemAt(int index);

    public abstract int resolveViewType(Data data);

    @Override
    public final long getItemId(VH holder, int index) {
        return resolveItemId(index, getItemAt(index));
    }

    @Override
    public void onViewHolderRecycled(VH holder) {
        holder.onRecycle();
    }

    @Override
    public void onPrepareViewHolder(VH holder, int index) {
        // setData runs before onBind, so the holder's stored item is already current while
        // subclass binding code runs.
        final Data data = getItemAt(index);
        holder.setData(data);
        holder.onBind(data);
    }

    @Override
    public void onViewHolderAttached(VH holder) {
        holder.onAttach();
    }

    @Override
    public void onViewHolderDetached(VH holder) {
        holder.onDetach();
    }

    @Override
    public final int getItemViewType(int index) {
        return resolveViewType(getItemAt(index));
    }
}
