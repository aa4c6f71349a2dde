/*
 * Presents a GridRowAdapter through the RecyclerAdapterApi interface. Bind, recycle, view-type and
 * create calls go to the row adapter, while plugin, item-id and stable-id calls go to
 * AdapterHelper's static methods. Binding also attaches each ComponentViewHolder's model to the
 * row adapter's lifecycle owner.
 */
package app.rows;

import android.view.ViewGroup;

import ui.adapter.RecyclerAdapterApi;
import ui.adapter.AdapterHelper;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.widget.RecyclerView;

public class RowAdapterDelegate<Data> implements RecyclerAdapterApi<Data, RecyclerView.ViewHolder> {
    private final RowAdapter<Data, ComponentViewHolder> rowAdapter;

    public RowAdapterDelegate(GridRowAdapter itemRowAdapter) {
        this.rowAdapter = itemRowAdapter;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Data item) {
        rowAdapter.bindHolder(holder, item);
        // The item's model is bound to the row adapter's page, as the adapter's own bind does;
        // onViewRecycled lets it go again.
        if (holder instanceof ComponentViewHolder) {
            ((ComponentViewHolder) holder).getViewModel().bind(rowAdapter.getLifecycleOwner());
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        rowAdapter.onRecycled(holder);
    }

    @Override
    public int getItemViewType2(int position, Data item) {
        // Uses the row adapter's resolveItemType, so a subclass's own fallback applies, such as
        // ChannelRowAdapter's layoutType.
        return rowAdapter.resolveItemType(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return rowAdapter.createViewHolder(parent, viewType);
    }

    @Override
    public void onAttachedToRecycler() {
        AdapterHelper.attachPlugins(this);
    }

    @Override
    public void releasePlugins() {
        AdapterHelper.releasePluginsOf(this);
    }

    @Override
    public long getItemId(int position, Object item) {
        return AdapterHelper.getDefaultItemId(this, position, item);
    }

    /**
     * Stable ids are on unless AdapterHelper reports them disabled for this delegate.
     */
    @Override
    public boolean hasStableIds2() {
        return !AdapterHelper.isStableIdsDisabled(this);
    }
}
