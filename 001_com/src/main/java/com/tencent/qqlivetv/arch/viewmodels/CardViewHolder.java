package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

/**
 * The item view holder of a card list: a ComponentViewHolder of its own type, so that the list's
 * adapter and listeners tell its holders apart.
 */
public class CardViewHolder extends ComponentViewHolder {
    public CardViewHolder(View itemView) {
        super(itemView);
    }

    public CardViewHolder(ItemViewModel viewModel) {
        super(viewModel);
    }
}
