/*
 * Observable state for the more menu, which observers read through the getters. It holds a
 * visibility flag, a title-keyed map of menu items and a flat list of tab ids. The setters rebuild
 * the map and list from a list of menu items and publish them, replacing empty input with null.
 */
package more.menu;

import androidx.annotation.Nullable;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableData;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableField2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import menu.data.MenuItemInfo;

public class MoreMenuData extends ModuleInfo {

    /**
     * Starts as null rather than false, so observers can tell that visibility has not been set
     * yet.
     */
    private final ObservableData<Boolean> moreVisible = new ObservableData<>(null);

    @Nullable
    public MenuItemInfo getMenuItem(String name) {
        // Returns null both when no map is published and when the title is absent.
        Map<String, MenuItemInfo> items = menuItemsByName.getValue();
        if (items == null || !items.containsKey(name)) {
            return null;
        }
        return items.get(name);
    }

    private final ObservableData<Map<String, MenuItemInfo>> menuItemsByName = new ObservableData<>();

    public ObservableField2<Map<String, MenuItemInfo>> getMenuItemsByName() {
        return menuItemsByName;
    }

    private final ObservableData<List<String>> tabNames = new ObservableData<>();

    public ObservableField2<List<String>> getTabNames() {
        return tabNames;
    }

    public ObservableField2<Boolean> getMoreVisible() {
        return moreVisible;
    }

    /**
     * A null or empty list publishes null rather than an empty map.
     */
    public void setMenuItems(@Nullable List<MenuItemInfo> items) {
        if (items == null || items.isEmpty()) {
            menuItemsByName.setValue(null);
        } else {
            // LinkedHashMap keeps the list order; if two items share a title, the later item
            // replaces the earlier one but the key keeps its first position.
            Map<String, MenuItemInfo> map = new LinkedHashMap<>();
            for (MenuItemInfo item : items) {
                map.put(item.title, item);
            }
            menuItemsByName.setValue(map);
        }
    }

    public void setMoreVisible(boolean visible) {
        moreVisible.setValue(visible);
    }

    /**
     * Flattens one level: an item with sub tabs contributes its sub tabs' ids instead of its own.
     * For [A with subs A1 and A2, then B] the list is the ids of A1, A2 and B.
     */
    public void setTabNames(@Nullable List<MenuItemInfo> items) {
        if (items == null || items.isEmpty()) {
            tabNames.setValue(null);
        } else {
            List<String> list = new ArrayList<>();
            for (MenuItemInfo item : items) {
                // Null entries at either level are skipped and add no id.
                if (item == null) continue;
                @Nullable List<MenuItemInfo> subTabs = item.subTabs;
                if (subTabs != null) {
                    for (MenuItemInfo subItem : subTabs) {
                        if (subItem == null) continue;
                        list.add(subItem.tabId);
                    }
                } else {
                    list.add(item.tabId);
                }
            }
            tabNames.setValue(list);
        }
    }
}
