/*
 * Manages the episode and highlight playlist menus of the player. It keeps one PlaylistMenuEntity
 * per PlayMenuID, created on demand, and feeds each entity its menu tab, video collections and
 * style. updatePlaylistMenus binds incoming tabs to entities, detaches entities whose menu
 * vanished, and posts tab visibility events. It then resolves the selected entity and the playing
 * tab again. Item clicks go through handlePlaylistMenuClick, which may jump to a live
 * recommendation, report an error, switch the episode or reselect the current one. The playing tab
 * is published through the info module that getInfo returns.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReuseLevel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.VMTXPlayerCompatHelper;

import app.detail2.DetailPageUtils;

import app.config2.AutoPlayWatcher;
import app.config2.RecommendEpisodeHelper;

import java.util.ArrayList;
import java.util.List;

import player.callback.CoverControlListener;

import app.player.base.Episode;
import compat.ObjectUtils;
import playmodel.BaseCoverModel;
import app.syvinor.events.ModuleStateEvent;
import tv.syvinor.event.VmtxMenuEvent;
import ad2.TVMediaPlayerUtils;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import androidx.collection.SimpleArrayMap;

/**
 * 选集菜单模块，管理剧集/片花菜单实体并处理选集菜单的点击与选中
 */
public class PlaylistModule extends VMTXBaseModule<IVMTXDataSource, PlaylistInfoModule, VMTXViewClassResolver> {
    /**
     * Reaches player state for this module: the current video, the play model, cover control info,
     * the player manager and action requests.
     */
    private final VMTXPlayerCompatHelper compatHelper = VMTXPlayerCompatHelper.forModule(this);
    /** 选集菜单视图的显隐状态 */
    private boolean menuViewVisible = false;

    /** 菜单全局默认风格信息 */
    private PlaylistStyleInfo menuConfig = null;

    /**
     * 获取视图在窗口中位置时复用的缓存数组
     */
    private int[] locationBuffer = null;

    /**
     * 分组剧集信息列表
     */
    private final List<VideoCollection> videoCollections = new ArrayList<>();

    /**
     * 剧集/片花菜单项信息
     */
    private final androidx.collection.ArrayMap<PlayMenuID, PlaylistMenuEntity> menuEntities = new androidx.collection.ArrayMap<>();

    /** 当前所选菜单选项卡 */
    private MenuTab2 selectedTabInfo = null;
    /** 当前所选菜单选项对应的视图实体信息 */
    private PlaylistMenuEntity currentEntity = null;

    /**
     * The single info instance that getInfo returns. updateCurrentPlayingPlaylist is the only
     * writer here.
     */
    private final DefaultPlaylistInfoModule tabInfoModule = new DefaultPlaylistInfoModule();

    /**
     * Casts the model value registered under CoverControlListener. Every caller checks the result
     * for null.
     */
    private CoverControlInfo getCoverControlInfo() {
        return (CoverControlInfo) compatHelper.getModelValue(CoverControlListener.class);
    }

    /**
     * Linear scan in map order. The first non-null entity that matches the menu ID wins, and the
     * result is null when none matches.
     */
    private PlaylistMenuEntity findEntityByMenuId(String menuId) {
        for (int i = 0; i < menuEntities.size(); i++) {
            PlaylistMenuEntity entity = menuEntities.valueAt(i);
            if (entity != null && entity.matchesMenuId(menuId)) {
                return entity;
            }
        }

        return null;
    }

    /**
     * Same scan as findEntityByMenuId, but matching on the section (tab) ID.
     */
    private PlaylistMenuEntity findEntityByTabId(String tabId) {
        for (int i = 0; i < menuEntities.size(); i++) {
            PlaylistMenuEntity entity = menuEntities.valueAt(i);
            if (entity != null && entity.matchesSectionId(tabId)) {
                return entity;
            }
        }

        return null;
    }

    /**
     * The section ID is tried first, and the menu ID only when no entity matches that section. A
     * null tab gives null.
     */
    private PlaylistMenuEntity findEntityByTabInfo(MenuTab2 tabInfo) {
        if (tabInfo == null) return null;

        PlaylistMenuEntity entity = findEntityByTabId(tabInfo.sectionId);
        if (entity != null) return entity;

        return findEntityByMenuId(tabInfo.menuId);
    }

    /**
     * Falls back through three sources, treating empty strings as missing: the current episode's
     * id, then the cover control's coverId, then the cover ID in the "extra_data" map of the top
     * page. Returns null when the top page is neither an Activity nor a Fragment.
     */
    private String getCoverId() {
        Episode episode = compatHelper.getCurrentVideo();
        if (episode != null && !TextUtils.isEmpty(episode.id)) {
            return episode.id;
        }

        CoverControlInfo info = getCoverControlInfo();
        if (info != null && !TextUtils.isEmpty(info.coverId)) {
            return info.coverId;
        }

        Object page = FrameManager.getInstance().getTopPageGeneric();
        if (page instanceof Activity) {
            return DetailPageUtils.getCoverIdFromMap(TvVideoUtils.getActionValueMapExtra(((Activity) page).getIntent(), "extra_data"));
        }
        if (page instanceof Fragment) {
            return DetailPageUtils.getCoverIdFromMap(TvVideoUtils.getActionValueMapFromBundle(((Fragment) page).getArguments(), "extra_data"));
        }

        return null;
    }

    /**
     * Null when the cover info is missing or its title is empty.
     */
    private String getCoverTitle() {
        CoverControlInfo info = getCoverControlInfo();
        return info != null && !TextUtils.isEmpty(info.title) ? info.title : null;
    }

    /**
     * Same fallback pattern as getCoverId: the current episode id, then the vid of a
     * BaseCoverModel play model, then the cover control's prePlayVid. Null when all three are
     * empty.
     */
    private String getPrePlayVid() {
        Episode episode = compatHelper.getCurrentVideo();
        if (episode != null && !TextUtils.isEmpty(episode.id)) {
            return episode.id;
        }

        BaseCoverModel coverModel = TvVideoUtils.castIfInstance(compatHelper.getPlayModelOrNull(),
                BaseCoverModel.class);
        if (coverModel != null && !TextUtils.isEmpty(coverModel.getVid())) {
            return coverModel.getVid();
        }

        CoverControlInfo info = getCoverControlInfo();
        return info != null && !TextUtils.isEmpty(info.prePlayVid) ? info.prePlayVid : null;
    }

    /**
     * Creates the entity for a menu ID on first use, with the current style. The boolean argument
     * is true only for EPISODE. Style changes made later reach the entity through setMenuConfig.
     */
    private PlaylistMenuEntity getOrCreateEntity(PlayMenuID playMenuID) {
        PlaylistMenuEntity entity = menuEntities.get(playMenuID);
        if (entity == null) {
            entity = new PlaylistMenuEntity(this, compatHelper,
                    playMenuID.getText(), playMenuID == PlayMenuID.EPISODE);
            entity.setMenuStyle(menuConfig);
            menuEntities.put(playMenuID, entity);
        }
        return entity;
    }

    /**
     * Returns false for a playable video, so the click continues. Otherwise it shows a tip and
     * returns true. The tip is the video's url field when non-empty, else the living-tip string
     * resource.
     */
    private boolean handleUnplayableVideo(Video video, View focusedView) {
        if (DetailPageUtils.isVideoPlayable(video)) {
            return false;
        }

        TVCommonLog.i("PlaylistModule", "onItemClicked: not playable");
        String tip = video != null && !TextUtils.isEmpty(video.url) ? video.url : ApplicationConfig.getAppContext().getString(R.string.error_play_sololive_living_tip);
        showTipAtView(tip, focusedView);
        return true;
    }

    /**
     * Handles only live items: it prepares the recommendation helper from the video, then starts
     * action 1 with cover_id and specify_vid. True means the click is consumed.
     */
    private static boolean jumpToRecommendVideo(Video video, String clickCid, String clickedVid) {
        if (!DetailPageUtils.isLiveVideoItem(video)) {
            return false;
        }

        TVCommonLog.i("PlaylistModule", "handleRecommendVideoClicked: jump to recommend video");
        RecommendEpisodeHelper.prepareFromVideo(video);
        ActionValueMap params = new ActionValueMap();
        params.put("cover_id", clickCid);
        params.put("specify_vid", clickedVid);
        MediaPlayerLifecycleManager.getInstance().startAction(1, params);
        return true;
    }

    /**
     * Marks the clicked video as current before the collection goes into the video info. This way
     * the manager receives a collection already pointing at the clicked index. Finally the view
     * model's playing position moves to match.
     */
    private void selectVideoInCollection(PlaylistMenuVM vm,
                                         MediaPlayerManager mgr,
                                         PlayerVideoInfo videoInfo,
                                         VideoCollection collection,
                                         Video clickedVideo,
                                         int clickedPosition) {
        collection.setCurrentVideoWithIndex(clickedVideo, clickedPosition);
        // 单集类型的集合以所点视频的cid作为频道id
        if (collection.isSingleType() && !TextUtils.isEmpty(clickedVideo.cid)) {
            collection.channelId = clickedVideo.cid;
        }
        videoInfo.setCollection(collection);
        mgr.updateVideoInfo(videoInfo);
        vm.setPlayingPosition(clickedPosition);
    }

    /**
     * False when the cover info is missing or its paystatus equals 8. The result is passed to the
     * action dialog check.
     */
    private boolean isPayStatusValid() {
        CoverControlInfo coverControlInfo = getCoverControlInfo();
        return coverControlInfo != null && coverControlInfo.paystatus != 8;
    }

    /**
     * Posts channelVideoUpdateRequest with the channel ID, item count, clicked video, position and
     * collection. Nothing is posted when the collection or its item list is null.
     */
    private void postChannelDataRequest(VideoCollection collection,
                                        Video clickedVideo,
                                        int clickedPosition) {
        TVCommonLog.i("PlaylistModule", "postChannelDataRequestEvent");
        if (collection == null || collection.items == null) return;
        postPlaylistEvent("channelVideoUpdateRequest", collection.channelId,
                collection.items.size(), clickedVideo, clickedPosition, collection);
    }

    /**
     * Wraps the name and varargs in a ModuleStateEvent whose source is this module.
     */
    private void postPlaylistEvent(String name, Object... params) {
        postStateEvent(new ModuleStateEvent(this, name, params));
    }

    /**
     * Asks every non-null entity to recompute its default selection. setMenuViewVisible calls it
     * when the menu view becomes visible.
     */
    private void resetMenuEntities() {
        for (int i = 0; i < menuEntities.size(); i++) {
            PlaylistMenuEntity menuEntity = menuEntities.valueAt(i);
            if (menuEntity != null) {
                menuEntity.updateDefaultSelection();
            }
        }
    }

    /**
     * An empty tip shows nothing, and a null view gets a plain toast. Otherwise the bottom offset
     * is the screen height minus the view's top y in the window plus 24 design px. For example, a
     * 1080 screen with the view top at 800 gives 280 plus the scaled 24.
     */
    private void showTipAtView(String tip, View focusedView) {
        if (TextUtils.isEmpty(tip)) return;
        if (focusedView == null) {
            TipsToastManager.getInstance().showText(tip);
            return;
        }

        if (locationBuffer == null) {
            locationBuffer = new int[2];
        }
        focusedView.getLocationInWindow(locationBuffer);
        int bottom = AppUtils.getScreenHeight() - locationBuffer[1] +
                AutoDesignUtils.designpx2px(24.0F);
        TipsToastManager.getInstance().showTextWithWidth(tip, bottom);
    }

    /**
     * Shows the play-record tip as a plain toast, not anchored to any view.
     */
    private void showMenuTip() {
        showMenuTipNearView(null);
    }

    /**
     * Anchors the play-record tip above the focused view, or shows a plain toast when the view is
     * null.
     */
    private void showMenuTipNearView(View focusedView) {
        String tip = ApplicationConfig.getAppContext().getString(R.string.menu_play_record_tip);
        showTipAtView(tip, focusedView);
    }

    /**
     * Maps the tab's menuId text to EPISODE or HIGHLIGHT. Any other menu ID returns null, and
     * updatePlaylistMenus then ignores that tab. The tab itself must be non-null.
     */
    private static PlayMenuID getPlayMenuIdOf(MenuTab2 menuTab) {
        if (!TextUtils.equals(menuTab.menuId, PlayMenuID.EPISODE.getText())
                && !TextUtils.equals(menuTab.menuId, PlayMenuID.HIGHLIGHT.getText()))
            return null;

        return TextUtils.equals(menuTab.menuId, PlayMenuID.EPISODE.getText()) ? PlayMenuID.EPISODE : PlayMenuID.HIGHLIGHT;
    }

    /** 查找正在播放的菜单项，并更新当前播放的标签信息 */
    private void updateCurrentPlayingPlaylist() {
        // The first entity in map order with a playing position supplies the tab. If none has one,
        // null is published, which clears the observable tab.
        PlaylistInfoModule.PlaylistTabInfo currentTab = null;
        for (int i = 0; i < menuEntities.size(); i++) {
            PlaylistMenuEntity entity = menuEntities.valueAt(i);
            if (entity.hasPlayingPosition()) {
                currentTab = new PlaylistInfoModule.PlaylistTabInfo(menuEntities.keyAt(i),
                        entity.getSectionId());
                break;
            }
        }
        TVCommonLog.i("PlaylistModule", "updateCurrentPlayingPlaylist: tabId=" +
                (currentTab != null ? currentTab.tabId : null));
        tabInfoModule.setCurrentTab(currentTab);
    }

    /**
     * Creates the entity if needed and hands it the collections. It then posts the tab config
     * again, so shouldShowMenu and getTabName are read with the new collections in place.
     */
    private void updatePlaylistEntity(PlayMenuID playMenuId, List<VideoCollection> collections) {
        PlaylistMenuEntity entity = getOrCreateEntity(playMenuId);
        entity.updateVideoCollection(collections);
        updateMenuTabConfig(entity);
    }

    /** 发布该实体对应标签的显隐与名称配置 */
    private void updateMenuTabConfig(PlaylistMenuEntity entity) {
        String tabId = entity.getSectionId();
        // An entity without a section ID posts no visibility event.
        if (TextUtils.isEmpty(tabId)) return;

        boolean tabVisible = entity.shouldShowMenu();
        String tabName = entity.getTabName();
        TVCommonLog.i("PlaylistModule", "updateMenuTabConfig: tabId=" + tabId + ", tabName=" + tabName +
                ", visible=" + tabVisible);
        postIntentEvent(new VmtxMenuEvent(tabId, tabVisible, tabName));
    }

    /**
     * Delegates to BaseCoverModel.selectEpisode and is false when the play model is not a
     * BaseCoverModel. Callers apply the selection themselves only when this returns false.
     */
    private boolean isVideoPlayingAt(int clickedPosition, long clickedCollectionId) {
        BaseCoverModel coverModel = TvVideoUtils.castIfInstance(compatHelper.getPlayModelOrNull(),
                BaseCoverModel.class);
        return coverModel != null && coverModel.selectEpisode(clickedPosition, clickedCollectionId);
    }

    /** 在选中项发生变化时，更新当前选中的视图实体 */
    private void updateSelectedEntity() {
        // Hides the old entity's menu before showing the new one, so this path leaves at most one
        // entity visible. Nothing happens when the match is unchanged, and a null match only hides
        // the old entity.
        PlaylistMenuEntity selectedEntity = findEntityByTabInfo(selectedTabInfo);
        if (currentEntity == selectedEntity) return;

        if (currentEntity != null) {
            currentEntity.setMenuVisible(false);
        }
        currentEntity = selectedEntity;
        if (currentEntity != null) {
            currentEntity.setMenuVisible(true);
        }
    }

    /**
     * Always the same tabInfoModule instance, so observers registered once keep receiving updates.
     */
    @Override
    public PlaylistInfoModule getInfo() {
        return tabInfoModule;
    }

    /** {@link ItemInfo} 被点击时的处理 */
    void handleItemInfoClick(ItemInfo itemInfo) {
        // Gathers the cover ID, pre-play vid and title before the dialog check. If
        // showActionDialogExt returns true, the dialog takes over. Otherwise the item's action is
        // started directly.
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        String coverId = getCoverId();
        String prePlayVid = getPrePlayVid();
        String title = getCoverTitle();
        if (DetailPageUtils.showActionDialogExt(topActivity, itemInfo.action, itemInfo.extraData, coverId, isPayStatusValid(), prePlayVid, title)) {
            return;
        }

        compatHelper.startActionRequest(itemInfo.action);
    }

    /** 选集菜单的普通项点击处理 */
    void handlePlaylistMenuClick(PlaylistMenuVM vm, VideoCollection collection,
                                 Video clickedVideo, int clickedPosition, View focusedView) {
        // The clicked video's key is compared with the playing video's key below. clickCid falls
        // back to "" for a null video.
        String clickedVid = TVMediaPlayerUtils.getVideoKey(clickedVideo);
        String clickCid = clickedVideo == null ? "" : clickedVideo.cid;
        TVCommonLog.i("PlaylistModule", "handlePlaylistMenuClick: clickCid=" + clickCid +
                ", clickedVid=" + clickedVid + ", clickedPosition=" + clickedPosition);

        // The live-recommendation jump is checked before the null checks, so a live item is routed
        // even when the collection is missing.
        if (jumpToRecommendVideo(clickedVideo, clickCid, clickedVid)) {
            return;
        }

        // A missing collection, video or video key shows a generic error toast and stops.
        if (collection == null || clickedVideo == null || TextUtils.isEmpty(clickedVid)) {
            TipsToastManager.getInstance().showResourceText(R.string.unknown_error);
            return;
        }
        if (handleUnplayableVideo(clickedVideo, focusedView)) {
            return;
        }

        // Both the manager and its video info are required; when either is missing the click is
        // only logged.
        MediaPlayerManager playerManager = compatHelper.getPlayerMgr2();
        if (playerManager == null) {
            TVCommonLog.w("PlaylistModule", "handlePlaylistMenuClick: mgr is NULL");
            return;
        }
        PlayerVideoInfo videoInfo = playerManager.getVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w("PlaylistModule", "handlePlaylistMenuClick: videoInfo is NULL");
            return;
        }

        // The playing collection's index and video key decide between switching to another video
        // and reselecting the same one. lastIndex is 0 when no collection is set.
        VideoCollection lastCollection = videoInfo.getCollection();
        int lastIndex = lastCollection == null ? 0 : lastCollection.getCurrentIndex();
        String lastVid = TVMediaPlayerUtils.getVideoKey(lastCollection == null ? null : lastCollection.getCurrentVideo());
        // Switch path: the menu is hidden, and autoPlay is reported as "0" with the user
        // interaction marked. Playback restarts from position 0.
        if (!TextUtils.equals(clickedVid, lastVid)) {
            // 点击的不是当前播放的视频，切换剧集
            postPlaylistEvent("MENUVIEW_HIDE");
            postPlaylistEvent("episode_switch");
            playerManager.updateReportString2("autoPlay", "0");
            AutoPlayWatcher.getInstance().markUserInteraction(0);
            videoInfo.setStartPosition(0L);
            // Runs only if the cover model did not already select the episode, so the selection is
            // not applied twice.
            if (!isVideoPlayingAt(clickedPosition, collection.collectionId)) {
                selectVideoInCollection(vm, playerManager, videoInfo, collection, clickedVideo, clickedPosition);
            }
        } else { // vid一致
            // Same vid from the playing collection: show the tip near the view, and request a view
            // update only when the index differs. From another collection, the menu is also hidden
            // and the video list is refreshed.
            if (lastCollection == collection) {
                showMenuTipNearView(focusedView);
                if (clickedPosition != lastIndex) {
                    postPlaylistEvent("menu_view_update");
                }
            } else {
                showMenuTip();
                postPlaylistEvent("MENUVIEW_HIDE");
                postPlaylistEvent("menu_view_update");
                postPlaylistEvent("videosUpdate");
            }
            // Unlike the switch path, this refreshes the player rather than calling
            // updateVideoInfo, and it leaves the view model's playing position alone.
            if (!isVideoPlayingAt(clickedPosition, collection.collectionId)) {
                collection.setCurrentVideoWithIndex(clickedVideo, clickedPosition);
                if (collection.isSingleType() && !TextUtils.isEmpty(clickedVideo.cid)) {
                    collection.channelId = clickedVideo.cid;
                }
                videoInfo.setCollection(collection);
                playerManager.refreshPlayer();
            }
        }
    }

    /** 选集菜单的普通项选中处理
     *
     * @param collection 可为空
     */
    void handlePlaylistMenuSelect(VideoCollection collection, Video video, int position) {
        // Requires the manager and its video info, then loads sub-videos at the position. The
        // channel data request that follows does nothing for a null collection.
        MediaPlayerManager playerManager = compatHelper.getPlayerMgr2();
        if (playerManager == null) {
            TVCommonLog.w("PlaylistModule", "handlePlaylistMenuSelect: mgr is NULL");
            return;
        }
        PlayerVideoInfo videoInfo = playerManager.getVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w("PlaylistModule", "handlePlaylistMenuSelect: videoInfo is NULL");
            return;
        }
        playerManager.loadSubVideosAt(position);
        postChannelDataRequest(collection, video, position);
    }

    void setMenuViewVisible(boolean visible) {
        // Entities reset their default selection only on a hidden-to-visible change. Repeating the
        // same value does nothing.
        if (menuViewVisible == visible) return;

        TVCommonLog.i("PlaylistModule", "updateMenuViewVisible: " + visible);
        menuViewVisible = visible;
        if (visible) {
            resetMenuEntities();
        }
    }

    void updatePlaylistMenus(List<MenuTab2> menuTabs) {
        // Keeps the first tab for each menu ID and drops later duplicates and non-playlist tabs.
        // For example, tabs [EPISODE a, HIGHLIGHT b, EPISODE c] map to EPISODE→a and HIGHLIGHT→b.
        SimpleArrayMap<PlayMenuID, MenuTab2> menuTabsMap = new SimpleArrayMap<>();
        for (MenuTab2 menuTab : menuTabs) {
            PlayMenuID playMenuId = getPlayMenuIdOf(menuTab);
            if (playMenuId == null) continue;

            if (menuTabsMap.containsKey(playMenuId)) continue;
            menuTabsMap.put(playMenuId, menuTab);
        }

        // Entities whose menu no longer appears stay in the map but are detached from their tab
        // with setMenuTab(null).
        for (int i = 0; i < menuEntities.size(); i++) {
            if (!menuTabsMap.containsKey(menuEntities.keyAt(i))) {
                PlaylistMenuEntity entity = menuEntities.valueAt(i);
                TVCommonLog.i("PlaylistModule", "updatePlaylistMenus: removed!" +
                        " tabId=" + entity.getSectionId() +
                        ", menuId=" + entity.getMenuId() +
                        ", tabName=" + entity.getTabName());
                entity.setMenuTab(null);
            }
        }

        for (int i = 0; i < menuTabsMap.size(); i++) {
            // Every remaining tab gets an entity, created if needed, bound to its tab, with its
            // visibility config posted.
            PlaylistMenuEntity entity = getOrCreateEntity(menuTabsMap.keyAt(i));
            entity.setMenuTab(menuTabsMap.valueAt(i));
            updateMenuTabConfig(entity);
            TVCommonLog.i("PlaylistModule", "updatePlaylistMenus: updated!" +
                    " tabId=" + entity.getSectionId() +
                    ", menuId=" + entity.getMenuId() +
                    ", tabName=" + entity.getTabName());
        }

        // Selection and playing tab are recomputed only after all entities are rebound, because
        // both look entities up by section or menu ID.
        updateSelectedEntity();
        updateCurrentPlayingPlaylist();
    }

    void setMenuConfig(PlaylistStyleInfo config) {
        // An equal config is skipped. Otherwise the new style reaches every existing entity, and
        // getOrCreateEntity applies it to entities created later.
        if (ObjectUtils.objectsEqual(config, menuConfig)) return;

        menuConfig = config;
        for (int i = 0; i < menuEntities.size(); i++) {
            PlaylistMenuEntity entity = menuEntities.valueAt(i);
            if (entity != null) {
                entity.setMenuStyle(menuConfig);
            }
        }
    }

    void updateSelectedTabInfo(MenuTab2 selectedTabInfo) {
        // A null tab is ignored and the previous selection is kept.
        if (selectedTabInfo == null) {
            TVCommonLog.i("PlaylistModule", "updateSelectedTabInfo: skip null");
            return;
        }

        // Identity, not equals, decides whether the selection changed.
        if (this.selectedTabInfo == selectedTabInfo) return;

        TVCommonLog.i("PlaylistModule", "updateSelectedTabInfo: tabId=" + selectedTabInfo.sectionId +
                ", playMenuId=" + selectedTabInfo.menuId);
        this.selectedTabInfo = selectedTabInfo;
        updateSelectedEntity();
    }

    void setVideoCollections(List<VideoCollection> collections) {
        // Copies into the module's own list, so later changes to the caller's list do not reach
        // it. Both EPISODE and HIGHLIGHT entities receive that same list and are created if
        // absent.
        videoCollections.clear();
        videoCollections.addAll(collections);

        updatePlaylistEntity(PlayMenuID.EPISODE, videoCollections);
        updatePlaylistEntity(PlayMenuID.HIGHLIGHT, videoCollections);

        // The playing tab is recomputed after both entities hold the new collections.
        updateCurrentPlayingPlaylist();
    }

    @Override
    protected VMTXModuleReuseLevel getReuseLevel() {
        return VMTXModuleReuseLevel.MIDDLE;
    }
}
