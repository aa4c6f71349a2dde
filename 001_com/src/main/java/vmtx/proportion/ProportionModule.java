/*
 * Drives the picture-proportion tab inside the more menu: it turns the player's current scale into
 * a list of ButtonEntry buttons, hands them to a lazily obtained MoreGroupVM, and handles clicks
 * on them. buildButtons reads the scale from the player manager and caches it in currentProportion
 * as 0, 1 or 2, or -1 when nothing matches. onProportionItemClick writes the chosen scale back to
 * the player and to stored settings, then rebuilds the buttons. refreshIfChanged compares that
 * cache with the player to skip needless rebuilds, and nothing is rebuilt until setMenuData has
 * stored menu data.
 */
package vmtx.proportion;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ButtonEntry;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTabManager;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReuseLevel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.more.MoreGroupVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.LazyHolder;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.VMTXPlayerCompatHelper;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.LazyHolderManager;

import app.config2.PlayerFullScreenConfigs;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import app.player.base.BasePlayerData;
import menu.data.MenuItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频画面比例模块
 */
public class ProportionModule extends VMTXBaseModule<IVMTXDataSource, ModuleInfo, VMTXViewClassResolver> {
    private static final String TAG = "ProportionModule";
    /**
     * View models held here are resolved through this module's getViewModel.
     */
    private final LazyHolderManager lazyRegistry = new LazyHolderManager(this::getViewModel);
    /**
     * bindMoreGroup is the bind callback given to this holder, so the group's action callback is
     * routed to onProportionItemClick.
     */
    private final LazyHolder<MoreGroupVM> moreGroupHolder = lazyRegistry.createHolder(MoreGroupVM.class, this::bindMoreGroup);
    private final VMTXPlayerCompatHelper playerCompat = VMTXPlayerCompatHelper.forModule(this);
    /**
     * Last menu item passed to setMenuData; while it is null, refreshButtons returns early.
     */
    private MenuItemInfo menuData;
    /**
     * Cached scale index: 0 original, 1 full screen, 2 original full screen, -1 unknown or not yet
     * read. buildButtons and onProportionItemClick write it, and refreshIfChanged compares it with
     * the player.
     */
    private int currentProportion = -1;

    @Override
    protected VMTXModuleReuseLevel getReuseLevel() {
        return VMTXModuleReuseLevel.MIDDLE;
    }

    @Override
    public ModuleInfo getInfo() {
        return null;
    }

    /**
     * Returns null when no player manager is available, and callers pass that null on to the view
     * model unchanged. The group title keeps the built-in string unless menuData carries a
     * non-empty subtitle. Besides building the list, it updates currentProportion from the
     * player's current value.
     */
    private List<ButtonEntry> buildButtons(MenuItemInfo menuData) {
        MediaPlayerManager playerManager = playerCompat.getPlayerMgr2();
        if (playerManager == null) {
            return null;
        }

        String subtitle = "画面比例";
        if (menuData != null && !TextUtils.isEmpty(menuData.subtitle)) {
            subtitle = menuData.subtitle;
        }
        String currentScaleLabel = "";
        // The player value picks both the label to mark selected and the cached index; for example
        // "player_menu_proportion_original" gives index 0 and the original label, while an
        // unmatched value sets -1 and keeps the label empty.
        if (TextUtils.equals(playerManager.getPlayerVid(), "player_menu_proportion_full_screen")) {
            currentScaleLabel = ApplicationConfig.getResources().getString(R.string.proportion_full_screen);
            currentProportion = 1;
        } else if (TextUtils.equals(playerManager.getPlayerVid(), "player_menu_proportion_original_full_screen")) {
            currentScaleLabel = ApplicationConfig.getResources().getString(R.string.proportion_original_full_screen);
            currentProportion = 2;
        } else if (TextUtils.equals(playerManager.getPlayerVid(), "player_menu_proportion_original")) {
            currentScaleLabel = ApplicationConfig.getResources().getString(R.string.proportion_original);
            currentProportion = 0;
        } else {
            currentProportion = -1;
        }

        TVCommonLog.i(TAG, "addProportionButton currentProportion = ["+currentScaleLabel+"]");

        List<ButtonEntry> items = new ArrayList<>();

        // The original-proportion button is always added and is the only one with showLabel and
        // indented set; all buttons share id 2 and differ by label and key.
        ButtonEntry original = new ButtonEntry();
        original.id = 2;
        original.group = subtitle;
        original.label = ApplicationConfig.getResources().getString(R.string.proportion_original);
        original.showLabel = true;
        original.indented = true;
        original.selectedIconRes = R.drawable.SELECTED_ICON;
        original.ninePatchRes = R.drawable.NINE_PATCH;
        // Selection is decided by label text, so a button is selected only when its resource
        // string equals the label chosen above.
        original.selected = TextUtils.equals(original.label, currentScaleLabel);
        // The key joins group and label with a dash; for example, group "A" and label "B" give
        // "A-B".
        original.key = original.group + "-" + original.label;
        original.extraData = MenuTabManager.createTabReportMap(original, playerCompat);
        items.add(original);

        // Each full-screen variant is added only when the player config reports the matching
        // capability, so the list has one to three entries.
        if (PlayerFullScreenConfigs.getInstance().isFullScreenScaleSupported()) {
            ButtonEntry originalFullScreen = new ButtonEntry();
            originalFullScreen.id = 2;
            originalFullScreen.group = subtitle;
            originalFullScreen.label = ApplicationConfig.getResources().getString(R.string.proportion_original_full_screen);
            originalFullScreen.selectedIconRes = R.drawable.SELECTED_ICON;
            originalFullScreen.ninePatchRes = R.drawable.NINE_PATCH;
            originalFullScreen.selected = TextUtils.equals(originalFullScreen.label, currentScaleLabel);
            originalFullScreen.key = originalFullScreen.group + "-" + originalFullScreen.label;
            originalFullScreen.extraData = MenuTabManager.createTabReportMap(originalFullScreen, playerCompat);
            items.add(originalFullScreen);
        }

        if (PlayerFullScreenConfigs.getInstance().isFullScreenCropSupported()) {
            ButtonEntry fullScreen = new ButtonEntry();
            fullScreen.id = 2;
            fullScreen.group = subtitle;
            fullScreen.label = ApplicationConfig.getResources().getString(R.string.proportion_full_screen);
            fullScreen.selectedIconRes = R.drawable.SELECTED_ICON;
            fullScreen.ninePatchRes = R.drawable.NINE_PATCH;
            fullScreen.selected = TextUtils.equals(fullScreen.label, currentScaleLabel);
            fullScreen.key = fullScreen.group + "-" + fullScreen.label;
            fullScreen.extraData = MenuTabManager.createTabReportMap(fullScreen, playerCompat);
            items.add(fullScreen);
        }

        return items;
    }

    /**
     * Maps the player value to the same indices as buildButtons, but builds no buttons and leaves
     * currentProportion untouched; returns -1 when there is no player manager.
     */
    private int currentProportionIndex() {
        MediaPlayerManager playerManager = playerCompat.getPlayerMgr2();
        if (playerManager == null) {
            return -1;
        }

        int index;
        String vid = playerManager.getPlayerVid();
        if (TextUtils.equals(vid, "player_menu_proportion_full_screen")) {
            index = 1;
        } else if (TextUtils.equals(vid, "player_menu_proportion_original_full_screen")) {
            index = 2;
        } else if (TextUtils.equals(vid, "player_menu_proportion_original")) {
            index = 0;
        } else {
            index = -1;
        }
        return index;
    }

    /**
     * Restores the small window only when the current player type is immersive and playback has
     * started; otherwise it does nothing.
     */
    private void exitImmerseIfNeeded(MediaPlayerManager playerManager) {
        if (MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType().isImmerse() && playerManager.isPlayerStarted()) {
            playerCompat.restoreSmallWindow3();
        }
    }

    // 选中“原始比例”、存在广告且画面非16:9时返回true
    public static boolean isAdRestricted(ButtonEntry buttonEntry, BasePlayerData<?> data) {
        // A null entry or null data gives false before the label, ad-segment and 16:9 checks run.
        if (buttonEntry == null) {
            return false;
        }
        if (data == null) {
            return false;
        }
        if (!TextUtils.equals(buttonEntry.label, ApplicationConfig.getResources().getString(R.string.PROPORTION_ORIGINAL))) {
            return false;
        }
        if (data.getAdTimeline().segments.isEmpty()) {
            return false;
        }
        return !TvVideoUtils.is16To9(data.getWidth(), data.getHeight());
    }

    private void bindMoreGroup(MoreGroupVM vm) {
        vm.setActionCallback(this::onProportionItemClick);
    }

    /**
     * Rebuilds only when the group view model already exists and menu data has been set, so a call
     * before setMenuData does nothing.
     */
    private void refreshButtons() {
        if (moreGroupHolder.getInstance() == null) {
            return;
        }
        if (menuData == null) {
            return;
        }
        moreGroupHolder.get().setButtonEntries(buildButtons(menuData));
    }

    private void onProportionItemClick(View view, ButtonEntry buttonEntry, int position) {
        TVCommonLog.i(TAG, "onItemClick: buttonEntry = " + buttonEntry);
        MediaPlayerManager playerManager = playerCompat.getPlayerMgr2();
        // Returns without any action when the view or the player manager is missing; a missing
        // video info below ends the click the same way.
        if (view == null || playerManager == null) {
            TVCommonLog.w(TAG, "addProportionButton: PlayerManager is NULL");
            return;
        }

        PlayerVideoInfo lastVideoInfo = playerManager.getVideoInfo();
        if (lastVideoInfo == null) {
            TVCommonLog.w(TAG, "addProportionButton: videoInfo is NULL");
            return;
        }

        BasePlayerData<?> playerData = playerCompat.getPlayerData();
        // The ad check runs before the selected check, so clicking the original button while ads
        // exist and the frame is not 16:9 always reopens the video, even if original is already
        // selected. It saves 0 (original) as the stored scale, reopens the last video info with
        // the preloaded flag set only around that openVideo call, and rebuilds the buttons.
        if (isAdRestricted(buttonEntry, playerData)) {
            DatongReportHelper.reportClickWithParam(view, "type", "have_ad");
            MmkvUtils.setInt("proportion_play_scale", 0);
            // 重新打开为原始比例
            lastVideoInfo.setPreloaded(true);
            playerManager.openVideo(lastVideoInfo);
            lastVideoInfo.setPreloaded(false);
            refreshButtons();
            return;
        }

        // An already selected entry is ignored, so clicking the current scale again changes
        // nothing.
        if (buttonEntry == null || buttonEntry.selected) {
            return;
        }

        // Only the original label reports "no_ad"; the full-screen labels pass without a report.
        if (TextUtils.equals(buttonEntry.label, ApplicationConfig.getResources().getString(R.string.PROPORTION_ORIGINAL))) {
            DatongReportHelper.reportClickWithParam(view, "type", "no_ad");
        }

        Context context = playerCompat.getAppContext();
        String scale;
        // Each label maps to a player scale string; a label that matches none of the three
        // resources ends the click here.
        if (TextUtils.equals(buttonEntry.label, context.getResources().getString(R.string.PROPORTION_ORIGINAL))) {
            scale = "player_menu_proportion_original";
        } else if (TextUtils.equals(buttonEntry.label, context.getResources().getString(R.string.PROPORTION_ORIGINAL_FULL_SCREEN))) {
            scale = "player_menu_proportion_original_full_screen";
        } else if (TextUtils.equals(buttonEntry.label, context.getResources().getString(R.string.PROPORTION_FULL_SCREEN))) {
            scale = "player_menu_proportion_full_screen";
        } else {
            return;
        }

        // If the player already reports this scale, nothing is changed or stored.
        if (TextUtils.equals(scale, playerManager.getPlayerVid())) {
            return;
        }

        playerManager.setSpeedTag(scale);
        // Same index mapping as buildButtons: original 0, original full screen 2, full screen 1.
        if (TextUtils.equals(scale, "player_menu_proportion_original")) {
            currentProportion = 0;
        } else if (TextUtils.equals(scale, "player_menu_proportion_original_full_screen")) {
            currentProportion = 2;
        } else if (TextUtils.equals(scale, "player_menu_proportion_full_screen")) {
            currentProportion = 1;
        }

        // Saves the index under "proportion_play_scale", leaves immersive mode if needed, and then
        // rebuilds the buttons so the new selection shows.
        MmkvUtils.setInt("proportion_play_scale", currentProportion);
        exitImmerseIfNeeded(playerManager);
        refreshButtons();
    }

    /**
     * Called when the menu is shown again. It compares the cached index with the player's current
     * one and rebuilds only when they differ; for example, a cache of 0 with the player now at
     * full screen (1) triggers refreshButtons, which rewrites the cache to 1.
     */
    public void refreshIfChanged() {
        MediaPlayerManager playerManager = playerCompat.getPlayerMgr2();
        if (playerManager == null) {
            return;
        }

        int newProportion = currentProportionIndex();
        if (currentProportion != newProportion) {
            refreshButtons();
        }
    }

    /**
     * Calls get() directly, unlike refreshButtons and updateMenuData, which first check
     * getInstance().
     */
    public void hideMoreGroup() {
        moreGroupHolder.get().hide();
    }

    /**
     * menuData must be non-null because its tabId is read. It is stored for later refreshButtons
     * calls, and the new buttons are set under that tab.
     */
    public void setMenuData(MenuItemInfo menuData) {
        this.menuData = menuData;
        moreGroupHolder.get().setTabItems(menuData.tabId, buildButtons(menuData));
    }

    public void onMenuSelected(String tabId) {
        moreGroupHolder.get().showTab(tabId);
    }

    /**
     * Forwards only when the group view model already exists, so data arriving earlier is dropped,
     * not stored.
     */
    public void updateMenuData(MenuItemInfo menuData) {
        if (moreGroupHolder.getInstance() == null) {
            // more group 未初始化
            return;
        }
        setMenuData(menuData);
    }
}
