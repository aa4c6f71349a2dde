/*
 * Connects the more menu's shared data to ProportionModule. A map observer registered when the
 * player attaches forwards menu data changes, and a visibility observer registered when the
 * receiver starts forwards show and hide. The module is launched the first time the menu becomes
 * visible with a proportion entry, and menu data changes before that are logged and ignored.
 */
package vmtx.proportion;

import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;

import java.util.Map;

import menu.data.MenuItemInfo;
import more.menu.MoreMenuData;

/**
 * 画面比例 receiver
 */
public class ProportionReceiver extends VMTXModuleReceiver<ProportionModule> {
    /**
     * The lookup key is the text of getPlayMenuId(), here PROPORTION, and both the map lookup and
     * findMenuData use it.
     */
    private String getMenuKey() {
        return getPlayMenuId().getText();
    }

    /**
     * A null or false value counts as hidden. A show without a proportion entry does nothing. The
     * first show launches the module and gives it the data, and later shows only refresh if the
     * scale changed; either way the tab is then selected.
     */
    private void onVisibleChanged(Boolean oldValue, Boolean newValue) {
        if (newValue != null && newValue) {
            MenuItemInfo menuData = getMenuData();
            if (menuData == null) {
                return;
            }
            if (module == null) {
                // launchModule is relied on to assign module before setMenuData is called on it.
                launchModule();
                module.setMenuData(menuData);
            } else {
                module.refreshIfChanged();
            }
            module.onMenuSelected(menuData.tabId);
        } else {
            if (module != null) {
                module.hideMoreGroup();
            }
        }
    }

    /**
     * Picks the proportion entry from the new map; a null map or a missing entry leaves the module
     * unchanged.
     */
    private void onMenuDataChanged(Map<String, MenuItemInfo> oldValue, Map<String, MenuItemInfo> newValue) {
        if (module == null) {
            PlayerLog.infoInContext("ProportionReceiver", "onMenuDataChanged: skipped", getPlayerContext());
            return;
        }
        if (newValue == null) {
            return;
        }

        MenuItemInfo menuData = newValue.get(getMenuKey());
        if (menuData == null) {
            return;
        }

        module.updateMenuData(menuData);
    }

    private MenuItemInfo findMenuData(MoreMenuData data) {
        return data.getMenuItem(getMenuKey());
    }

    protected MenuItemInfo getMenuData() {
        return getModuleData2(MoreMenuData.class, this::findMenuData);
    }

    protected PlayMenuID getPlayMenuId() {
        return PlayMenuID.PROPORTION;
    }

    @Override
    protected void onPlayerAttachedHook() {
        super.onPlayerAttachedHook();
        observeModuleInfo(MoreMenuData.class).observe(MoreMenuData::getMenuItemsByName, new ProportionMapObserver(this));
    }

    @Override
    protected void onReceiverStarted() {
        super.onReceiverStarted();
        observeModuleInfo(MoreMenuData.class).observe(MoreMenuData::getMoreVisible, new ProportionBooleanObserver(this));
    }

    // 供观察者将可见性变化转发到 receiver
    public static void dispatchVisibleChanged(ProportionReceiver receiver, Boolean oldValue, Boolean newValue) {
        receiver.onVisibleChanged(oldValue, newValue);
    }

    // 供观察者将菜单数据变化转发到 receiver
    public static void dispatchMenuDataChanged(ProportionReceiver receiver, Map oldValue, Map newValue) {
        receiver.onMenuDataChanged(oldValue, newValue);
    }
}
