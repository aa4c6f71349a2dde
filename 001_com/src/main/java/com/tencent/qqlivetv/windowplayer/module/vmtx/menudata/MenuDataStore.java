/*
 * Holds the player menu's state as observable values: menu items, two lists of section tabs, the
 * play control info and a selected index. Public getters hand out each holder typed as
 * ObservableField2, while every setter is package-private, so only code in this package writes the
 * values. The two lookup methods read whatever value is current at call time and fall back to an
 * empty string or null when nothing has been set yet.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menudata;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayControlInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableData;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableField2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;

import java.util.List;

import menu.data.MenuItemInfo;

public class MenuDataStore extends ModuleInfo {

    private final ObservableData<List<MenuItemInfo>> itemList = new ObservableData<>();
    private final ObservableData<List<MenuTab2>> sectionList = new ObservableData<>();
    private final ObservableData<List<MenuTab2>> altSectionList = new ObservableData<>();
    private final ObservableData<VideoPlayControlInfo> controlInfo = new ObservableData<>();
    private final ObservableData<Integer> selectedIndex = new ObservableData<>();

    public ObservableField2<VideoPlayControlInfo> getControlInfoHolder() {
        return controlInfo;
    }

    /**
     * Reads the current control info on each call, so the result changes after setControlInfo
     * without any re-subscription.
     */
    public String getCoverId() {
        VideoPlayControlInfo info = controlInfo.getValue();
        // Callers get an empty string rather than null while no control info is set.
        return info != null ? info.cover_id : "";
    }

    /**
     * Matches the given string against each item's title, not an id field; the first match in list
     * order wins, and null comes back when the list is unset or nothing matches.
     */
    public MenuItemInfo findItemById(String id) {
        List<MenuItemInfo> items = itemList.getValue();
        if (items != null) {
            for (MenuItemInfo item : items) {
                // TextUtils.equals treats two nulls as equal, so a null argument returns the first
                // item whose title is null.
                if (TextUtils.equals(item.title, id)) {
                    return item;
                }
            }
        }
        return null;
    }

    public ObservableField2<List<MenuItemInfo>> getItemListHolder() {
        return itemList;
    }

    public ObservableField2<List<MenuTab2>> getSectionListHolder() {
        return sectionList;
    }

    public ObservableField2<List<MenuTab2>> getAltSectionListHolder() {
        return altSectionList;
    }

    void setControlInfo(VideoPlayControlInfo info) {
        controlInfo.setValue(info);
    }

    void setItemList(List<MenuItemInfo> items) {
        itemList.setValue(items);
    }

    void setSelectedIndex(int index) {
        selectedIndex.setValue(index);
    }

    void setSectionList(List<MenuTab2> sectionList) {
        this.sectionList.setValue(sectionList);
    }

    void setAltSectionList(List<MenuTab2> altSectionList) {
        this.altSectionList.setValue(altSectionList);
    }
}
