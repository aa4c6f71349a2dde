/*
 * Base RecyclerView adapter that routes the framework's create and bind callbacks to variants that
 * receive the shared inflater and the data item at the position. Subclasses implement those two
 * variants. The item count follows dataSet, and a null dataSet counts as zero.
 */
package com.lanvenex.aiagent.base.ui.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Simplify the template class of the RecyclerView.Adapter.
 *
 * @param <DT> data type
 * @param <VH> view holder type
 */

public abstract class SimpleRecycleAdapter<DT, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<DT> dataSet;
    protected LayoutInflater inflater;

    public SimpleRecycleAdapter(Context context) {
        this.context = context;
        dataSet = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list is stored by reference with no change notification, so callers must notify the
     * adapter after replacing or editing it.
     */
    public void setDataSet(List<DT> dataSet) {
        this.dataSet = dataSet;
    }

    public abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(final int position, final DT itemData, VH holder);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(inflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // This is reached only for positions below getItemCount, so a null dataSet, which counts
        // as zero items, never gets here.
        onBindViewHolder(position, dataSet.get(position), holder);
    }

    @Override
    public int getItemCount() {
        return dataSet != null ? dataSet.size() : 0;
    }

}
