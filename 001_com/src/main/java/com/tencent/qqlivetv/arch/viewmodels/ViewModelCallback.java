/*
 * Callbacks through which button-layout binding views are handed back after data loads or is set,
 * plus a setter for an item view holder listener.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import app.databinding.ButtonLayoutBinding;
import app.ui.BindingView;

import com.lanvenex.video.widget.ItemViewHolder;

public interface ViewModelCallback {
    void onDataLoaded(BindingView<ButtonLayoutBinding> view, boolean hasNext, boolean topBolder);
    void setListener(ItemViewHolder listener);
    void onDataSet(BindingView<ButtonLayoutBinding> view);
}
