/*
 * Observable store for menu visibility and a map of menu items keyed by title. Setters replace the
 * whole value. Readers either look up a snapshot by key or observe the fields.
 */
package app.menu2;

import android.text.TextUtils;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableData;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableField2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import menu.data.MenuItemInfo;

public class MenuDataSource extends ModuleInfo {
    /**
     * Starts as false, so the menu counts as hidden until setVisible is called.
     */
    private final ObservableData<Boolean> visibleData = new ObservableData<>(false);
    private final ObservableData<Map<String, MenuItemInfo>> menuItemsData = new ObservableData<>();
    private String menuKey;

    public boolean matchKey(String key) {
        // The first key passed is kept, and later calls only report whether they equal it. For
        // example, matchKey("a") then matchKey("b") returns true, then false.
        if (menuKey == null) {
            menuKey = key;
        }
        return TextUtils.equals(this.menuKey, key);
    }

    public MenuItemInfo getMenuItem(String strKey) {
        Map<String, MenuItemInfo> infoMap = menuItemsData.getValue();
        // Returns null when no map is set or the key is absent.
        if (infoMap != null && infoMap.containsKey(strKey)) {
            return infoMap.get(strKey);
        }
        return null;
    }

    public ObservableField2<Map<String, MenuItemInfo>> getMenuItemsData() {
        return menuItemsData;
    }

    public ObservableField2<Boolean> getVisibleData() {
        return visibleData;
    }

    public void setMenuItems(List<MenuItemInfo> items) {
        // A null or empty list clears the value to null rather than to an empty map.
        if (items == null || items.isEmpty()) {
            menuItemsData.setValue(null);
            return;
        }
        // 保持列表中的顺序
        final Map<String, MenuItemInfo> menuItemInfoMap = new LinkedHashMap<>();
        for (MenuItemInfo item : items) {
            // Items that share a title overwrite each other. The last one wins, but it keeps the
            // position of the first.
            menuItemInfoMap.put(item.title, item);
        }
        menuItemsData.setValue(menuItemInfoMap);
    }

    public void setVisible(boolean visible) {
        visibleData.setValue(visible);
    }
}
