package com.lanvenex.video.widget;

/**
 * One tile of a tiled section: its weight and per-level values, as in {@link IntValueList}.
 */
public class StickyHeaderAdapter extends IntValueList {

    public StickyHeaderAdapter() {
        super();
    }
}
