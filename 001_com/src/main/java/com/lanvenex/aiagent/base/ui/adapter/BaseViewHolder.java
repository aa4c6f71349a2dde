package com.lanvenex.aiagent.base.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder with a typed lookup of the item's child views.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) itemView.findViewById(id);
    }
}
