/*
 * Supplies DiffUtil with list sizes, item identity and content equality for two lists of one
 * element type, and runs calculateDiff from two static factories. Identity comes from
 * ItemIdProvider, which may differ between the old and new list. Content equality comes from an
 * ItemEqualityChecker.
 */
package app.ui;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Collections;
import java.util.List;

public class ItemDiffCallback<Data> extends DiffUtil.Callback {
    public interface ItemIdProvider<Data> {
        long getId(int position, Data data);
    }

    public interface ItemEqualityChecker<Data> {
        boolean areContentsEqual(Data oldItem, Data newItem);
    }

    private final ItemIdProvider<Data> oldIdProvider;
    private final ItemIdProvider<Data> newIdProvider;
    private final ItemEqualityChecker<Data> contentsComparator;

    private final List<Data> oldItems;
    private final List<Data> newItems;

    private ItemDiffCallback(ItemIdProvider<Data> oldIdProvider, ItemIdProvider<Data> newIdProvider,
                             ItemEqualityChecker<Data> contentsComparator,
                             List<Data> oldItems, List<Data> newItems) {
        this.contentsComparator = contentsComparator;
        this.oldIdProvider = oldIdProvider;
        // Null lists are treated as empty, so a null old list against a new list of 3 diffs as 3
        // insertions.
        this.oldItems = oldItems == null ? Collections.<Data>emptyList() : oldItems;
        this.newIdProvider = newIdProvider;
        this.newItems = newItems == null ? Collections.<Data>emptyList() : newItems;
    }

    public static <Data> DiffUtil.DiffResult create(ItemIdProvider<Data> idProvider, ItemEqualityChecker<Data> checker,
                                                         List<Data> oldList, List<Data> newList) {
        // One provider computes ids for both lists; createWithIdProviders is for old and new items
        // that need different id schemes.
        return DiffUtil.calculateDiff(new ItemDiffCallback<Data>(idProvider, idProvider, checker, oldList, newList));
    }

    public static <Data> DiffUtil.DiffResult createWithIdProviders(ItemIdProvider<Data> oldIdProvider,
                                                                        ItemIdProvider<Data> newIdProvider,
                                                                        ItemEqualityChecker<Data> checker,
                                                                        List<Data> oldList, List<Data> newList) {
        return DiffUtil.calculateDiff(new ItemDiffCallback<Data>(oldIdProvider, newIdProvider, checker, oldList, newList));
    }

    /**
     * Out-of-range positions yield null, so providers and checkers must accept null items.
     */
    private Data getOldItem(int position) {
        if (position >= 0 && position < this.oldItems.size()) {
            return this.oldItems.get(position);
        }
        return null;
    }

    private Data getNewItem(int position) {
        if (position >= 0 && position < this.newItems.size()) {
            return this.newItems.get(position);
        }
        return null;
    }

    @Override
    public int getOldListSize() {
        return this.oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return this.newItems.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil calls this only for pairs that areItemsTheSame matched, and the answer decides
        // whether the matched item is reported as changed.
        return this.contentsComparator.areContentsEqual(getOldItem(oldItemPosition), getNewItem(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Items match purely by id: ids 42 and 42 pair the two rows even if every field differs,
        // and content differences are left to areContentsTheSame.
        long oldItemId = this.oldIdProvider.getId(oldItemPosition, getOldItem(oldItemPosition));
        long newItemId = this.newIdProvider.getId(newItemPosition, getNewItem(newItemPosition));
        return oldItemId == newItemId;
    }
}
