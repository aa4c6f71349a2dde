package com.tencent.qqlivetv.tvplayer.module.menu.page;

/**
 * One page tab of SegmentListFragment: the 1-based, inclusive item range start..end.
 */
class PageRange {
    public final int start;
    public final int end;

    PageRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PageRange)) {
            return false;
        }
        PageRange other = (PageRange) o;
        return start == other.start && end == other.end;
    }

    @Override
    public int hashCode() {
        return start * 31 + end;
    }
}
