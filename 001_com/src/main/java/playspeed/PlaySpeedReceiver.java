/*
 * Feeds menu state and legacy media events to PlaySpeedModule. On player attach it observes the
 * menu item list and the selected tab id, and handles three legacy events; once started it also
 * observes the section list. A speed entry in the section list launches the module and applies the
 * tab state. The item list supplies the tab key of the speed entry. A tab change selects or
 * deselects the panel by comparing the new tab id with that key. The event handlers do nothing
 * until the module has been launched.
 */
package playspeed;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuState;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuDataStore;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2;

import app.keys.MediaEvent;

import menu.data.MenuItemInfo;

import java.util.List;

public class PlaySpeedReceiver extends VMTXModuleReceiver<PlaySpeedModule> {

    private static final PlayMenuID SPEED_MENU_ID = PlaySpeedModule.SPEED_MENU_ID;

    /**
     * Tab id of the item whose title matches the speed menu text, set in onMenuDataChanged. It
     * stays null until such an item is seen.
     */
    private String selectedMenuKey;

    /**
     * Only the first non-null tab whose menuId matches the speed menu text launches the module and
     * gets its state applied; the rest are ignored.
     */
    private void onSpeedMenuItemChanged(List<MenuTab2> oldValue, List<MenuTab2> newValue) {
        if (newValue == null) {
            return;
        }
        for (MenuTab2 menu : newValue) {
            if (menu == null) {
                continue;
            }
            if (!TextUtils.equals(menu.menuId, SPEED_MENU_ID.getText())) {
                continue;
            }
            launchModule();

            module.applySpeedTabState(menu);
            break;
        }
    }

    private void handleMenuTabSelection(String oldValue, String newValue) {
        TVCommonLog.i("PlaySpeedReceiver", "handleMenuTabSelection: " + newValue);

        // Selection means the new tab id equals the stored key. Only a selection launches the
        // module; a deselection just informs a module that already exists.
        boolean select = TextUtils.equals(selectedMenuKey, newValue);
        if (select) {
            launchModule();
        }
        if (module != null) {
            module.updateMenuTabSelected(select);
        }
    }

    private void handleMenuViewUpdate(MediaEvent event) {
        if (module == null) {
            TVCommonLog.i("PlaySpeedReceiver", "handleMenuViewUpdateEvent: not launched. skipped");
            return;
        }
        module.updateMenuData();
    }

    private void handlePlaySpeedUpdate(MediaEvent event) {
        if (module == null) {
            TVCommonLog.i("PlaySpeedReceiver", "handlePlaySpeedUpdate: not launched. skipped");
            return;
        }
        module.updateMenuData();
    }

    private void handleVideoUpdate(MediaEvent event) {
        if (module == null) {
            TVCommonLog.i("PlaySpeedReceiver", "handleVideoUpdateEvent: not launched. skipped");
            return;
        }
        module.onVideoUpdate(selectedMenuKey);
    }

    /**
     * The first item whose title matches wins. If none matches, the previous key and selected data
     * are kept.
     */
    private void onMenuDataChanged(List<MenuItemInfo> oldValue, List<MenuItemInfo> newValue) {
        if (module == null) {
            TVCommonLog.i("PlaySpeedReceiver", "onMenuDataChanged: skipped");
            return;
        }
        if (newValue == null) {
            TVCommonLog.i("PlaySpeedReceiver", "onMenuDataChanged: newValue  empty");
            return;
        }
        for (MenuItemInfo info : newValue) {
            if (!TextUtils.equals(info.title, SPEED_MENU_ID.getText())) {
                continue;
            }
            selectedMenuKey = info.tabId;
            module.setSelectedMenuData(info);
            break;
        }
    }

    @Override
    protected void onPlayerAttachedHook() {
        super.onPlayerAttachedHook();

        // The item-list observer and the legacy handlers are registered when the player attaches.
        observeModuleInfo(MenuDataStore.class).observe(MenuDataStore::getItemListHolder,
                new MenuDataObserver(this));
        registerLegacyHandler("videoUpdate", this::handleVideoUpdate);
        registerLegacyHandler("menu_view_update", this::handleMenuViewUpdate);
        registerLegacyHandler("play_speed_update", this::handlePlaySpeedUpdate);

        observeModuleInfo(MenuState.class).observe(MenuState::getSelectedTabId,
                new TabSelectedObserver(this));
    }

    @Override
    protected void onReceiverStarted() {
        super.onReceiverStarted();

        // The section-list observer is registered only once the receiver starts, so launching from
        // the speed tab waits for that point.
        observeModuleInfo(MenuDataStore.class).observe(MenuDataStore::getSectionListHolder,
                new SelectedMenuObserver(this));

    }

    /**
     * These static entry points let the observer classes reach the private handlers. The raw Lists
     * are passed on without element checks.
     */
    public static void dispatchSpeedMenu(PlaySpeedReceiver self, List oldValue, List newValue) {
        self.onSpeedMenuItemChanged(oldValue, newValue);
    }

    public static void dispatchTabSelection(PlaySpeedReceiver self, String oldValue, String newValue) {
        self.handleMenuTabSelection(oldValue, newValue);
    }

    public static void dispatchMenuData(PlaySpeedReceiver self, List oldValue, List newValue) {
        self.onMenuDataChanged(oldValue, newValue);
    }
}
