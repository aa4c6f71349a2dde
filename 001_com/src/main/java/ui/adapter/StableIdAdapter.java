/*
 * Diffable adapter base. getId for the diff provider goes through getItemId, which asks a lazily
 * created UniqueTimeAllocator for an id built from the position and the subclass's stable key. By
 * default every item has key -1 and no two items are equal in content; subclasses override
 * getStableKey and areContentsEqual to change that.
 */
package ui.adapter;

import com.tencent.qqlivetv.widget.RecyclerView;

import app.ui.ItemDiffCallback;
import app.ui.UniqueTimeAllocator;

/**
 * 实现了{@link ItemDiffCallback.ItemIdProvider}
 * 以及{@link ItemDiffCallback.ItemEqualityChecker}
 * 的可以diff的adapter
 *
 */
public abstract class StableIdAdapter<Data, VH extends RecyclerView.ViewHolder>
    extends BaseListAdapter<Data, VH> implements ItemDiffCallback.ItemEqualityChecker<Data>  {

    /**
     * generates item ids from adapter position and stable key
     */
    private UniqueTimeAllocator idGenerator = null;


    @Override
    public final long getId(int position, Data data) {
        return getItemId(position, data);
    }

    @Override
    public long getItemId(int position, Data data) {
        // Created on first use and then kept, so all later ids come from the same allocator.
        if (idGenerator == null) {
            idGenerator= new UniqueTimeAllocator();
        }
        return idGenerator.getOrAllocateTime(position, getStableKey(data));
    }

    protected long getStableKey(Data element) {
        return -1L;
    }

    @Override
    public boolean areContentsEqual(Data oldItem, Data newItem) {
        return false;
    }
}
