package com.tencent.qqlivetv.arch.datasource.model;

/**
 * How a list's items are laid out: how many items make a page and how many items there are.
 */
public class ChannelLayoutInfo {
    public final int pageSize;
    public final int itemCount;

    public ChannelLayoutInfo(int pageSize, int itemCount) {
        this.pageSize = pageSize;
        this.itemCount = itemCount;
    }
}
