/*
 * Serves a row's items to the grid by delegating count, view type, item and id lookups to an
 * AdapterHelper set through setHelper. setItems swaps lists: a new list instance moves the
 * PagedList callback over and sends full data, while the same instance is sent with setData. When
 * the list is a PagedList, the changes it reports between beginUpdates and endUpdates are replayed
 * to the helper as one diff through setDataWithDiff. Async bind and unbind calls throw
 * IllegalStateException. Items count as equal in content only when they are the same instance.
 */
package app.rowlist;

import app.preload.AdapterHelper;
import app.preload.AdapterHelperHost;

import app.paging.PagedCallback;
import app.paging.PagedList;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import app.ui.ItemDiffCallback;

import ui.diff.UpdateOp;
import ui.diff.UpdateOpList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemListAdapter extends RowItemAdapter implements AdapterHelperHost<RowItem, ComponentViewHolder>, ItemDiffCallback.ItemEqualityChecker<RowItem> {
    /**
     * Null until setHelper is called; until then getItem, getItemCount and getItemViewType return
     * null or 0.
     */
    public AdapterHelper<RowItem, ComponentViewHolder> presenter;

    public List<RowItem> items3 = null;
    /**
     * Holds the same list as items3 when that list is a PagedList, and null otherwise.
     */
    public PagedList<RowItem> observableItems = null;

    ItemListAdapter(ModelRecycledPool itemPool) {
        super(itemPool);
    }

    // collects the list changes between beginUpdates and endUpdates and hands them over as one diff
    private final PagedCallback changeListener = new PagedCallback() {
        List<UpdateOp> ops = null;

        @Override
        public void onChanged(int startAt, int itemCount) {
            ops.add(new UpdateOp(1, startAt, itemCount));
        }

        @Override
        public void endUpdates() {
            // A batch with no recorded changes sends nothing; resetting ops to null lets the next
            // beginUpdates start a fresh list.
            if (ops == null || ops.isEmpty()) {
                return;
            }

            final UpdateOpList updateOpList = new UpdateOpList(ops);
            ops = null;

            // The diff reaches the helper only while the current list is paged and a helper is
            // set; otherwise the collected changes are dropped.
            if (observableItems != null && presenter != null) {
                presenter.setDataWithDiff(Collections.unmodifiableList(items3), updateOpList);
            }
        }

        @Override
        public void onInserted(int startAt, int itemCount) {
            ops.add(new UpdateOp(2, startAt, itemCount));
        }

        @Override
        public void onRemoved(int startAt, int itemCount) {
            ops.add(new UpdateOp(4, startAt, itemCount));
        }

        @Override
        public void beginUpdates() {
            // A beginUpdates that arrives while a batch is open keeps adding to the same list.
            if (ops == null) {
                ops = new ArrayList<>();
            }
        }
    };

    private void registerListObserver(List<RowItem> items) {
        if (items instanceof PagedList) {
            ((PagedList<RowItem>) items).addCallback(changeListener);
        }
    }

    private void unregisterListObserver(List<RowItem> items) {
        if (items instanceof PagedList) {
            ((PagedList<RowItem>) items).removeCallback(changeListener);
        }
    }

    @Override
    final public RowItem getItem(int position) {
        return presenter == null ? null : presenter.getItem(position);
    }

    @Override
    final public long getItemId(int position, RowItem item) {
        return presenter.getItemId(position);
    }

    @Override
    void setItems(List<RowItem> newItemData) {
        // The comparison is by identity: the same list edited in place goes to setData, while any
        // other instance goes to setFullData.
        final boolean changed = items3 != newItemData;
        if (changed) {
            // The old list is unregistered before it is replaced; a null or non-paged list fails
            // the instanceof check and is skipped.
            unregisterListObserver(observableItems);
            items3 = newItemData;
            observableItems = (items3 instanceof PagedList) ? (PagedList<RowItem>) items3 : null;
            registerListObserver(items3);
        }

        if (presenter != null) {
            if (changed) {
                // The helper gets a read-only view, so it cannot modify the row's list.
                presenter.setFullData(items3 != null ? Collections.unmodifiableList(items3) : null);
            } else {
                presenter.setData(items3 != null ? Collections.unmodifiableList(items3) : null);
            }
        }
    }

    @Override
    final public void onBindViewHolderAsync(ComponentViewHolder holder, int position, List<Object> list) {
        throw new IllegalStateException("UIAdapter cannot call onBindViewHolderAsync!");
    }

    @Override
    final public int getItemCount() {
        return presenter == null ? 0 : presenter.getItemCount();
    }

    @Override
    final public int getItemViewType(int position) {
        return presenter == null ? 0 : presenter.getItemViewType(position);
    }

    @Override
    final public void onUnbindViewHolderAsync(ComponentViewHolder holder) {
        throw new IllegalStateException("UIAdapter cannot call onUnbindViewHolderAsync!");
    }

    @Override
    public final AdapterHelper<RowItem, ComponentViewHolder> getHelper() {
        return presenter;
    }

    @Override
    public final void setHelper(AdapterHelper<RowItem, ComponentViewHolder> presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean areContentsEqual(RowItem oldItem, RowItem newItem) {
        return oldItem == newItem;
    }
}
