/*
 * Base adapter for ListView-style widgets that recycles rows through a view holder kept in each
 * row's tag. getView creates a holder through onCreateViewHolder for a new row, or reads it back
 * from a recycled one. It then passes the position, the item from dataSet and the holder to
 * onBindViewHolder.
 */
package com.lanvenex.aiagent.base.ui.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的继承ListAdapter的适配器</br>
 * 根据需要参考{@link android.widget.BaseAdapter}实现其他方法</br>
 * @param <DT> 数据项类型
 * @param <VH> VH类型
 */
public abstract class SimpleListAdapter<DT, VH extends SimpleListHolder> extends BaseAdapter {

    protected Context context;
    protected List<DT> dataSet;
    protected LayoutInflater inflater;

    public SimpleListAdapter(Context context) {
        this.context = context;
        dataSet = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据项
     */
    public void setDataSet(List<DT> dataSet) {
        // The list is kept by reference, not copied, and no change is signalled, so callers must
        // call notifyDataSetChanged themselves. A null list makes getCount return 0.
        this.dataSet = dataSet;
    }

    @Override
    public int getCount() {
        return dataSet != null ? dataSet.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        return position < getCount() ? dataSet.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VH vh;
        if (convertView == null) {
            vh = onCreateViewHolder(inflater, parent, getItemViewType(position));
            convertView = vh.itemView;
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }
        onBindViewHolder(position, dataSet.get(position), vh);
        return convertView;
    }

    public abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(final int position, final DT itemData, VH holder);
}
