/*
 * Adapter for the search history grid: for each holder it makes a new SearchHistoryItemCell,
 * creates its view under parent, and wraps it; viewType is ignored.
 */
package app.search.history;

import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvChannelList.Index;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;

import app.ui.BaseListAdapter;

public class SearchHistoryItemFactory extends BaseListAdapter<Index> {

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchHistoryItemCell item = new SearchHistoryItemCell();
        item.onCreateView(parent);
        return new ComponentViewHolder(item);
    }
}
