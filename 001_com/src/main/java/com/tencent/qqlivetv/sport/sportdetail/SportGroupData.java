package com.tencent.qqlivetv.sport.sportdetail;

import com.lanvenex.video.data.jce.match.MenuInfo;
import com.tencent.qqlivetv.arch.observable.ObservableItem;
import com.tencent.qqlivetv.arch.util.group.GroupDataChangeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tab data of a sport detail page share (TeamGroupData, PlayerGroupData,
 * PlayerListData): the items of the tab, its menu, its header picture and the callback told when
 * the data changes.
 */
public class SportGroupData {
    protected final ArrayList<ObservableItem> items = new ArrayList<>();
    protected MenuInfo menuInfo;
    protected String picUrl = "";
    protected GroupDataChangeCallback callback;

    public List<ObservableItem> getItems() {
        return items;
    }

    public MenuInfo getMenuInfo() {
        return menuInfo;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public boolean isDataEmpty() {
        return items.isEmpty();
    }

    public void setCallback(GroupDataChangeCallback callback) {
        this.callback = callback;
    }
}
