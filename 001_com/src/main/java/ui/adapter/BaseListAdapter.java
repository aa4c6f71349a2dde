/*
 * Adapter base that always reports stable ids and leaves the item id for the diff provider to
 * subclasses.
 */
package ui.adapter;

import com.tencent.qqlivetv.widget.RecyclerView;

import app.ui.ItemDiffCallback;

/**
 * implements ItemIdProvider
 *
 */
public abstract class BaseListAdapter<Data, VH extends RecyclerView.ViewHolder>
    extends PluginAdapter<Data, VH> implements ItemDiffCallback.ItemIdProvider<Data> {
    @Override
    public final boolean hasStableIds2() {
        return true;
    }
}
