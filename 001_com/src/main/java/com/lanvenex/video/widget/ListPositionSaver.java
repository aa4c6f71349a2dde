package com.lanvenex.video.widget;

import com.tencent.qqlivetv.widget.ClippingVerticalGridView;

/**
 * Keeps the home history list it was made for, so HistoryListManager holds the list's position
 * holder across hide and show of the list view.
 */
public class ListPositionSaver {
    private final ClippingVerticalGridView listView;

    public ListPositionSaver(ClippingVerticalGridView listView) {
        this.listView = listView;
    }
}
