/*
 * Holds a list of GridInfo entries and an index, exposing only the index, which starts at 0.
 */
package com.lanvenex.video.widget;

import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;

import java.util.ArrayList;

public class GridInfoHolder {
    private final ArrayList<GridInfo> gridInfos = new ArrayList<>();
    private int index;

    public int getIndex() {
        return index;
    }
}
