/*
 * Drives the playback-speed panel of the player menu, called from PlaySpeedReceiver. Speed entries
 * from PlaySpeedConfig become items in a lazily created FunctionMenuViewModel. When the panel is
 * hidden, the rebuild is put off through menuDataDirty until the tab is next selected. A click on
 * an item reaches switchPlaySpeedByMenu, which refuses while an ad plays or when the speed breaks
 * the frame-rate limit. Otherwise it sets the speed, moves the highlight and posts a toggle event.
 * Detaching removes scheduled callbacks and releases the view models.
 */
package playspeed;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedList;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.MenuSecondaryItemInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReuseLevel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.ScheduleHelper;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.func.FunctionMenuViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.LazyHolder;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.LazyHolderManager;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.VMTXPlayerCompatHelper;

import app.player2.MediaPlayerManager;

import ad2.TVMediaPlayerUtils;

import menu.data.MenuItemInfo;

import menu.newtag.MenuTagUpdater;

import tv.syvinor.event.VmtxMenuEvent;
import tv.syvinor.event.VmtxMenuToggleEvent;

import java.util.ArrayList;

public class PlaySpeedModule extends VMTXBaseModule<IVMTXDataSource, ModuleInfo, VMTXViewClassResolver> {

    static final PlayMenuID SPEED_MENU_ID = PlayMenuID.PLAY_SPEED;
    private final VMTXPlayerCompatHelper compatHelper = VMTXPlayerCompatHelper.forModule(this);
    private final LazyHolderManager viewModelFactory = new LazyHolderManager(this::getViewModel);
    /**
     * get() creates the view model on first use, and bindMenuCallback then attaches click and
     * focus handling. getInstance returns null until that has happened.
     */
    private final LazyHolder<FunctionMenuViewModel> menuViewModel = viewModelFactory.createHolder(FunctionMenuViewModel.class, this::bindMenuCallback);
    private final ScheduleHelper scheduleHelper = new ScheduleHelper();
    private final ScheduleHelper.ISchedulerTask scheduleTask = scheduleHelper.createNoOpTask();
    private boolean speedTabShown = false;
    /**
     * Holds PlaySpeedConfig.isEnabled() as of the last check. onVideoUpdate compares it with a
     * fresh value to spot a change.
     */
    private boolean needShowSpeedTab = false;

    private MenuItemInfo selectedMenuData = null;
    private boolean menuTabSelected = false;
    /**
     * Starts true, so the first selection of the tab builds the items.
     */
    private boolean menuDataDirty = true;

    /**
     * Uses getInstance so that a visibility check never creates the view model. The result is
     * false before creation.
     */
    private boolean isMenuVisible() {
        FunctionMenuViewModel viewModel = menuViewModel.getInstance();
        return viewModel != null && viewModel.getViewVisibility() == View.VISIBLE;
    }

    private void bindMenuCallback(FunctionMenuViewModel viewModel) {
        viewModel.setActionCallback(new PlaySpeedMenuCallback());
    }

    /**
     * Showing the panel creates the view model if needed. Hiding only touches a view model that
     * already exists, then calls onUpdate.
     */
    private void updateMenuVisible(boolean visible) {
        TVCommonLog.i("PlaySpeedModule", "updateMenuVisible: visible=" + visible);
        if (visible) {
            menuViewModel.get().updateVisibility(View.VISIBLE);
        } else {
            FunctionMenuViewModel viewModel = menuViewModel.getInstance();
            if (viewModel != null) {
                viewModel.updateVisibility(View.GONE);
                viewModel.onUpdate();
            }
        }
    }

    private void updateNeedShowSpeedTab() {
        boolean isEnable = PlaySpeedConfig.isEnabled();
        if (isEnable == needShowSpeedTab) {
            return;
        }
        TVCommonLog.i("PlaySpeedModule", "updateNeedShowSpeedTab: " + isEnable);
        needShowSpeedTab = isEnable;
    }

    /**
     * The tab's selected flag is set to whether speed control is currently enabled.
     */
    void applySpeedTabState(MenuTab2 tab) {
        updateNeedShowSpeedTab();
        tab.selected = needShowSpeedTab;
    }

    /**
     * Acts only when the enabled state flips. Example: false→true posts a VmtxMenuEvent carrying
     * true and rebuilds the items; true→false posts false only; no change does nothing.
     */
    void onVideoUpdate(String selectedTabid) {
        boolean isNeedShowTab = needShowSpeedTab;
        updateNeedShowSpeedTab();
        if (isNeedShowTab != needShowSpeedTab) {
            postIntentEvent(new VmtxMenuEvent(selectedTabid, needShowSpeedTab, null));
            if (needShowSpeedTab) {
                updateMenuData();
            }
        }
    }

    /**
     * index is a position in the current speed list; a value outside 0..size-1 is ignored.
     */
    public void switchPlaySpeedByMenu(int index) {
        MediaPlayerManager playerManager = compatHelper.getPlayerDispatcher();
        if (playerManager == null) {
            TVCommonLog.w("PlaySpeedModule", "switchPlaySpeedByMenu: missing playMgr");
            return;
        }
        PlaySpeedList list = PlaySpeedConfig.getSpeedList(playerManager);
        if (index < 0 || index >= list.size()) {
            return;
        }
        // While an ad plays, a tip is shown and the speed is left as it is.
        if (playerManager.isAdPlaying()) {
            TVMediaPlayerUtils.showToastOnMainThread(ApplicationConfig.getAppContext().getString(R.string.string_vip_speed_play_tips_when_ad));
            return;
        }

        PlaySpeed item = list.getSpeed(index);
        // When exceedsFrameRateLimit returns true, a tip is shown and the speed stays unchanged.
        if (PlaySpeedUtils.exceedsFrameRateLimit(playerManager, item.speed)) {
            TipsToastManager.getInstance().showResourceText(R.string.string_vip_speed_play_tips_up);
            return;
        }

        TVCommonLog.w("PlaySpeedModule", "switchPlaySpeedByMenu: switch to " + item);
        playerManager.setPlaySpeed(item, true);
        // Playback is resumed after the change only if the player had already started.
        if (playerManager.isPlayerStarted()) {
            playerManager.resume();
        }
        // The highlight moves only after the speed has been applied, and the toggle event follows.
        menuViewModel.get().setSelectedIndex(index);
        postIntentEvent(new VmtxMenuToggleEvent());
    }

    /**
     * Rebuilds the items only while the panel is visible; otherwise it marks the data dirty for
     * updateMenuTabSelected to pick up.
     */
    void updateMenuData() {
        if (!isMenuVisible()) {
            menuDataDirty = true;
            return;
        }
        menuDataDirty = false;

        MediaPlayerManager playerManager = compatHelper.getPlayerDispatcher();
        PlaySpeedList list = PlaySpeedConfig.getSpeedList(playerManager);
        ArrayList<MenuSecondaryItemInfo> menuItems = new ArrayList<>();
        for (PlaySpeed item : list.speeds) {
            MenuSecondaryItemInfo menuItem = new MenuSecondaryItemInfo();
            menuItem.title = item.label;
            menuItem.type = "play_speed";
            menuItem.reportData = compatHelper.getVideoInfo();
            menuItem.tabId = "PLAY_SPEED";

            menuItems.add(menuItem);
        }
        MenuTagUpdater.updateNewTags(menuItems);

        // The selection is the index of the current speed. If that speed is not in the list, the
        // origin speed's index is used; with no player, originIndex is used. Example: list [0.5,
        // 1.0, 1.5] with the current speed 2.0 falls back to the origin entry.
        int selection;
        if (playerManager != null) {
            selection = list.indexOfSpeed(playerManager.getPlaySpeed());
            if (selection < 0) {
                selection = list.indexOfSpeed(PlaySpeed.SPEED__ORIGIN);
            }
        } else {
            TVCommonLog.w("PlaySpeedModule", "updateMenuData: TVMediaPlayerVideoInfo is empty, use default speed");
            selection = list.originIndex;
        }

        TVCommonLog.i("PlaySpeedModule", "updateMenuData: selection=" + selection);
        menuViewModel.get().setMenuItems(menuItems);
        menuViewModel.get().setSelectedIndex(selection);
    }

    /**
     * Stores the reference only, and compares by identity.
     */
    void setSelectedMenuData(MenuItemInfo data) {
        if (selectedMenuData == data) {
            return;
        }
        selectedMenuData = data;
    }

    /**
     * Repeats are ignored. Visibility is updated before the dirty check because updateMenuData
     * rebuilds only when the panel is visible; with the order reversed, a selection would leave
     * the data dirty.
     */
    void updateMenuTabSelected(boolean select) {
        if (menuTabSelected == select) {
            return;
        }
        menuTabSelected = select;

        TVCommonLog.i("PlaySpeedModule", "updateMenuTabSelected: " + select);

        updateMenuVisible(select);
        if (menuDataDirty) {
            updateMenuData();
        }
    }

    /**
     * Pending scheduled work and lazily created view models are dropped when the module leaves the
     * player.
     */
    @Override
    protected void onDidDetachFromPlayer() {
        super.onDidDetachFromPlayer();
        scheduleHelper.removeAllCallbacks();
        viewModelFactory.releaseAll();
    }

    @Override
    protected VMTXModuleReuseLevel getReuseLevel() {
        return VMTXModuleReuseLevel.MIDDLE;
    }

    @Override
    public ModuleInfo getInfo() {
        return null;
    }

    /**
     * A click switches to the clicked speed, and a gained focus clears that item's new tag. A lost
     * focus, a null item and guide clicks do nothing.
     */
    private class PlaySpeedMenuCallback implements FunctionMenuViewModel.ActionCallback {
        @Override
        public void onGuideClick(View source, MenuSecondaryItemInfo data) {
        }

        @Override
        public void onItemClick(View source, int position, MenuSecondaryItemInfo data) {
            switchPlaySpeedByMenu(position);
        }

        @Override
        public void onItemFocus(View source, boolean focus, int position, MenuSecondaryItemInfo data) {
            if (data == null) {
                return;
            }
            if (!focus) {
                return;
            }
            MenuTagUpdater.clearHolderTag(data.getNewTagHolder());
        }
    }
}
