/*
 * Holds the sub-tabs of the current menu item and a visibility flag, and exposes both through a
 * MenuDataSource returned as this module's info. OtherReceiver pushes the item and the visibility
 * into this module. Observers of the source see a new item map only when the item differs, by
 * equals, from the last one set.
 */
package app.menu2;

import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReuseLevel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;

import menu.data.MenuItemInfo;

public class MenuDataModule extends VMTXBaseModule<IVMTXDataSource, ModuleInfo, VMTXViewClassResolver> {

    private MenuItemInfo currentMenuItem;
    private final MenuDataSource menuData = new MenuDataSource();
    private final PlayMenuID[] menuIds = new PlayMenuID[]{PlayMenuID.BABY_GOOSE, PlayMenuID.CALIBRATE, PlayMenuID.JG_LAB, PlayMenuID.COLOR_PATTERN, PlayMenuID.FEEDBACK};

    public void setMenuVisible(boolean visible) {
        menuData.setVisible(visible);
    }

    public void setMenuItem(MenuItemInfo item) {
        // A null item is ignored, so the previous item and its map stay in place.
        if (item == null) return;
        // The stored item is replaced even when it is equal, but sub-tabs are republished only for
        // a new item. For example, sending the same item twice updates the map once.
        boolean isNewItem = currentMenuItem == null || !currentMenuItem.equals(item);
        currentMenuItem = item;
        if (!isNewItem) return;
        menuData.setMenuItems(item.subTabs);
    }

    @Override
    protected VMTXModuleReuseLevel getReuseLevel() {
        return VMTXModuleReuseLevel.MIDDLE;
    }

    @Override
    public ModuleInfo getInfo() {
        return menuData;
    }
}
