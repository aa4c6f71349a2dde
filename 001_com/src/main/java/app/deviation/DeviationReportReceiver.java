/*
 * Connects the deviation-report module to the shared more-menu data. After the page attaches it
 * watches the menu items by name, and once started it also watches more-menu visibility. Both
 * watches go through observer classes that call the static dispatch methods. A show launches the
 * module on first need and selects the report tab, a hide hides it, and item changes refresh the
 * entry only when the module exists.
 */
package app.deviation;

import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;

import java.util.Map;

import menu.data.MenuItemInfo;

import more.menu.MoreMenuData;

public class DeviationReportReceiver extends VMTXModuleReceiver<DeviationReportModule> {

    private String getMenuKey() {
        // The key is the text of DEVIATION_REPORT and is used to find the item in the name-keyed
        // map.
        return getPlayMenuId().getText();
    }

    private void onVisibilityChanged(Boolean oldValue, Boolean newValue) {
        // A null new value is treated as hidden.
        if (newValue != null && newValue) {
            MenuItemInfo menuItemInfo = getMenuItem();
            if (menuItemInfo == null) return;
            // showItem runs only on a fresh launch. Later shows only select the tab and rely on
            // the entry set earlier or by handleMenuData.
            if (module == null) {
                launchModule();
                module.showItem(menuItemInfo);
            }
            module.selectItem(menuItemInfo.tabId);
        } else {
            if (module != null) {
                module.hideMenu();
            }
        }
    }

    private void handleMenuData(Map<String, MenuItemInfo> oldData, Map<String, MenuItemInfo> newData) {
        // Menu data that arrives before the module is launched is logged and dropped. The next
        // show reads the item from MoreMenuData again.
        if (module == null) {
            PlayerLog.infoInContext("DeviationReportReceiver", "onMenuDataChanged: skipped", getPlayerContext());
            return;
        }
        if (newData == null) return;

        MenuItemInfo menuItemInfo = newData.get(getMenuKey());
        if (menuItemInfo == null) return;
        module.updateItem(menuItemInfo);
    }

    private MenuItemInfo findMenuItem(MoreMenuData moreMenuData) {
        return moreMenuData.getMenuItem(getMenuKey());
    }

    protected MenuItemInfo getMenuItem() {
        return getModuleData2(MoreMenuData.class, this::findMenuItem);
    }

    protected PlayMenuID getPlayMenuId() {
        return PlayMenuID.DEVIATION_REPORT;
    }

    @Override
    protected void onPageAttachedHook() {
        super.onPageAttachedHook();
        observeModuleInfo(MoreMenuData.class).observe(MoreMenuData::getMenuItemsByName, new MenuDataObserver(this));
    }

    @Override
    protected void onReceiverStarted() {
        super.onReceiverStarted();
        observeModuleInfo(MoreMenuData.class).observe(MoreMenuData::getMoreVisible, new VisibilityObserver(this));
    }

    public static  void dispatchVisibility(DeviationReportReceiver s, Boolean oldValue, Boolean newValue) {
        s.onVisibilityChanged(oldValue, newValue);
    }
    public static  void dispatchMenuData(DeviationReportReceiver s, java.util.Map oldData, java.util.Map newData) {
        s.handleMenuData(oldData, newData);
    }
}
