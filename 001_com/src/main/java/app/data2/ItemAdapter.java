/*
 * Contract for a RecyclerView adapter over holders of type VH: counts, ids and view types, holder
 * creation, plain, payload and deferred binding, and attach, detach, focus, prefetch and recycle
 * hooks.
 */
package app.data2;

import android.view.ViewGroup;

import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.List;

public interface ItemAdapter<VH> {
    int getItemCount();

    long getItemId(int i);

    int getItemViewType(int i);

    void onAttachedToRecyclerView(RecyclerView recyclerView);

    void onBindViewHolder(VH vh, int i);

    void onBindViewHolderDeferred(VH vh, int i, List<Object> list);

    void onBindViewHolderWithPayloads(VH vh, int i, List<Object> list);

    VH onCreateViewHolder(ViewGroup viewGroup, int i);

    void onDetachedFromRecyclerView(RecyclerView recyclerView);

    boolean onFailedToRecycleView(VH vh);

    void onItemFocused(VH vh);

    void onItemPrefetch(VH vh, int i);

    void onViewAttachedToWindow2(VH vh);

    void onViewDetachedFromWindow2(VH vh);

    void onViewRecycled(VH vh);

    void setHasStableIds(boolean z);
}
