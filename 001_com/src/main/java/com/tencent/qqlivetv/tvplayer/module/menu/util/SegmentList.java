/*
 * Holds menu items either as a plain list or as the loaded pages of a larger paged sequence, so
 * callers can address every position of the full sequence. Paged mode is on when the first element
 * is an ISegment with a positive total and page size. In that mode size() reports that total and
 * get() maps a full-sequence position to a stored index through toActualPosition().
 * toCompletePosition() maps a stored index back to a full-sequence position. Stored pages must be
 * in ascending page-index order for the binary search to find them.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import android.support.annotation.NonNull;

import com.tencent.qqlive.core.model.ISegment;

import java.util.ArrayList;
import java.util.List;

public class SegmentList<Data> {
    private static final String TAG = "SegmentList";
    @NonNull
    private final ArrayList<Data> mList = new ArrayList<>();

    SegmentList() {
    }

    SegmentList(List<Data> data) {
        mList.addAll(data);
    }

    public void clear() {
        mList.clear();
    }

    public void addAll(List<Data> data) {
        if (data == null) return;
        mList.addAll(data);
    }

    public int size() {
        return isSegment() ? ((ISegment) mList.get(0)).getTotal() : mList.size();
    }

    public Data get(final int position) {
        // In paged mode an index outside the loaded items yields null instead of throwing, so
        // unloaded positions read as empty. Plain mode defers to ArrayList.get, which throws on a
        // bad index.
        return isSegment() ? (toActualPosition(position) >= 0 && toActualPosition(position) < mList.size() ? mList.get(toActualPosition(position)) : null) : mList.get(position);
    }

    /**
     * Only the first element decides the mode, and an empty list is always plain.
     */
    private boolean isSegment() {
        if (!mList.isEmpty()) {
            Data data = mList.get(0);
            if (data instanceof ISegment) {
                ISegment segment = (ISegment) data;
                return segment.getTotal() > 0 && segment.getPageSize() > 0;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Equality looks only at the stored elements, compared against either a plain List or
        // another SegmentList's backing list.
        if (o instanceof List) {
            return o.equals(mList);
        } else if (o instanceof SegmentList) {
            return ((SegmentList) o).mList.equals(mList);
        }
        return super.equals(o);
    }

    @SuppressWarnings("ConstantConditions")
    int toActualPosition(int position) {
        if (isSegment()) {
            int pageSize = ((ISegment) mList.get(0)).getPageSize();
            // Example with pageSize 5 and position 12: segment 2, offset 2. If pages 0 and 2 are
            // stored (10 items), the search checks index 4 (page 0), then index 7 (page 2), and
            // returns 7 - 7 % 5 + 2 = 7.
            int segment = position / pageSize;
            int offset = position % pageSize;

            // binary search
            int begin = 0, end = mList.size() - 1, mid;
            while (begin <= end) {
                mid = (begin + end) / 2;
                ISegment element = (ISegment) mList.get(mid);
                int s = element.getPageIndex();
                if (s < segment) {
                    begin = mid + 1;
                } else if (s > segment) {
                    end = mid - 1;
                } else {
                    position = (mid - mid % pageSize) + offset;
                    return position;
                }
            }

            // -1 means the page holding this position is not loaded, and get() turns that into
            // null.
            position = -1;
        }

        return position;
    }

    public int toCompletePosition(int position) {
        if (!isSegment()) return position;
        if (mList.isEmpty()) return position;

        // Expects an index into the loaded items; mList.get throws for anything outside them.
        Data data = mList.get(position);
        if (data instanceof ISegment) {
            ISegment segment = (ISegment) data;
            int pageIndex = segment.getPageIndex();
            int pageSize = segment.getPageSize();
            if (pageSize == 0) return position;
            int offset = position % pageSize;

            // Example: stored index 7 on page 2 with pageSize 5 gives 2 * 5 + 7 % 5 = 12.
            return pageIndex * pageSize + offset;
        }

        return position;
    }

    /**
     * Returns the live backing list, so edits made through it change this object directly.
     */
    public ArrayList<Data> getInner() {
        return mList;
    }

    public boolean isEmpty() {
        return mList.isEmpty();
    }
}
