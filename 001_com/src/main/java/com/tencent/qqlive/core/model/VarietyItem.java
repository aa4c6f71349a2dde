package com.tencent.qqlive.core.model;

import com.tencent.qqlive.core.model.jce.BaseCommObj.VarietyItemData;

/**
 * One issue of a variety column, with the paging position of the page it came in.
 */
public class VarietyItem implements ISegment {
    public final VarietyItemData data;
    public int pageIndex;
    public int pageSize;
    public int total;

    public VarietyItem(VarietyItemData data) {
        this.data = data;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }
}
