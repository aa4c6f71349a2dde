/*
 * Adapts two lists to DiffUtil.Callback. Item identity is decided by comparing stable IDs, and
 * content equality by a comparator the caller supplies. Both factories run DiffUtil.calculateDiff
 * at once. createWithIds lets the old and new lists draw IDs from separate providers, while
 * createSimple uses one provider for both. Null lists are treated as empty.
 */
package app.ui.listadapter;

import java.util.Collections;
import java.util.List;

import androidx.recyclerview.widget.DiffUtil;

public class DiffCallbackImpl<Data> extends DiffUtil.Callback {

    public interface StableIdProvider<Data> {
        long stableId(int position, Data data);
    }

    public interface ContentComparator<Data> {
        boolean areContentsSame(Data oldData, Data newData);
    }

    private final List<Data> oldItems, newItems;

    /**
     * Separate providers let old positions resolve against the current ID mapping and new
     * positions against a fresh one, as DiffListAdapter does.
     */
    private final StableIdProvider<Data> oldIdProvider;
    private final StableIdProvider<Data> newIdProvider;
    private final ContentComparator<Data> comparator;

    public static <Data> DiffUtil.DiffResult createSimple(StableIdProvider<Data> idProvider, ContentComparator<Data> comparator, List<Data> oldItems, List<Data> newItems) {
        return DiffUtil.calculateDiff(new DiffCallbackImpl<>(idProvider, idProvider, comparator, oldItems, newItems));
    }

    public static <Data> DiffUtil.DiffResult createWithIds(StableIdProvider<Data> oldIdProvider, StableIdProvider<Data> newIdProvider,
                                                   ContentComparator<Data> comparator, List<Data> oldItems, List<Data> newItems) {
        return DiffUtil.calculateDiff(new DiffCallbackImpl<>(oldIdProvider, newIdProvider, comparator, oldItems, newItems));
    }

    /**
     * Private, so instances are created only inside the two factories.
     */
    private DiffCallbackImpl(StableIdProvider<Data> oldIdProvider, StableIdProvider<Data> newIdProvider,
                             ContentComparator<Data> comparator, List<Data> oldItems, List<Data> newItems) {
        this.comparator = comparator;
        this.oldIdProvider = oldIdProvider;
        this.oldItems = (oldItems == null) ? Collections.emptyList() : oldItems;
        this.newIdProvider = newIdProvider;
        this.newItems = (newItems == null) ? Collections.emptyList() : newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Items match only when both IDs are equal. For example, old ID 42 at position 3 and new
        // ID 42 at position 0 make DiffUtil treat the item as moved.
        return oldIdProvider.stableId(oldItemPosition, oldItemAt(oldItemPosition))
                == newIdProvider.stableId(newItemPosition, newItemAt(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final Data oldData = oldItemAt(oldItemPosition);
        final Data newData = newItemAt(newItemPosition);
        return comparator.areContentsSame(oldData, newData);
    }

    private Data newItemAt(int newItemPosition) {
        // A position outside the list yields null instead of throwing, so the providers and the
        // comparator must accept null data.
        return newItemPosition >= 0 && newItemPosition < newItems.size() ? newItems.get(newItemPosition) : null;
    }

    private Data oldItemAt(int oldItemPosition) {
        return oldItemPosition >= 0 && oldItemPosition < oldItems.size() ? oldItems.get(oldItemPosition) : null;
    }
}
