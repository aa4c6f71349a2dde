package com.lanvenex.aiagent.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a plain list: subclasses create the holder from an inflater and bind one item.
 */
public abstract class BaseListAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    private final LayoutInflater mInflater;
    private final List<T> mData = new ArrayList<>();

    public BaseListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the items; the caller notifies the change.
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(mInflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindItem(position, mData.get(position), holder);
    }

    public abstract VH onCreateItemViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType);

    public abstract void onBindItem(int position, T itemData, VH holder);
}
