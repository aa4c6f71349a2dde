package com.tencent.qqlivetv.model.sports;

/**
 * Clicks and focus changes on the items of a list, by position (see SportsRecyclerListener).
 */
public interface OnRecyclerViewListener extends SportsRecyclerListener {
}
