/*
 * The more-menu module, which owns one MoreMenuData and exposes it as its module info. Callers
 * push visibility and the selected menu item into it, and the item's sub tabs become the published
 * tab ids and title map.
 */
package more.menu;

import androidx.annotation.NonNull;

import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReuseLevel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;

import menu.data.MenuItemInfo;

public class MoreMenuModule extends VMTXBaseModule<IVMTXDataSource, ModuleInfo, VMTXViewClassResolver> {
    /**
     * Menu id the receiver reports for this module.
     */
    public static final PlayMenuID menuId = PlayMenuID.MORE;

    @NonNull
    private final MoreMenuData moreData = new MoreMenuData();

    private MenuItemInfo currentItem;

    public void setMoreVisible(boolean visible) {
        moreData.setMoreVisible(visible);
    }

    /**
     * The new item is stored even when unchanged, but the data is rebuilt only when it differs by
     * equals from the previous one, which avoids republishing identical lists.
     */
    public void setCurrentItem(MenuItemInfo item) {
        MenuItemInfo prevItem = currentItem;
        currentItem = item;
        if (prevItem == null || !prevItem.equals(item)) {
            // Both lists are built from the item's sub tabs, not from the item itself.
            moreData.setTabNames(item.subTabs);
            moreData.setMenuItems(item.subTabs);
        }
    }

    @Override
    protected VMTXModuleReuseLevel getReuseLevel() {
        return VMTXModuleReuseLevel.MIDDLE;
    }


    @NonNull
    @Override
    public ModuleInfo getInfo() {
        // Returns the same data object each time, so observers of its fields keep seeing updates.
        return moreData;
    }
}
