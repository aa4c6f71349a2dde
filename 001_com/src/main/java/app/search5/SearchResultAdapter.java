/*
 * Adapts search result rows for a list. Empty-list placeholder rows are compared and identified by
 * their own equality and id, and every other row is bound through its own bind method.
 */
package app.search5;

import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import app.adapter.AsyncListAdapter;
import app.rowlist.RowItem;
import app.item.EmptyListItem;

public class SearchResultAdapter extends AsyncListAdapter<RowItem> {

    @Override
    public boolean areContentsEqual(RowItem oldItem, RowItem newItem) {
        if (oldItem instanceof EmptyListItem) {
            return oldItem.equals(newItem);
        }
        return super.areContentsEqual(oldItem, newItem);
    }

    @Override
    protected long getStableId(RowItem data) {
        if (data instanceof EmptyListItem) {
            return ((EmptyListItem)data).getItemId();
        }
        // Other rows use their position field as stable id, the same field getItemViewType returns
        // as view type; a null row gives -1 here and type 0 there.
        return data == null ? -1 : data.position;
    }

    @Override
    public int getItemViewType(int position) {
        RowItem item = getItem(position);
        return item == null ? 0 : item.position;
    }

    @Override
    public int bindItemReturnId(int position, RowItem data, TvViewModel viewModel) {
        // Always returns 3, whatever the row.
        return 3;
    }

    @Override
    public void bindItem(int position, RowItem data, TvViewModel viewModel) {
        if (data != null) {
            data.bind(viewModel);
        }
    }
}
