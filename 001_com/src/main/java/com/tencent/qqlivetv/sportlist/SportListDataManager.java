package com.tencent.qqlivetv.sportlist;

import com.lanvenex.video.data.jce.match.MenuInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GroupItemInfo;

import java.util.List;

/**
 * The sport list page's data as its view model reads it after each status notice: the menu
 * (status of index 0) and the list's group items (index 1). Null until loaded.
 */
class SportListDataManager {
    private MenuInfo menuInfo;
    private List<GroupItemInfo> groupItems;

    MenuInfo getMenuInfo() {
        return menuInfo;
    }

    List<GroupItemInfo> getGroupItems() {
        return groupItems;
    }
}
