/*
 * Connects the player's menu data and menu state to LoopPlayModule. From attach it watches the
 * menu item list and the selected tab id; from start it watches menu visibility and the section
 * list. Each is watched through a small observer class that calls a static dispatch method.
 * selectedValue keeps the id of the loop entry. When the selected tab id, or a newly visible
 * menu's tab, matches it, the module is launched if needed and its menu shown; another tab hides
 * it. Video updates are forwarded to the module with that id.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.loopplay;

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

public class PlayLoopReceiver extends VMTXModuleReceiver<LoopPlayModule> {
    /**
     * Section id of the loop tab or tab id of the loop menu item, whichever arrived last; null
     * until one is seen.
     */
    private String selectedValue;

    protected String getLoopMenuId() {
        // Loop entries are recognized by this id: onMenuItemsChanged compares it with
        // MenuTab2.menuId and onMenuDataChanged with MenuItemInfo.title. Being protected, a
        // subclass can change it.
        return PlayMenuID.CIRCLE_MODE.getText();
    }


    @Override
    protected void onPlayerAttachedHook() {
        super.onPlayerAttachedHook();

        this.observeModuleInfo(MenuDataStore.class)
                .observe(MenuDataStore::getItemListHolder, new MenuDataObserver(this));

        this.registerLegacyHandler("subVideosUpdate", this::onVideoUpdated);
        this.observeModuleInfo(MenuState.class)
                .observe(MenuState::getSelectedTabId, new MenuTabObserver(this));
    }


    @Override
    protected void onReceiverStarted() {
        super.onReceiverStarted();
        this.observeModuleInfo(MenuState.class)
                .observe(MenuState::getVisible, new PlayStateObserver(this));
        this.observeModuleInfo(MenuDataStore.class)
                .observe(MenuDataStore::getSectionListHolder, new MenuItemsObserver(this));
    }

    /**
     * Static entry points through which the observer classes reach the private handlers.
     */
    public static void dispatchMenuTabSelected(PlayLoopReceiver playLoopReceiver, String menuTab, String menuTab1) {
        playLoopReceiver.onMenuTabSelected(menuTab, menuTab1);
    }

    public static void dispatchPlayStateChanged(PlayLoopReceiver playLoopReceiver, Boolean last, Boolean isPlaying) {
        playLoopReceiver.onPlayStateChanged(last, isPlaying);
    }

    public static void dispatchMenuItemsChanged(PlayLoopReceiver playLoopReceiver, List<MenuTab2> last, List<MenuTab2> list) {
        playLoopReceiver.onMenuItemsChanged(last, list);
    }

    public static void dispatchMenuDataChanged(PlayLoopReceiver playLoopReceiver, List<MenuItemInfo> last, List<MenuItemInfo> list) {
        playLoopReceiver.onMenuDataChanged(last, list);
    }

    private void onVideoUpdated(MediaEvent event) {

        LoopPlayModule loopPlayModule = this.module;
        if (loopPlayModule == null) {
            TVCommonLog.i("PlayLoopReceiver", "handleVideoUpdateEvent: not launched. skipped");
            return;
        }
        // Passes the current selectedValue, which is still null if no loop entry has been seen.
        loopPlayModule.onVideoChanged(selectedValue);
    }

    private MenuItemInfo findMenuData(final MenuDataStore menuData) {
        return menuData.findItemById(getLoopMenuId());
    }

    protected MenuItemInfo findCurrentMenuData() {
        return this.getModuleData2(MenuDataStore.class, this::findMenuData);
    }

    private void onMenuTabSelected(String last, String now) {
        TVCommonLog.i("PlayLoopReceiver", "handleMenuTabSelection: " + now);
        // A selected tab equal to the loop id shows the menu, launching the module if needed; any
        // other tab hides it, but only once the module is launched.
        if (TextUtils.equals(selectedValue, now))
            this.refreshLoopMenu();
        else if (this.module != null)
            this.module.hideMenu();

    }

    private static String getMenuValue(MenuState state) {
        return state.getSelectedTabId().getValue();
    }

    private void onPlayStateChanged(Boolean last, Boolean isPlaying) {
        // Only acts when the menu becomes visible, and only if a loop menu item exists and the
        // loop tab is the selected tab.
        if (isPlaying == null || !isPlaying) return;

        // Without a loop menu item in MenuDataStore there is nothing to show.
        if (this.findCurrentMenuData() == null) return;

        final String value = this.getModuleData2(MenuState.class, PlayLoopReceiver::getMenuValue);

        // Compares selectedValue with the selected tab id, as onMenuTabSelected does.
        if (TextUtils.equals(selectedValue, value)) {
            this.refreshLoopMenu();
        }
    }

    private void onMenuItemsChanged(List<MenuTab2> last, List<MenuTab2> list) {
        if (list == null) return;
        for (MenuTab2 tab : list) {
            if (tab == null) continue;
            if (!TextUtils.equals(tab.menuId, this.getLoopMenuId())) continue;
            // There is no break, so if several tabs match, the last one's section id is kept.
            // launchModule must leave this.module set, since it is used right after.
            this.selectedValue = tab.sectionId;
            this.launchModule();
            this.module.applyLoopState(tab);
        }
    }

    private void onMenuDataChanged(List<MenuItemInfo> last, List<MenuItemInfo> list) {
        if (module == null) {
            PlayerLog.infoInContext("PlayLoopReceiver", "onMenuDataChanged: skipped", getPlayerContext());
            return;
        }

        if (list == null) return;
        for (MenuItemInfo info : list) {
            // Needs a launched module; only the first matching item is used, and its tabId
            // replaces selectedValue.
            if (!TextUtils.equals(info.title, getLoopMenuId())) continue;
            this.selectedValue = info.tabId;
            module.refreshMenuIfShown();
            break;
        }
    }

    private void refreshLoopMenu() {
        // On first use the module is launched and its menu built before it is shown; later calls
        // only show, and showMenu builds the menu itself if no group exists yet.
        if (this.module == null) {
            this.launchModule();
            this.module.rebuildMenu();
        }

        this.module.showMenu();
    }
}
