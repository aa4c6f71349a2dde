/*
 * Builds and drives the tab row of the player menu. buildMenuTabs picks tab ids from the player,
 * its video info, the collection and the player type. updateMenuTab then post-processes that list:
 * it merges tabs 0 and 10 into tab 30 when preview list data exists, can narrow the list to one
 * requested tab, and attaches new-tag holders. It then submits the list to a lazily created
 * adapter and list fragment and restores the previous selection by id. Selections go through
 * selectById, findPositionWithFallback, selectByPosition and onTabSelected, which notifies the
 * MenuCallback; fragment clicks, keys and bound items feed into the same path. Static helpers
 * build the parameter maps used for element reporting.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.CollectionUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.datong.DtReportUtils;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.DefaultPreferenceUtils2;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.SafeHGridView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ButtonEntry;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ButtonListViewManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag.MenuNewTabManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag.VersionBasedNewTagManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag.VersionBasedNewTagPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.GridViewListFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.ListFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PlayerService;

import app.util.DateUtils2;
import app.listdata.ListData2;
import app.player2.MediaPlayerManager;
import app.model3.VideoItem2;
import app.player.base.BasePlayerData;
import ad2.TVMediaPlayerUtils;
import player.callback.PreviewListener2;
import app.config2.AbstractPlayPresenter;
import app.config2.DefaultStateProvider;
import app.config2.PlayerUtils;
import app.scene.SceneOperateManager;
import app.player4.PlayerVideoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Owns one adapter and one list fragment for the tab row. Both are created on first use by their
 * getters, so code in this class reaches them through getTabAdapter and getTabListFragment rather
 * than through the fields.
 */
public class MenuTabManager {
    // tab ids that stand in for each other when a tab is selected by id
    private static final List<Integer> DEFAULT_FOCUS_POSITIONS =
            Arrays.asList(0, 30);

    /**
     * Created lazily by getTabAdapter. The same instance backs the fragment and the id-to-position
     * lookups in findDataPositionById.
     */
    private MenuTabAdapter mTabAdapter;

    /**
     * Created lazily by getTabListFragment, which also binds the adapter and fragmentCallback to
     * it.
     */
    private GridViewListFragment<MenuTab, MenuTabAdapter, BaseGridView> tabListFragment;
    /**
     * Supplies the player state, video info and context read by updateMenuTab and getTabListView.
     */
    private final PlayerService mPlayerService;

    /**
     * Receives tab selection, click and key events. It may be null, in which case those events go
     * nowhere, but onTabSelected still dismisses new tags.
     */
    public MenuCallback callback;
    public static int lastSelectedId = 0;
    /**
     * How often the pause-view and the status-roll loading animations have played in this
     * process; each plays only once.
     */
    public static int animationPlayCount = 0;
    public static int loadingAnimationPlayCount = 0;
    /**
     * Because it extends View.OnKeyListener, the callback also handles key events from tab items.
     * fragmentCallback forwards those with a null view.
     */
    public interface MenuCallback extends View.OnKeyListener {
        void onTabSelected(int tabId);
        void onTabClicked(int tabId);
    }

    /**
     * Only stores the service; no adapter, fragment or view exists until one of the getters is
     * first called.
     */
    public MenuTabManager(PlayerService playerService) {
        mPlayerService = playerService;
    }

    @SuppressLint("SimpleDateFormat")
    private static boolean is4kTagNeeded(PlayerVideoInfo videoInfo, BasePlayerData playerData) {
        if (videoInfo == null || playerData == null || !videoInfo.isAutoPlay()) {
            return false;
        }
        if (UserAccountInfoServer.getInstance().getVipProvider().isVipType(1)) {
            return false;
        }
        long savedTime = DefaultPreferenceUtils2.getDefaultLong(ApplicationConfig.getAppContext(), "menu_tab_4k_tag_lasttime", 0L);
        // Divided by 1000 so it is on the same scale as the stored value handed to
        // isSameDayBySeconds.
        long time = getCurrentTimeSync5() / 1000;
        // skip when the tag was already shown on the same day
        if (DateUtils2.isSameDayBySeconds(time, savedTime)) {
            return false;
        }
        Definition definition = playerData.getDefinition();
        // A null definition gives no tag.
        return definition != null && definition.contains("uhd");
    }

    /**
     * True when the definition contains "suhd" and the preference menu_tab_def_hdr_tag is still
     * false, which is its default. updateMenuTab checks this first, so at most one of the HDR and
     * 4k tags is set on the adapter.
     */
    private boolean isHdrTagNeeded(BasePlayerData playerData) {
        if (playerData == null) {
            return false;
        }
        Definition definition = playerData.getDefinition();
        return definition != null && definition.contains("suhd")
                && !DefaultPreferenceUtils2.getDefaultBoolean(ApplicationConfig.getAppContext(), "menu_tab_def_hdr_tag", false);
    }

    /**
     * Marks the view with element id remote_control and the params, then reports an event carrying
     * the same map. All position indices are fixed at 0, and pull_time is the synced clock value
     * at the moment of the call.
     */
    public static void reportRemoteControlClick(String remoteBtn, int isClearScreen, View view) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("mod_idx", 0);
        params.put("mod_type", "");
        params.put("mod_id_tv", "player_remote_control");
        params.put("group_idx", 0);
        params.put("line_idx", 0);
        params.put("component_idx", 0);
        params.put("grid_idx", 0);
        params.put("item_idx", 0);
        params.put("jump_to", "");
        params.put("jump_to_extra", "");
        params.put("is_clear_screen", isClearScreen);
        params.put("remote_btn", remoteBtn);
        params.put("personality_rec", "");
        params.put("pull_time", getCurrentTimeSync5());
        DtReportUtils.setElementId(view, "remote_control");
        DtReportUtils.setElementParams(view, params);
        DtReportUtils.reportEvent(view, params);
    }
    /**
     * Single source of the synced current time for the 4k tag check and for the pull_time of the
     * report maps.
     */
    public static long getCurrentTimeSync5(){
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Used for variety collections when isOpen is false. For a non-VIP collection, tab 0 always
     * comes first, followed by tab 10 when any collection has a video list. Otherwise tab 10 comes
     * first, only if a playable collection exists, and then tab 0. The two branches give the same
     * labels to swapped ids, so a label does not fix the id.
     */
    private static void addTabsByType(ArrayList<MenuTab> tabs, MenuTabCreateContext context) {

        if (context.notVipOnly) {
            tabs.add(MenuTab.create(0, "往期正片"));
            if (context.hasVideoList) {
                tabs.add(MenuTab.create(10, "花絮"));
            }
        } else {
            if (context.hasPlayableCollection) {
                tabs.add(MenuTab.create(10, "往期正片"));
            }
            tabs.add(MenuTab.create(0, "花絮"));
        }
    }
    /**
     * Adds a single tab 26 whatever the context holds; it replaces the whole variety set when
     * isOpen is true.
     */
    private static void addPlaceholderTab(ArrayList<MenuTab> tabs, MenuTabCreateContext context) {

            tabs.add(MenuTab.create(26));
    }

    /**
     * Acts only when the list is non-empty, a default play state exists, and its preview list data
     * is non-empty. Worked example: tabs [10, 0, 1, 3] give first match index 0; both tabs are
     * removed, leaving [1, 3]; tab 30 is inserted at index 0, giving [30, 1, 3].
     */
    private void filterDefaultTabs(ArrayList<MenuTab> tabs) {
        // 非空
        if (CollectionUtils.isEmpty(tabs)) {
            return;
        }
        AbstractPlayPresenter defaultPlayState = DefaultStateProvider.getDefaultState();
        // 非空
        if (defaultPlayState == null) {
            return;
        }
        // 预览
        ListData2 videoListData = (ListData2) defaultPlayState.getModelValue(PreviewListener2.class);
        if (ListData2.orEmpty(videoListData).isEmpty()) {
            return;
        }
        // tabs 0 and 10 are replaced by a single tab 30 at the position of the first of them
        int payTabIndex = -1;
        // Stops at the first tab 0 or 10, so the earliest of them fixes where tab 30 goes.
        for (int i = 0; i < tabs.size(); i++) {
            MenuTab item = tabs.get(i);
            if (item == null) {
                continue;
            }
            if (item.tabId == 0 || item.tabId == 10) {
                payTabIndex = i;
                break;
            }
        }
        // With neither tab there is nothing to replace.
        if (payTabIndex == -1) {
            return;
        }

        String payTabName = null;
        Iterator<MenuTab> iterator = tabs.iterator();
        // Second pass removes every tab 0 and 10. The name of tab 0 always overwrites payTabName.
        // A tab 10 name is taken only when no non-empty name was recorded before it.
        while (iterator.hasNext()) {
            MenuTab item = iterator.next();
            if (item == null) {
                continue;
            }
            if (item.tabId == 0) {
                payTabName = item.tabName;
                iterator.remove();
            } else if (item.tabId == 10) {
                if (TextUtils.isEmpty(payTabName)) {
                    payTabName = item.tabName;
                }
                iterator.remove();
            }
        }

        // Every removed tab sat at or after payTabIndex, so the list still has at least that many
        // items. Tab 30 therefore lands in the slot of the first removed tab.
        tabs.add(Math.min(payTabIndex, tabs.size()), MenuTab.create(30));
    }

    /**
     * Looks up a new-tag presenter for each tab, keyed by the tab's description;
     * createDefinitionTab sets "menu_tab_definition" as one such key. When a presenter is found,
     * its holder is attached to the tab and it is asked to show. onTabSelected dismisses it once
     * the tab is selected.
     */
    private void applyNewTags(ArrayList<MenuTab> tabs) {
        if (tabs == null) {
            return;
        }
        VersionBasedNewTagManager newTagManager = getNewTagManager();
        applyNewTagManager(newTagManager);
        for (MenuTab item : tabs) {
            VersionBasedNewTagPresenter newTagPresenter = newTagManager.getPresenter(item.getDescription());
            if (newTagPresenter != null) {
                item.setNewTagHolder(newTagPresenter.getHolder());
                newTagPresenter.tryShow();
            }
        }
    }
    /**
     * String-valued tab report map built from the entry's label, which fills both mod_title and
     * tab_name. The cid and vid keys take the default state's title and player source, or empty
     * strings when there is no state.
     */
    public static  Map<String, String> createTabReportMap(ButtonEntry entry, AbstractPlayPresenter<?> defaultState) {
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("eid", "tab");
        extraMap.put("mod_id_tv", "player_tab");
        extraMap.put("mod_title", entry.label);
        extraMap.put("tab_name", entry.label);
        extraMap.put("tab_idx", "0");
        extraMap.put("menu_panel_id", PlayMenuID.MORE.getText());
        extraMap.put("cid", defaultState == null ? "" : defaultState.getTitle());
        extraMap.put("vid", defaultState == null ? "" : defaultState.getPlayerSource());
        return extraMap;
    }

    /**
     * Appends tab 3 unless the current video is a short video. Every caller reaches this only when
     * the video is seekable.
     */
    private static void addFeatureTab(ArrayList<MenuTab> tabs, MenuTabCreateContext context) {
        if (!context.isShortVideo) {
            tabs.add(MenuTab.create(3));
        }
    }
    /**
     * Tab 1 carries the description that applyNewTags uses as its new-tag key.
     */
    private static MenuTab createDefinitionTab() {
        MenuTab definitionTab = MenuTab.create(1);
        definitionTab.setDescription("menu_tab_definition");
        return definitionTab;
    }
    /**
     * Fills the tabs for video types 0, 1 and 3 outside the pre-play case. Immersive players get
     * definition, speed when the config supports it, and the feature tab when seekable, with no
     * episode tab. Other players start with the episode slot, then language tab 24 if enabled,
     * definition, the feature tab and speed. Example: non-immersive, not variety, isOpen false,
     * seekable, not short, speed supported, one language gives [0, 1, 3, 12].
     */
    private static void addTabsForContext(ArrayList<MenuTab> tabs, MenuTabCreateContext context,int videoType,PlayerVideoInfo videoInfo,boolean isOpen) {
        // 视频信息
        final Video video = context.video;

        // 沉浸式重新定制
        if (context.isImmerse) {
            tabs.add(createDefinitionTab());
            if (PlaySpeedConfig.isSupported()) {
                tabs.add(createPlaySpeedTab(context.playSpeedSupported));
            }
            if (context.isSeekable) {
                addFeatureTab(tabs, context);
            }
        } else {
            // 综艺
            if (context.isVariety) {
                // For variety collections, isOpen swaps the whole addTabsByType set for tab 26
                // alone.
                if(isOpen){
                    addPlaceholderTab(tabs, context);
                }else {
                    addTabsByType(tabs, context);
                }
            } else {
                if (videoType != 3) {
                    // Outside variety collections, the episode slot is tab 26 when isOpen is true
                    // and tab 0 otherwise.
                    if(isOpen){
                        tabs.add(MenuTab.create(26));
                    }else {
                        tabs.add(MenuTab.create(0));
                    }
                } else {
                    if(isOpen){
                        tabs.add(MenuTab.create(26));
                    }else {
                        tabs.add(MenuTab.create(0));
                    }

                }
            }
            // 语言类型
            if (context.showLanguageTab) {
                tabs.add(MenuTab.create(24));
            }
            // 分辨率
            tabs.add(createDefinitionTab());
            if (context.isSeekable) {
                addFeatureTab(tabs, context);
            }
            // 倍速
            if (PlaySpeedConfig.isSupported()) {
                tabs.add(createPlaySpeedTab(context.playSpeedSupported));
            }
        }
    }

    /**
     * Used for video types other than 0, 1 and 3; only the definition tab is added, and the
     * parameters are not read.
     */
    private static void addDefaultTab(PlayerVideoInfo videoInfo, ArrayList<MenuTab> tabs, MenuTabCreateContext context) {
        tabs.add(createDefinitionTab());
    }
    /**
     * Adds nothing when the config does not support play speed. Otherwise it logs and appends tab
     * 12 with its selected flag set to isSupportPlaySpeed.
     */
    private static void addPlaySpeedTab(ArrayList<MenuTab> tabs, boolean isSupportPlaySpeed) {
        if (!PlaySpeedConfig.isSupported()) {
            return;
        }
        TVCommonLog.i("MenuTabManager", "createMenuTabPlaySpeed, isSupportPlaySpeed: " + isSupportPlaySpeed);
        MenuTab playSpeedTab = createPlaySpeedTab(isSupportPlaySpeed);
        tabs.add(playSpeedTab);
    }
    /**
     * The selected flag carries whether speed is enabled; every caller shown passes the value of
     * PlaySpeedConfig.isEnabled. It does not mark focus selection.
     */
    private static MenuTab createPlaySpeedTab(boolean isSupportPlaySpeed) {
        MenuTab playSpeedTab = MenuTab.create(12);
        playSpeedTab.setSelected(isSupportPlaySpeed);
        return playSpeedTab;
    }
    /**
     * Used for cycle play, where no context object is built.
     */
    private static void addPlaySpeedTabForCurrent(ArrayList<MenuTab> tabs) {
        addPlaySpeedTab(tabs, PlaySpeedConfig.isEnabled());
    }

    /**
     * Report params of a button inside a menu panel: the panel, the button's text and the video.
     */
    public static Map<String, String> getReportParams(String menuPanelId, PlayerVideoInfo videoInfo, String btnText) {
        Map<String, String> params = new HashMap<>();
        params.put("menu_panel_id", menuPanelId);
        params.put("btn_text", btnText);
        params.put("cid", videoInfo == null ? "" : videoInfo.getCid());
        params.put("vid", videoInfo == null ? "" : videoInfo.getVid());
        return params;
    }

    /**
     * Object-valued map for the question-mark button inside a menu panel. The tab name and all
     * indices are fixed as empty or 0; cid and vid come from the video info, or are empty without
     * it.
     */
    public static  Map<String, Object> createQuestionTabReportMap(String menuPanelId,String btnText, PlayerVideoInfo videoInfo) {
        Map<String, Object> extraMap = new HashMap<>(1);
        extraMap.put("ds_id", 0);
        extraMap.put("content_type_tv", "");
        extraMap.put("personality_rec", "");
        extraMap.put("menu_panel_id", menuPanelId);
        extraMap.put("tab_name", "");
        extraMap.put("pull_time", getCurrentTimeSync5());
        extraMap.put("btn_text", btnText);
        extraMap.put("mod_title", "");
        extraMap.put("mod_idx", 0);
        extraMap.put("mod_type", "");
        extraMap.put("mod_id_tv", "player_questionmark_btn");
        extraMap.put("group_idx", 0);
        extraMap.put("line_idx", 0);
        extraMap.put("component_idx", 0);
        extraMap.put("grid_idx", 0);
        extraMap.put("item_idx", 0);
        extraMap.put("cid",videoInfo == null ? "" : videoInfo.getCid());
        extraMap.put("vid", videoInfo == null ? "" : videoInfo.getVid());
        extraMap.put("lid", "");
        extraMap.put("jump_to", "");
        extraMap.put("jump_to_extra", "");
        return extraMap;
    }

    /**
     * 通过Id查找item位置，找不到时尝试fallback列表中的其他Id
     */
    private int findPositionWithFallback(int targetId, List<Integer> fallbackTabIds) {
        if (fallbackTabIds != null && fallbackTabIds.contains(targetId)) {
            int specialPosition = findDataPositionById(targetId);
            if (specialPosition == -1) {
                for (int fixId : fallbackTabIds) {
                    if (fixId == targetId) {
                        continue;
                    }
                    int fixPosition = findDataPositionById(fixId);
                    if (fixPosition != -1) {
                        TVCommonLog.i("MenuTabManager", "getItemPositionWithCheck: findFixPosition: id: " + targetId + ", fixId: " + fixId
                                + ", fixPosition:" + fixPosition);
                        return fixPosition;
                    }
                }
            }
            // Still -1 here when neither the target nor any fallback id is in the adapter.
            return specialPosition;
        } else {
            return findDataPositionById(targetId);
        }
    }
    /**
     * index is zero-based, while tab_idx and mod_idx are reported one-based, so index 0 becomes 1.
     * tabId fills both tab_id and menu_panel_id.
     */
    public static  Map<String, Object> createTabReportMapWithIndex(String tabId,String title, int index, PlayerVideoInfo videoInfo) {
        Map<String, Object> extraMap = new HashMap<>(1);
        extraMap.put("ds_id", 0);
        extraMap.put("content_type_tv", "");
        extraMap.put("personality_rec", "");
        extraMap.put("tab_name", title);
        extraMap.put("tab_idx", index + 1);
        extraMap.put("tab_id", tabId);
        extraMap.put("menu_panel_id", tabId);
        extraMap.put("mod_title", "");
        extraMap.put("mod_idx", index + 1);
        extraMap.put("mod_type", "");
        extraMap.put("mod_id_tv", "player_tab");
        extraMap.put("group_idx", 0);
        extraMap.put("line_idx", 0);
        extraMap.put("component_idx", 0);
        extraMap.put("grid_idx", 0);
        extraMap.put("item_idx", 0);
        extraMap.put("cid", videoInfo == null ? "" : videoInfo.getCid());
        extraMap.put("vid", videoInfo == null ? "" : videoInfo.getVid());
        extraMap.put("pid", "");
        extraMap.put("lid", "");
        extraMap.put("anchor_uid", "");
        extraMap.put("match_id", "");
        extraMap.put("carousels_channel_id", "");
        extraMap.put("game_anchor_id", "");
        extraMap.put("starid", "");
        extraMap.put("vcuid", "");
        extraMap.put("carousels_panel_id_tv", "");
        extraMap.put("pay_source_1", "");
        extraMap.put("pay_source_2", "");
        extraMap.put("pay_ptag", "");
        extraMap.put("jump_to", "");
        extraMap.put("jump_to_extra", "");
        return extraMap;
    }
    /**
     * Returns null when there is no player, no video info or no collection, and updateMenuTab
     * passes that null on to the adapter. A cycle-play player gets only the speed tab, or an empty
     * list when speed is unsupported, and skips the trailing button tab. Every other path may end
     * with that button tab.
     */
    public static ArrayList<MenuTab> buildMenuTabs(MediaPlayerManager player) {
        if (player == null) {
            return null;
        }
        ArrayList<MenuTab> tabs = new ArrayList<>();
        // 轮播
        if (player.isCyclePlay()) {
            addPlaySpeedTabForCurrent(tabs);
            return tabs;
        }

        PlayerVideoInfo videoInfo = player.getVideoInfo();
        if (videoInfo == null) {
            return null;
        }

        VideoCollection collection = videoInfo.getVideoCollection();
        if (collection == null) {
            return null;
        }

        // The video type chooses between the pre-play, default and context-based branches below.
        int videoType = TVMediaPlayerUtils.getVideoTypeOf(videoInfo);

        // 创建Tab上下文
        MenuTabCreateContext context =
                new MenuTabCreateContext(player, videoInfo, collection, MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType());
        // Needs both the scene switch player_episode_ab_config and a detail player. When true, tab
        // 26 takes the place of tab 0 in the episode slot.
        boolean isOpen = SceneOperateManager.getInstance().isCfgEnable("player_episode_ab_config") && MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType() == PlayerType.detail;

        if (TVCommonLog.isDebug()) {
            collection.getCurrentIndex();
        }

        // 1.预览类型
        final Video mVideo = context.video;
        // Besides the isPrePlay flag, the pre-play branch needs a non-empty vid and sourceType 1.
        // Otherwise it falls through to the type-based branches.
        if (mVideo != null && mVideo.isPrePlay && !TextUtils.isEmpty(mVideo.vid) && videoInfo.sourceType == 1) {
            TVCommonLog.i("MenuTabManager", "updateMenuTab: isPrePlay");
            // 沉浸式重新定制
            if (!context.isImmerse) {
                if(isOpen){
                    tabs.add(MenuTab.create(26));
                }else {
                    tabs.add(MenuTab.create(0));
                }
            }
            if (PlaySpeedConfig.isSupported()) {
                tabs.add(createPlaySpeedTab(context.playSpeedSupported));
            }
        } else if (videoType != 0 && videoType != 1 && videoType != 3) {
            addDefaultTab(videoInfo, tabs, context);
        } else {
            addTabsForContext(tabs, context, videoType, videoInfo, isOpen);
        }

        // The button-list tab is appended last: 32 for immersive players and 11 otherwise.
        if (ButtonListViewManager.shouldShowButtonList(player)) {
            if (context.isImmerse) {
                // 沉浸式
                tabs.add(MenuTab.create(32));
            } else {
                tabs.add(MenuTab.create(11));
            }
        }

        return tabs;
    }

    /**
     * position must be a valid index into mTabs. It is used zero-based to read the tab and
     * one-based for mod_idx and item_idx. tips_type falls back to click_remote_control when
     * nothing is stored under that key.
     */
    public static  Map<String, Object> createPanelReportMap(ArrayList<MenuTab> mTabs, int position, PlayerVideoInfo videoInfo, MediaPlayerManager player) {
        Map<String, Object> extraMap = new HashMap<>(1);
        extraMap.put("ds_id", 0);
        extraMap.put("content_type_tv", "");
        extraMap.put("pull_time", getCurrentTimeSync5());
        extraMap.put("personality_rec", "");
        extraMap.put("menu_panel_id", MenuTab.getTabCode(mTabs.get(position).tabId));// 面板id
        extraMap.put("btn_text", mTabs.get(position).tabName);// 面板标题
        extraMap.put("cid", TVMediaPlayerUtils.getCollectionId(videoInfo));
        extraMap.put("vid", videoInfo == null ? "" : videoInfo.getVid());
        extraMap.put("mod_title", "");
        extraMap.put("mod_idx", (position + 1));
        extraMap.put("mod_type", "");
        extraMap.put("mod_id_tv", "player_menu_panel");
        extraMap.put("group_idx", 0);
        extraMap.put("line_idx", 0);
        extraMap.put("component_idx", 0);
        extraMap.put("grid_idx", 0);
        extraMap.put("item_idx", position + 1);
        extraMap.put("jump_to", "");
        extraMap.put("jump_to_extra", "");
        extraMap.put("pay_source_1", "");
        extraMap.put("pay_source_2", "");
        extraMap.put("pay_ptag", "");
        extraMap.put("tips_type", MmkvUtils.getString("tips_type", "click_remote_control"));
        return extraMap;
    }

    /**
     * Returns null without a player or item. The item's reportData is copied in last, so any of
     * its keys that match ds_id, pull_time, btn_text, cid or vid override those values.
     */
    public static  Map<String, Object> createPanelExtraReportMap(VideoItem2 videoItem, MediaPlayerManager player) {
        if (player == null || videoItem == null) {
            return null;
        }
        PlayerVideoInfo videoInfo = player.getVideoInfo();
        Map<String, Object> extraMap = new HashMap<>(1);
        extraMap.put("ds_id", 0);
        extraMap.put("pull_time", getCurrentTimeSync5());
        extraMap.put("btn_text", videoItem.title);// 面板标题
        extraMap.put("cid", TVMediaPlayerUtils.getCollectionId(videoInfo));
        extraMap.put("vid", videoInfo == null ? "" : videoInfo.getVid());
        if (videoItem.report != null && videoItem.report.reportData != null && !videoItem.report.reportData.isEmpty()) {
            extraMap.putAll(videoItem.report.reportData);
        }
        return extraMap;
    }
    /**
     * Forwards only non-null tabs, and only when a callback is set.
     */
    public void onTabClicked(MenuTab tab) {
        if (tab != null && callback != null) {
            callback.onTabClicked(tab.tabId);
        }
    }

    /**
     * A null tab is still reported to the callback, as id -1, so it learns that nothing is
     * selected. A selected tab's new tag is dismissed when its holder has a presenter.
     */
    public void onTabSelected(MenuTab tab) {
        TVCommonLog.isDebug();
        int TabId = tab == null ? -1: tab.tabId;
        if (callback != null) {
            callback.onTabSelected(TabId);
        }
        if (tab != null && tab.getNewTagHolder() != null && tab.getNewTagHolder().getPresenter() != null) {
            tab.getNewTagHolder().getPresenter().dismiss();
        }
    }
    /**
     * -1 means select nothing and is passed on without conversion; any other value must be a data
     * index below the adapter count. The data index becomes the fragment's absolute position, and
     * that position is used both to select and to read the adapter item. If the fragment refuses
     * the selection, nothing moves and the callback is not called.
     */
    public boolean selectByPosition(int position) {
        TVCommonLog.isDebug();
        if (position != -1 && (position < 0 || position >= getTabAdapter().getItemCount())) {
            TVCommonLog.w("MenuTabManager", "selectByPosition: invalid position!");
            return false;
        }

        int uiPosition = position == -1 ? -1 : getTabListFragment().toAbsolutePosition(position);
        if (getTabListFragment().selectPosition(uiPosition)) {
            getTabListFragment().moveToPosition(uiPosition);
            onTabSelected(getTabAdapter().getItem(uiPosition));
            return true;
        }
        return false;
    }
    /**
     * -1 clears the selection. Only id 0 uses DEFAULT_FOCUS_POSITIONS, so asking for 0 can land on
     * tab 30 after filterDefaultTabs has merged the tabs; every other id must match exactly.
     */
    public boolean selectById(int tabId) {
        TVCommonLog.isDebug();
        if (tabId == -1) {
            return selectByPosition(-1);
        }

        List<Integer> tabIds = (tabId == 0) ? DEFAULT_FOCUS_POSITIONS : null;
        int position =  findPositionWithFallback(tabId, tabIds);
        if (position != -1) {
            return selectByPosition(position);
        }
        return false;
    }


    /**
     * true disables the adapter while data loads; false enables it again.
     */
    public void setLoading(boolean enable) {
        getTabAdapter().setDisabled(enable);
    }

    public void setCallback(MenuCallback callback) {
        this.callback = callback;
    }

    /**
     * Without video info and outside cycle play, the list is emptied and the method stops.
     * Otherwise the 4k and HDR flags go to the adapter before the new list is submitted. The
     * selected id is read before submitList, so the id from the old list is the one restored by
     * selectById afterwards.
     */
    public void updateMenuTab(int selectedId) {
        TVCommonLog.isDebug();
        MediaPlayerManager player = mPlayerService.getPlayerState();
        PlayerVideoInfo videoInfo = mPlayerService.getPlayerController();

        boolean isCylePlay = player != null && player.isCyclePlay();
        if (videoInfo == null && !isCylePlay) {
            TVCommonLog.w("MenuTabManager", "updateMenuTab: videoInfo is NULL");
            getTabAdapter().submitList(null);
            getTabListFragment().moveToPosition(-1);
            return;
        }

        BasePlayerData playerData = player == null ? null : player.getPlayerData();
        boolean showHdrTag = isHdrTagNeeded(playerData);
        boolean show4kTag = !showHdrTag && is4kTagNeeded(videoInfo, playerData);
        getTabAdapter().setShow4kTag(show4kTag);
        getTabAdapter().setShowHdrTag(showHdrTag);
        // A null result from buildMenuTabs skips the narrowing below and is submitted as the new
        // list.
        ArrayList<MenuTab> tabs = MenuTabManager.buildMenuTabs(mPlayerService.getPlayerState());
        filterDefaultTabs(tabs);
        // Narrowing example: [0, 1, 3, 12] with selectedId 3 becomes [3]. An id not in the list
        // leaves it unchanged.
        if (selectedId != -1 && tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                MenuTab item = tabs.get(i);
                if (item.tabId == selectedId) {
                    tabs.clear();
                    tabs.add(item);
                    break;
                }
            }
        }

        applyNewTags(tabs);
        int selectedTabId = getSelectedTabId();
        getTabAdapter().submitList(tabs);
        // Position -1 is passed first. selectById then moves to the old tab only when its id, or
        // for id 0 a fallback id, exists in the new list.
        getTabListFragment().moveToPosition(-1);
        selectById(selectedTabId);
    }

    private void applyNewTagManager(VersionBasedNewTagManager newTagManager) {
    }

    /**
     * Creates the adapter on the first call; later calls return that same instance, which the
     * fragment also uses.
     */
    public MenuTabAdapter getTabAdapter() {
        if (mTabAdapter == null) {
            mTabAdapter = new MenuTabAdapter();
        }
        return mTabAdapter;
    }

    /**
     * Builds the fragment on the first call and binds it to the shared adapter and to
     * fragmentCallback. Its view is a HorizontalListView whose height is a fixed fraction of the
     * screen height. Sixty design pixels, converted by designpx2px, serve as both the side padding
     * and the item spacing.
     */
    public GridViewListFragment<MenuTab, MenuTabAdapter, BaseGridView> getTabListFragment() {
        if (tabListFragment == null) {
            tabListFragment = new GridViewListFragment<MenuTab, MenuTabAdapter, BaseGridView>() {
                @Override
                protected HorizontalListView createView(Context context) {
                    double screenHeight = AppUtils.getScreenHeight(context);
                    int paddingInsetX = AutoDesignUtils.designpx2px(60.0F);

                    HorizontalListView view = new HorizontalListView(context);
                    view.setId(R.id.menu_tab_list);
                    view.setLayoutParams(
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    (int) (screenHeight * 0.13796296296296295)
                            )
                    );
                    view.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    view.setGravity(Gravity.CENTER_VERTICAL);
                    view.setFocusScrollStrategy(1);
                    view.setItemAnimator(null);
                    view.setHasFixedSize(true);
                    view.setPreserveFocusAfterLayout(true);
                    // Children and padding are not clipped, so tab content may draw beyond its own
                    // bounds and into the side padding.
                    view.setClipChildren(false);
                    view.setClipToPadding(false);
                    view.setPadding(paddingInsetX, 0, paddingInsetX, 0);
                    view.setHorizontalSpacing(paddingInsetX);

                    RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                    // Focus may leave the grid at both ends, so a key press past the first or last
                    // tab can move focus out of the row.
                    if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) (layoutManager);
                        gridLayoutManager.setFocusOutAllowed(true, true);
                    }
                    return view;
                }
            };
            tabListFragment.setAdapter(getTabAdapter());
            tabListFragment.setCallback(fragmentCallback);
        }
        return tabListFragment;
    }

    /**
     * Linear scan of the adapter data. Returns the first matching index, or -1 when the data set
     * is empty or holds no such id.
     */
    public int findDataPositionById(int tabId) {
        final MenuTabAdapter adapter = getTabAdapter();
        final int itemCount = adapter.getItemCount();
        if (itemCount <= 0) {
            TVCommonLog.w("MenuTabManager", "findDataPositionById: Empty Data Set");
            return -1;
        }
        int position = -1;
        for (int i = 0; i < itemCount; i++) {
            final MenuTab item = adapter.getItem(i);
            if (item != null && item.tabId == tabId) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Routes fragment events into the manager: clicks go to onTabClicked, keys to the
     * MenuCallback, and bound items to moveToPosition plus onTabSelected.
     */
    private final ListFragment.Callback<MenuTab> fragmentCallback = new ListFragment.Callback<MenuTab>() {
        @Override
        public void onItemClick(View v, MenuTab item, int position) {
            onTabClicked(item);
        }

        @Override
        public boolean onItemKey(MenuTab item, int position, KeyEvent event) {
            // Key handling is left wholly to the callback; false reports the key as not consumed.
            if (callback != null && callback.onKey(null, event.getKeyCode(), event)) {
                return true;
            }
            return false;
        }

        @Override
        public void onItemBound(View v, MenuTab item, int position) {
            // Binding an item moves to it and reports it as selected through the same path as an
            // explicit selection.
            getTabListFragment().moveToPosition(position);
            onTabSelected(item);
        }
    };

    /**
     * Taken from the MenuNewTabManager singleton on each call.
     */
    public VersionBasedNewTagManager getNewTagManager() {
        return MenuNewTabManager.getInstance().getTagManager();
    }

    /**
     * Returns -1 when the fragment has no selected item.
     */
    public int getSelectedTabId() {
        MenuTab tab = getTabListFragment().getSelectedData();
        return tab == null ? -1: tab.tabId;
    }

    /**
     * The first call creates the view with the player service's context.
     */
    public View getTabListView() {
        return getTabListFragment().getOrCreateView(mPlayerService.getContext());
    }

    /**
     * When focus enters the list, it goes to the adapter's focused position if that item's view
     * holder exists and accepts focus. Otherwise the default focus search runs.
     */
    public class HorizontalListView extends SafeHGridView {

        @Override
        public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
            int position = getTabAdapter().getFocusedPosition();
            // Read before the -1 check and used only to look up the view holder.
            long id = getTabAdapter().getItemId(position);
            if (position != -1) {
                RecyclerView.ViewHolder viewHolder = CommonUtils2.getViewHolderForPosition(this, position, id);
                if (viewHolder != null && viewHolder.itemView != null) {
                    if (viewHolder.itemView.requestFocus()) {
                        return true;
                    }
                }
            }
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }

        @Override
        public void requestLayout() {
            // Logs in debug builds, then runs the anomaly check after every layout request.
            super.requestLayout();
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("MenuTabManager", "requestLayout: isLayoutRequested = [" + isLayoutRequested() + "]");
            }
            CommonUtils2.quickLayoutAnomalyCheck(this);
        }

        /**
         * Private, so only the fragment's createView builds this view.
         */
        private HorizontalListView(Context context) {
            super(context);
        }
    }


    /**
     * One snapshot of the values that buildMenuTabs and its helpers read, computed once per build
     * so that all helpers see the same state.
     */
    private static class MenuTabCreateContext {
        public final MediaPlayerManager player;
        public final PlayerVideoInfo videoInfo;
        public final VideoCollection collection;
        public final Video video;
        public final boolean isVariety;
        public final boolean notVipOnly;
        public final PlayerType playerType;
        public final boolean isImmerse;
        public final boolean hasPlayableCollection; // 有可播放的合集
        public final boolean hasVideoList; // 有videoList剧集
        public final boolean isShortVideo;
        public final boolean playSpeedSupported;
        public final boolean isSeekable;
        public final boolean playerFlag;
        public final boolean showLanguageTab;

        private MenuTabCreateContext(MediaPlayerManager player, PlayerVideoInfo videoInfo, VideoCollection collection, PlayerType playerType) {

            this.player = player;
            this.videoInfo = videoInfo;
            this.collection = collection;
            //  视频信息
            this.video = videoInfo.getVideo();
            //  是否是综艺
            this.isVariety = TVMediaPlayerUtils.isVarietyCollection(collection);
            //  是否非会员视频
            this.notVipOnly = collection != null && !collection.isVipCollection();
            //  播放器类型
            this.playerType = playerType;
            //  是否是沉浸式
            this.isImmerse = playerType != null && playerType.isImmerse();
            // Both flags are false outside variety collections; only addTabsByType reads them.
            this.hasPlayableCollection = isVariety && TVMediaPlayerUtils.hasPlayableCollection(videoInfo);
            this.hasVideoList = isVariety && TVMediaPlayerUtils.hasVideoListInAnyCollection(videoInfo);
            //  是否是短视频
            this.isShortVideo = PlayerUtils.isCurrentShortVideo();
            //  是否开启倍速
            this.playSpeedSupported = PlaySpeedConfig.isEnabled();
            //  是否可以快进
            this.isSeekable = videoInfo.isSeekable();
            // player is non-null here, because buildMenuTabs returns before building the context
            // when there is no player.
            this.playerFlag = player.isFullScreenFlag();
            //  是否支持切换语言
            boolean supportLangType = playerType != null && playerType.isSupportSwitchLanguage();
            //  是否多语言种类
            boolean hasMultipleLanguages = (this.video != null) && this.video.tagList.size() > 1;
            this.showLanguageTab = supportLangType && hasMultipleLanguages;
        }

    }

}
