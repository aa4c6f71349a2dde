/*
 * Drives a TV channel page: it loads a site's menu list through ChannelMenuModel, builds the menu,
 * filter, index and VIP widgets from the returned ListInfo, and exposes page state as observable
 * flags for layout binding. Each menu selection swaps in a ChannelPageBase model chosen by the
 * menu's index type, and that model's results come back through ChannelDataHolder into itemAdapter
 * and menuLayout. A ticket counter and groupIndex let late results from an earlier sub-menu be
 * dropped, and a delayed scroll task runs only if the user is still on the same group. Status
 * callbacks are turned into loading, error and location events on ChannelViewModelListener.
 * setActionValues must be called before menu data arrives, because picking the start menu reads
 * actionValues.
 */
package com.tencent.qqlivetv.channel.viewmodel;

import android.app.Application;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.graphics.Rect;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvChannelList.ListInfo;
import com.lanvenex.video.data.jce.tvChannelList.MenuInfo;
import com.lanvenex.video.data.jce.tvChannelList.MenuItem;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;
import com.tencent.qqlivetv.arch.mvvm.BaseAndroidViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ChannelVipViewModel;
import com.tencent.qqlivetv.channel.DataAction;
import app.channel2.ChannelPageBase;
import com.tencent.qqlivetv.channel.datamodel.ChannelPageType;
import app.channel2.GroupDataModel;
import app.channel2.HotMatchGroupDataModel;
import app.channel2.IndexChannelDataModel;
import app.channel2.MatchGroupDataModel;
import app.channel2.LiveGroupDataModel;
import app.channel2.MatchRankGroupDataModel;
import app.functional.BiFunction;
import app.response.ResultBase;
import com.tencent.qqlivetv.datong.DataTongReporter;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.channel2.ChannelDataHolder;
import app.channel2.ChannelMenuModel;
import app.cursor.CursorItem;
import app.cursor.CursorState;
import app.filter.KeyListenerCardAdapter;
import app.filter.PosterCardAdapter;
import app.filter.PreDrawCardAdapter;
import app.home.layout2.LayoutHelperFinder;
import app.response.ErrorResult;
import ui.diff.UpdateSource;
import ui.style.LayoutInfo;
import app.viewmodel2.VerticalMenuItemPresenter;
import app.channel3.ChannelFilterViewModel;
import app.channel2.IndexChannelDataModel;

/**
 * Acts as the callback target for the menu source, the index-channel source and whichever page
 * model is current; each of these is detached again in onDestroy.
 */
public class ChannelViewModel extends BaseAndroidViewModel implements 
      ChannelPageBase.PageDataListener,
      ChannelPageBase.GroupStatusListener,
      ChannelMenuModel.MenuCallback,
      IndexChannelDataModel.IndexChannelCallback {

    private static final String TAG = "ChannelViewModel";
    /**
     * Receives diffed item lists from the dispatcher's onDataReady callback.
     */
    public final PreDrawCardAdapter itemAdapter = new PreDrawCardAdapter();
    public final KeyListenerCardAdapter menuAdapter;
    public final PosterCardAdapter groupAdapter;
    public final LayoutHelperFinder menuLayout = new LayoutHelperFinder();
    /**
     * Consumes a key only when a page model exists and reports the key code as valid; otherwise
     * the key passes on.
     */
    public BoundaryHelper.BoundaryListener keyInterceptor = (itemView, keyCode) -> handleKey(itemView, keyCode);
    /**
     * Set after the first full UI build, so later menu loads take the lighter cached path unless
     * forceReload is set.
     */
    public final ObservableBoolean firstLoadFlag = new ObservableBoolean(false);
    public final ObservableBoolean hasIndexList = new ObservableBoolean(false);
    public final ObservableBoolean filterVisible = new ObservableBoolean(false);
    public final ObservableBoolean isIndexMode = new ObservableBoolean(false);
    public final ObservableBoolean dataLoading = new ObservableBoolean(false);
    public final ObservableBoolean groupLoaded = new ObservableBoolean(false);
    public final ObservableBoolean menuVisible = new ObservableBoolean(false);
    /**
     * Starts true and is cleared when a group result arrives or an error view is shown; group
     * switches and retries set it true again.
     */
    public final ObservableBoolean groupLoadingVisible = new ObservableBoolean(true);
    public final ObservableBoolean errorVisible = new ObservableBoolean(false);
    public final ObservableBoolean dataRefreshing = new ObservableBoolean(false);
    /**
     * Starts true; resetState sets it false only after the first group result has cleared
     * firstLoad.
     */
    public final ObservableBoolean menuLoading = new ObservableBoolean(true);
    public final ObservableBoolean indexError = new ObservableBoolean(false);
    
    /**
     * While true, getMenuTitle reports "Filter" instead of the selected menu's tag, and that title
     * is sent in each query.
     */
    public final ObservableBoolean filterShown = new ObservableBoolean(false);
    public final ObservableBoolean emptyView = new ObservableBoolean(false);
    public final ObservableBoolean groupFooterLoaded = new ObservableBoolean(false);
    public final ObservableBoolean vipChannel = new ObservableBoolean(false);
    public final CssObservableField<String> logoUrl = new CssObservableField<>();
    /**
     * Holds the menu list's default menu index after each menu load.
     */
    public final ObservableInt focusPosition = new ObservableInt(0);

    /**
     * Receives page-level UI events; every call in this class first checks that a listener is set.
     */
    public interface ChannelViewModelListener {
        void onShowErrorView(boolean enableNetSettingButton, TVErrorUtil.TVErrorData errorData, boolean scenary);
        
        void onChannelDTReportReady();
        void onChannelSiteChanged(String site);
        void onChannelUIChange(UiType uiType);
        void onDataModelChange(ChannelPageType cpe);
        void onDataChanged();
        void onGroupMenuChange(ChannelPageType cpe);
        
        void onChannelGroupDataChanged();
        void onChannelGroupLoadMoreFinished();
        void onChannelGroupLocationAt(int position);
        void onChannelGroupLocationLast();
        void onFilterLayout(int filterViewBottom);
    }
    /**
     * May be null; onDestroy clears it so no event reaches a destroyed page.
     */
    private ChannelViewModelListener listener;
    
    public void setListener(ChannelViewModelListener listener) {
	this.listener = listener;
    }

    /**
     * Makes the next menu load rebuild the full UI instead of the cached refresh;
     * onChannelDataLoaded resets it afterwards.
     */
    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }

    /**
     * Switched between normal and VIP by applyUiType and pushed to every adapter and sub-model
     * that needs it.
     */
    public UiType uiType = UiType.UI_NORMAL;
    
    /**
     * Merged into the page-in and page-out report parameters; setExtraParams replaces its
     * contents.
     */
    public Map<String, Object> extraParams;
    private ChannelMenuModel dataSource;
    private IndexChannelDataModel groupDataSource;
    private VerticalMenuItemPresenter indexList;
    private ChannelFilterViewModel filterModel;
    private ChannelVipViewModel vipModel;
    
    /**
     * Current page model, replaced on each menu switch; its listeners point back here until it is
     * swapped or the page is destroyed.
     */
    public ChannelPageBase dataModel;
    /**
     * Orders item updates and clear requests so that results reach itemAdapter in sequence.
     */
    private ChannelDataHolder<CursorItem, ResultBase> dispatcher;

    private ActionValueMap actionValues;
    private boolean forceReload;

    private String site = "";
    
    /**
     * Sub-menu the user is on now; error results and scroll tasks tagged with a different index
     * are ignored.
     */
    public int groupIndex;
    public int currentIndex;
    
    // 是否定位到最后一个位置
    public boolean locateLast = false;
    // 菜单切换后为true
    public boolean menuChanged;
    /**
     * True until the first successful group result; while true, the first result may jump to the
     * page model's extra-count position.
     */
    private boolean firstLoad = true;
    
    
    /**
     * Incremented on each sub-menu switch and captured by the ChannelLoadTask created then, so
     * only the newest task still matches.
     */
    private int ticket = 0;
    
    /**
     * Error type recorded by showErrorView; retryLoad reloads the menu for type 1 and asks the
     * page model to select tab 2 or 3 for those types.
     */
    private int lastErrorStatus = 0;
    
    /**
     * dataCallback is a field initializer, so it has already been assigned when the constructor
     * body hands it to the dispatcher.
     */
    public ChannelViewModel(Application application) {
        super(application);
        menuAdapter = new KeyListenerCardAdapter();
        groupAdapter = new PosterCardAdapter();
        
        dataSource = new ChannelMenuModel();
        groupDataSource = new IndexChannelDataModel();
        // Menu results come back through onMenuStatusChange, and index-channel results through
        // onStatusChanged.
        dataSource.setCallback(this);
        groupDataSource.setListener(this);
        
        indexList = new VerticalMenuItemPresenter();
        vipModel = new ChannelVipViewModel();
        filterModel = new ChannelFilterViewModel();
        
        dispatcher = new ChannelDataHolder<>();
        dispatcher.setCallback(dataCallback);
    }
    
    /**
     * Receives the dispatcher's output: non-empty lists are diffed into itemAdapter, and empty
     * results and clear markers go to handleResult.
     */
    private ChannelDataHolder.ResultCallback<CursorItem, ResultBase> dataCallback =
            new ChannelDataHolder.ResultCallback<CursorItem, ResultBase>() {

                @Override
                public void onDataReady(List<CursorItem> datas, UpdateSource layoutInfo, ResultBase dataEvent) {
                    TVCommonLog.isDebug();
                    itemAdapter.setItemsWithDiff(datas, layoutInfo, dataEvent);
                }

                @Override
                public void onEmpty(ResultBase dataEvent) {
                    TVCommonLog.isDebug();
                    handleResult(dataEvent);
                }
            };

    /**
     * Drops an error result during a CHANGE action when its errorCode is not the current
     * groupIndex; with groupIndex 2, an error carrying 1 is discarded and nothing reaches the
     * dispatcher.
     */
    public void dispatchData(DataAction menuAction, List<CursorItem> datas,
          DataAction groupAction, List<CursorState> groups, ResultBase event,
          BiFunction<Rect, Integer, CursorState> callback) {
        if (event instanceof ErrorResult) {
            ErrorResult statusEvent = (ErrorResult)event;
            int index = statusEvent.errorCode;
            TVCommonLog.isDebug();
            if (menuAction == DataAction.CHANGE && index != groupIndex) {
                return;
            }
        }
        dispatcher.updateData(menuAction, datas, groupAction, groups, event, callback);
    }
    
    /**
     * Handles three kinds of event: null clears the list, a ChannelLoadTask schedules the group
     * scroll, and any other result updates menuLayout and reports a group status.
     */
    public void handleResult(ResultBase dataEvent) {
        if (dataEvent == null) {
            // 清列表
            menuLoading.set(true);
            menuLayout.setHelpers(null);
            return;
        }
        // 自定义dataEvent，最先滚动
        if (dataEvent instanceof ChannelLoadTask) {
            ChannelLoadTask task = (ChannelLoadTask)dataEvent;
            // The layout is cleared even for a stale task, but only the newest ticket goes on to
            // schedule scrolling.
            boolean valid = task.isTicketValid(ticket);
            menuLayout.setHelpers(null);
            if (!valid) {
                return;
            }
            // 延迟定位到对应分组
            MainThreadUtils.removeCallbacks(scrollTask);
            scrollTask.setIndex(task.index);
            MainThreadUtils.postDelayed(scrollTask, 200);
            if (listener != null) {
                listener.onDataChanged();
            }
            return;
        }        
        menuLayout.setHelpers(dataEvent.getItems());
        // The error is always reported to the page model, but it changes the visible status only
        // if it belongs to the current group.
        if (dataEvent instanceof ErrorResult) {
            ErrorResult statusEvent = (ErrorResult)dataEvent;
            dataModel.onReport(statusEvent);
            if (statusEvent.errorCode != groupIndex) {
                TVCommonLog.isDebug();
                return;
            }
        }
        menuLoading.set(true);
        itemAdapter.setStyle("", uiType, "", "");
        // Scene 1 routes to onGroupLoadResult, so every result arriving here is handled as a group
        // result.
        onGroupDataStatusChange(1, dataEvent.statusCode, dataEvent.errorData);
    }
    
    
    public void updateChannelData(List<CursorItem> datas, UpdateSource channelLayoutInfo,
            boolean hasPayment, Object object) {
        // Reapplies the current uiType to itemAdapter; the list items themselves arrive through
        // the dispatcher.
        itemAdapter.setStyleInfo("", uiType, "", "");
    }

    public void setActionValues(ActionValueMap values) {
        actionValues = values;
    }
    
    public void loadBySite(String site) {
        // The result arrives later through onMenuStatusChange.
        dataSource.loadMenu(site, true);
    }
    
    public void loadChannelGroup(int position) {
        // Loads the menu for the channel URL that the index-channel model holds at this position.
        String groupCode = groupDataSource.getChannelUrl(position);
        dataSource.loadMenu(groupCode, false);
    }
    
    // 选中频道
    public void selectSite(String site) {
        resetState();
        if (getTabType() == 4) {
            switchDataModel(4);
        } else if (getTabType() != -1) {
            // 索引或其他情况
            switchDataModel(0);
        }
        
        if (dataModel != null) {
            // The site is sent together with the current channel and tab so the request carries
            // the page context.
            dataModel.loadData(site + buildQuery(), false);
        }
    }
    
    /**
     * For site "movie" and tab "hot" this gives "&channel=movie&tab=hot"; with no site loaded yet,
     * both values can be empty strings.
     */
    private String buildQuery() {
        return "&channel=" + getSite() + "&tab=" + getMenuTitle();
    }
    
    // 上报用的额外参数
    public void setExtraParams(Map<String, Object> params) {
        if (extraParams == null) {
            extraParams = new ArrayMap<>();
        } else {
            extraParams.clear();
        }
        if (!params.isEmpty()) {
            extraParams.putAll(params);
        }
    }
    
    private void notifySiteChanged() {
        if (listener != null) {
            listener.onChannelSiteChanged(site);
        }
    }
    
    // 菜单切换回调
    public void changeMenuIndex(int menuIndex) {
        TVCommonLog.i(TAG, "changeChannelMenuIndex=" + menuIndex);
        menuChanged = true;
        // Resetting before the switch makes the old model's pending replies stale, before the new
        // model is created.
        resetState();
        MenuItem menu = dataSource.getMenuItem(menuIndex);
        if (menu != null) {
            switchDataModel(menu.index_type);
            if (dataModel != null) {
                // 设置父上下文
                dataModel.setPageInfo(buildQuery() ,getSite(), getMenuTitle());
                
                dataModel.loadData(menu.stTarget.strNextParam + buildQuery(), true);
                if (listener != null) {
                    listener.onGroupMenuChange(dataModel.getPageType());
                }
            }
        }
    }

    // 子菜单切换回调
    public void changeGroupMenuIndex(int subMenuIndex, boolean loadingMore) {
        TVCommonLog.i(TAG, "changeChannelGroupMenuIndex=" + subMenuIndex);
        groupIndex = subMenuIndex;
        if (hasIndexList.get()) {
            dataRefreshing.set(true);
        }
        if (dataModel != null && groupIndex != -1) {
            menuLoading.set(loadingMore);
            ChannelLoadTask task = new ChannelLoadTask(dataModel, ++ticket, subMenuIndex);
            dispatcher.clearData(task);
        }
        errorVisible.set(false);
        groupLoadingVisible.set(true);
        locateLast = false;
    }
    
    /**
     * Returns -1 when there is no page model, the position is outside itemAdapter, or no item
     * exists there.
     */
    public int getChannelIdAt(int position) {
        int channelId = -1;
        if (dataModel != null && (position >= 0 && position < itemAdapter.getItemCount())) {
            CursorItem item = itemAdapter.getItem(position);
            if (item != null) {
                channelId = item.index;
            }
        }
        return channelId;
    }
    
    /**
     * Maps the previous-page request onto the page model's onStart; hasPrevPage reports whether it
     * applies.
     */
    public void requestPrevPage() {
        if (dataModel != null) {
            dataModel.onStart();
        }
    }
    
    /**
     * Maps the next-page request onto the page model's onStop; hasNextPage reports whether more
     * data exists.
     */
    public void requestNextPage() {
        if (dataModel != null) {
            dataModel.onStop();
        }
    }

    public boolean hasPrevPage() {
        return dataModel != null && dataModel.needsRefresh();
    }
    
    public boolean hasNextPage() {
        return dataModel != null && dataModel.hasMoreData();
    }
    
    /**
     * Repeats whichever load failed last, based on the type that showErrorView recorded; any other
     * type only resets the flags.
     */
    public void retryLoad() {
        groupLoadingVisible.set(true);
        errorVisible.set(false);
        if (lastErrorStatus == 1) {
            dataSource.reload();
        } else if (lastErrorStatus == 2
                || lastErrorStatus == 3) {
            if (dataModel != null) {
                dataModel.selectTab(lastErrorStatus);
            }
        }
    }
    
    /**
     * 获取索引频道的分组数据
     */
    public void loadIndexGroup() {
        // The URL has flags appended through TvVideoUtils before the request; the outcome is
        // reported through onStatusChanged.
        String filterUrl = dataSource.getListInfo().strIndexChannelListUrl;
        String DigetUrl = normalizeParam(filterUrl);
        groupDataSource.requestChannels(DigetUrl);
    }
    
    private String normalizeParam(String strVipFilterUrl) {
        return TvVideoUtils.appendDolbyFlag(TvVideoUtils.append4kFlag(strVipFilterUrl));
    }
    
    // 是否筛选列表
    public boolean isFilterDataModel() {
        return dataModel instanceof LiveGroupDataModel
                || dataModel instanceof MatchGroupDataModel
                || dataModel instanceof HotMatchGroupDataModel;
    }
    
    private boolean handleKey(View itemView, int keyCode) {
        return dataModel != null && dataModel.isItemValid(keyCode);
    }
    
    public void notifyItemFocus(int position) {
        if (dataModel != null) {
            dataModel.onItemExposed(position);
        }
    }

    /**
     * The old model's listeners are detached first so it cannot call back into this view model
     * after the swap.
     */
    private void switchDataModel(int type) {
        if (dataModel != null) {
            dataModel.setDataListener(null);
            dataModel.setGroupListener(null);
        }
        // Index types 4 to 7 map to the match, rank, hot-match and live models; any other value,
        // including 0, gives GroupDataModel.
        if (type == 4) {
            dataModel = new MatchGroupDataModel();
        } else if (type == 5) {
            dataModel = new MatchRankGroupDataModel();
        } else if (type == 6) {
            dataModel = new HotMatchGroupDataModel();
        } else if (type == 7) {
            dataModel = new LiveGroupDataModel();
        } else {
            dataModel = new GroupDataModel();
        }

        if (dataModel != null) {
            // The listener learns the new page type before the model is attached and starts
            // sending data.
            if (listener != null) {
                listener.onDataModelChange(dataModel.getPageType());
            }
            dataModel.setDataListener(this);
            dataModel.setGroupListener(this);
        }
    }
    
    /**
     * This clears group state before a new menu or site loads. The old model's replies in flight
     * are made stale (loadFirstPage) and a null event is queued, so the item list is cleared in
     * order with the events already pending.
     */
    public void resetState() {
        if (hasIndexList.get()) {
            dataRefreshing.set(true);
        }
        // menuLoading is left as it is until the first group result has arrived.
        if (!firstLoad) {
            menuLoading.set(false);
        }
        // A scroll queued for the previous group must not run against the new one.
        MainThreadUtils.removeCallbacks(scrollTask);
        if (dataModel != null) {
            dataModel.loadFirstPage();
        	dispatcher.clearData(null);
        }
        // 清空列表
        groupAdapter.setItems(null);
        if (listener != null) {
            listener.onChannelGroupLoadMoreFinished();
        }
        errorVisible.set(false);
        groupLoadingVisible.set(true);
        groupLoaded.set(false);
        groupFooterLoaded.set(false);
        locateLast = false;
    }
    
    /**
     * Returns -1 when menuLayout has no section at this position.
     */
    public int getSectionIndex(int position) {
        LayoutInfo section = menuLayout.getComponent(position);
        return section == null ? -1 : section.getIndex();
    }
    
    public int getMenuCount() {
        return menuLayout.getHelperCount();
    }
    
    public VerticalMenuItemPresenter getIndexList() {
        return indexList;
    }

    public ChannelFilterViewModel getFilterModel() {
        return filterModel;
    }
    
    public ChannelVipViewModel getVipModel() {
        return vipModel;
    }
    
    // 当前频道
    public String getSite() {
        return site;
    }

    /**
     * 获取某个频道下的当前tab名
     */
    public String getMenuTitle() {
        if (filterShown.get()) {
            return "Filter";
        } else {
            // The selected menu is read from the adapter's refresh position; an empty string is
            // returned when no menu item matches.
            MenuItem item = dataSource.getMenuItem(menuAdapter.getRefreshPosition());
            if (item != null) {
                return item.index_eng_tag;
            }
        }
        return "";
    }
    
    /**
     * For the hevc site, filtering also depends on the device supporting uhd. Other sites rely on
     * the pay-channel flag (stPayInfo.iPayChannelBkg) in the list info.
     */
    public boolean isFilterSupported() {
        boolean supported = false;
        if (TextUtils.equals(site, "hevc")) {
            // On the hevc site the uhd definition check alone decides the result.
            supported = TextUtils.equals(site, "hevc") && DefinitionUtils.isDefinitionSupported("uhd");
        } else {
            supported = dataSource.getListInfo().stPayInfo.iPayChannelBkg > 0;
        }
        return supported;
    }
    
    /**
     * Only pay status 1 counts as a VIP list; it drives vipChannel and the VIP binding.
     */
    private boolean isVipList(ListInfo list) {
        return list.stPayInfo.iPayStatus == 1;
    }

    /**
     * True selects the VIP style; the same type goes to the menu adapter, index list, filter model
     * and group adapter so they stay consistent.
     */
    private void applyUiType(boolean entrance) {
        uiType = entrance ? UiType.UI_VIP : UiType.UI_NORMAL;
        menuAdapter.setUiType(uiType);
        getIndexList().setStyle("", uiType, "", "");
        getFilterModel().setUiType(uiType);
        groupAdapter.setUiType(uiType);
    }
    
    /**
     * The site is stored and announced first, so buildQuery and listeners see the new site before
     * the menu and widgets are rebuilt.
     */
    private void onChannelDataLoaded() {
        dataLoading.set(true);
        ListInfo listInfo = dataSource.getListInfo();
        // 频道站点常量
        site = listInfo.strId;
        notifySiteChanged();

        // The first load, or any load with forceReload set, runs the full build; later loads only
        // refresh the filter and menu items.
        if (firstLoadFlag.get() && !forceReload) {
            // 轻量级刷新
            updateChannelUiCached(listInfo);
        } else {
            // 第一次加载
            updateChannelUi(listInfo);
            if (forceReload) {
                firstLoadFlag.set(false);
            } 
            firstLoadFlag.set(true);
            forceReload = false;
        }

        // isFilterSupported decides whether the page uses the VIP style.
        applyUiType(isFilterSupported());
        
        if (listener != null) {
            listener.onChannelUIChange(uiType);
        }
        
        focusPosition.set(dataSource.getListInfo().stMenuInfo.iDefaultMenuIdx);

        logoUrl.set(dataSource.getListInfo().channel_logo);
        TVCommonLog.i("ChannelViewModelURL", "ChannelLogo : " + dataSource.getListInfo().channel_logo);

        // 是否支持vip列表
        vipChannel.set(isVipList(listInfo));
        if (vipChannel.get()) {
            vipModel.bindChannelInfo(listInfo);
        }
    }
    
    // 初始化频道页面参数
    private void updateChannelUi(ListInfo listInfo) {
        int menuIndex = listInfo.stMenuInfo.iDefaultMenuIdx;
        String filterId = listInfo.stListChannelFilter.strFilterParam;
        if (TextUtils.isEmpty(filterId)) {
            int v = findMenuIndexById(listInfo.stMenuInfo);
            if (v < 0) {
                v = findMenuIndexByName(listInfo.stMenuInfo);
            }
            if (v >= 0) {
                menuIndex = v;
            }
        }
        // 还原位置
        if (menuIndex < 0) {
            menuIndex = 0;
        }
        
        // 是否索引
        if (!TextUtils.isEmpty(listInfo.strIndexChannelListUrl)) {
            hasIndexList.set(true);
            dataRefreshing.set(true);
            isIndexMode.set(true);
        } else {
            hasIndexList.set(false);
            isIndexMode.set(false);
        }
        TVCommonLog.i("ChannelViewModelURL", "listInfo.strIndexChannelListUrl : " + listInfo.strIndexChannelListUrl);

        if (isIndexMode.get()) {
            indexList.updateData(dataSource.createFilterItem(dataSource.getDtReportInfo()));
            loadIndexGroup();
        } else {
            indexList.updateData(dataSource.createFilterHeader(dataSource.getDtReportInfo()));
        }
        
        filterVisible.set(hasFilterButton(dataSource.getListInfo()));
        if (filterVisible.get()) {
            boolean specialModel = getTabType() == 4;
            filterModel.setSingleFilter(specialModel);
            
            filterModel.updateData(dataSource.getListInfo().stListChannelFilter);
        }
        
        // 设置宿主
        vipModel.bind(getOwner() == null ? null : (TVLifecycleOwner)getOwner().get());
        indexList.bind(getOwner() == null ? null : getOwner().get());
        filterModel.bind(getOwner() == null ? null : getOwner().get());
        
        if (isIndexMode.get()) {
            menuAdapter.setItems(dataSource.getMenuItems());
        } else {
            menuAdapter.setItems(dataSource.refreshMenuItems());
        }
        
        // With a filter parameter and a visible filter, the filter is shown instead of selecting a
        // menu; otherwise the chosen menu index is selected.
        if (filterVisible.get() && !TextUtils.isEmpty(filterId)) {
            filterShown.set(true);
        } else {
            menuAdapter.canHandleRefresh(menuIndex);
            emptyView.set(true);
        }
    }
    
 // 带缓存的刷新
    private void updateChannelUiCached(ListInfo listInfo) {
        filterVisible.set(hasFilterButton(dataSource.getListInfo()));
        if (filterVisible.get()) {
            boolean specialModel = getTabType() == 4;
            filterModel.setSingleFilter(specialModel);

            filterModel.updateData(dataSource.getListInfo().stListChannelFilter);
        }
        
        // Measured before setItems replaces the list, so it reflects whether menus were already
        // shown.
        boolean hasSite = menuAdapter.getItemCount() > 0;
        if (isIndexMode.get()) {
            menuAdapter.setItems(dataSource.getMenuItems());
        } else {
            menuAdapter.setItems(dataSource.refreshMenuItems());
        }

        if (!hasSite) {
            if (filterVisible.get()) {
                filterShown.set(true);
            } else {
                menuAdapter.canHandleRefresh(0);
                emptyView.set(true);
            }
        }
    }

   
    /**
     * Returns the first menu whose strName equals the menu_name action value, or -1 when the value
     * is absent, empty or unmatched.
     */
    private int findMenuIndexByName(MenuInfo info) {
        ActionValue av = actionValues.get("menu_name");
        if (av != null) {
            TVCommonLog.i(TAG, "reinit menuname = " + av.getStrVal());
            if (!TextUtils.isEmpty(av.getStrVal())) {
                for (int i = 0; i < info.vecMenu.size(); i++) {
                    MenuItem item = info.vecMenu.get(i);
                    if (TextUtils.equals(av.getStrVal(), item.strName)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
    
    /**
     * This matches the index_id action value against each menu's strId. It returns the first
     * match, or -1 when the value is absent or empty.
     */
    private int findMenuIndexById(MenuInfo info) {
        ActionValue av = actionValues.get("index_id");
        if (av != null) {
            TVCommonLog.i(TAG, "reinit index_id = " + av.getStrVal());
            if (!TextUtils.isEmpty(av.getStrVal())) {
                for (int i = 0; i < info.vecMenu.size(); i++) {
                    MenuItem menuItem = info.vecMenu.get(i);
                    if (TextUtils.equals(av.getStrVal(), menuItem.strId)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
    
    // 是否有筛选数据
    private boolean hasFilterButton(ListInfo list) {
        if (list.iHasMultiFilter > 0 && list.stListChannelFilter.vecChannelFilter.size() > 0
                && list.stListChannelFilter.vecChannelFilter.get(0).vecFilterList.size() > 0) {
            TVCommonLog.i("ChannelViewModelURL", "hasFilterButton " + list.iHasMultiFilter);
            return true;
        }
        return false;
    }
    
    /**
     * One reusable task: each new group load overwrites its index, and removeCallbacks stops an
     * older pending run.
     */
    private IndexScrollTask scrollTask = new IndexScrollTask();
    private class IndexScrollTask implements Runnable {
        private int index;
        
        public void setIndex(int index) {
            this.index = index;
        }
        
        @Override
        public void run() {
            // The user moved to another group during the 200 ms delay, so this scroll no longer
            // applies.
            if (index != groupIndex) {
                return;
            }
            if (dataModel != null) {
                dataModel.onItemHidden(index);
            }
        }
    }
    
    /**
     * Records the type so retryLoad knows which load to repeat, then swaps the loading indicator
     * for the error view.
     */
    private void showErrorView(int type, boolean enableNetSettingButton,
            TVErrorUtil.TVErrorData errorData, boolean scenary) {
        this.lastErrorStatus = type;

        groupLoadingVisible.set(false);
        errorVisible.set(true);
        if (listener != null) {
            listener.onChannelGroupLoadMoreFinished();
            listener.onShowErrorView(enableNetSettingButton, errorData, scenary);
        }
    }
    
    // 生命周期
    @Override
    public void onResume() {
        TVCommonLog.i(TAG, "onResume");
        super.onResume();
        if (dataModel != null) {
            dataModel.onResume();
        }
    }
    
    @Override
    public void onPause() {
        TVCommonLog.i(TAG, "onPause");
        // Forwards the pause to the current page model after the base class.
        super.onPause();
        if (dataModel != null) {
            dataModel.onPause();
        }
    }
    
    @Override
    public void onDestroy() {
        TVCommonLog.i(TAG, "onDestroy");
        super.onDestroy();
        if (dataModel != null) {
            dataModel.loadFirstPage();
        }
        MainThreadUtils.removeCallbacks(scrollTask);
        dataSource.reset();
        filterModel.unbind(getOwner() == null ? null : getOwner().get());
        indexList.unbind(getOwner() == null ? null : getOwner().get());
        vipModel.unbind(getOwner() == null ? null : (TVLifecycleOwner)getOwner().get());
        
        dataSource.setCallback(null);
        groupDataSource.setListener(null);
        if (dataModel != null) {
            dataModel.setDataListener(null);
            dataModel.setGroupListener(null);
        }
        filterModel.setCallback(null);

        this.listener = null;
        forceReload = false;
    }
    
    @Override
    public void onMenuStatusChange(int status, TVRespErrorData error) {
        // 站点状态变化
        TVCommonLog.i(TAG, "onChannelMenuDataStatusChange status=" + status);
        switch (status) {
            case 1:
                onChannelDataLoaded();
                break;
            case 4:
                if (listener != null) {
                    listener.onFilterLayout(0);
                }
                TVErrorUtil.TVErrorData cgierrorData = TVErrorUtil.getCgiErrorData(
                        FeedBackUtils.getFeedbackModel(), error, true);
                showErrorView(1, false, cgierrorData,false);
                break;
            case 3:
                if (listener != null) {
                    listener.onFilterLayout(0);
                }
                TVErrorUtil.TVErrorData nodataErrorData = TVErrorUtil.getDataErrorData(
                        FeedBackUtils.getFeedbackModel(), 2, true);
                showErrorView(1, false, nodataErrorData,false);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onStatusChanged(int status, TVRespErrorData data) {
        TVCommonLog.i(TAG, "onIndexChannelDataStatusChange status=" + status);
        if (status == 1) {
            indexError.set(true);
        }
    }
    
    @Override
    public void onGroupDataStatusChange(int type, int status, TVRespErrorData data) {
        // 分组更新状态
        TVCommonLog.i(TAG, "onGroupDataStatusChange status=" + status + ",scene=" + type + firstLoad);
        if (type == 0) {
            onGroupLoadStatus(status, data);
        } else if (type == 1) {
            onGroupLoadResult(status, data);
        }
    }
    
    /**
     * Status 1 fills groupAdapter from the page model and marks the list and footer loaded; status
     * 4 shows error type 2 built from a fixed code and the response data.
     */
    private void onGroupLoadStatus(int status, TVRespErrorData data) {
        // 分组更新状态
        switch (status) {
        case 1:
            if (listener != null) {
                // The filter view's height is passed on so the listener can lay out content below
                // it.
                listener.onFilterLayout(filterModel.getRootView().getHeight());
            }

            // 清除错误提示
            errorVisible.set(false);

            // 列表数据成功，显示列表
            groupLoaded.set(true);
           
            if (dataModel != null) {
                groupAdapter.setItems(dataModel.getItems());
                groupAdapter.canHandleRefresh(dataModel.getPreloadCount());
            }

            // 列表数据加载完成
            groupFooterLoaded.set(true);
            break;
        case 4:
            if (listener != null) {
                listener.onFilterLayout(filterModel.getRootView().getHeight());
                listener.onChannelDTReportReady();
            }

            TVErrorUtil.TVErrorData cgiErrorData = TVErrorUtil.getCgiErrorData(
                    2020, data, false);

            // 显示错误消息
            showErrorView(2, false, cgiErrorData,false);
            break;
        default:
            break;
        }
    }

    /**
     * Statuses 1 and 8 show the group data, 2 and 5 end a load-more, and 3 and 4 show error type
     * 2; only status 3 enables the network-settings button.
     */
    private void onGroupLoadResult(int status, TVRespErrorData data) {
        // 分组更新状态
        switch (status) {
            case 1:
            case 8:
                if (listener != null) {
                    listener.onFilterLayout(filterModel.getRootView().getHeight());
                    listener.onChannelDTReportReady();
                }
                // 清除错误提示
                errorVisible.set(false);
                groupLoadingVisible.set(false);

                if (listener != null) {
                    // Only the first status 1 result can jump to the extra-count position;
                    // otherwise the list jumps to the end if locateLast is set.
                    if(dataModel.getExtraCount() >= 0 && status == 1 && firstLoad){
                        listener.onChannelGroupLocationAt(dataModel.getExtraCount());
                    } else if (locateLast) {
                        listener.onChannelGroupLocationLast();
                    }
                    listener.onChannelGroupDataChanged();
                }
                // Cleared after the first successful result, so later results never take the
                // extra-count jump.
                firstLoad = false;
                break;
            case 2:
            case 5:
                if (listener != null) {
                    listener.onChannelGroupLoadMoreFinished();
                }
                break;
            case 3:
                if (listener != null) {
                    listener.onFilterLayout(filterModel.getRootView().getHeight());
                    listener.onChannelDTReportReady();
                }
                TVErrorUtil.TVErrorData errorData1 = TVErrorUtil.getCgiErrorData(
                        FeedBackUtils.getFeedbackModel(), data, false);
                // The scene flag passed to the error view is true only when the live model is
                // current.
                showErrorView(2, true, errorData1, dataModel instanceof LiveGroupDataModel);
                break;
            case 4:
                if (listener != null) {
                    listener.onFilterLayout(filterModel.getRootView().getHeight());
                    listener.onChannelDTReportReady();
                }
                TVErrorUtil.TVErrorData errorData2 = TVErrorUtil.getCgiErrorData(
                        FeedBackUtils.getFeedbackModel(), data, false);
                showErrorView(2, false, errorData2, dataModel instanceof LiveGroupDataModel);
                break;
            default:
                break;
        }
    }

    /**
     * Marker result queued by changeGroupMenuIndex; it carries the sub-menu index and the ticket
     * value at queue time so handleResult can reject stale switches.
     */
    private static class ChannelLoadTask extends ResultBase {

        public int index;
        private int ticket;

        public ChannelLoadTask(ChannelPageBase model, int ticket,int index) {
            super(model);
            this.index = index;
            this.ticket = ticket;
            TVCommonLog.isDebug();
        }

        /**
         * The parameter shadows the field: the current global ticket is compared with the one
         * captured when the task was built.
         */
        public boolean isTicketValid(int ticket) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(
                        TAG,
                        "isValid:" + (ticket == this.ticket) + " mIndex:" + index + " mTicket:"
                                + this.ticket + " GlobalTicket:" + ticket);
            }
            return ticket == this.ticket;
        }

    }

    public void setGroupIndex(int index) {
        groupIndex = index;
    }
    
    /**
     * Bottom edge of the filter view's root, which is read directly from the filter model.
     */
    public int getFilterBottom() {
        return filterModel.getRootView().getBottom();
    }

    public ChannelPageBase getDataModel() {
        return dataModel;
    }
    
    /**
     * Returns the filter's index type, or -1 when the list info or its filter is missing;
     * selectSite keeps the current model for -1.
     */
    public int getTabType() {
        if (dataSource.getListInfo() != null && dataSource.getListInfo().stListChannelFilter != null) {
            return dataSource.getListInfo().stListChannelFilter.indexType;
        }
        return -1;
    }
    
    public boolean isFirstLoad() {
        return firstLoad;
    }

    /**
     * Sends a page-out event for outSite and then a page-in event for inSite, reusing one map that
     * is cleared in between.
     */
    private class SiteReportTask implements Runnable {
        
        // 频道上报site
        private String outSite;
        
        // 进入频道上报site
        private String inSite;

        @Override
        public void run() {
            Map params = new HashMap<>();
            params.put("pgid", "page_list_general");
            // extraParams are merged after pgid and before site, so an extra "pgid" key overrides
            // the page id, while site always wins over an extra "site" key.
            if (extraParams != null && !extraParams.isEmpty()) {
                params.putAll(extraParams);
            }
            params.put("site", outSite);
            DataTongReporter.reportEvent("pgout", params);

            params.clear();
            params.put("pgid", "page_list_general");
            if (extraParams != null && !extraParams.isEmpty()) {
                params.putAll(extraParams);
            }
            params.put("site", inSite);
            DataTongReporter.reportEvent("pgin", params);
        }
        
    }
    
    private SiteReportTask reportTask = new SiteReportTask();

    @Override
    public void onDataReady(DataAction menuAction, List items, DataAction groupAction,
            List groups, Object dataEvent,
            BiFunction callback) {
        // The event must be a ResultBase or the cast throws; dispatchData then applies the
        // stale-error check before queuing.
        dispatchData(menuAction, items, groupAction, groups, (ResultBase)dataEvent, callback);
    }
}
