/*
 * Connects MenuDataModule to the shared more-menu data for the OTHER menu entry. After the page
 * attaches it observes the item map by name, and once started it also observes more-menu
 * visibility. Both go through observer classes that call the static dispatch methods. A show
 * launches the module and passes it the item, each visibility change then sets the module's flag,
 * and item-map changes reach the module only once it exists.
 */
package app.menu2;

import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;

import java.util.Map;

import menu.data.MenuItemInfo;

import more.menu.MoreMenuData;

public class OtherReceiver extends VMTXModuleReceiver<MenuDataModule> {

    private String getMenuKey() {
        // The key is the text of OTHER and is used to find the item in the name-keyed map.
        return getPlayMenuId().getText();
    }

    private void onVisibilityChanged(Boolean oldValue, Boolean newValue) {
        if (newValue != null && newValue) { // 可见
            MenuItemInfo menuItemInfo = getMenuItem();
            // When the menu is shown but has no OTHER item, the method returns early and the
            // visibility flag is not updated.
            if (menuItemInfo == null) return;
            launchModule();
            if (module != null) {
                module.setMenuItem(menuItemInfo);
            }
        }
        // This step runs on hide as well. Because Boolean.TRUE.equals is used, a null value sets
        // visible to false.
        if (module != null) {
            module.setMenuVisible(Boolean.TRUE.equals(newValue));
        }
    }

    private void handleMenuData(Map<String, MenuItemInfo> oldData, Map<String, MenuItemInfo> newData) {
        // Data that arrives before launch is dropped. The next show reads the item from
        // MoreMenuData instead.
        if (module == null) {
            PlayerLog.infoInContext("OtherReceiver", "onMenuDataChanged: skipped", getPlayerContext());
            return;
        }
        if (newData == null) return;

        MenuItemInfo menuItemInfo = newData.get(getMenuKey());
        if (menuItemInfo == null) return;
        module.setMenuItem(menuItemInfo);
    }

    private MenuItemInfo findMenuItem(MoreMenuData moreMenuData) {
        return moreMenuData.getMenuItem(getMenuKey());
    }

    protected MenuItemInfo getMenuItem() {
        return getModuleData2(MoreMenuData.class, this::findMenuItem);
    }

    protected PlayMenuID getPlayMenuId() {
        return PlayMenuID.OTHER;
    }

    @Override
    protected void onPageAttachedHook() {
        super.onPageAttachedHook();
        observeModuleInfo(MoreMenuData.class).observe(MoreMenuData::getMenuItemsByName, new OtherMenuDataObserver(this));
    }

    @Override
    protected void onReceiverStarted() {
        super.onReceiverStarted();
        observeModuleInfo(MoreMenuData.class).observe(MoreMenuData::getMoreVisible, new OtherVisibilityObserver(this));
    }

    public static  void dispatchMenuData(OtherReceiver s, java.util.Map oldData, java.util.Map newData) {
        s.handleMenuData(oldData, newData);
    }
    public static  void dispatchVisibility(OtherReceiver s, Boolean oldValue, Boolean newValue) {
        s.onVisibilityChanged(oldValue, newValue);
    }
}
