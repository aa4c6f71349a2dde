/*
 * A list adapter over FilterItem entries in which every view holder wraps its own new
 * FilterItemPresenter. The adapter also stores a single filter item and a selected flag that
 * callers set and read back. Setting the UI type restyles the adapter.
 */
package app.filter;

import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvChannelList.FilterItem;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.uikit.UiType;

import java.util.List;

import app.ui.BaseListAdapter;
import app.viewmodel2.FilterItemPresenter;

public class FilterItemAdapter extends BaseListAdapter<FilterItem> {
    private FilterItem filterItem;
    private boolean selected;
    private UiType uiType;

    public FilterItem getFilterItem() {
        return this.filterItem;
    }

    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each holder gets a fresh presenter, and it builds its view under the given parent before
        // the holder wraps it.
        FilterItemPresenter filterItemPresenter = new FilterItemPresenter();
        filterItemPresenter.onCreateView(viewGroup);
        return new ComponentViewHolder(filterItemPresenter);
    }

    public void setFilterItem(FilterItem filterItem) {
        this.filterItem = filterItem;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUiType(UiType uiType) {
        this.uiType = uiType;
        // Only UI_VIP keeps its own style, and any other value, null included, is styled as
        // UI_NORMAL. The field still keeps the value that was passed in.
        applyStyle("", uiType == UiType.UI_VIP ? uiType : UiType.UI_NORMAL, null, null);
    }

    @Override
    public void bindViewHolder(ComponentViewHolder componentViewHolder, int i, List<Object> list) {
        super.bindViewHolder(componentViewHolder, i, list);
    }
}
