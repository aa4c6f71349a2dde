/*
 * Connects FunctionListModule to the player menu by observing MenuDataStore and MenuState and
 * routing each change to a handler. Menu item data and tab selection are observed from player
 * attach, and menu visibility and the section list from receiver start. Each observer class calls
 * one of the static dispatch methods. menuTabId is learned from menu data when an item's title
 * matches getMenuTabId; tab selection and visibility compare against it to launch, show or hide
 * the module.
 */
package app.functionlist;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuState;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuDataStore;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2;

import java.util.List;

import menu.data.MenuItemInfo;

public class FunctionListReceiver extends VMTXModuleReceiver<FunctionListModule> {
    private String menuTabId;

    /**
     * Only sets selected on tabs whose menuId matches getMenuTabId; other tabs keep their flag,
     * and null tabs are skipped.
     */
    private void markSelectedItems(List<MenuTab2> oldTabs, List<MenuTab2> newTabs) {
        if (newTabs == null) {
            return;
        }

        for (MenuTab2 tab : newTabs) {
            if (tab == null) {
                continue;
            }

            if (TextUtils.equals(tab.menuId, getMenuTabId())) {
                tab.selected = true;
            }
        }
    }

    /**
     * Selecting this receiver's tab launches the module and shows it; any other tab hides an
     * existing module with GONE.
     */
    private void handleMenuTabSelection(String oldSelected, String selected) {
        TVCommonLog.i("FunctionListReceiver", "handleMenuTabSelection: " + selected);
        if (TextUtils.equals(menuTabId, selected)) {
            launchModule();
            module.showMenu(View.VISIBLE);
        } else if (module != null) {
            module.showMenu(View.GONE);
        }
    }

    /**
     * Showing the menu launches a missing module without showing it. With a module present, it is
     * shown only when menuTabId is known and equals the tab MenuState has selected. Hiding calls
     * hideMenu, which also detaches the VM. A null value does nothing.
     */
    private void handleVisibilityChanged(Boolean oldMenuVisible, Boolean menuVisible) {
        if (menuVisible != null && menuVisible) {
            if (module == null) {
                launchModule();
            } else {
                if (TextUtils.isEmpty(menuTabId)) {
                    return;
                }

                String selectedTabId = getModuleData2(MenuState.class, FunctionListReceiver::readSelectedTabId);
                if (TextUtils.equals(menuTabId, selectedTabId)) {
                    module.showMenu(View.VISIBLE);
                }
            }
        }

        if (module != null) {
            if (menuVisible != null && !menuVisible) {
                module.hideMenu();
            }
        }
    }

    private static String readSelectedTabId(MenuState menuState) {
        return menuState.getSelectedTabId().getValue();
    }

    /**
     * Data arriving before the module exists is dropped. The first item whose title equals
     * getMenuTabId sets menuTabId from its tabId and is pushed to the module; later items are
     * ignored.
     */
    private void onMenuDataChanged(List<MenuItemInfo> oldItemList, List<MenuItemInfo> itemList) {
        if (module == null) {
            PlayerLog.infoInContext("FunctionListReceiver", "onMenuDataChanged: skipped", getPlayerContext());
            return;
        }

        if (itemList == null) {
            return;
        }

        for (MenuItemInfo itemInfo : itemList) {
            if (TextUtils.equals(itemInfo.title, getMenuTabId())) {
                menuTabId = itemInfo.tabId;
                module.updateMenuItemInfo(itemInfo);
                return;
            }
        }
    }

    /**
     * Subclasses can override this to bind the receiver to another menu entry.
     */
    protected String getMenuTabId() {
        return PlayMenuID.FUNCTION_LIST.getText();
    }

    @Override
    protected void onPlayerAttachedHook() {
        super.onPlayerAttachedHook();
        observeModuleInfo(MenuDataStore.class)
                .observe(MenuDataStore::getItemListHolder, new MenuDataObserver(this));
        observeModuleInfo(MenuState.class)
                .observe(MenuState::getSelectedTabId, new MenuTabObserver(this));
    }

    @Override
    protected void onReceiverStarted() {
        super.onReceiverStarted();
        observeModuleInfo(MenuState.class)
                .observe(MenuState::getVisible, new MenuVisibilityObserver(this));
        observeModuleInfo(MenuDataStore.class)
                .observe(MenuDataStore::getSectionListHolder, new MenuSelectedObserver(this));
    }

    /**
     * Static entry points for the observer classes; the raw List parameters come from those
     * classes' casts.
     */
    public static void dispatchVisibility(FunctionListReceiver receiver, Boolean oldValue, Boolean newValue) {
        receiver.handleVisibilityChanged(oldValue, newValue);
    }

    public static void dispatchMarkSelected(FunctionListReceiver receiver, List oldValue, List newValue) {
        receiver.markSelectedItems(oldValue, newValue);
    }

    public static void dispatchTabSelection(FunctionListReceiver receiver, String oldValue, String newValue) {
        receiver.handleMenuTabSelection(oldValue, newValue);
    }

    public static void dispatchMenuData(FunctionListReceiver receiver, List oldValue, List newValue) {
        receiver.onMenuDataChanged(oldValue, newValue);
    }
}
