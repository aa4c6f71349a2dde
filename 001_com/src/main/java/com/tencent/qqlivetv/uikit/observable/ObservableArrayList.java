/*
 * ArrayList that reports its own edits to a ListChangeRegistry, so listeners can follow inserts,
 * removals, moves and replacements. Each overridden mutator first changes the list through
 * ArrayList, then sends a notification with the affected start and count. Listeners therefore see
 * the list already updated. beginBatch and endBatch bracket a series of edits so the registry
 * delivers them as one batched callback.
 */
package com.tencent.qqlivetv.uikit.observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 支持变化观察的List
 */
public class ObservableArrayList<T> extends ArrayList<T> implements ObservableChanges<T> {
    /**
     * Being transient, the field is not restored when the list is deserialized, and its
     * initializer does not run then either. That is why every use checks for null and
     * addOnListChangedCallback creates the registry lazily.
     */
    private transient ListChangeRegistry registry = new ListChangeRegistry();

    private void notifyItemRangeInserted(int positionStart, int itemCount) {
        if (this.registry != null) {
            this.registry.notifyItemInserted(this, positionStart, itemCount);
        }
    }

    private void notifyItemRangeRemoved(int positionStart, int itemCount) {
        if (this.registry != null) {
            this.registry.notifyItemRemoved(this, positionStart, itemCount);
        }
    }

    @Override
    public boolean add(T o) {
        super.add(o);
        notifyItemRangeInserted(size() - 1, 1);
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        int oldSize = size();
        boolean changed = super.addAll(collection);
        if (changed) {
            // Example: a list of 3 given 2 more elements reports an insert at 3 of 2 items. An
            // empty collection leaves changed false and sends nothing.
            notifyItemRangeInserted(oldSize, size() - oldSize);
        }
        return changed;
    }

    @Override
    public void clear() {
        int oldSize = size();
        super.clear();

        if (oldSize != 0) {
            notifyItemRangeRemoved(0, oldSize);
        }
    }

    // region observer

    /**
     * Adds a listener to the list so that it can be notified of changes.
     *
     * @param callback listener callback
     */
    public void addOnListChangedCallback(ListChangeCallback callback) {
        if (registry == null) {
            registry = new ListChangeRegistry();
        }
        registry.add(callback);
    }

    public void beginBatch() {
        if (this.registry != null) {
            this.registry.beginBatch();
        }
    }

    public void endBatch() {
        if (this.registry != null) {
            this.registry.endBatch(this);
        }
    }
    // end region

    // region row list
    public void move( int fromPosition, int toPosition, int itemCount) {
        if (itemCount == 0 || isEmpty() || fromPosition == toPosition) {
            return;
        }

        if (toPosition + itemCount > size() || fromPosition + itemCount > size()
                || itemCount < 0 || fromPosition < 0 || toPosition < 0) {
            throw new IndexOutOfBoundsException("move out of size" +
                    " fromPosition:" + fromPosition
                    + ", toPosition:" + toPosition
                    + ", itemCount:" + itemCount
                    + ", size:" + size());
        }
        // The rows are copied because the subList view cannot be used once removeRange changes the
        // list. The super calls avoid separate remove and insert reports, so only the move is
        // sent. Example: move(0, 2, 2) on [a,b,c,d,e] leaves [c,d,e], then inserts a and b at 2,
        // giving [c,d,a,b,e].
        ArrayList<T> rows = new ArrayList<>(subList(fromPosition, fromPosition + itemCount));
        super.removeRange(fromPosition, fromPosition + itemCount);
        super.addAll(toPosition, rows);
        if (registry != null) {
            registry.notifyItemMoved(this, fromPosition, toPosition, itemCount);
        }
    }

    public void removeItemRange(int fromIndex, int toIndex) {
        // removeRange is protected in ArrayList. This public entry goes through the override, so
        // the removal is still reported.
        removeRange(fromIndex, toIndex);
    }

    public boolean replaceItems(int index, int count, int sourceIndex, List<? extends T> items) {
        if (count == 0) {
            return false;
        }
        if (items.size() < sourceIndex + count || size() < index + count) {
            throw new IndexOutOfBoundsException("replaceItems Index: " + index + ", count: " + count
                    + " list.size: " + items.size()
                    + ", self.size: " + size());
        }
        // super.set skips the per-item report of the overridden set, leaving one change report for
        // the whole range. For example, index 2 with count 3 overwrites rows 2 to 4 and reports a
        // change at 2 of 3 items.
        for (int i = 0; i < count; ++i) {
            super.set(index + i, items.get(sourceIndex + i));
        }
        if (registry != null) {
            registry.notifyItemChanged(this, index, count);
        }
        return true;
    }
    // end region

    //region overwrite
    @Override
    public T remove(int index) {
        T result = super.remove(index);
        notifyItemRangeRemoved(index, 1);
        return result;
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
        // An empty range still reports a removal of 0 items.
        notifyItemRangeRemoved(fromIndex, toIndex - fromIndex);
    }

    @Override
    public T set(int index, T element) {
        T old = super.set(index, element);
        if (registry != null) {
            registry.notifyItemChanged(this, index, 1);
        }
        return old;
    }

    @Override
    public void add(int index, T element) {
        super.add(index, element);
        notifyItemRangeInserted(index, 1);
    }

    @Override
    public boolean remove(Object o) {
        int index = indexOf(o);
        if (index >= 0) {
            // Goes through remove(int), which sends the notification. Only the first equal element
            // is removed.
            remove(index);
            return true;
        }
        return false;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        boolean isChange = super.addAll(index, c);
        if (isChange) {
            notifyItemRangeInserted(index, c.size());
        }
        return isChange;
    }
    //end region
}
