package com.lanvenex.aiagent.base.ui.recycle;

import android.view.View;

/**
 * View holder of SimpleListAdapter: keeps the item view, which the adapter tags with the holder.
 */
public class SimpleListHolder {
    public final View itemView;

    public SimpleListHolder(View itemView) {
        this.itemView = itemView;
    }
}
