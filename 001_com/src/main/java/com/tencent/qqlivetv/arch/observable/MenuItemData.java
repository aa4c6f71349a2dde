package com.tencent.qqlivetv.arch.observable;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;

import java.util.HashMap;

/**
 * One entry of a page's tab menu (the creator pages' PgcDataManager.getMenuList): its title, and
 * the item it comes from, whose action and report data the tab carries. The item always has report
 * data, so that a tab's view model reports with it.
 */
public class MenuItemData {

    private final String title;

    private final ItemInfo itemInfo;

    public MenuItemData(String title, ItemInfo itemInfo) {
        this.title = title == null ? "" : title;
        this.itemInfo = itemInfo == null ? new ItemInfo() : itemInfo;
        if (this.itemInfo.reportInfo == null) {
            this.itemInfo.reportInfo = new ReportInfo();
        }
        if (this.itemInfo.reportInfo.reportData == null) {
            this.itemInfo.reportInfo.reportData = new HashMap<>();
        }
    }

    public String getTitle() {
        return title;
    }

    public ItemInfo getItemInfo() {
        return itemInfo;
    }
}
