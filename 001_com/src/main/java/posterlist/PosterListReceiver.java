package posterlist;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuState;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuDataStore;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2;

import java.util.List;

import menu.data.MenuItemInfo;

/**
 * Starts the poster list module, hands it the poster list menu item and shows or hides it as the
 * player menu's visibility and selected tab change. Works like the function list receiver.
 */
public class PosterListReceiver extends VMTXModuleReceiver<PosterListModule> {
    private static final String TAG = "PosterListReceiver";
    private String menuTabId;

    protected String getMenuId() {
        return PlayMenuID.POSTER_LIST.getText();
    }

    private static String readSelectedTabId(MenuState menuState) {
        return menuState.getSelectedTabId().getValue();
    }

    /**
     * Sets selected on tabs of this menu; it never clears a flag already set.
     */
    private void markSelectedItems(List<MenuTab2> tabs) {
        if (tabs == null) {
            return;
        }
        for (MenuTab2 tab : tabs) {
            if (tab != null && TextUtils.equals(tab.menuId, getMenuId())) {
                tab.selected = true;
            }
        }
    }

    private void handleMenuTabSelection(String selected) {
        TVCommonLog.i(TAG, "handleMenuTabSelection: " + selected);
        if (!TextUtils.isEmpty(menuTabId) && TextUtils.equals(menuTabId, selected)) {
            launchModule();
            module.showMenu(true);
        } else if (module != null) {
            module.showMenu(false);
        }
    }

    private void handleVisibilityChanged(Boolean menuVisible) {
        if (menuVisible != null && menuVisible) {
            if (module == null) {
                launchModule();
            } else if (!TextUtils.isEmpty(menuTabId)) {
                String selectedTabId = getModuleData2(MenuState.class, PosterListReceiver::readSelectedTabId);
                if (TextUtils.equals(menuTabId, selectedTabId)) {
                    module.showMenu(true);
                }
            }
        }
        // Hiding needs an explicit false; a null visibility leaves the module as it is.
        if (module != null && menuVisible != null && !menuVisible) {
            module.showMenu(false);
        }
    }

    private void onMenuDataChanged(List<MenuItemInfo> itemList) {
        if (module == null) {
            PlayerLog.infoInContext(TAG, "onMenuDataChanged: skipped", getPlayerContext());
            return;
        }
        if (itemList == null) {
            return;
        }
        // Items are matched by title against the menu id; the first match is used and its tab id
        // kept for the selection checks.
        for (MenuItemInfo itemInfo : itemList) {
            if (itemInfo != null && TextUtils.equals(itemInfo.title, getMenuId())) {
                menuTabId = itemInfo.tabId;
                module.updateMenuItemInfo(itemInfo);
                return;
            }
        }
    }

    @Override
    protected void onPlayerAttachedHook() {
        super.onPlayerAttachedHook();
        observeModuleInfo(MenuDataStore.class).observe(MenuDataStore::getItemListHolder,
                new ObservableDataObserver<List<MenuItemInfo>>() {
                    @Override
                    public boolean isSticky() {
                        return AlwaysStickyFilter.accept(this);
                    }

                    @Override
                    public void onDataChanged(List<MenuItemInfo> oldValue, List<MenuItemInfo> newValue) {
                        onMenuDataChanged(newValue);
                    }
                });
        observeModuleInfo(MenuState.class).observe(MenuState::getSelectedTabId,
                new ObservableDataObserver<String>() {
                    @Override
                    public boolean isSticky() {
                        return AlwaysStickyFilter.accept(this);
                    }

                    @Override
                    public void onDataChanged(String oldValue, String newValue) {
                        handleMenuTabSelection(newValue);
                    }
                });
    }

    @Override
    protected void onReceiverStarted() {
        super.onReceiverStarted();
        observeModuleInfo(MenuState.class).observe(MenuState::getVisible,
                new ObservableDataObserver<Boolean>() {
                    @Override
                    public boolean isSticky() {
                        return AlwaysStickyFilter.accept(this);
                    }

                    @Override
                    public void onDataChanged(Boolean oldValue, Boolean newValue) {
                        handleVisibilityChanged(newValue);
                    }
                });
        observeModuleInfo(MenuDataStore.class).observe(MenuDataStore::getSectionListHolder,
                new ObservableDataObserver<List<MenuTab2>>() {
                    @Override
                    public boolean isSticky() {
                        return AlwaysStickyFilter.accept(this);
                    }

                    @Override
                    public void onDataChanged(List<MenuTab2> oldValue, List<MenuTab2> newValue) {
                        markSelectedItems(newValue);
                    }
                });
    }
}
