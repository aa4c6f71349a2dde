package com.tencent.qqlivetv.model.sports;

/**
 * Clicks and focus changes on the items of a grid, by position (see SportsRecyclerListener).
 */
public interface RecyclerViewItemListener extends SportsRecyclerListener {
}
