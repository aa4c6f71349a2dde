/*
 * Connects the more-menu module to the player's menu state. On attach it observes the selected tab
 * id. When that id matches this receiver's menu name it launches the module and shows it, and
 * otherwise it hides it. Selected menu items are passed on to the module, and once the menu is
 * ready the module is shown if the current tab is already this menu's.
 */
package more.menu;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuState;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2;

import app.util4.BaseMenuModule;
import menu.data.MenuItemInfo;

public class MoreMenuReceiver extends BaseMenuModule<MoreMenuModule> {

    /**
     * The old value is accepted but not used; only the new tab id decides.
     */
    private void handleTabSelection(String oldValue, String tabId) {
        PlayerLog.infoInContext("MenuMoreReceiver", "handleMenuTabSelection: " + tabId, getPlayerContext());
        if (TextUtils.equals(this.menuName, tabId)) {
            launchModule();
            // Reads the module field after launchModule, so it uses whatever that call has set.
            MoreMenuModule module = this.module;
            module.setMoreVisible(true);
        } else {
            // When another tab is selected the module may not exist yet, hence the null check
            // before hiding.
            MoreMenuModule module = this.module;
            if (module != null) {
                module.setMoreVisible(false);
            }
        }
    }

    @Override
    protected void onMenuDataSelected(MenuTab2 module) {
        // Marks the menu tab data as selected.
        module.selected = true;
    }

    private static String getMenuItemName(MenuState menuState) {
        return menuState.getSelectedTabId().getValue();
    }

    @Override
    protected PlayMenuID getPlayMenuId() {
        return MoreMenuModule.menuId;
    }

    @Override
    protected void onMenuReady() {
        MoreMenuModule module = this.module;
        if (module != null) {
            // Reads the currently selected tab id from MenuState, which covers a selection made
            // before this receiver began observing.
            String name = this.getModuleData2(MenuState.class, MoreMenuReceiver::getMenuItemName);
            if (isMenuId(name)) {
                module.setMoreVisible(true);
            }
        }
    }

    @Override
    protected void onMenuItemSelected(MenuItemInfo item) {
        MoreMenuModule module = this.module;
        if (module != null) {
            module.setCurrentItem(item);
        }
    }

    @Override
    protected void onPlayerAttachedHook() {
        super.onPlayerAttachedHook();

        // Each change of the selected tab id reaches handleTabSelection through
        // TabSelectionObserver and dispatchSelection.
        observeModuleInfo(MenuState.class)
                .observe(MenuState::getSelectedTabId, new TabSelectionObserver(this));
    }

    /**
     * Static entry point that lets the observer reach the private handler.
     */
    public static void dispatchSelection(MoreMenuReceiver receiver, String oldValue, String newValue) {
        receiver.handleTabSelection(oldValue, newValue);
    }
}
