/*
 * Adapter base that hands view-holder events to plugin listeners, kept in a map keyed by listener
 * class with one listener per class, in insertion order. A null map means there are no plugins,
 * and the callbacks then do nothing.
 */
package ui.adapter;

import com.tencent.qqlivetv.widget.RecyclerView;

import app.data2.ItemListener;

import java.util.LinkedHashMap;

public abstract class PluginAdapter<Data, VH extends RecyclerView.ViewHolder> implements RecyclerAdapterApi<Data, VH>{

    private LinkedHashMap<Class<? extends ItemListener>, ItemListener<VH>> plugins = null;

    @Override
    public void onBindViewHolder(VH holder, int position, Data data) {
        if (plugins != null) {
            for (ItemListener listener : plugins.values()) {
                listener.onItemFocused(holder);
            }
        }
    }

    @Override
    public void onViewRecycled(VH holder) {
        if (plugins != null) {
            for (ItemListener listener : plugins.values()) {
                listener.onItemClicked(holder);
            }
        }
    }

    @Override
    public void releasePlugins() {
        // Delegates to AdapterHelper, whose releasePluginsOf does nothing here.
        AdapterHelper.releasePluginsOf(this);
    }
}
