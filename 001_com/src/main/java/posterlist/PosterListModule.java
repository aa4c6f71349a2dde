package posterlist;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReuseLevel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.posterlist.PosterListFallbackVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.posterlist.PosterListVM;

import java.util.HashSet;
import java.util.Set;

import menu.data.MenuItemInfo;

/**
 * Player module for the poster list menu. It shows the posters of the selected tab, and the
 * empty-tips fallback instead while that tab is pinned as having nothing to show.
 */
public class PosterListModule extends VMTXBaseModule<IVMTXDataSource, ModuleInfo, VMTXViewClassResolver> {
    private static final String TAG = "PosterListModule";

    private final PosterListVM posterListVM = new PosterListVM(this);
    private final PosterListFallbackVM fallbackVM = new PosterListFallbackVM(this);
    /**
     * Tab ids whose list came back empty; PosterListVM pins and unpins them as data arrives.
     */
    private final Set<String> pinnedTabs = new HashSet<>();
    private MenuItemInfo menuItem;
    private boolean menuShown = false;

    /**
     * Marks the tab as having no data; while it is the shown tab, the fallback replaces the list.
     */
    public void addPinnedTab(String tabId) {
        if (TextUtils.isEmpty(tabId) || !pinnedTabs.add(tabId)) {
            return;
        }
        TVCommonLog.i(TAG, "addPinnedTab: " + tabId);
        applyVisibility();
    }

    /**
     * Called whenever the tab's list is set, so a tab that got items shows them again.
     */
    public void removePinnedTab(String tabId) {
        if (TextUtils.isEmpty(tabId) || !pinnedTabs.remove(tabId)) {
            return;
        }
        TVCommonLog.i(TAG, "removePinnedTab: " + tabId);
        applyVisibility();
    }

    private boolean isCurrentTabPinned() {
        return menuItem != null && pinnedTabs.contains(menuItem.tabId);
    }

    private void applyVisibility() {
        if (!menuShown) {
            posterListVM.updateVisibility(View.GONE);
            fallbackVM.updateVisibility(View.GONE);
            return;
        }
        boolean pinned = isCurrentTabPinned();
        posterListVM.updateVisibility(pinned ? View.GONE : View.VISIBLE);
        fallbackVM.updateVisibility(pinned ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the menu page. Line updates are subscribed only while it is shown.
     */
    void showMenu(boolean shown) {
        TVCommonLog.i(TAG, "showMenu: " + shown);
        menuShown = shown;
        posterListVM.setSubscribed(shown);
        applyVisibility();
    }

    /**
     * Equal menu data is skipped, so the pages already loaded for the tab are kept.
     */
    public void updateMenuItemInfo(MenuItemInfo itemInfo) {
        if (itemInfo == null || itemInfo.equals(menuItem)) {
            return;
        }
        menuItem = itemInfo;
        fallbackVM.updateMenuItemInfo(itemInfo);
        // The section id is the load key: a new section starts a new list, the same one keeps the
        // pages appended so far.
        String key = itemInfo.sectionInfo == null ? null : itemInfo.sectionInfo.sectionId;
        posterListVM.loadSection(itemInfo, key);
        posterListVM.setSubscribed(menuShown);
        applyVisibility();
    }

    @Override
    protected void onDidDetachFromPlayer() {
        super.onDidDetachFromPlayer();
        posterListVM.unsubscribe();
    }

    @Override
    protected VMTXModuleReuseLevel getReuseLevel() {
        return VMTXModuleReuseLevel.MIDDLE;
    }

    @Override
    public ModuleInfo getInfo() {
        return null;
    }
}
