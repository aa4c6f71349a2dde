package com.lanvenex.video.widget;

import app.drawable.BorderIconDrawable;

/**
 * The background of one group of channels in the channel list: the drawable that spans the
 * group's first to last position, and the edges it is pinned to while an end is off screen.
 */
public class EdgeBackground {
    public final String groupId;
    public BorderIconDrawable iconDrawable;
    public int startPosition;
    public int endPosition;
    public int startEdge;
    public int endEdge;

    public EdgeBackground(String groupId, BorderIconDrawable iconDrawable, int startPosition, int endPosition,
            int startEdge, int endEdge) {
        this.groupId = groupId;
        this.iconDrawable = iconDrawable;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.startEdge = startEdge;
        this.endEdge = endEdge;
    }
}
