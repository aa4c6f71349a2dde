package com.tencent.qqlivetv.model.multiangle;

/**
 * How the multi-angle entry is shown in the player: in the episode list or as a bar.
 */
public enum EntryViewType {
    TYPE_LIST,
    TYPE_BAR
}
