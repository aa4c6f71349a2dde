package com.tencent.qqlivetv.model.sports;

import android.view.View;

/**
 * Clicks and focus changes on the items of a list, by position.
 */
public interface SportsRecyclerListener {
    void onItemClick(View view, int position);

    default void onItemFocus(View view, boolean hasFocus, int position) {
    }

    default void onItemFocusChange(View view, boolean hasFocus, int position) {
        onItemFocus(view, hasFocus, position);
    }
}
