/*
 * Carries one page of history items with its final-page flag and section index; index starts at
 * -1, but the constructor always sets it.
 */
package com.tencent.qqlivetv.model.record.utils;

import java.util.List;

public class SectionMerger {

    public List<HistoryItem> items;
    public boolean isFinalPage;
    public int index = -1;

    public SectionMerger(List<HistoryItem> result, boolean isFinal, int sectionIdx) {
        this.items = result;
        this.isFinalPage = isFinal;
        this.index = sectionIdx;
    }
}
