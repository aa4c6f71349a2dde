/*
 * Drives the player's tab menu: it keeps the full tab list, filters it into the tab list view
 * model, picks which tab to open, and shows or hides the menu view with an auto-hide timer. Show
 * requests go through showMenuForReason or showMenu, which both set the visible state and then
 * call showMenuWithTab. showMenuWithTab restores pending tabs and selects the chosen tab through
 * selectTab. Tab lists arrive via updateMenuTabs and pass through filterTabs and refreshTabs,
 * which keep the previous selection when it survives filtering. The three view models are created
 * lazily on first use, and their callbacks come back through TabCallback and MenuCallback to
 * select tabs, hide the menu or restart the timer.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import app.keys.KeyEventUtils2;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.lanvenex.video.util.CollectionUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreAuthViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReuseLevel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.ScheduleHelper;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.preauthview.PreAuthViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.tab.MenuTabListViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuDataModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.playlist.PlaylistInfoModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.VMTXPlayerCompatHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Player menu module: shows and hides the menu and keeps its tab list and selected tab.
 */
public class MenuModule extends
        VMTXBaseModule<IVMTXDataSource, MenuState, VMTXViewClassResolver> {
    /**
     * Created lazily by getMenuViewModel; while it is null, isMenuVisible reports the menu as
     * hidden without creating it.
     */
    private MenuViewModel menuViewModel = null;
    private MenuTabListViewModel tabListViewModel = null;
    private PreAuthViewModel preAuthViewModel = null;
    private final MenuState menuState = new MenuState();
    private final VMTXPlayerCompatHelper playerHelper = VMTXPlayerCompatHelper.forModule(this);
    private final ScheduleHelper scheduleHelper = new ScheduleHelper();
    /**
     * Runs onAutoHide when the delay scheduled by restartAutoHide elapses; cancelAutoHide and
     * removeAllCallbacks on detach stop it.
     */
    private final ScheduleHelper.ISchedulerTask autoHideTask = scheduleHelper.createTask(this::onAutoHide);
    /**
     * Unfiltered list from the last updateMenuTabs call; every lookup by name or id searches this
     * list, not the filtered list held by the tab list view model.
     */
    private List<MenuTab2> tabs = null;
    /**
     * Set by filterTabs to whether an ad was playing; onPlayerModeChanged compares its argument
     * with this value.
     */
    private boolean fullModeFlag = false;
    private boolean pendingHide;
    private PlaylistInfoModule.PlaylistTabInfo pendingSelection = null;
    /**
     * menuIds of tabs that were still pending when selected; created on first use and drained by
     * restorePendingTabs on the next show.
     */
    private Set<String> pendingTabIds;
    /**
     * True after the first show since the last attach or detach; both of those reset it.
     */
    private boolean firstShown = false;

    boolean isMenuVisible() {
        if (menuViewModel == null) return false;
        return menuViewModel.getViewVisibility() == View.VISIBLE;
    }

    public void setPendingSelection(PlaylistInfoModule.PlaylistTabInfo menuTabInfo) {
        pendingSelection = menuTabInfo;
    }

    void setPendingHide(boolean pendingHide) {
        this.pendingHide = pendingHide;
    }

    /**
     * Skips the refresh when the argument equals the value recorded by the last filterTabs;
     * otherwise refilters only when a non-empty tab list exists.
     */
    void onPlayerModeChanged(boolean full) {
        if (fullModeFlag == full) {
            return;
        }
        // 1. switch from full mode to half mode, filter the menu data.
        // 2. switch from half mode to full mode, filter the menu data.
        // refresh anyway.
        if (tabs != null && !tabs.isEmpty()) {
            refreshTabs();
        }
    }

    @Override
    public MenuState getInfo() {
        return menuState;
    }

    void toggleMenu(@MenuModuleConstants.MenuShowReason int reason) {
        if (!isMenuVisible()) {
            showMenuForReason(reason);
        } else {
            hideMenuAnimated();
        }
    }

    boolean isFirstShown() {
        return firstShown;
    }

    @Override
    protected void onDidAttachToPlayer() {
        super.onDidAttachToPlayer();
        firstShown = false;
    }

    @Override
    protected void onDidDetachFromPlayer() {
        super.onDidDetachFromPlayer();
        scheduleHelper.removeAllCallbacks();
        firstShown = false;
    }

    void hideMenuAnimated() {
        hideMenu(true);
    }

    void hideMenuImmediately() {
        hideMenu(false);
    }

    /**
     * Hides the menu; without animation the view model's flag is raised around the visibility change.
     */
    void hideMenu(boolean animation) {
        // Read once into a local so the null check and the calls below use the same instance; a
        // menu that was never created or is already GONE is left untouched.
        final MenuViewModel menuViewModel = this.menuViewModel;
        if (menuViewModel == null || menuViewModel.getViewVisibility() == View.GONE)
            return;
        TVCommonLog.i("MenuModule", "hideMenu: animated=" + animation);
        // Without animation, menuVisible is set before the GONE update and the state change and
        // cleared after them; with animation that flag is not touched here.
        if (!animation) menuViewModel.show();
        menuViewModel.updateVisibility(View.GONE);
        menuState.setVisible(false);
        if (!animation) menuViewModel.hide();
        // Any pending-hide request is cleared once the menu is hidden, animated or not.
        setPendingHide(false);
    }

    void updateMenuTabs(List<MenuTab2> tabs) {
        TVCommonLog.i("MenuModule", "updateMenuTabList size=" + (tabs != null ? tabs.size() : 0));
        this.tabs = tabs;
        refreshTabs();
    }

    /**
     * A null list leaves the current tab order untouched; a non-null one also creates the menu
     * view model if needed.
     */
    void updateMenuItems(List<String> itemList) {
        if (itemList != null) getMenuViewModel().updateMenuAdapter(itemList);
    }

    /**
     * Makes tab the current selection in the observable state, the tab list, the menu's selected
     * name and the highlight flag. A tab still marked pending keeps that mark until the next
     * showMenuWithTab. A true menuVisible applies the pre-auth update even before the menu view
     * has become visible.
     */
    public void selectTab(MenuTab2 tab, boolean menuVisible) {
        final String tabId = tab.sectionId;
        TVCommonLog.i("MenuModule", "setSelectedTab: tabId=" + tabId);
        // Captured before the state changes, so the exposure report below fires only when the
        // selection really changes.
        final String previous = menuState.getSelectedTabId().getValue();
        rememberPendingTab(tab);
        menuState.setSelectedTabId(tabId);
        getTabListViewModel().selectTabByName(tabId);
        final MenuViewModel menuViewModel = getMenuViewModel();
        menuViewModel.setSelectedTabName(tab.menuId);
        updateHighlight(tab);
        if (menuVisible || menuViewModel.getViewVisibility() == View.VISIBLE) {
            // In detail full-screen players the pre-auth view follows the tab: it is shown for the
            // episode, multi-tab episode, function list and definition tabs, and hidden for any
            // other tab.
            if (isDetailFullScreen()) {
                if (TextUtils.equals(tab.menuId, PlayMenuID.EPISODE.getText())
                        || TextUtils.equals(tab.menuId, PlayMenuID.MULTI_TAB_EPISODE.getText())
                        || TextUtils.equals(tab.menuId, PlayMenuID.FUNCTION_LIST.getText())
                        || TextUtils.equals(tab.menuId, PlayMenuID.DEFINITION.getText())) {
                    getPreAuthViewModel().showIfEnabled();
                } else {
                    getPreAuthViewModel().hideView();
                }
            }
        }
        // MenuState starts with the text "NULL", which is non-empty, so the first selection after
        // creation also counts as a change unless its id is that same text.
        if (!TextUtils.isEmpty(previous) && !TextUtils.equals(previous, tabId)) {
            DatongReportHelper.traverseExposureDelayed(1000L);
        }
    }

    private void updateHighlight(MenuTab2 tab) {
        // The menu is highlighted only while the MORE tab is selected.
        getMenuViewModel().setHighlighted(TextUtils.equals(tab.menuId, PlayMenuID.MORE.getText()));
    }

    /**
     * Returns true when the menu is or becomes visible, and false only when there is no tab data.
     * Reason 1 asks the pre-auth presenter to hold visible and reason 2 to hold hidden; other
     * reasons leave it alone.
     */
    boolean showMenuForReason(@MenuModuleConstants.MenuShowReason int reason) {
        if (isMenuVisible()) {
            return true;
        }
        if (isTabsEmpty()) {
            TVCommonLog.e("MenuModule", "showMenu: menu data is empty");
            return false;
        }
        TVCommonLog.i("MenuModule", "showMenu: reason=" + reason);
        // The visible state is set before showMenuWithTab, which asserts on it.
        menuState.setVisible(true);
        PreAuthViewPresenter preAuthViewPresenter = playerHelper.getWindowPresenterOf(PreAuthViewPresenter.class);
        if (preAuthViewPresenter != null) {
            if (reason == 1) {
                preAuthViewPresenter.setHoldVisible(true);
            } else if (reason == 2) {
                preAuthViewPresenter.setHoldHidden(true);
            }
        }
        showMenuWithTab(chooseTab(reason), reason);
        return true;
    }

    /**
     * Opens on the tab with menuID when that tab exists and is selected, else on the tab chooseTab
     * picks for reason. Unlike showMenuForReason, it leaves the pre-auth presenter's hold flags
     * unchanged and returns nothing.
     */
    void showMenu(PlayMenuID menuID, @MenuModuleConstants.MenuShowReason int reason) {
        if (isMenuVisible()) {
            return;
        }
        if (isTabsEmpty()) {
            TVCommonLog.e("MenuModule", "showMenu: menu data is empty");
            return;
        }
        TVCommonLog.i("MenuModule", "showMenu: menuID=" + menuID);
        menuState.setVisible(true);
        MenuTab2 tab = findTabByMenuId(menuID);
        if (tab == null) tab = chooseTab(reason);
        showMenuWithTab(tab, reason);
    }

    /**
     * Shared tail of both show paths; tab may be null, and then the current selection is kept as
     * it is.
     */
    private void showMenuWithTab(MenuTab2 tab, int reason) {
        if (!firstShown) {
            firstShown = true;
            TVCommonLog.i("MenuModule", "showMenu: first show since attached to player");
        }
        // Both callers set the state first; this branch repairs the state and logs an assert if a
        // caller did not.
        if (!menuState.getVisible().getValue()) {
            menuState.setVisible(true);
            PlayerAssertLog.warnAssert("MenuInfo.isVisible must set to true!");
        }
        final MenuViewModel menuViewModel = getMenuViewModel();
        final MenuTabListViewModel tabListViewModel = getTabListViewModel();
        // Pending tabs are restored before the list becomes visible, so it is shown without their
        // pending mark.
        restorePendingTabs(tabListViewModel);
        tabListViewModel.updateVisibility(View.VISIBLE);
        if (tab != null) {
            selectTab(tab, true);
        }
        final VMTXBaseView<?> boundView = menuViewModel.getBoundView();
        if (boundView instanceof MenuView2) {
            ((MenuView2) boundView).setFocusState(reason);
        }
        // When the view model sees this change from a non-visible value, MenuCallback.onMenuShown
        // restarts the auto-hide timer.
        menuViewModel.updateVisibility(View.VISIBLE);
        // In detail full screen, selectTab has already decided the pre-auth view per tab; other
        // player types show it if enabled whatever the tab.
        if (!isDetailFullScreen())
            getPreAuthViewModel().showIfEnabled();
        DatongReportHelper.traverseExposureDelayed(1000L);
    }

    /**
     * Clears the pending mark on each tab in the list model whose menuId was remembered and
     * removes that id from the set. Example: pending {A} and tabs [A, B] leave A unpending and the
     * set empty, and pass a new list [A, B] to setTabs. Ids missing from the list stay in the set.
     * Nothing is set when no tab matched.
     */
    private void restorePendingTabs(MenuTabListViewModel tabListViewModel) {
        final Set<String> pending = this.pendingTabIds;
        if (pending == null || pending.isEmpty()) return;
        final List<MenuTab2> tabs = tabListViewModel.getTabs().get();
        if (tabs == null || tabs.isEmpty()) return;
        final List<MenuTab2> pendingTabs = new ArrayList<>();
        boolean pendingRestored = false;
        for (MenuTab2 tab : tabs) {
            final String tabId = tab.menuId;
            if (pending.contains(tabId)) {
                pendingRestored = true;
                tab.setPending(false);
                pending.remove(tabId);
            }
            pendingTabs.add(tab);
        }
        if (pendingRestored) tabListViewModel.setTabs(pendingTabs);
    }

    private void rememberPendingTab(MenuTab2 tab) {
        if (!tab.isPending()) return;
        if (pendingTabIds == null) pendingTabIds = new HashSet<>();
        pendingTabIds.add(tab.menuId);
    }

    boolean isTabsEmpty() {
        return tabs == null || tabs.isEmpty();
    }

    public void cancelAutoHide() {
        autoHideTask.cancel();
    }

    public void restartAutoHide() {
        // Cancels first, so each call restarts the full 8-second delay from now.
        autoHideTask.cancel().schedule(MenuModuleConstants.AUTO_HIDE_DELAY_MS);
    }

    private void onAutoHide() {
        hideMenuAnimated();
    }

    private MenuTabListViewModel getTabListViewModel() {
        if (tabListViewModel == null) {
            final TabCallback callback = new TabCallback();
            tabListViewModel = new MenuTabListViewModel(this, callback);
        }
        return tabListViewModel;
    }

    private MenuViewModel getMenuViewModel() {
        if (menuViewModel == null) {
            final MenuCallback callback = new MenuCallback();
            menuViewModel = new MenuViewModel(this, callback);
        }
        return menuViewModel;
    }

    private PreAuthViewModel getPreAuthViewModel() {
        if (preAuthViewModel == null) {
            preAuthViewModel = new PreAuthViewModel(this);
        }
        return preAuthViewModel;
    }

    /**
     * Picks the tab to open for reason; every lookup below returns a tab only if its selected flag
     * is set. Reason 2 looks for the definition tab and reason 4 for the function list tab. Other
     * reasons try, when the cover has a history record, the playlist's pending selection, then the
     * multi-tab episode tab, then the episode tab, and then fall back to the function list.
     * Example: a record, no pending selection, no multi-tab tab, a selected episode tab and no ad
     * yield the episode tab.
     */
    private MenuTab2 chooseTab(int reason) {
        MenuTab2 tab;
        if (reason == 2) {
            tab = findTabByName(PlayMenuID.DEFINITION.getText());
        } else if (reason == 4) {
            tab = findTabByName(PlayMenuID.FUNCTION_LIST.getText());
        } else {
            final boolean record = HistoryManager.getRecordByCoverId(playerHelper.getCoverId()) != null;
            tab = null;
            if (record) {
                // prefer the playlist's pending selection.
                if (pendingSelection != null)
                    tab = findTabByMenuId(pendingSelection.playMenuId);
                // if no pending tab, try to find a multi-tab episode tab.
                if (tab == null)
                    tab = findTabByName(PlayMenuID.MULTI_TAB_EPISODE.getText());
                // if no multi-tab episode, try to find an old episode tab.
                if (tab == null)
                    tab = findTabByName(PlayMenuID.EPISODE.getText());
            }
            // if even no episode, select the function list tab.
            if (tab == null)
                tab = findTabByName(PlayMenuID.FUNCTION_LIST.getText());
        }
        if (tab != null) {
            // During an ad a non-highlighted choice is replaced by the first highlighted tab,
            // which may be null.
            if (!tab.isHighlighted() && playerHelper.isPlayingAd()) {
                return findCheckedTab();
            } else if (tab.selected) {
                return tab;
            }
        }
        // Reached when no candidate was found or the candidate is not selected; it returns the
        // first selected tab of the full list, or null.
        return findSelectedTab(tabs);
    }

    private MenuTab2 findCheckedTab() {
        if (tabs == null)
            return null;
        for (MenuTab2 tab : tabs) {
            if (tab != null && tab.isHighlighted())
                return tab;
        }
        return null;
    }

    private MenuTab2 findSelectedTab(List<MenuTab2> tabs) {
        if (tabs == null || tabs.isEmpty())
            return null;
        for (MenuTab2 tab : tabs) {
            if (tab == null)
                continue;
            if (tab.selected) {
                return tab;
            }
        }
        return null;
    }

    private MenuTab2 findTabByMenuId(PlayMenuID menuID) {
        return findTabByMenuId(menuID, true);
    }

    private MenuTab2 findTabByMenuId(PlayMenuID menuID, boolean selected) {
        if (menuID == null)
            return null;
        return findTabByName(menuID.getText(), selected);
    }

    private MenuTab2 findTabByName(String menuId) {
        return findTabByName(menuId, true);
    }

    /**
     * Only the first tab with this menuId counts: with selected true it is returned only if
     * selected, else null, even when a later tab with the same menuId is selected.
     */
    private MenuTab2 findTabByName(String menuId, boolean selected) {
        if (tabs == null || TextUtils.isEmpty(menuId))
            return null;
        for (MenuTab2 tab : tabs) {
            if (TextUtils.equals(menuId, tab.menuId)) {
                if (!selected) return tab;
                else return tab.selected ? tab : null;
            }
        }
        return null;
    }

    /**
     * Matches on sectionId and ignores the selected flag, unlike the lookups by name.
     */
    public MenuTab2 findTabById(String tabId) {
        if (tabs == null || TextUtils.isEmpty(tabId))
            return null;
        for (MenuTab2 tab : tabs) {
            if (TextUtils.equals(tabId, tab.sectionId))
                return tab;
        }
        return null;
    }

    private boolean isDetailFullScreen() {
        return playerHelper.getPlayerType() == PlayerType.detail_full
                || playerHelper.getPlayerType() == PlayerType.common_detail_full;
    }

    /**
     * Builds the list shown in the tab list from the full list and records the ad state in
     * fullModeFlag. During an ad only the leading run of highlighted tabs is examined, stopping at
     * the first null or non-highlighted tab. Otherwise every tab up to the first null is examined.
     * Unselectable tabs are dropped and their selected flag is cleared on the shared tab object,
     * which hides them from later lookups by name. Example during an ad: [H1 selectable, H2
     * unselectable, N3, H4] gives [H1], clears H2.selected and never examines H4.
     */
    private List<MenuTab2> filterTabs() {
        if (tabs == null) {
            return null;
        }
        boolean full = fullModeFlag = playerHelper.isPlayingAd();
        List<MenuTab2> adaptedTabs = new ArrayList<>();
        if (full) {
            for (MenuTab2 tab : tabs) {
                if (tab == null)
                    break;
                if (tab.isHighlighted()) {
                    if (MenuDataModule.isTabSelectable(tab)) {
                        adaptedTabs.add(tab);
                    } else {
                        tab.selected = false;
                    }
                } else {
                    break;
                }
            }
        } else {
            for (MenuTab2 tab : tabs) {
                if (tab == null)
                    break;
                if (MenuDataModule.isTabSelectable(tab)) {
                    adaptedTabs.add(tab);
                } else {
                    tab.selected = false;
                }
            }
        }
        return adaptedTabs;
    }

    @Override
    protected VMTXModuleReuseLevel getReuseLevel() {
        return VMTXModuleReuseLevel.HIGH;
    }

    /**
     * Refilters the tabs and keeps the tab list's selection when possible: first by sectionId,
     * then by menuId, else the first filtered tab. If the tab list had no selection, nothing is
     * selected. The old selection is read before setTabs replaces the list.
     */
    private void refreshTabs() {
        final MenuTabListViewModel tabListViewModel = getTabListViewModel();
        List<MenuTab2> adaptedTabs = CollectionUtils.toNotNull(filterTabs());
        final MenuTab2 tab = tabListViewModel.getSelectedTab();
        MenuTab2 selection = null;
        // try to restore the selected tab.
        if (tab != null) {
            // try to restore ID first.
            selection = CollectionUtils.findFirst(adaptedTabs,
                    selected -> isSameTabId(tab, selected));
            // try to restore name second.
            if (selection == null) {
                selection = CollectionUtils.findFirst(adaptedTabs,
                        selected -> isSameTabName(tab, selected));
            }
        }
        // select first if not found.
        if (tab != null && selection == null)
            selection = CollectionUtils.getFirst(adaptedTabs);
        tabListViewModel.setTabs(adaptedTabs);
        // Passes false for menuVisible, so the pre-auth view changes only if the menu view is
        // already visible.
        if (selection != null)
            selectTab(selection, false);
    }

    private static boolean isSameTabId(MenuTab2 tab1, MenuTab2 tab2) {
        return TextUtils.equals(tab2.sectionId, tab1.sectionId);
    }

    private static boolean isSameTabName(MenuTab2 tab1, MenuTab2 tab2) {
        return TextUtils.equals(tab2.menuId, tab1.menuId);
    }

    /**
     * Handles clicks and focus changes from the menu tab list.
     */
    private class TabCallback implements MenuTabListViewModel.ActionCallback {
        /**
         * Starts the tab's action and hides the menu at once, without animation.
         */
        @Override
        public void onClick(Action action) {
            MediaPlayerLifecycleManager.getInstance().startAction(action);
            hideMenu(false);
        }

        @Override
        public void onMenuTabFocused(String tabId, String name) {
            // Focus reports a sectionId, so the tab is looked up by id in the full list.
            final MenuTab2 tab = findTabById(tabId);
            if (tab != null) {
                selectTab(tab, true);
            } else {
                PlayerAssertLog.failAssertWithMessage("MenuModule",
                        "onMenuTabSelected: missing menu data");
            }
        }
    }

    private class MenuCallback implements MenuViewModel.ActionCallback {
        @Override
        public void onMenuKeyEvent(int keycode) {
            // Back and menu keys both close the menu with animation; other keys are ignored here.
            if (KeyEventUtils2.isBackKey(keycode) || keycode == KeyEvent.KEYCODE_MENU)
                hideMenuAnimated();
        }

        /**
         * Any interaction or a new show restarts the 8-second hide timer, and hiding the menu
         * cancels it.
         */
        @Override
        public void onMenuUserInteraction() {
            restartAutoHide();
        }

        @Override
        public void onMenuShown() {
            restartAutoHide();
        }

        @Override
        public void onMenuHidden() {
            cancelAutoHide();
        }
    }
}
