package com.tencent.qqlivetv.widget;

import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

/**
 * Accessibility delegate that forwards to the layout manager, for the list and for each item; it
 * stops while adapter updates are pending or there is no layout manager. The recyclerview
 * library's delegate does the work.
 */
public class RecyclerAccessibilityDelegate extends RecyclerViewAccessibilityDelegate {

    public RecyclerAccessibilityDelegate(RecyclerView recyclerView) {
        super(recyclerView);
    }
}
