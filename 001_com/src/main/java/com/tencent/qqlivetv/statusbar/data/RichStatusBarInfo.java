/*
 * Keeps the ordered list of status-bar items along with a default selection index, a current
 * selection index and a contentWillOffset flag. The list is copy-on-write, so adds and removals on
 * one thread do not disturb an iteration running elsewhere, and callers see only a read-only view.
 * fillAllReportData walks the items in order and writes each one's report fields into its rich
 * info, using the item's position as the index. copy makes a new holder that shares the same Item
 * objects.
 */
package com.tencent.qqlivetv.statusbar.data;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RichStatusBarInfo {
    /**
     * Copy-on-write, so fillAllReportData and copy iterate over a snapshot while other code adds
     * or removes items.
     */
    private final List<Item> itemList = new CopyOnWriteArrayList<>();

    /**
     * -1 means no selection; nothing here checks an index against the list size.
     */
    private int currentSelection = -1;

    private int defaultSelection = -1;

    public boolean contentWillOffset = false;

    /**
     * Gives the rich info a report info with an empty map if it has none, merges param into it,
     * copies in the item's own report info, then sets the index keys. For example the third item,
     * index 2, gets grid_idx "2", mod_idx "2" and item_idx "0". eid is set to "status_bar" only
     * when no earlier step supplied it, and that step is skipped if reportData is still null.
     */
    private static void fillReportData(Item item, int index, Map<String, String> param) {
        if (item == null || item.mRichInfo == null)
            return;
        if (item.mRichInfo.mDTReportInfo == null) {
            DTReportInfo dtReportInfo = new DTReportInfo();
            dtReportInfo.reportData = new HashMap<>();
            item.mRichInfo.mDTReportInfo = dtReportInfo;
        }
        if (param != null) {
            DatongReportHelper.mergeReportMap(param, item.mRichInfo.mDTReportInfo);
        }
        DatongReportHelper.copyReportInfo(item.mDTReportInfo, item.mRichInfo.mDTReportInfo);
        DatongReportHelper.putReportValue(item.mRichInfo.mDTReportInfo, "grid_idx", String.valueOf(index));
        DatongReportHelper.putReportValue(item.mRichInfo.mDTReportInfo, "mod_idx", String.valueOf(index));
        DatongReportHelper.putReportValue(item.mRichInfo.mDTReportInfo, "item_idx", "0");
        Map<String, String> reportData = item.mRichInfo.mDTReportInfo.reportData;
        if (reportData == null)
            return;
        if (!reportData.containsKey("eid"))
            DatongReportHelper.putReportValue(item.mRichInfo.mDTReportInfo, "eid", "status_bar");
    }

    /**
     * Null items are ignored, and the same item may be added more than once.
     */
    public void addItem(Item paramItem) {
        if (paramItem == null)
            return;
        this.itemList.add(paramItem);
    }

    public int getDefaultSelection() {
        return this.defaultSelection;
    }

    /**
     * Returns a read-only view, not a copy, so it reflects later adds and removals.
     */
    public List<Item> getItemList() {
        return Collections.unmodifiableList(this.itemList);
    }

    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * Shallow copy: the new holder gets its own list and selection values but holds the same Item
     * objects, so a change to an item shows in both.
     */
    public RichStatusBarInfo copy() {
        RichStatusBarInfo richStatusBarInfo = new RichStatusBarInfo();
        richStatusBarInfo.contentWillOffset = this.contentWillOffset;
        richStatusBarInfo.defaultSelection = this.defaultSelection;
        richStatusBarInfo.currentSelection = this.currentSelection;
        for(Item item:this.itemList)
        {
            richStatusBarInfo.addItem(item);
        }

        return richStatusBarInfo;
    }

    public void removeItem(Item paramItem) {
        if (paramItem == null)
            return;
        // Removes only the first entry equal to paramItem; an item that is not in the list leaves
        // it unchanged.
        this.itemList.remove(paramItem);
    }


    public void setDefaultSelection(int defaultSelection) {
        this.defaultSelection = defaultSelection;
    }

    public void setCurrentSelection(int index) {
        this.currentSelection = index;
    }

    public int getCurrentSelection() {
        return this.currentSelection;
    }

    public void fillAllReportData(Map<String, String> map) {
        if (this.itemList.isEmpty())
            return;
        // The index is the item's position in the snapshot taken when iteration starts, so
        // concurrent removals are not seen by this pass.
        int i = 0;
        for (Item item : this.itemList) {
            fillReportData(item, i++, map);
        }
    }

    public String toString() {
        return "RichStatusBarInfo{" + "mContentWillOffset=" + this.contentWillOffset + ", mItemList=" + this.itemList + ", mDefaultSelection=" + this.defaultSelection + '}';
    }
}
