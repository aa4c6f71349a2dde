/*
 * Base receiver for a player menu module that watches menu data and reacts when a tab or item
 * whose ID belongs to the subclass appears. After the player attaches, it observes the store's
 * item list; once started, it also observes menu visibility and the section list. Each observer
 * calls a static dispatch method, which runs a private selector that copies the first match into
 * menuId and menuName and calls the matching abstract callback. When the menu turns visible, the
 * stored menuId is looked up again so onMenuItemSelected and onMenuReady can run for the current
 * item.
 */
package app.util4;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuState;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuDataStore;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import menu.data.MenuItemInfo;

public abstract class BaseMenuModule<Plugin extends VMTXBaseModule> extends VMTXModuleReceiver<Plugin> {
    protected String menuId;
    protected String menuName;
    /**
     * Cached text of the subclass's PlayMenuIDs, built lazily by isMenuId.
     */
    List<String> menuIds;

    private void selectMenuData(List<MenuTab2> oldData, List<MenuTab2> newData) {
        if (newData == null) {
            return;
        }

        // Null tabs are skipped, and only the first tab whose menuId matches is taken; any later
        // matches are ignored.
        for (MenuTab2 menuTab : newData) {
            if (menuTab == null) {
                continue;
            }
            if (isMenuId(menuTab.menuId)) {
                menuName = menuTab.sectionId;
                menuId = menuTab.menuId;
                onMenuDataSelected(menuTab);
                break;
            }
        }
    }

    @Nullable
    private MenuItemInfo findMenuItem(MenuDataStore store) {
        return store.findItemById(menuId);
    }

    private void selectMenuItem(List<MenuItemInfo> oldData, List<MenuItemInfo> newData) {
        // With no module reference, the item list is logged and dropped without touching menuId or
        // menuName.
        if (module == null) {
            PlayerLog.infoInContext("MenuItemReceiver", "onMenuDataChanged: skipped", getPlayerContext());
            return;
        }

        if (newData == null) {
            return;
        }

        // The item's title is matched as the ID and its tabId is kept as menuName; the first match
        // ends the scan.
        for (MenuItemInfo itemInfo : newData) {
            if (isMenuId(itemInfo.title)) {
                menuName = itemInfo.tabId;
                menuId = itemInfo.title;
                onMenuItemSelected(itemInfo);
                break;
            }
        }
    }

    @Nullable protected MenuItemInfo getCurrentMenuItem() {
        // An empty menuId means nothing has been selected yet, so there is nothing to look up.
        if (TextUtils.isEmpty(menuId)) {
            return null;
        }
        return getModuleData2(MenuDataStore.class, store1 -> findMenuItem(store1));
    }

    protected List<PlayMenuID> getPlayMenuIds() {
        // Wraps the single ID so isMenuId can treat one or many IDs alike; it yields an empty
        // list, and so no matches, when getPlayMenuId is null.
        return getPlayMenuId() == null ? Collections.<PlayMenuID>emptyList() : Collections.singletonList(getPlayMenuId());
    }

    @Nullable
    protected abstract PlayMenuID getPlayMenuId();

    protected abstract void onMenuDataSelected(@NonNull MenuTab2 menuTab);

    protected abstract void onMenuItemSelected(@NonNull MenuItemInfo itemInfo);

    protected void onMenuReady() {}

    protected void onMenuVisibilityChanged(Boolean oldVisible, Boolean newVisible) {
        // Only a change to true acts; null or false is ignored. onMenuReady is skipped when no
        // current item is found, but it still runs when the module reference is null.
        if (newVisible != null && newVisible) {
            MenuItemInfo itemInfo = getCurrentMenuItem();
            if (itemInfo == null) {
                return;
            }
            if (module != null) {
                onMenuItemSelected(itemInfo);
            }
            onMenuReady();
        }
    }

    protected boolean isMenuId(final String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        // The list is built on first use and then reused, so getPlayMenuIds is consulted only
        // once.
        if (menuIds == null) {
            menuIds = new ArrayList<>();
            for (PlayMenuID playMenuId : getPlayMenuIds()) {
                menuIds.add(playMenuId.getText());
            }
        }
        return menuIds.contains(id);
    }

    @Override
    protected void onPlayerAttachedHook() {
        super.onPlayerAttachedHook();
        observeModuleInfo(MenuDataStore.class).observe(MenuDataStore::getItemListHolder, new MenuItemsObserver(this));
    }

    @Override
    protected void onReceiverStarted() {
        super.onReceiverStarted();
        observeModuleInfo(MenuState.class).observe(MenuState::getVisible, new MenuVisibleObserver(this));
        observeModuleInfo(MenuDataStore.class).observe(MenuDataStore::getSectionListHolder, new MenuDataObserver(this));
    }

    /**
     * These static dispatch methods let the observers in this package reach the private selectors.
     */
    public static void dispatchMenuItems(BaseMenuModule module, List<MenuItemInfo> oldData, List<MenuItemInfo> newData) {
        module.selectMenuItem(oldData, newData);
    }

    public static void dispatchMenuData(BaseMenuModule module, List<MenuTab2> oldData, List<MenuTab2> newData) {
        module.selectMenuData(oldData, newData);
    }
}
