package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

/**
 * The item view holder of a tab or menu list: a ComponentViewHolder of its own type, so that the list's
 * adapter and listeners tell its holders apart.
 */
public class TabViewHolder extends ComponentViewHolder {
    public TabViewHolder(View itemView) {
        super(itemView);
    }

    public TabViewHolder(ItemViewModel viewModel) {
        super(viewModel);
    }
}
