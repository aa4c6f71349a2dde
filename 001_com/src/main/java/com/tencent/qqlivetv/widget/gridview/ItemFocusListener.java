package com.tencent.qqlivetv.widget.gridview;

import android.view.View;

/**
 * Told when an item view of a grid gains or loses focus, e.g. to play a focus animation.
 */
public interface ItemFocusListener {
    void onItemFocused(View view, boolean focused);
}
