package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

/**
 * The item view holder of a topic list: a ComponentViewHolder of its own type, so that the list's
 * adapter and listeners tell its holders apart.
 */
public class TopicViewHolder extends ComponentViewHolder {
    public TopicViewHolder(View itemView) {
        super(itemView);
    }

    public TopicViewHolder(ItemViewModel viewModel) {
        super(viewModel);
    }
}
