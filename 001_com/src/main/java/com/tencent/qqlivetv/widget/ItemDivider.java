package com.tencent.qqlivetv.widget;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Divider drawn between a list's items; the framework decoration under the name the player views
 * use.
 */
public class ItemDivider extends DividerItemDecoration {

    public ItemDivider(Context context, int orientation) {
        super(context, orientation);
    }
}
