/*
 * Connects menu state and video events to LanguageModule. onReceiverStarted subscribes to menu
 * visibility and the section list; onPlayerAttachedHook adds the item list, the selected tab id
 * and two legacy video events. Each observer class forwards through a static dispatch method into
 * a private handler. currentMenuId holds the language menu's section or tab id: it is written when
 * the section or item list contains the language entry and compared with the selected tab to show
 * or hide the buttons. Handlers that need the module either call launchModule first or return
 * while module is null.
 */
package app.language;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuState;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuDataStore;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2;

import app.keys.MediaEvent;
import menu.data.MenuItemInfo;

import java.util.List;

public class LanguageReceiver extends VMTXModuleReceiver<LanguageModule> {
    private String currentMenuId;

    /**
     * For each tab whose menuId is the language id, its sectionId is remembered, the module is
     * launched and availability is stored on the tab; if several tabs match, the last sectionId
     * wins.
     */
    private void updateMenuData(List<MenuTab2> oldList, List<MenuTab2> newList) {
        if (newList == null) {
            return;
        }
        for (MenuTab2 menuTab : newList) {
            if (menuTab == null) {
                continue;
            }
            if (!TextUtils.equals(menuTab.menuId, getLanguageMenuId())) {
                continue;
            }
            currentMenuId = menuTab.sectionId;
            launchModule();
            module.applyAvailability(menuTab);
        }
    }

    private void onVisibilityChanged(Boolean oldValue, Boolean newValue) {
        // Only a change to true is handled; null or false returns at once.
        if (newValue == null || !newValue) {
            return;
        }
        final MenuItemInfo item = findCurrentItem();
        // Nothing is shown unless the menu data store holds the language item.
        if (item == null) {
            return;
        }
        // The selected tab id is compared with currentMenuId, as onMenuTabSelected does.
        final String menuId = getModuleData2(MenuState.class, LanguageReceiver::getTabId);
        if (TextUtils.equals(currentMenuId, menuId)) {
            refreshLanguage();
        }
    }

    private static String getTabId(MenuState info) {
        return info.getSelectedTabId().getValue();
    }

    private void onMenuTabSelected(String oldValue, String newValue) {
        TVCommonLog.i("LanguageReceiver", "handleMenuTabSelection: " + newValue);
        // Selecting the language tab shows the buttons; selecting any other tab hides them once
        // the module exists. Example: with currentMenuId "x", selecting "x" calls refreshLanguage.
        if (TextUtils.equals(currentMenuId, newValue)) {
            refreshLanguage();
        } else if (module != null) {
            module.hideMenu();
        }
    }

    protected MenuItemInfo findCurrentItem() {
        return getModuleData2(MenuDataStore.class, this::findMenuItem);
    }

    private MenuItemInfo findMenuItem(MenuDataStore store) {
        return store.findItemById(getLanguageMenuId());
    }

    protected String getLanguageMenuId() {
        return PlayMenuID.LANGUAGE.getText();
    }

    /**
     * Unlike updateMenuData, this compares each item's title with the language id, takes its tabId
     * as currentMenuId, stops at the first match, and rebuilds only if the view model exists.
     */
    private void onMenuItemsChanged(List<MenuItemInfo> oldList, List<MenuItemInfo> newList) {
        if (module == null) {
            PlayerLog.infoInContext("LanguageReceiver", "onMenuDataChanged: skipped",
                    getPlayerContext());
            return;
        }
        if (newList == null) {
            return;
        }
        for (MenuItemInfo item : newList) {
            if (TextUtils.equals(item.title, getLanguageMenuId())) {
                currentMenuId = item.tabId;
                module.refreshIfShown();
                break;
            }
        }
    }

    /**
     * Both the subVideosUpdate and videoUpdate events land here, passing the remembered menu id so
     * the module can report availability for it.
     */
    private void onVideoUpdated(MediaEvent event) {
        if (module == null) {
            TVCommonLog.i("LanguageReceiver", "handleVideoUpdateEvent: not launched. skipped");
            return;
        }
        module.onLanguageChanged(currentMenuId);
    }

    /**
     * On first use the module is launched and its entries are built before showing; after that,
     * showMenu alone decides whether to build.
     */
    private void refreshLanguage() {
        if (module == null) {
            launchModule();
            module.refreshEntries();
        }
        module.showMenu();
    }

    /**
     * Visibility and the section list are observed from receiver start; the item list, selected
     * tab and video events wait for the player to attach.
     */
    @Override
    protected void onReceiverStarted() {
        super.onReceiverStarted();
        observeModuleInfo(MenuState.class)
                .observe(MenuState::getVisible, new BooleanChangeObserver(this));
        observeModuleInfo(MenuDataStore.class)
                .observe(MenuDataStore::getSectionListHolder, new MenuDataListObserver(this));
    }

    @Override
    protected void onPlayerAttachedHook() {
        super.onPlayerAttachedHook();
        observeModuleInfo(MenuDataStore.class)
                .observe(MenuDataStore::getItemListHolder, new MenuItemListObserver(this));
        registerLegacyHandler("subVideosUpdate", this::onVideoUpdated);
        registerLegacyHandler("videoUpdate", this::onVideoUpdated);
        observeModuleInfo(MenuState.class)
                .observe(MenuState::getSelectedTabId, new StringChangeObserver(this));
    }

    /**
     * These static entry points let the observer classes, which hold only the receiver, reach the
     * private handlers.
     */
    public static void dispatchVisibility(LanguageReceiver receiver, Boolean oldValue, Boolean newValue) {
        receiver.onVisibilityChanged(oldValue, newValue);
    }

    public static void dispatchTabSelected(LanguageReceiver receiver, String oldValue, String newValue) {
        receiver.onMenuTabSelected(oldValue, newValue);
    }

    /**
     * The raw lists are cast unchecked; their elements are typed as MenuItemInfo only when the
     * handler reads them.
     */
    public static void dispatchMenuItems(LanguageReceiver receiver, List oldValue, List newValue) {
        receiver.onMenuItemsChanged((List<MenuItemInfo>) oldValue, (List<MenuItemInfo>) newValue);
    }

    public static void dispatchMenuData(LanguageReceiver receiver, List oldValue, List newValue) {
        receiver.updateMenuData((List<MenuTab2>) oldValue, (List<MenuTab2>) newValue);
    }
}
