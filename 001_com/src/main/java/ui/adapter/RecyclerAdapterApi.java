/*
 * Adapter contract whose bind, id and view-type methods take the item's data along with its
 * position. Its suffixed methods, hasStableIds2 and getItemViewType2, are distinct from
 * RecyclerView.Adapter's own methods.
 */
package ui.adapter;

import android.view.ViewGroup;

import com.tencent.qqlivetv.widget.RecyclerView;

public interface RecyclerAdapterApi<Data, VH extends RecyclerView.ViewHolder>  {

    void onBindViewHolder(VH holder, int position, Data data);

    void onAttachedToRecycler();

    void releasePlugins();

    void onViewRecycled(VH holder);

    long getItemId(int position, Data data);

    boolean hasStableIds2();

    int getItemViewType2(int position, Data data);

    VH onCreateViewHolder(ViewGroup customView, int viewType);
}
