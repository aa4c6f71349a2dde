package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

/**
 * The item view holder of a component list; it is an {@link ItemViewHolder} under the name the
 * component adapters use.
 */
public class ComponentViewHolder extends ItemViewHolder {
    public ComponentViewHolder(View itemView) {
        super(itemView);
    }

    public ComponentViewHolder(ItemViewModel viewModel) {
        super(viewModel);
    }

    /**
     * The models of component lists are TvViewModels.
     */
    @Override
    public TvViewModel getViewModel() {
        return (TvViewModel) super.getViewModel();
    }
}
