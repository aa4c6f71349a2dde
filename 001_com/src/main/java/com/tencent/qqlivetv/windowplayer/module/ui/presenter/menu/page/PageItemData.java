/*
 * Immutable 1-based, inclusive page range with a flag marking a show-all entry; equality and
 * hashing use only the two bounds, so the flag never separates otherwise equal items.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.page;

// 1-based page number list item data
class PageItemData {
    public final int startPos;
    public final int endPos;
    public final boolean showAll;

    PageItemData(int startPos, int endPos, boolean showAll) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.showAll = showAll;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (o instanceof PageItemData) {
            PageItemData other = (PageItemData) o;
            return this.startPos == other.startPos && this.endPos == other.endPos;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // (4, 6) hashes to 4*31+6 = 130.
        return this.startPos * 31 + this.endPos;
    }
}
