/*
 * Drives a player menu panel that shows a row of collection tabs above one swappable episode list.
 * setData takes the player state. When the panel key or the set of collection ids changes, it
 * resets all state, picks a list manager for the playing collection and asks dataLoader for the
 * tabs. onPanelLoaded either builds the tab row or, for a single-collection response, caches a
 * MultiEpisodeListDataModel. A tab change in selectionListener shows a local collection at once,
 * or observes a cached or requested model whose LiveData reaches onCollectionSelected. onShow
 * clears everything, and release detaches the loader listener and the LiveData observer.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.AdReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.RennoRiaInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TextMenuViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.FadingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import app.adapter.RecyclerItemEventListener;

import app.detail2.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;

import app.player.base.Episode;
import app.player.base.VideoSeries;
import app.player.base.MediaInfo;

import app.detail.episode2.DetailEpisodeManager;

import textmenu.TextMenuAdapter;

public class MultiEpisodeListViewManagerWrapper extends IEpisodeListViewManager implements DetailEpisodeManager.Callback2 {
    /**
     * The tag includes toString(), so log lines from different wrapper instances can be told
     * apart.
     */
    private final String logTag = "MultiEpisodeListViewManagerWrapper_" + toString();
    private final Context context;
    // 当前合集整个面板类型
    public int panelType = -1;
    // 当前显示的tab
    public String currentTabId = null;
    // 正在用的 合集id
    public long selectedCollectionId = 0;

    /**
     * Overwritten on every setData with the playing collection's id. It is the fallback target in
     * findSelectedTabIndex and the baseline for detecting that the playing collection changed.
     */
    private long lastCollectionId = 0;              // 上个合集id，用于判断data 变化

    /**
     * Panel key from the last reset, passed to dataLoader.requestPanel. It is null after onShow,
     * so the next non-empty key counts as a new panel.
     */
    private String lastPanelKey = null;             // 上个合集面板key
    /**
     * Stamped into each tab's menu_panel_id report field and passed on to the episode list
     * managers.
     */
    private String panelId = null;                  // 当前面板id
    private String lastCollectionTitle = null;      // 上个合集title，用于判断data 变化
    /**
     * Non-zero collection ids seen at the last reset, compared as a set by isSameIdList to decide
     * whether the panel changed.
     */
    private final ArrayList<Long> collectionIds = new ArrayList<>(); // 上个面板的合集id

    /**
     * Root created in createView, with the tab row and the episode container inflated inside it.
     */
    private LinearLayout rootLayout = null;
    /**
     * Stays null until createView runs, and updateTabs does nothing while it is null.
     */
    public FadingHorizontalScrollGridView tabGridView = null;
    /**
     * Holds at most the one view of the active episode list manager. setData returns early while
     * this is null.
     */
    public ViewGroup episodeContainer = null;
    /**
     * Created in setupTabView. updateTabs and both listeners assume it exists once tabGridView
     * does.
     */
    public TextMenuAdapter tabAdapter = null;
    /**
     * The list last handed to the adapter, or null when the row is hidden. setData searches it to
     * reselect the playing collection's tab.
     */
    private List<ItemInfo> tabItems = null;
    // 当前集数列表的管理器
    private IEpisodeListViewManager episodeListViewManager = null;

    /**
     * The model that collectionObserver is currently registered on. Every path that replaces it
     * removes the observer first, because observeForever registrations are not removed on their
     * own.
     */
    public MultiEpisodeListDataModel currentDataModel = null;
    /**
     * Models from single-collection responses, keyed by tab id, so returning to a tab reuses its
     * data instead of requesting again. Cleared on each panel reset and in onShow.
     */
    public final Map<String, MultiEpisodeListDataModel> dataModelMap = new HashMap<>();
    /**
     * Shared report map passed to every list manager. setData replaces it, and showCollection adds
     * tab_name and tab_idx to it.
     */
    private Map<String, String> panelReportData = null;

    // 管理面板数据的拉取逻辑
    private DetailEpisodeManager dataLoader = new DetailEpisodeManager();

    /**
     * Id of the last VideoCollection delivered to onCollectionSelected. A repeat delivery with the
     * same id only refreshes data and does not rebuild the list manager.
     */
    public String currentCollectionKey = null;

    // 同一个观察者实例，保证注册后能被正确移除
    private final Observer<VideoCollection> collectionObserver = this::onCollectionSelected;

    // 选集回调
    private final IIndependentEpisodeListViewManager.EpisodeListCallBack episodeCallback =
            this::onEpisodeSelected;

    /**
     * Result callback from dataLoader. commandId 2 carries one collection's panel; any other value
     * carries the tab list. A null panel is ignored, which leaves the current tabs and list
     * untouched.
     */
    @Override
    public void onPanelLoaded(RennoRiaInfo rennoRiaInfo, int commandId, String collectionKey) {
        if (rennoRiaInfo == null || rennoRiaInfo.videoPlayListPanel == null) {
            return;
        }

        // 独立合集的合集数据
        if (commandId == 2) {

            // The model is cached even when the user has already moved to another tab, so a later
            // return to this tab finds it in dataModelMap.
            MultiEpisodeListDataModel dataModel = new MultiEpisodeListDataModel(rennoRiaInfo.videoPlayListPanel, collectionKey);
            dataModelMap.put(collectionKey, dataModel);

            // The observer is attached only if the response matches the tab still selected. A late
            // response for an abandoned tab therefore cannot replace the list.
            if (collectionKey != null && TextUtils.equals(collectionKey, currentTabId)) {
                // 被选中的tab 就更新这里
                currentDataModel = dataModel;
                currentDataModel.getCollectionLiveData().observeForever(collectionObserver);
            }
        }
        // 正常请求的面板tab数据
        else {
            // Optional tabs without a local collection are dropped before the selected tab is
            // searched for.
            ArrayList<ItemInfo> newTabs = filterTabs(rennoRiaInfo.videoPlayListPanel.tabs);

            int selected = findSelectedTabIndex(newTabs);
            // No tab matches the playing collection. A synthetic tab for it is inserted at the top
            // and selected, unless there is no current collection, in which case the tabs are not
            // updated at all.
            if (selected < 0) {

                // 获取当前合集
                VideoCollection currentCollection = getCurrentCollection();
                if (currentCollection == null) {
                    return;
                }

                // 列表中没有当前合集的tab，把当前合集的tab加到列表顶部，设成选中
                String refreshTime = String.valueOf(RenbeLixManager.getInstance().getCurrentTimeSync());
                // The synthetic tab reuses the first server tab's pull_time so that both report
                // the same refresh. It falls back to the current time when there are no tabs or no
                // report data.
                if (!ListUtils.isEmpty(rennoRiaInfo.videoPlayListPanel.tabs)) {
                    ItemInfo itemInfo = rennoRiaInfo.videoPlayListPanel.tabs.get(0);
                    if (itemInfo != null && itemInfo.dtReportInfo != null && itemInfo.dtReportInfo.reportData != null) {
                        refreshTime = itemInfo.dtReportInfo.reportData.get("pull_time");
                    }
                }
                // 使用videoCollection数据创建tabItemInfo
                ItemInfo independentTabItem = createTabItem(currentCollection.id, currentCollection.name, refreshTime);
                // 新增到最上方
                newTabs.add(0, independentTabItem);
                selected = 0;
            }

            // 上报
            for (int i = 0; i < newTabs.size(); i++) {
                // Indices are assigned after the insertion, so an inserted tab reports item_idx 0
                // and every server tab shifts up by one.
                ItemInfo tabInfo = newTabs.get(i);
                DatongReportHelper.putReportData(tabInfo, "item_idx", String.valueOf(i));
                DatongReportHelper.putReportData(tabInfo, "menu_panel_id", panelId);
            }

            // Fewer than two tabs after filtering hides the row entirely.
            updateTabs(newTabs, selected);
        }
    }

    /**
     * tab 数据中筛选出 有效的tab
     */
    private ArrayList<ItemInfo> filterTabs(ArrayList<ItemInfo> newTabs) {
        // Returns a new list and never mutates the input list, but kept items have their extra
        // data changed in place. Null items and items without extraData are dropped.
        ArrayList<ItemInfo> filterTabs = new ArrayList<>();
        if (ListUtils.isEmpty(newTabs)) {
            return filterTabs;
        }
        for (ItemInfo tabItem : newTabs) {
            if (tabItem == null || tabItem.extraData == null) {
                continue;
            }
            // 待定tab 判定是否本地合集
            // 本地合集才挑出来展示
            boolean isNeedJudgeCollectionTab = CommonUtils2.getBoolExtra(tabItem, "optional_tab", false);
            // An optional tab survives only if its tab_id's String.hashCode matches a collection
            // in the current media info. For example, a tab with tab_id "abc" needs a local
            // collection whose id equals "abc".hashCode(). Without an episodeManager, every
            // optional tab is dropped.
            if (isNeedJudgeCollectionTab) {
                String tabId = CommonUtils2.getStringExtra(tabItem, "tab_id", "");
                if (!TextUtils.isEmpty(tabId) && episodeManager != null) {
                    // 判定新tab 是不是本地合集
                    VideoSeries videoSeries = TVMediaPlayerUtils.findCollectionById(episodeManager.getMediaInfo(), tabId.hashCode());
                    if (videoSeries != null) {
                        // 使用本地合集的title覆盖tab的title
                        if (!TextUtils.isEmpty(videoSeries.name)) {
                            TVCommonLog.i(logTag, "filterTabs: use local title: " + videoSeries.name);

                            String title = videoSeries.name;
                            // A local collection named with this fixed string is shown under the
                            // app's localized playlist_title instead.
                            if ("\u64ad\u653e\u5217\u8868".equals(title)) {
                                title = ApplicationConfig.getAppContext().getString(R.string.playlist_title);
                            }
                            // The local name goes into overwrite_text and is not written into the
                            // tab's own text, so the server data stays unchanged.
                            CommonUtils2.setStringExtra(tabItem, "extra_data.overwrite_text", title);
                        }
                        // 是，就保留
                        filterTabs.add(tabItem);
                    }
                }
            }
            // 不需要判定的tab直接加入
            else {
                filterTabs.add(tabItem);
            }
        }
        return filterTabs;
    }

    /**
     * 由合集数据得到集数列表的面板类型，无数据时为 -1
     */
    private int getCollectionIndex(VideoCollection videoCollection) {
        // Null or empty collections map to -1, which switchManager turns into the empty list
        // manager. Otherwise the type comes from TVMediaPlayerUtils.getVideoType.
        if (videoCollection != null && !ListUtils.isEmpty(videoCollection.items)) {
            return TVMediaPlayerUtils.getVideoType(videoCollection);
        }
        return -1;
    }

    /**
     * LiveData callback for the selected tab's model. It always uses the independent manager
     * variants, which report episode picks back through episodeCallback.
     */
    public void onCollectionSelected(VideoCollection video) {
        if (video.id != null && video.id.equals(currentCollectionKey)) {
            // Same collection delivered again: only the data is pushed to the existing manager.
            episodeListViewManager.setData(episodeManager, video, panelId, panelReportData);
        } else {
            // 切换集数列表内容
            int panelType = getCollectionIndex(video);
            // Nulling the manager before switchManager makes every obtain method build a new
            // instance rather than reuse the previous one.
            episodeListViewManager = null;
            switchManager(panelType, true);

            ViewManager _favoriteListViewManager = this.episodeListViewManager;
            if (_favoriteListViewManager != null) {
                android.view.View itemView = _favoriteListViewManager.createView();
                // 容器中不是当前列表的view时才重新添加
                if (episodeContainer.getChildCount() != 1
                        || (episodeContainer.getChildCount() == 1 && episodeContainer.getChildAt(0) != itemView)) {
                    // The container is rebuilt only when it does not already hold exactly this
                    // view as its single child, which avoids a needless remove and re-add.
                    episodeContainer.removeAllViews();
                    episodeContainer.addView(itemView);
                }

                episodeListViewManager.setData(episodeManager, video, panelId, panelReportData);
            } else {
                episodeContainer.removeAllViews();
            }
        }
        // Recorded after the switch, so the next emission with the same id takes the cheap refresh
        // path.
        currentCollectionKey = video.id;
    }

    public MultiEpisodeListViewManagerWrapper(Context context) {
        super();
        this.context = context;

        TVCommonLog.i(logTag, "init");
    }

    /**
     * 找到当前合集的tab的index
     * 优先使用 mediaInfo 中合集的id，没有时用上次记录的合集id
     */
    private int findSelectedTabIndex(List<ItemInfo> tabs) {
        // Returns -1 for a null or empty list, and also when no tab_id hash equals the target id.
        if (ListUtils.isEmpty(tabs)) {
            return -1;
        }

        // The playing collection's non-zero collectionId wins. Otherwise the value stored by the
        // last setData is used.
        long targetCollectionId = lastCollectionId;
        if (episodeManager != null) {
            MediaInfo mediaInfo = episodeManager.getMediaInfo();
            if (mediaInfo != null
                    && mediaInfo.getOrCreateCollection() != null
                    && ((VideoCollection) mediaInfo.getOrCreateCollection()).collectionId != 0) {
                targetCollectionId = ((VideoCollection) mediaInfo.getOrCreateCollection()).collectionId;
            }
        }


        for (int i = 0; i < tabs.size(); i++) {
            ItemInfo tabInfo = tabs.get(i);
            String tabId = CommonUtils2.getStringExtra(tabInfo, "tab_id", "");
            // Uses the same hash scheme as filterTabs, so a tab with tab_id "xyz" matches a
            // collection whose collectionId equals "xyz".hashCode().
            if (!TextUtils.isEmpty(tabId) && tabId.hashCode() == targetCollectionId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when there is no episode manager or no media info. Callers treat null as a
     * reason to give up.
     */
    private VideoCollection getCurrentCollection() {
        if (episodeManager == null) {
            return null;
        }
        MediaInfo mediaInfo = episodeManager.getMediaInfo();
        if (mediaInfo == null) {
            return null;
        }
        return (VideoCollection) mediaInfo.getOrCreateCollection();
    }

    /**
     * 更新面板列表数据
     */
    private void updateTabs(List<ItemInfo> newTabs, int selected) {
        if (tabGridView == null) {
            return;
        }
        // Exactly one tab is handled like no tabs: the row is hidden and the adapter is emptied.
        if (!ListUtils.isEmpty(newTabs) && newTabs.size() != 1) {
            tabGridView.setVisibility(android.view.View.VISIBLE);
            tabAdapter.setItems(newTabs);
            tabItems = newTabs;

            if (selected >= 0) {
                // The adapter records the selection, and the grid is then moved to the position
                // the adapter reports rather than directly to selected.
                tabAdapter.canHandleRefresh(selected);
                tabGridView.setSelectedPosition(tabAdapter.getRefreshPosition());

                // Marks the playing collection as the user's selection, so the later setData
                // checks see the two as matching.
                selectedCollectionId = lastCollectionId;
            }
        } else {
            tabGridView.setVisibility(android.view.View.GONE);
            tabItems = null;
            tabAdapter.setItems(Collections.emptyList());
        }
    }

    public void requestData(int requestType) {
        // The listener is added only once, so repeated requests do not produce duplicate
        // onPanelLoaded callbacks. It is added lazily here because onShow removes it.
        if (!dataLoader.hasListener(this)) {
            dataLoader.addListener(this);
        }
        // The shown callers pass 1 from setData for the tab list and 2 from tab selection for one
        // collection. currentTabId must be set before a type 2 request.
        dataLoader.requestPanel(lastPanelKey, currentTabId, requestType);
    }

    /**
     * Episode pick from an independent list manager, stored in the current model. It is ignored
     * while no model is selected.
     */
    private void onEpisodeSelected(int index) {
        MultiEpisodeListDataModel dataModel = this.currentDataModel;
        if (dataModel != null) {
            dataModel.setCurrentIndex(index);
        }
    }

    /**
     * tab 焦点变化回调
     */
    private final RecyclerItemEventListener focusChangeListener = new RecyclerItemEventListener() {
        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, boolean hasFocus) {
            // The adapter's grid-enabled state tracks whether a tab item has focus.
            tabAdapter.setGridEnabled(hasFocus);
        }
    };

    private final OnChildSelectedListener selectionListener = new OnChildSelectedListener() {

        @Override
        public void onChildSelected(int oldPosition, int newPosition) {
            // Runs for every selection change, including the initial one, before any early return.
            tabAdapter.canHandleRefresh(newPosition);

            // 立即清空可能存在的旧数据，不等待新数据回来
            if (currentDataModel != null) {
                // The old tab's observer is removed before anything else, so a late emission from
                // the previous tab cannot overwrite the newly selected list.
                currentDataModel.getCollectionLiveData().removeObserver(collectionObserver);
                currentDataModel = null;
            }
            currentCollectionKey = null;

            // 有selected，没切换到之前的selected，才取数据
            if (oldPosition == -1 || oldPosition == newPosition) {
                // An initial selection (old position -1) or a reselection of the same tab stops
                // here, after the clearing above has already run.
                return;
            }

            ItemInfo selectedTabInfo = tabAdapter.getItem(newPosition);
            if (selectedTabInfo == null || selectedTabInfo.extraData == null) {
                return;
            }

            // 上报数据
            Map<String, String> reportData = null;
            if (selectedTabInfo.dtReportInfo != null) {
                reportData = selectedTabInfo.dtReportInfo.reportData;
            }

            // 获取selected的合集id，本地存在就直接更新collection，不存在就请求这个合集id的面板
            String selectedCollectionKey = CommonUtils2.getStringExtra(selectedTabInfo, "tab_id", "");
            // An empty tab_id leaves the list as it was after the clearing and requests nothing.
            if (!TextUtils.isEmpty(selectedCollectionKey)) {
                if (episodeManager != null) {
                    // 集数列表
                    VideoCollection collection = TVMediaPlayerUtils.findCollectionById(episodeManager.getMediaInfo(), selectedCollectionKey.hashCode());
                    // 正在播放的合集就是选中的合集时，使用正在播放的合集
                    if (episodeManager.getVideoCollection() != null && episodeManager.getVideoCollection().collectionId == selectedCollectionKey.hashCode()) {
                        // The player's own collection instance is preferred over the copy found in
                        // media info whenever the ids match.
                        collection = episodeManager.getVideoCollection();
                    }

                    // A locally known collection is shown right away with the non-independent
                    // managers, and no network request is made.
                    if (collection != null) {
                        selectedCollectionId = collection.collectionId;
                        showCollection(collection, reportData);
                        return;
                    }
                }

                if (!TextUtils.isEmpty(selectedCollectionKey)) {
                    // Must be set before the cache lookup and requestData, because onPanelLoaded
                    // compares the response key against currentTabId.
                    currentTabId = selectedCollectionKey;
                    // 被选中的选集ID
                    selectedCollectionId = selectedCollectionKey.hashCode();

                    MultiEpisodeListDataModel multiEpisodeListDataModel = dataModelMap.get(currentTabId);
                    if (multiEpisodeListDataModel != null) {
                        currentDataModel = multiEpisodeListDataModel;
                        currentDataModel.getCollectionLiveData().observeForever(collectionObserver);
                    } else {
                        // With no cached model, the tab stays empty until onPanelLoaded arrives
                        // for this key and attaches the observer.
                        requestData(2);
                    }
                }

            }
        }
    };

    /**
     * 展示合集
     *
     * @param collection 需要展示的合集
     * @param reportData 合集坐标等信息
     */
    public void showCollection(VideoCollection collection, Map<String, String> reportData) {
        // Does nothing until createView has created the container.
        if (episodeContainer == null) {
            return;
        }

        if (reportData != null) {
            if (panelReportData == null) {
                panelReportData = new HashMap<>();
            }
            // Only these two entries are copied. A tab without them stores null values under both
            // keys.
            panelReportData.put("tab_name", reportData.get("tab_name"));
            panelReportData.put("tab_idx", reportData.get("tab_idx"));
        }

        // 切换集数列表内容
        int panelType = getCollectionIndex(collection);
        // Cleared so that switchManager creates a fresh non-independent manager instead of reusing
        // an independent one.
        episodeListViewManager = null;
        switchManager(panelType, false);

        ViewManager _favoriteListViewManager = this.episodeListViewManager;
        if (_favoriteListViewManager != null) {
            android.view.View itemView = _favoriteListViewManager.createView();
            // 容器中不是当前列表的view时才重新添加
            if (episodeContainer.getChildCount() != 1
                    || (episodeContainer.getChildCount() == 1 && episodeContainer.getChildAt(0) != itemView)) {
                episodeContainer.removeAllViews();
                episodeContainer.addView(itemView);
            }

            episodeListViewManager.setData(episodeManager, collection, panelId, panelReportData);
        } else {
            episodeContainer.removeAllViews();
        }
    }

    @Override
    public void onError(TVRespErrorData errData) {
        // Failures are only logged, so the tabs and list keep whatever they showed before.
        TVCommonLog.i(logTag, "onFailure:respErrorData=" + errData);
    }

    /**
     * An existing empty manager is reused. Any other manager type is replaced with a new one.
     */
    public EmptyListViewManager obtainEmptyManager(IEpisodeListViewManager manager) {
        if (manager instanceof EmptyListViewManager) {
            return (EmptyListViewManager) manager;
        }
        return new EmptyListViewManager(context);
    }

    public IndependentNumberEpisodeListViewManager obtainIndependentNumberManager(IEpisodeListViewManager manager) {
        IndependentNumberEpisodeListViewManager independentNumberManager;
        // Reuse only rebinds the player when it has changed. A new instance also gets the key and
        // touch listeners plus episodeCallback, which sends episode picks back to the current data
        // model.
        if (manager instanceof IndependentNumberEpisodeListViewManager) {
            independentNumberManager = (IndependentNumberEpisodeListViewManager) manager;
            if (independentNumberManager.playerManager != playerManager) {
                independentNumberManager.setPlayer(playerManager);
            }
        } else {
            // Create new independent number manager
            independentNumberManager = new IndependentNumberEpisodeListViewManager(context);
            independentNumberManager.setPlayer(playerManager);
            independentNumberManager.setKeyListener(keyListener);
            independentNumberManager.setTouchListener(touchListener);
            independentNumberManager.setCallback(episodeCallback);
        }
        return independentNumberManager;
    }


    /**
     * 合集列表面板，独立图文类型管理器
     */
    public IndependentPicTextEpisodeListViewManager obtainIndependentPicTextManager(IEpisodeListViewManager manager) {
        IndependentPicTextEpisodeListViewManager independentPicTextManager;
        if (manager instanceof IndependentPicTextEpisodeListViewManager) {
            independentPicTextManager = (IndependentPicTextEpisodeListViewManager) manager;
            if (independentPicTextManager.playerManager != playerManager) {
                independentPicTextManager.setPlayer(playerManager);
            }
        } else {
            // Create new independent picText manager
            independentPicTextManager = new IndependentPicTextEpisodeListViewManager(context);
            independentPicTextManager.setPlayer(playerManager);
            independentPicTextManager.setKeyListener(keyListener);
            independentPicTextManager.setTouchListener(touchListener);
            independentPicTextManager.setCallback(episodeCallback);
        }
        return independentPicTextManager;
    }


    /**
     * Unlike the independent variants, this manager never receives episodeCallback.
     */
    public NumberEpisodeListViewManager obtainNumberManager(IEpisodeListViewManager manager) {
        NumberEpisodeListViewManager numberManager;
        if (manager instanceof NumberEpisodeListViewManager) {
            numberManager = (NumberEpisodeListViewManager) manager;
            if (numberManager.playerManager != playerManager) {
                numberManager.setPlayer(playerManager);
            }
        } else {
            // Create new number manager
            numberManager = new NumberEpisodeListViewManager(context);
            numberManager.setPlayer(playerManager);
            numberManager.setKeyListener(keyListener);
            numberManager.setTouchListener(touchListener);
        }
        return numberManager;
    }

    public PicTextEpisodeListViewManager obtainPicTextManager(IEpisodeListViewManager manager) {
        PicTextEpisodeListViewManager picTextManager;
        // Reuse also requires isSameMode against the current player. Otherwise a new manager is
        // created even when the type matches.
        if (manager instanceof PicTextEpisodeListViewManager
                && IEpisodeListViewManager.isSameMode(manager, playerManager)) {
            picTextManager = (PicTextEpisodeListViewManager) manager;
            if (picTextManager.playerManager != playerManager) {
                picTextManager.setPlayer(playerManager);
            }
        } else {
            // Create new picText manager
            picTextManager = new PicTextEpisodeListViewManager(context);
            picTextManager.setPlayer(playerManager);
            picTextManager.setKeyListener(keyListener);
            picTextManager.setTouchListener(touchListener);
        }
        return picTextManager;
    }


    /**
     * -1 selects the empty manager, 1 the number manager, and any other value the picture-text
     * manager. isIndependent selects the variants used for collections loaded through data models.
     * The current manager is passed in so that a matching type can be reused.
     */
    public void switchManager(int panelType, boolean isIndependent) {

        // The recorded panelType drives the focus rule in CustomLinearLayout and the type
        // comparison in setData.
        if (panelType == -1) {
            episodeListViewManager = obtainEmptyManager(episodeListViewManager);
        } else if (panelType == 1) {
            if (isIndependent) {
                episodeListViewManager = obtainIndependentNumberManager(episodeListViewManager);
            } else {
                episodeListViewManager = obtainNumberManager(episodeListViewManager);
            }
        } else {
            if (isIndependent) {
                episodeListViewManager = obtainIndependentPicTextManager(episodeListViewManager);
            } else {
                episodeListViewManager = obtainPicTextManager(episodeListViewManager);
            }
        }

        // 记录当前的总类型
        this.panelType = panelType;
    }

    @Override
    protected android.view.View createView() {
        // Order matters: setupTabView needs tabGridView and creates tabAdapter, which updateTabs,
        // setData and the listeners then rely on.
        rootLayout = createRootLayout();
        tabGridView = rootLayout.findViewById(R.id.tab_grid_view);
        setupTabView();
        episodeContainer = rootLayout.findViewById(R.id.episode_container);

        // If a manager already exists, its view is mounted in the new container.
        ViewManager _favoriteListViewManager = this.episodeListViewManager;
        if (_favoriteListViewManager != null) {
            android.view.View itemView = _favoriteListViewManager.createView();
            episodeContainer.addView(itemView);
        }

        return rootLayout;
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        if (episodeListViewManager != null) {
            episodeListViewManager.onItemRangeChanged(positionStart, itemCount);
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        // Removed here and re-added by the next requestData, so a response for the previous
        // showing is not applied.
        dataLoader.removeListener(this);

        // clear data
        this.episodeListViewManager = null;

        // With the key and id list cleared, the next setData with a non-empty panel key or a
        // non-empty collection id list takes the full reset branch.
        lastPanelKey = null;
        currentTabId = null;
        selectedCollectionId = 0;
        panelType = -1;
        lastCollectionTitle = null;
        collectionIds.clear();

        // 清空其他列表数据
        if (currentDataModel != null) {
            currentDataModel.getCollectionLiveData().removeObserver(collectionObserver);
            currentDataModel = null;
        }
        currentCollectionKey = null;

        dataModelMap.clear();

        // Hides the tab row and empties the adapter.
        updateTabs(null, -1);

        if (episodeContainer != null) {
            episodeContainer.removeAllViews();
        }
    }

    /**
     * Drops the panel loader listener and the forever observer on the current collection, which
     * would otherwise keep this wrapper alive after the menu is released.
     */
    @Override
    public void release() {
        dataLoader.removeListener(this);
        if (currentDataModel != null) {
            currentDataModel.getCollectionLiveData().removeObserver(collectionObserver);
        }
    }

    @Override
    public void resetSelection() {
        if (episodeListViewManager != null) {
            episodeListViewManager.resetSelection();
        }
    }

    /**
     * 更新面板数据：面板变了就重置并重新拉取tab，合集变了就切换集数列表类型，
     * 否则只更新当前集数列表的数据
     *
     * @param mediaPlayerManager 播放器数据
     * @param videoCollection    当前合集
     * @param panelId            面板id
     * @param panelReportData    面板上报数据
     */
    @Override
    public void setData(MediaPlayerManager mediaPlayerManager, VideoCollection videoCollection,
                        String panelId, Map<String, String> panelReportData) {
        // setData does nothing until createView has run, because episodeContainer is only set
        // there.
        if (mediaPlayerManager == null || videoCollection == null || episodeContainer == null) {
            return;
        }
        this.panelReportData = panelReportData;
        // The first time a non-empty panelId arrives, it is written into tabs that onPanelLoaded
        // may already have stamped with a null menu_panel_id.
        if (TextUtils.isEmpty(this.panelId) && !TextUtils.isEmpty(panelId) && tabAdapter != null) {
            for (int i = 0, size = tabAdapter.getItemCount(); i < size; i++) {
                ItemInfo itemInfo = tabAdapter.getItem(i);
                if (itemInfo != null && itemInfo.dtReportInfo != null && itemInfo.dtReportInfo.reportData != null) {
                    itemInfo.dtReportInfo.reportData.put("menu_panel_id", panelId);
                }
            }
        }
        this.panelId = panelId;
        // Local list compared against the field of the same name. It replaces the field's contents
        // only on reset.
        ArrayList<Long> collectionIds = new ArrayList<>();
        // 外层合集编号，即选集面板key，可能为空
        String collectionKey = TVMediaPlayerUtils.getCollectionId(mediaPlayerManager.getMediaInfo());
        // 获取所有合集id的列表
        if (mediaPlayerManager.getMediaInfo() != null) {
            for (VideoCollection temp : mediaPlayerManager.getMediaInfo().getCollectionList()) {
                // Collections with id 0 are left out, so they never affect panel change detection.
                if (temp.collectionId != 0) {
                    collectionIds.add(temp.collectionId);
                }
            }
        }

        // 临时变量，设置面板前，比较面板核心信息有没有更新
        long lastCacheCollectionId = lastCollectionId;
        // The previous value is kept in lastCacheCollectionId so a change of playing collection
        // can still be detected after this overwrite.
        lastCollectionId = videoCollection.collectionId;

        // 合集id一样但title变化时，需要更新数据
        boolean coverWithDifferentVoiceAlbum = false;
        // Applies only without a panel key. A new, non-empty current episode title counts as
        // changed data even when the ids are the same. For example, titles "A" then "B" set the
        // flag, while an empty title never does.
        if (TextUtils.isEmpty(collectionKey) && videoCollection.getCurrentItem() != null && !ListUtils.isEmpty(videoCollection.items)) {
            Episode episode = videoCollection.getCurrentItem();
            if (!TextUtils.isEmpty(episode.title) && !TextUtils.equals(lastCollectionTitle, episode.title)) {
                coverWithDifferentVoiceAlbum = true;
            }
            lastCollectionTitle = episode.title;
        } else {
            lastCollectionTitle = null;
        }

        // 面板变了，重置
        if ((!TextUtils.isEmpty(collectionKey) && !TextUtils.equals(collectionKey, lastPanelKey))
                || !isSameIdList(collectionIds, this.collectionIds)) {
            // Reset branch: entered when a non-empty panel key differs from lastPanelKey, or when
            // the id sets differ. Order is ignored, so [5, 7] and [7, 5] match.
            this.collectionIds.clear();
            this.collectionIds.addAll(collectionIds);

            // 完全新面板数据
            lastPanelKey = collectionKey;
            // The user's tab choice and every cached model belong to the old panel, so they are
            // discarded before the tabs are requested again.
            currentTabId = null;
            selectedCollectionId = 0;

            // 清空其他列表数据
            if (currentDataModel != null) {
                currentDataModel.getCollectionLiveData().removeObserver(collectionObserver);
                currentDataModel = null;
            }
            currentCollectionKey = null;
            dataModelMap.clear();

            // The list immediately shows the playing collection with the non-independent managers
            // while the tabs load.
            switchManager(getCollectionIndex(videoCollection), false);

            // 清空tab 数据
            updateTabs(null, -1);

            ViewManager _favoriteListViewManager = this.episodeListViewManager;
            if (_favoriteListViewManager != null) {
                android.view.View itemView = _favoriteListViewManager.createView();
                // 容器中不是当前列表的view时才重新添加
                if (episodeContainer.getChildCount() != 1
                        || (episodeContainer.getChildCount() == 1 && episodeContainer.getChildAt(0) != itemView)) {
                    episodeContainer.removeAllViews();
                    episodeContainer.addView(itemView);
                }
            } else {
                episodeContainer.removeAllViews();
            }
            // Type 1 fetches the tab list, and onPanelLoaded then selects the playing collection's
            // tab.
            requestData(1);
        }
        else if ((selectedCollectionId == 0 && lastCacheCollectionId != lastCollectionId) || coverWithDifferentVoiceAlbum) {
            int panelType = getCollectionIndex(videoCollection);
            if (panelType != this.panelType) {
                switchManager(panelType, false);

                ViewManager _favoriteListViewManager = this.episodeListViewManager;
                if (_favoriteListViewManager != null) {
                    android.view.View itemView = _favoriteListViewManager.createView();
                    // 容器中不是当前列表的view时才重新添加
                    if (episodeContainer.getChildCount() != 1
                            || (episodeContainer.getChildCount() == 1 && episodeContainer.getChildAt(0) != itemView)) {
                        episodeContainer.removeAllViews();
                        episodeContainer.addView(itemView);
                    }
                } else {
                    episodeContainer.removeAllViews();
                }
            }
        }
        // 面板未展示时，播放的合集与选中的合集不一致，就重新选中播放的合集
        else if (!isViewShown()) {

            // While the panel is hidden, a tab left on another collection is moved back to the
            // playing one. This call then returns without pushing data.
            if (selectedCollectionId != 0 && selectedCollectionId != lastCollectionId) {
                // If the playing collection has no tab, the selection stays as it is and the call
                // still returns here.
                int selected = findSelectedTabIndex(tabItems);
                if (selected >= 0) {
                    tabAdapter.canHandleRefresh(selected);
                    tabGridView.setSelectedPosition(tabAdapter.getRefreshPosition());
                    selectedCollectionId = lastCollectionId;
                }
                return;
            }

        }

        // 只更新选中的合集
        if (episodeListViewManager != null && (selectedCollectionId == 0 || selectedCollectionId == videoCollection.collectionId)) {
            // Data goes to the list only when no tab is chosen or the chosen tab is the playing
            // collection, so browsing another tab is not overwritten by playback updates.
            episodeListViewManager.setData(mediaPlayerManager, videoCollection, panelId, panelReportData);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (episodeListViewManager != null) {
            episodeListViewManager.onVisibilityChanged(visible);
        }
    }

    @Override
    public void setPlayer(PlayerSession player) {
        // Only the current manager is rebound here. Managers created later get the player through
        // the obtain methods.
        super.setPlayer(player);
        if (episodeListViewManager != null) {
            episodeListViewManager.setPlayer(player);
        }
    }

    private boolean isSameIdList(List<Long> collectionIds1, List<Long> collectionIds2) {
        // Two empty or null lists are equal, while exactly one empty list makes them differ.
        if (ListUtils.isEmpty(collectionIds1) && ListUtils.isEmpty(collectionIds2)) {
            return true;
        }
        if (ListUtils.isEmpty(collectionIds1) || ListUtils.isEmpty(collectionIds2)) {
            return false;
        }
        // Each id of the second list must be removed from the set of the first, and nothing may be
        // left over. Because the set collapses duplicates, [1, 1] against [1] is equal, but [1]
        // against [1, 1] is not.
        HashSet<Long> idSet = new HashSet<>(collectionIds1);
        for (Long id : collectionIds2) {
            if (!idSet.remove(id)) {
                return false;
            }
        }
        return idSet.isEmpty();
    }

    public LinearLayout createRootLayout() {
        // CustomLinearLayout supplies the focus routing between the tab row and the episode list.
        LinearLayout _rootLayout = new CustomLinearLayout(context);
        _rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Clipping is turned off so children can draw outside their bounds.
        _rootLayout.setClipChildren(false);
        _rootLayout.setClipToPadding(false);
        _rootLayout.setOrientation(LinearLayout.VERTICAL);

        // Attaches the inflated layout to the root, which makes the tab grid and the container
        // findable by id.
        LayoutInflater.from(context).inflate(ResourceIds2.multi_episode_list_layout, _rootLayout, true);

        return _rootLayout;
    }

    private void setupTabView() {
        if (tabGridView == null) {
            return;
        }
        // No item animator and a fixed size, so setting new tab items does not animate.
        tabGridView.setItemAnimator(null);
        tabGridView.setHasFixedSize(true);


        // 设置item间距
        tabGridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(60.0F));

        // 设置adapter
        tabAdapter = new TextMenuAdapter();
        // A new adapter replaces any earlier one each time createView runs, and the listeners are
        // attached to the new instance.
        tabAdapter.applyStyle(null, UiType.UI_NORMAL, null, null);
        tabAdapter.addListener(focusChangeListener);
        tabGridView.setAdapter(tabAdapter);

        // Tab switches are driven from this selection callback and not from focus.
        tabGridView.addOnChildViewHolderSelectedListener(selectionListener);
    }

    /**
     * Builds the synthetic tab for a playing collection that the server tab list is missing. Its
     * report data marks it as a sub tab, and tab_id carries the collection id used for hash
     * matching.
     */
    public ItemInfo createTabItem(String tabId, String tabName, String pullTime) {
        // 创建上报信息
        DTReportInfo reportInfo = new DTReportInfo();
        reportInfo.reportData = new HashMap<>();
        reportInfo.reportData.put("eid", "sub_tab");
        reportInfo.reportData.put("mod_id_tv", "sub_tab_menu");
        reportInfo.reportData.put("tab_id", tabId);
        reportInfo.reportData.put("tab_name", tabName);
        reportInfo.reportData.put("pull_time", pullTime);

        // 创建itemInfo
        ItemInfo itemInfo = new ItemInfo();
        // Empty Action, AdReportInfo and ReportInfo objects are set rather than left null.
        itemInfo.dtReportInfo = reportInfo;
        itemInfo.action = new Action();
        itemInfo.adReportInfo = new AdReportInfo();
        itemInfo.reportInfo = new ReportInfo();
        itemInfo.view = new View();
        itemInfo.view.viewType = 102;

        // Set before the extras are written, because filterTabs drops items with null extraData.
        itemInfo.extraData = new HashMap<>();

        // tab key
        CommonUtils2.setStringExtra(itemInfo, "tab_id", tabId);
        // 标识该tab需要在 filter 函数里 判定本地合集
        CommonUtils2.setBoolExtra(itemInfo, "optional_tab", true);

        // The tab name reaches the UI through TextMenuViewInfo.menuText.
        TextMenuViewInfo viewInfo = new TextMenuViewInfo();
        viewInfo.menuText = tabName;
        itemInfo.view.mData = viewInfo;

        return itemInfo;
    }

    /**
     * Custom LinearLayout that handles focus management between tabGridView and episodeContainer
     * based on panelType.
     */
    private final class CustomLinearLayout extends TVCompatLinearLayout {

        public CustomLinearLayout(Context context) {
            super(context);
        }

        /**
         * Down from the tab row goes straight to the episode list, but only when the list has a
         * child and panelType is not -1. Up from the list returns to the tab row only while it is
         * visible. Every other move uses the default search.
         */
        @Override
        public android.view.View focusSearch(android.view.View focused, int direction) {
            // If focus is on tabGridView and panelType is not -1, redirect down to episodeContainer
            if (tabGridView != null && tabGridView.hasFocus() && episodeContainer != null
                    && episodeContainer.getChildCount() > 0 && panelType != -1) {
                if (direction == android.view.View.FOCUS_DOWN) {
                    return episodeContainer;
                }
            } else if (episodeContainer != null && episodeContainer.hasFocus()
                    && tabGridView != null && tabGridView.getVisibility() == android.view.View.VISIBLE) {
                if (direction == android.view.View.FOCUS_UP) {
                    return tabGridView;
                }
            }
            return super.focusSearch(focused, direction);
        }

        /**
         * Returning true when the episode container accepts focus ends the search, so entering the
         * panel lands on the list rather than on the tabs.
         */
        @Override
        protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
            // 优先让集数列表容器获得焦点
            if (episodeContainer != null && episodeContainer.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }

    }
}
