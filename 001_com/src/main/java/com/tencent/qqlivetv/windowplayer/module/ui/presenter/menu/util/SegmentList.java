/*
 * Holds items that may be laid out in fixed-size segments and maps between display positions and
 * positions in the loaded list. The list counts as segmented only when its first item is an
 * ItemLayout with a positive total size and segment size. In that mode size reports the layout's
 * total, and getItem and toItemIndex translate a display index by searching for a loaded item in
 * the same segment. Otherwise every index maps to itself.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import segment.ItemLayout;

public class SegmentList<Data> {
    private final ArrayList<Data> items = new ArrayList<>();

    /**
     * Checked on every call, so adding or clearing items can switch the list between the two
     * modes.
     */
    private boolean isSegmented() {
        if (items.isEmpty()) {
            return false;
        } else {
            Data item = items.get(0);
            if (item instanceof ItemLayout) {
                ItemLayout layout = (ItemLayout) item;
                return layout.getTotalSize() > 0 && layout.getSegmentSize() > 0;
            } else {
                return false;
            }
        }
    }

    public void addAll(List<Data> data) {
        if (data != null) {
            items.addAll(data);
        }
    }

    public void clear() {
        items.clear();
    }

    public Data getItem(int index) {
        if (isSegmented()) {
            index = toItemIndex(index);
            if (index >= 0 && index < items.size()) {
                return items.get(index);
            } else {
                return null;
            }
        } else {
            // In plain mode an out-of-range index throws from ArrayList instead of returning null.
            return items.get(index);
        }
    }

    /**
     * The backing list itself is returned, so changes made through it change this list.
     */
    public ArrayList<Data> getItems() {
        return items;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SegmentList) {
            SegmentList list = (SegmentList) obj;
            return list.items.equals(items);
        } else {
            return super.equals(obj);
        }
    }

    public int size() {
        if (isSegmented()) {
            return ((ItemLayout) items.get(0)).getTotalSize();
        } else {
            return items.size();
        }
    }

    int toItemIndex(int displayIndex) {
        if (isSegmented()) {
            int columns = ((ItemLayout) items.get(0)).getSegmentSize();
            // With segment size 10, display index 23 falls in segment 2 at column 3. The search
            // below assumes the items are sorted by segment index.
            int page = displayIndex / columns;
            int rest = displayIndex % columns;

            // binary search for a loaded item belonging to the requested segment
            int h = 0;
            int t = items.size() - 1;
            while (h <= t) {
                int idx = (h + t) / 2;
                int num = ((ItemLayout) items.get(idx)).getSegmentIndex();
                if (num < page) {
                    h = idx + 1;
                } else if (page < num) {
                    t = idx - 1;
                } else {
                    // The found position is rounded down to a multiple of the segment size to
                    // reach the segment's first loaded item; idx 14 with size 10 gives 10 + 3 =
                    // 13.
                    int offset = idx % columns;
                    return idx - offset + rest;
                }
            }
            // -1 means no loaded item belongs to that segment, and getItem turns it into null.
            return -1;
        } else {
            return displayIndex;
        }
    }

    public int toDisplayPosition(int itemPosition) {
        if (isSegmented() && !items.isEmpty()) {
            // itemPosition must be a valid list index, or get throws.
            Data item = items.get(itemPosition);
            if (item instanceof ItemLayout) {
                ItemLayout layout = (ItemLayout) item;
                int segment = layout.getSegmentIndex();
                int columns = layout.getSegmentSize();
                if (columns != 0) {
                    // An item at list position 13 in segment 5 with segment size 10 maps to 5 * 10
                    // + 3 = 53.
                    return segment * columns + (itemPosition % columns);
                }
            }
        }

        return itemPosition;
    }

    @Override
    public int hashCode() {
        // Hashes only the items list, so lists that are equal under equals also get equal hashes.
        return Arrays.hashCode(new Object[]{items});
    }

    SegmentList() {
    }

    SegmentList(List<Data> data) {
        items.addAll(data);
    }
}
