/*
 * Runs a TV channel page. ChannelMenuModel loads the channel menu. Its status callback applies the
 * list info: index-channel mode, the filter panel, the menu items and the default menu selection.
 * Selecting a menu puts in place a ChannelPageBase subclass chosen by the menu's index type. That
 * page model reports through onGroupDataStatusChange and onDataReady. The data passes through a
 * ChannelDataHolder, whose callback fills groupAdapter or falls back to handleDataResult. The
 * observable flags carry loading, error, empty and filter state to data binding, and
 * ChannelViewListener receives layout, location and error events. Each group switch takes a ticket
 * from a counter so that stale results are dropped, and a runnable posted 200 ms later acts on the
 * group only if it is still the current one. setRequestUrl and setActionValues must be called
 * before loadChannel, because the menu callback reads both.
 */
package app.channel3;

import android.app.Application;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvChannelList.ListInfo;
import com.lanvenex.video.data.jce.tvChannelList.MenuInfo;
import com.lanvenex.video.data.jce.tvChannelList.MenuItem;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;
import com.tencent.qqlivetv.arch.viewmodels.ChannelVipViewModel;
import com.tencent.qqlivetv.channel.DataAction;
import com.tencent.qqlivetv.channel.datamodel.ChannelPageType;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.channel2.ChannelDataHolder;
import app.channel2.ChannelMenuModel;
import app.channel2.ChannelPageBase;
import app.channel2.GroupDataModel;
import app.channel2.HotMatchGroupDataModel;
import app.channel2.IndexChannelDataModel;
import app.channel2.LiveGroupDataModel;
import app.channel2.MatchGroupDataModel;
import app.channel2.MatchRankGroupDataModel;
import app.cursor.CursorItem;
import app.cursor.CursorState;
import app.filter.KeyListenerCardAdapter;
import app.filter.PosterCardAdapter;
import app.filter.PreDrawCardAdapter;
import app.functional.BiFunction;
import app.home.layout2.LayoutHelperFinder;
import app.lifecycle.LifecycleViewModel;
import app.response.ErrorResult;
import app.response.ResultBase;
import app.viewmodel2.VerticalMenuItemPresenter;
import ui.diff.UpdateSource;
import ui.style.LayoutInfo;
import collection.ArrayMap2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the listener of the menu model and the index model in the constructor, and
 * of each page model in switchDataModel. Every asynchronous result comes back through these
 * interface methods.
 */
public class ChannelViewModel extends LifecycleViewModel implements ChannelMenuModel.MenuCallback, IndexChannelDataModel.IndexChannelCallback,
        ChannelPageBase.GroupStatusListener, ChannelPageBase.PageDataListener<CursorItem, ResultBase> {

    private static final String TAG = "ChannelViewModel";
    /**
     * Error scene used for menu failures. retryLoad reloads the whole menu when the last error
     * came from this scene, and retries through the page model for scenes 2 and 3.
     */
    private static final int SCENE_MENU = 1;

    /**
     * Receives diffed group items from dataProcessListener, and only while the owner is resumed.
     */
    public final PreDrawCardAdapter groupAdapter = new PreDrawCardAdapter();
    /**
     * Layout helpers for the current group result. handleDataResult replaces them or sets them to
     * null, and getSelectedItemIndex and getGroupItemCount read from them.
     */
    public final LayoutHelperFinder itemCache = new LayoutHelperFinder();
    /**
     * Becomes true after the first full applyListInfo. Later menu loads take the lighter
     * refreshListInfo path unless forceReload is set.
     */
    public final ObservableBoolean initialized = new ObservableBoolean(false);
    public final ObservableBoolean hasIndexList = new ObservableBoolean(false);
    public final ObservableBoolean hasFilterButton = new ObservableBoolean(false);
    /**
     * Set from the list info's index-channel URL. It decides between getMenuItems and
     * refreshMenuItems for the menu adapter, and between a filter item and a filter header for
     * filterModel.
     */
    public final ObservableBoolean useIndexChannel = new ObservableBoolean(false);
    public final ObservableBoolean loading = new ObservableBoolean(false);
    public final ObservableBoolean menuLoaded = new ObservableBoolean(false);
    public final ObservableBoolean emptyVisible = new ObservableBoolean(false);
    /**
     * Cleared once group data or an error arrives, and set again by every group switch, cancel or
     * retry. isLoadingNextPage returns it.
     */
    public final ObservableBoolean loadMoreEnabled = new ObservableBoolean(true);
    public final ObservableBoolean errorVisible = new ObservableBoolean(false);
    public final ObservableBoolean indexSwitching = new ObservableBoolean(false);
    /**
     * Set from the showLoading argument on a group switch, cleared by cancelPendingLoads after the
     * first load, and set again when a result arrives.
     */
    public final ObservableBoolean groupLoadingVisible = new ObservableBoolean(true);
    public final ObservableBoolean indexDataReady = new ObservableBoolean(false);
    public final ObservableBoolean filterShown = new ObservableBoolean(false);
    public final ObservableBoolean menuDefaultSelected = new ObservableBoolean(false);
    public final ObservableBoolean groupEmptyVisible = new ObservableBoolean(false);
    public final ObservableBoolean payRequired = new ObservableBoolean(false);
    public final ObservableBoolean wideLayout = new ObservableBoolean(false);
    public final ObservableBoolean showHeader = new ObservableBoolean(true);
    public final ObservableBoolean menuHidden = new ObservableBoolean(false);
    public final ObservableBoolean showSideViews = new ObservableBoolean(true);
    public final CssObservableField<String> channelLogo = new CssObservableField<>();
    public final ObservableInt channelLogoType = new ObservableInt(0);
    public UiType uiType = UiType.UI_NORMAL;
    /**
     * Current group index. Results whose ErrorResult.errorCode, ticket index or deferred index
     * differ from it are treated as stale; -1 stops changeGroupMenuIndex from loading.
     */
    public int groupMenuIndex;
    public boolean menuSelected;
    public Map<String, Object> extraParams;
    public String pageSource;
    /**
     * When true and the first-load location does not apply, a successful group result asks the
     * view to jump to the last position. Every group switch or cancel clears it.
     */
    public boolean locateLast = false;

    /**
     * Stays empty until the first menu result, which copies listInfo.strId into it.
     */
    private String channelId = "";
    private String requestUrl;
    /**
     * Scene of the last shown error, or 0 before any error. retryLoad branches on it.
     */
    private int errorScene = 0;
    /**
     * True until the first group result with status 1 or 8. While true, that result may locate the
     * list at the page model's extra count, and cancelPendingLoads keeps the group loading view.
     */
    private boolean firstGroupLoad = true;
    /**
     * Makes the next menu result run the full applyListInfo path even if the page is already
     * initialized. It is reset after use and in onDestroy.
     */
    private boolean forceReload;
    private ChannelViewListener viewListener;
    private ActionValueMap actionValues;
    /**
     * A single reusable runnable. Before each repost its pending callback is removed, so at most
     * one deferred group action is queued.
     */
    private DeferredGroupLoader deferredLoader = ((this).new DeferredGroupLoader());
    private PageStatReporter statReporter = new PageStatReporter();
    /**
     * Key handler for item boundaries. It returns false when no page model exists, and otherwise
     * asks the page model about the key code.
     */
    public BoundaryHelper.BoundaryListener itemKeyHandler = (view, direction) -> this.onItemKey(view, direction);
    /**
     * Goes up by one for each group switch in changeGroupMenuIndex. Only the TicketedData that
     * carries the latest value is acted on.
     */
    private int ticketCounter = 0;
    public final KeyListenerCardAdapter menuAdapter = new KeyListenerCardAdapter();
    public final PosterCardAdapter subMenuAdapter = new PosterCardAdapter();

    /**
     * Menu model of type ChannelMenuModel: it loads the menu and list info and reports through
     * onMenuStatusChange.
     */
    private ChannelMenuModel channelDataModel = (new ChannelMenuModel());
    /**
     * Null until the first switchDataModel, which replaces it on every menu selection or
     * channel-group switch.
     */
    public ChannelPageBase dataModel;
    /**
     * Index-channel model of type IndexChannelDataModel. It requests the channel list and reports
     * through onStatusChanged; selectChannelMenu reads channel URLs from it.
     */
    private IndexChannelDataModel channelMenuModel = ((new IndexChannelDataModel()));

    public int currentPage;

    private VerticalMenuItemPresenter filterModel;
    private ChannelVipViewModel indexModel;
    private ChannelFilterViewModel detailModel;
    /**
     * Takes page-model updates in onDataReady and reports them back through dataProcessListener.
     */
    private ChannelDataHolder<CursorItem, ResultBase> dataLoader;

    /**
     * Non-empty results go straight to groupAdapter. Empty ones, including ticket markers and null
     * results, take the handleDataResult path.
     */
    private ChannelDataHolder.ResultCallback<CursorItem, ResultBase> dataProcessListener = new ChannelDataHolder.ResultCallback<CursorItem, ResultBase>() {
        @Override
        public void onDataReady(List<CursorItem> items, UpdateSource source, ResultBase result) {
            TVCommonLog.isDebug();
            // Updates that arrive while the owner is not resumed are dropped, not queued. The next
            // load has to bring the adapter up to date.
            if (!isOwnerResumed()) {
                TVCommonLog.i(TAG, "onDataPreProcessEnd not resumed");
                return;
            }
            groupAdapter.setItemsWithDiff(items, source, result);
        }

        @Override
        public void onEmpty(ResultBase result) {
            TVCommonLog.isDebug();
            handleDataResult(result);
        }
    };

    /**
     * Hooks this object to the menu and index models and creates the three sub view models and the
     * data holder. Page models are created only later, in switchDataModel.
     */
    public ChannelViewModel(Application application) {
        super(application);
        channelDataModel.setCallback(this);
        channelMenuModel.setListener(this);
        filterModel = new VerticalMenuItemPresenter();
        indexModel = new ChannelVipViewModel();
        detailModel = new ChannelFilterViewModel();
        dataLoader = new ChannelDataHolder<>();
        dataLoader.setCallback(dataProcessListener);
    }


    /**
     * Full setup from fresh list info. With an empty filter param, a menu id from the "index_id"
     * action value takes precedence over one from "menu_name", which takes precedence over the
     * server's iDefaultMenuIdx, and a negative result falls back to 0. For example, if index_id
     * matches vecMenu[2] the default becomes 2; if neither action value matches and
     * iDefaultMenuIdx is -1 it becomes 0. A non-empty filter param ignores the action values and,
     * when a filter button exists, opens the filter instead of selecting a menu.
     */
    private void applyListInfo(ListInfo listInfo) {
        int defaultMenuIdx = listInfo.stMenuInfo.iDefaultMenuIdx;
        String filterParam = listInfo.stListChannelFilter.strFilterParam;
        if (TextUtils.isEmpty(filterParam)) {
            int index = findIndexByIdParam(listInfo.stMenuInfo);
            if (index < 0) {
                index = findIndexByMenuName(listInfo.stMenuInfo);
            }

            if (index >= 0) {
                defaultMenuIdx = index;
            }
        }
        if (defaultMenuIdx < 0) {
            defaultMenuIdx = 0;
        }
        // A non-empty index-list URL switches the page into index-channel mode; an empty one
        // clears hasIndexList and leaves index-channel mode.
        if (!TextUtils.isEmpty(listInfo.strIndexChannelListUrl)) {
            this.hasIndexList.set(true);
            this.indexSwitching.set(true);
            this.useIndexChannel.set(true);
        } else {
            this.hasIndexList.set(false);
            this.useIndexChannel.set(false);
        }
        TVCommonLog.i("ChannelViewModelURL", "listInfo.strIndexChannelListUrl : " + listInfo.strIndexChannelListUrl);
        // Index-channel mode shows a filter item and starts the index channel request. Otherwise
        // only a filter header is shown.
        if (this.useIndexChannel.get()) {
            this.filterModel.updateData(this.channelDataModel.createFilterItem(this.channelDataModel.getDtReportInfo()));
            this.loadIndexChannelList();
        } else {
            this.filterModel.updateData(this.channelDataModel.createFilterHeader(this.channelDataModel.getDtReportInfo()));
        }

        this.hasFilterButton.set(this.hasMultiFilter(this.channelDataModel.getListInfo()));
        // The filter panel gets data only when a multi-filter exists, and index type 4 makes it a
        // single-row filter.
        if (this.hasFilterButton.get()) {
            if (this.getIndexType() == 4) {
                this.detailModel.setSingleFilter(true);
            } else {
                this.detailModel.setSingleFilter(false);
            }

            this.detailModel.updateData(this.channelDataModel.getListInfo().stListChannelFilter);
        }

        // Binds the three sub view models to the lifecycle owner, or to null if the owner
        // reference is gone.
        this.indexModel.bind(this.getOwner() == null ? null : this.getOwner().get());
        this.filterModel.bind(this.getOwner() == null ? null : this.getOwner().get());
        this.detailModel.bind(this.getOwner() == null ? null : this.getOwner().get());
        if (this.useIndexChannel.get()) {
            this.menuAdapter.setItems(this.channelDataModel.getMenuItems());
        } else {
            this.menuAdapter.setItems(this.channelDataModel.refreshMenuItems());
        }

        // Either the filter opens, or the default menu item is selected and menuDefaultSelected
        // tells bindings that a selection was made.
        if (this.hasFilterButton.get() && !TextUtils.isEmpty(filterParam)) {
            this.filterShown.set(true);
        } else {
            this.menuAdapter.canHandleRefresh(defaultMenuIdx);
            this.menuDefaultSelected.set(true);
        }

    }

    /**
     * Readies the filter panel before it is shown or reset: the filter model takes the channel's
     * current filter data again (single-row for index type 4), so it starts from its first row and
     * tab.
     */
    public void prepareFilter() {
        if (this.getIndexType() == 4) {
            this.detailModel.setSingleFilter(true);
        } else {
            this.detailModel.setSingleFilter(false);
        }

        this.detailModel.updateData(this.channelDataModel.getListInfo().stListChannelFilter);
    }

    /**
     * Lighter path for later menu results. It leaves the index-channel flags and filterModel
     * unchanged and refreshes the filter panel and the menu items.
     */
    private void refreshListInfo(ListInfo listInfo) {
        this.hasFilterButton.set(this.hasMultiFilter(this.channelDataModel.getListInfo()));
        if (this.hasFilterButton.get()) {
            if (this.getIndexType() == 4) {
                this.detailModel.setSingleFilter(true);
            } else {
                this.detailModel.setSingleFilter(false);
            }

            this.detailModel.updateData(this.channelDataModel.getListInfo().stListChannelFilter);
        }

        // Recorded before setItems replaces the items. If the menu already had items, the current
        // selection is kept and no default is applied.
        boolean reloadMenuByJSON = this.menuAdapter.getItemCount() > 0;
        if (this.useIndexChannel.get()) {
            this.menuAdapter.setItems(this.channelDataModel.getMenuItems());
        } else {
            this.menuAdapter.setItems(this.channelDataModel.refreshMenuItems());
        }

        if (!reloadMenuByJSON) {
            if (this.hasFilterButton.get()) {
                this.filterShown.set(true);
            } else {
                // Unlike applyListInfo, this path always selects item 0 and ignores
                // iDefaultMenuIdx and the action values.
                this.menuAdapter.canHandleRefresh(0);
                this.menuDefaultSelected.set(true);
            }
        }

    }

    /**
     * Query suffix appended to every group request. For example, channel "movie" with tag "hot"
     * gives "&channel=movie&tab=hot", and the tab is "Filter" while the filter is shown.
     */
    private String buildUrlParams() {
        return "&channel=" + this.getChannelId() + "&tab=" + this.getIndexTag();
    }

    /**
     * Returns the position of the first menu whose strId equals the "index_id" action value, or
     * -1. A missing or empty value also gives -1.
     */
    private int findIndexByIdParam(MenuInfo menuInfo) {
        // The result is -1 when no menu matches.
        int index = -1;
        // actionValues must already be set, since it is read here without a null check.
        ActionValue actionValue = this.actionValues.get("index_id");
        if (actionValue != null) {
            TVCommonLog.i("ChannelViewModel", "reinit index_id = " + actionValue.getStrVal());
            if (!TextUtils.isEmpty(actionValue.getStrVal())) {
                int i = 0;

                for (int size = menuInfo.vecMenu.size(); i < size; ++i) {
                    MenuItem menuItem = menuInfo.vecMenu.get(i);
                    if (TextUtils.equals(actionValue.getStrVal(), menuItem.strId)) {
                        index = i;
                        break;
                    }
                }
            }
        }

        return index;
    }

    private int findIndexByMenuName(MenuInfo menuInfo) {
        // Same lookup as findIndexByIdParam, matching on the menu name; -1 when none matches.
        int index = -1;
        ActionValue actionValue = this.actionValues.get("menu_name");
        if (actionValue != null) {
            TVCommonLog.i("ChannelViewModel", "reinit menuname = " + actionValue.getStrVal());
            if (!TextUtils.isEmpty(actionValue.getStrVal())) {
                int i = 0;

                for (int size = menuInfo.vecMenu.size(); i < size; ++i) {
                    MenuItem menuItem = menuInfo.vecMenu.get(i);
                    if (TextUtils.equals(actionValue.getStrVal(), menuItem.strName)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Handles page-model statuses reported with scene 1. Statuses 1 and 8 mean data arrived, 3 and
     * 4 show an error (3 marks it as from cache), and 2 and 5 only end the load-more state. Any
     * other status is ignored.
     */
    private void handleChannelMenuResult(int status, TVRespErrorData data) {
        switch (status) {
            case 1:
            case 8:
                if (this.viewListener != null) {
                    // Passes the filter panel's current height so the view can lay out beneath it,
                    // then signals that reporting data is ready.
                    this.viewListener.onFilterLayout(this.detailModel.getRootView().getHeight());
                    this.viewListener.onChannelDTReportReady();
                }

                this.errorVisible.set(false);
                this.loadMoreEnabled.set(false);
                if (this.viewListener != null) {
                    // The first successful load (status 1 only) jumps to the page model's extra
                    // count. For example, an extra count of 3 calls onChannelGroupLocationAt(3). A
                    // negative count, a later load or status 8 falls back to locateLast.
                    if (this.dataModel.getExtraCount() >= 0 && status == 1 && this.firstGroupLoad) {
                        this.viewListener.onChannelGroupLocationAt(this.dataModel.getExtraCount());
                    } else if (this.locateLast) {
                        this.viewListener.onChannelGroupLocationLast();
                    }

                    this.viewListener.onChannelGroupDataChanged();
                }

                this.firstGroupLoad = false;
                break;
            case 3:
                if (this.viewListener != null) {
                    this.viewListener.onFilterLayout(this.detailModel.getRootView().getHeight());
                    this.viewListener.onChannelDTReportReady();
                }

                // Error scene 2 lets retryLoad retry through the page model. The final flag marks
                // live-group pages.
                this.showErrorState(2, true, TVErrorUtil.getCgiErrorData(FeedBackUtils.getFeedbackModel(), data, false), this.dataModel instanceof LiveGroupDataModel);
                break;
            case 4:
                if (this.viewListener != null) {
                    this.viewListener.onFilterLayout(this.detailModel.getRootView().getHeight());
                    this.viewListener.onChannelDTReportReady();
                }

                this.showErrorState(2, false, TVErrorUtil.getCgiErrorData(FeedBackUtils.getFeedbackModel(), data, false), this.dataModel instanceof LiveGroupDataModel);
                break;
            case 2:
            case 5:
                if (this.viewListener != null) {
                    this.viewListener.onChannelGroupLoadMoreFinished();
                }

                break;
        }
    }

    /**
     * Handles page-model statuses reported with scene 0. Status 1 fills the sub-menu from the page
     * model, 4 shows an error built with code 2020, and 2 and any other value do nothing.
     */
    private void handleGroupResult(int result, TVRespErrorData data) {
        switch (result) {
            case 1:
                if (this.viewListener != null) {
                    this.viewListener.onFilterLayout(this.detailModel.getRootView().getHeight());
                }

                this.errorVisible.set(false);
                this.menuLoaded.set(true);
                if (this.dataModel != null) {
                    this.subMenuAdapter.setItems(this.dataModel.getItems());
                    // Selects the page model's preload count as the sub-menu's refresh position.
                    this.subMenuAdapter.canHandleRefresh(this.dataModel.getPreloadCount());
                }

                this.groupEmptyVisible.set(true);
                break;
            case 2:
                break;
            case 4:
                if (this.viewListener != null) {
                    this.viewListener.onFilterLayout(this.detailModel.getRootView().getHeight());
                    this.viewListener.onChannelDTReportReady();
                }

                this.showErrorState(2, false, TVErrorUtil.getCgiErrorData(2020, data, false), false);
        }

    }

    /**
     * Only a pay status of exactly 1 counts as paid.
     */
    private boolean isPaid(ListInfo listInfo) {
        return listInfo.stPayInfo.iPayStatus == 1;
    }

    /**
     * All three checks must pass. For example, iHasMultiFilter of 1 with an empty first filter
     * list still gives false, so no filter button appears.
     */
    private boolean hasMultiFilter(ListInfo listInfo) {
        if (listInfo.iHasMultiFilter > 0 && listInfo.stListChannelFilter.vecChannelFilter.size() > 0 && listInfo.stListChannelFilter.vecChannelFilter.get(0).vecFilterList.size() > 0) {
            TVCommonLog.i("ChannelViewModelURL", "hasFilterButton " + listInfo.iHasMultiFilter);
            return true;
        } else {
            return false;
        }
    }

    private boolean onItemKey(View view, int keyCode) {
        return this.dataModel != null && this.dataModel.isItemValid(keyCode);
    }

    /**
     * Appends the 4K flag first and then the Dolby flag to the index-channel list URL.
     */
    private String buildIndexUrl(String indexUrl) {
        return TvVideoUtils.appendDolbyFlag(TvVideoUtils.append4kFlag(indexUrl));
    }

    /**
     * Order matters: channelId must be set before notifySiteChanged and before isVipChannel reads
     * it, and the list info must be applied before the UI type and logo are pushed.
     */
    private void onMenuDataReady() {
        this.loading.set(true);
        ListInfo listInfo = this.channelDataModel.getListInfo();
        this.channelId = listInfo.strId;
        this.notifySiteChanged();
        if (!this.initialized.get() || this.forceReload) {
            this.applyListInfo(listInfo);
            // ObservableBoolean notifies only when its value changes. Dropping to false and back
            // to true makes a forced reload fire the initialized callbacks again.
            if (this.forceReload) {
                this.initialized.set(false);
            }

            this.initialized.set(true);
            this.forceReload = false;
        } else {
            this.refreshListInfo(listInfo);
        }

        this.updateUiType(this.isVipChannel());
        if (this.viewListener != null) {
            this.viewListener.onChannelUIChange(this.uiType);
        }
        this.channelLogoType.set(this.channelDataModel.getListInfo().channel_logo_type);
        this.channelLogo.setValue(this.channelDataModel.getListInfo().channel_logo);
        TVCommonLog.i("ChannelViewModelURL", "ChannelLogo : " + this.channelDataModel.getListInfo().channel_logo);
        // Binds the pay info to the index model only when payment is required.
        this.payRequired.set(this.isPaid(listInfo));
        if (this.payRequired.get()) {
            this.indexModel.bindChannelInfo(listInfo);
        }

    }

    private void notifySiteChanged() {
        if (this.viewListener != null) {
            this.viewListener.onChannelSiteChanged(this.channelId);
        }

    }

    /**
     * Pushes VIP or normal styling to the menu, filter, detail and sub-menu. groupAdapter gets the
     * style later, in handleDataResult.
     */
    private void updateUiType(boolean isVip) {
        UiType newType = isVip ? UiType.UI_VIP : UiType.UI_NORMAL;
        this.uiType = newType;
        this.menuAdapter.setUiType(newType);
        this.getFilterModel().setStyle("", this.uiType, "", "");
        this.getDetailModel().setUiType(this.uiType);
        this.subMenuAdapter.setUiType(this.uiType);
    }

    /**
     * The old model's listeners are cleared first, so late callbacks from it cannot reach this
     * object. Index type 4, 5, 6 or 7 picks a match, match-rank, hot-match or live model; any
     * other value picks the plain group model.
     */
    private void switchDataModel(int type) {
        if (this.dataModel != null) {
            this.dataModel.setGroupListener(null);
            this.dataModel.setDataListener(null);
        }

        if (type == 4) {
            this.dataModel = new MatchGroupDataModel();
        } else if (type == 5) {
            this.dataModel = new MatchRankGroupDataModel();
        } else if (type == 6) {
            this.dataModel = new HotMatchGroupDataModel();
        } else if (type == 7) {
            this.dataModel = new LiveGroupDataModel();
        } else {
            this.dataModel = new GroupDataModel();
        }

        if (this.dataModel != null) {
            if (this.viewListener != null) {
                this.viewListener.onDataModelChange(this.dataModel.getPageType());
            }

            this.dataModel.setGroupListener(this);
            this.dataModel.setDataListener(this);
        }

    }

    /**
     * Records the scene for retryLoad, stops load-more, shows the error flag and passes the error
     * details to the view.
     */
    private void showErrorState(int scene, boolean fromCache, TVErrorUtil.TVErrorData errorData, boolean isIndexData) {
        this.errorScene = scene;
        this.loadMoreEnabled.set(false);
        this.errorVisible.set(true);
        if (this.viewListener != null) {
            this.viewListener.onChannelGroupLoadMoreFinished();
            this.viewListener.onShowErrorView(fromCache, errorData, isIndexData);
        }

    }

    /**
     * Takes a new ticket for every switch. For example, with ticketCounter at 4 the switch sends a
     * TicketedData with ticket 5. If a second switch raises the counter to 6 before the first
     * comes back, handleDataResult drops the ticket-5 result. An index of -1, or no page model,
     * skips the load but still resets the error and load-more state.
     */
    public void changeGroupMenuIndex(int index, boolean showLoading) {
        TVCommonLog.i(TAG, "changeChannelGroupMenuIndex=" + index);
        this.groupMenuIndex = index;
        if (this.hasIndexList.get()) {
            this.indexSwitching.set(true);
        }

        if (this.dataModel != null && this.groupMenuIndex != -1) {
            this.groupLoadingVisible.set(showLoading);
            int ticket = ++this.ticketCounter;
            this.dataLoader.clearData(new TicketedData(this.dataModel, ticket, index));
        }

        this.errorVisible.set(false);
        this.loadMoreEnabled.set(true);
        this.locateLast = false;
    }

    /**
     * Clears the old group state first, then builds the page model for the selected menu's index
     * type, loads its first page from the menu target's next param plus the channel and tab
     * suffix, and tells the view that the page type changed. An unknown menu index does nothing
     * after the cancel.
     */
    public void changeChannelMenuIndex(int menuIndex) {
        TVCommonLog.i(TAG, "changeChannelMenuIndex=" + menuIndex);
        this.menuSelected = true;
        this.cancelPendingLoads();
        MenuItem menuItem = this.channelDataModel.getMenuItem(menuIndex);
        if (menuItem != null) {
            this.switchDataModel(menuItem.index_type);
            if (this.dataModel != null) {
                this.dataModel.setPageInfo(this.buildUrlParams(), this.getChannelId(), this.getIndexTag());
                this.dataModel.loadData(menuItem.stTarget.strNextParam + this.buildUrlParams(), true);
                if (this.viewListener != null) {
                    this.viewListener.onGroupMenuChange(this.dataModel.getPageType());
                }
            }

        }
    }

    /**
     * Resets every piece of group state before a new load: the queued deferred action, the page
     * model's data and the holder's data, the sub-menu items, and the error, empty and load-more
     * flags.
     */
    public void cancelPendingLoads() {
        if (this.hasIndexList.get()) {
            this.indexSwitching.set(true);
        }

        if (!this.firstGroupLoad) {
            this.groupLoadingVisible.set(false);
        }

        MainThreadUtils.removeCallbacks(this.deferredLoader);
        if (this.dataModel != null) {
            this.dataModel.loadFirstPage();
            this.dataLoader.clearData(null);
        }

        this.subMenuAdapter.setItems(null);
        if (this.viewListener != null) {
            this.viewListener.onChannelGroupLoadMoreFinished();
        }

        this.errorVisible.set(false);
        this.loadMoreEnabled.set(true);
        this.menuLoaded.set(false);
        this.groupEmptyVisible.set(false);
        this.locateLast = false;
    }

    /**
     * Returns -1 when there is no list info or no channel filter. switchChannelGroup keeps the
     * current page model in that case.
     */
    public int getIndexType() {
        return this.channelDataModel.getListInfo() == null || this.channelDataModel.getListInfo().stListChannelFilter == null
                ? -1 : this.channelDataModel.getListInfo().stListChannelFilter.indexType;
    }

    public ChannelPageBase getDataModel() {
        return this.dataModel;
    }

    /**
     * Returns -1 when there is no page model, the position is outside the adapter, or the item is
     * null.
     */
    public int getGroupIdAt(int position) {
        if (this.dataModel != null && (position >= 0 && position < this.groupAdapter.getItemCount())) {
            CursorItem item = this.groupAdapter.getItem(position);
            if (item != null) {
                return item.index;
            }
        }

        return -1;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public ChannelVipViewModel getIndexModel() {
        return this.indexModel;
    }

    public VerticalMenuItemPresenter getFilterModel() {
        return this.filterModel;
    }

    public ChannelFilterViewModel getDetailModel() {
        return this.detailModel;
    }

    public int getDetailBottom() {
        return this.detailModel.getRootView().getBottom();
    }

    public String getChannelPageSource() {
        return this.pageSource;
    }

    public int getSelectedItemIndex(int position) {
        LayoutInfo component = this.itemCache.getComponent(position);
        return component == null ? -1 : component.getIndex();
    }

    public int getGroupItemCount() {
        return this.itemCache.getHelperCount();
    }

    /**
     * Returns "Filter" while the filter is shown. Otherwise it returns the English tag of the menu
     * at the adapter's refresh position, or "" when no such menu exists.
     */
    public String getIndexTag() {
        if (this.filterShown.get()) {
            return "Filter";
        } else {
            MenuItem menuItem = this.channelDataModel.getMenuItem(this.menuAdapter.getRefreshPosition());
            return menuItem == null ? "" : menuItem.index_eng_tag;
        }
    }

    public boolean hasPreviousPage() {
        return this.dataModel != null && this.dataModel.needsRefresh();
    }

    public void setChannelPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * True for the live, match and hot-match page models; match-rank and the plain group model do
     * not count.
     */
    public boolean isSpecialModel() {
        return this.dataModel instanceof LiveGroupDataModel ||
                this.dataModel instanceof MatchGroupDataModel ||
                this.dataModel instanceof HotMatchGroupDataModel;
    }

    /**
     * True while the page model is the match schedule model (it loads MatchSchedulePage).
     */
    public boolean isScheduleMode() {
        return this.dataModel instanceof MatchGroupDataModel;
    }

    public boolean isFirstGroupLoad() {
        return this.firstGroupLoad;
    }

    public boolean hasNextPage() {
        return this.dataModel != null && this.dataModel.hasMoreData();
    }

    /**
     * For the "hevc" channel, VIP depends only on whether the "uhd" definition is an SVIP one.
     * Every other channel uses the pay info's background flag.
     */
    public boolean isVipChannel() {
        return TextUtils.equals(this.channelId, "hevc") ? (TextUtils.equals(this.channelId, "hevc") && PlayDefinitionUtils.isSvipDefinition("uhd")) : this.channelDataModel.getListInfo().stPayInfo.iPayChannelBkg > 0;
    }

    /**
     * Only status 1 is acted on, and it marks the index data ready. Other statuses are only
     * logged.
     */
    @Override
    public void onStatusChanged(int status, TVRespErrorData errorData) {
        TVCommonLog.i("ChannelViewModel", "onIndexChannelDataStatusChange status=" + status);
        if (status == 1) {
            this.indexDataReady.set(true);
        }

    }

    /**
     * Three cases. A null result shows the loading view and clears the helpers. A TicketedData
     * drops a stale ticket; a current one queues the deferred group action 200 ms later, replacing
     * any pending one, and tells the view the data changed. Any other result installs its helpers,
     * and an ErrorResult for a group other than groupMenuIndex is reported and then ignored.
     */
    public void handleDataResult(ResultBase result) {
        if (result == null) {
            this.groupLoadingVisible.set(true);
            this.itemCache.setHelpers(null);
        } else {
            if (result instanceof TicketedData) {
                TicketedData ticketedData = (TicketedData) result;
                boolean valid = ticketedData.isValidTicket(this.ticketCounter);
                this.itemCache.setHelpers(null);
                if (!valid) {
                    return;
                }

                MainThreadUtils.removeCallbacks(this.deferredLoader);
                this.deferredLoader.setIndex(ticketedData.groupIndex);
                MainThreadUtils.postDelayed(this.deferredLoader, 200L);
                if (this.viewListener != null) {
                    this.viewListener.onDataChanged();
                }
            } else {
                this.itemCache.setHelpers(result.getItems());
                if (result instanceof ErrorResult) {
                    ErrorResult errorResult = (ErrorResult) result;
                    this.dataModel.onReport(errorResult);
                    if (errorResult.errorCode != this.groupMenuIndex) {
                        TVCommonLog.isDebug();
                        return;
                    }
                }

                this.groupLoadingVisible.set(true);
                this.groupAdapter.setStyle("", this.uiType, "", "");
                // Forwards the result's status as scene 1, so handleChannelMenuResult decides
                // between success and error.
                this.onGroupDataStatusChange(1, result.statusCode, result.errorData);
            }
        }
    }

    /**
     * A CHANGE carrying an ErrorResult for a group other than the current one is dropped, so a
     * late answer cannot overwrite the selected group. Every other update goes to the data holder.
     */
    @Override
    public void onDataReady(DataAction action, List<CursorItem> data, DataAction stateAction, List<CursorState> states, ResultBase result, BiFunction<Rect, Integer, CursorState> stateFactory) {
        if (result instanceof ErrorResult) {
            ErrorResult errorResult = (ErrorResult) result;
            int errorCode = errorResult.errorCode;
            TVCommonLog.isDebug();
            if (action == DataAction.CHANGE) {
                if (errorCode != this.groupMenuIndex) {
                    return;
                }
            }

        }

        this.dataLoader.updateData(action, data, stateAction, states, result, stateFactory);
    }


    /**
     * Status 1 applies the menu. Statuses 3 and 4 show a menu-scene error with a filter height of
     * 0, since no filter is laid out. Status 2 and any other value are ignored.
     */
    @Override
    public void onMenuStatusChange(int errorcode, TVRespErrorData menuData) {
        TVCommonLog.i("ChannelViewModel", "onChannelMenuDataStatusChange status=" + errorcode);
        switch (errorcode) {
            case 1:
                this.onMenuDataReady();
                break;
            case 2:
            default:
                break;
            case 3:
                if (this.viewListener != null) {
                    this.viewListener.onFilterLayout(0);
                }

                this.showErrorState(SCENE_MENU, false, TVErrorUtil.getDataErrorData(FeedBackUtils.getFeedbackModel(), 2, true), false);
                break;
            case 4:
                if (this.viewListener != null) {
                    this.viewListener.onFilterLayout(0);
                }

                this.showErrorState(SCENE_MENU, false, TVErrorUtil.getCgiErrorData(FeedBackUtils.getFeedbackModel(), menuData, true), false);
        }

    }

    public void refreshGroupData(List<CursorItem> data, UpdateSource diffSource, boolean refresh, Object obj) {
        this.groupAdapter.setStyleInfo("", this.uiType, "", "");
    }

    public void loadPreviousPage() {
        if (this.dataModel != null) {
            this.dataModel.onStart();
        }

    }

    public void loadNextPage() {
        if (this.dataModel != null) {
            this.dataModel.onStop();
        }

    }

    /**
     * Moves the group list to the first item of the given group without reloading; used by the
     * group-list pages, whose groups all stand in one list.
     */
    public void scrollToGroup(int groupIndex) {
        this.groupMenuIndex = groupIndex;
        // Jumps to the first item of the group. If no item belongs to it, groupMenuIndex is still
        // updated but the view is not told.
        for (int i = 0, count = this.groupAdapter.getItemCount(); i < count; ++i) {
            CursorItem item = this.groupAdapter.getItem(i);
            if (item != null && item.index == groupIndex) {
                if (this.viewListener != null) {
                    this.viewListener.onChannelGroupLocationAt(i);
                }
                return;
            }
        }
    }

    /**
     * True from a group switch until its data or error arrives (loadMoreEnabled is cleared then).
     */
    public boolean isLoadingNextPage() {
        return this.loadMoreEnabled.get();
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
     * Loads the channel menu from the url set by setRequestUrl; the menu callback then sets up
     * the page.
     */
    public void loadChannel(String pageSource) {
        this.setChannelPageSource(pageSource);
        // The second argument is false here, as in selectChannelMenu; selectChannelById passes
        // true.
        this.channelDataModel.loadMenu(this.requestUrl, false);
    }

    /**
     * A menu switch asked for by voice: selects the menu item and loads its groups, as a key
     * selection does.
     */
    public void changeMenuByVoice(int menuIndex) {
        // Closes the filter first, so getIndexTag returns the selected menu's tag and not
        // "Filter".
        this.filterShown.set(false);
        this.menuAdapter.canHandleRefresh(menuIndex);
        this.changeChannelMenuIndex(menuIndex);
    }

    public void selectChannelMenu(int index) {
        // Loads the menu for the channel at that position in the index channel list.
        this.channelDataModel.loadMenu(this.channelMenuModel.getChannelUrl(index), false);
    }

    /**
     * Removes the pending deferred action and clears every listener that could call back into this
     * object after destruction, including the view listener.
     */
    @Override
    public void onDestroy() {
        TVCommonLog.i(TAG, "onDestroy");
        super.onDestroy();
        if (this.dataModel != null) {
            this.dataModel.loadFirstPage();
        }

        MainThreadUtils.removeCallbacks(this.deferredLoader);
        this.channelDataModel.reset();
        this.detailModel.unbind(this.getOwner() == null ? null : this.getOwner().get());
        this.filterModel.unbind(this.getOwner() == null ? null : this.getOwner().get());
        this.indexModel.unbind(this.getOwner() == null ? null : this.getOwner().get());
        this.channelDataModel.setCallback(null);
        this.channelMenuModel.setListener(null);
        if (this.dataModel != null) {
            this.dataModel.setGroupListener(null);
            this.dataModel.setDataListener(null);
        }

        this.detailModel.setCallback(null);
        this.viewListener = null;
        this.forceReload = false;
    }

    public void selectChannelById(String channelId) {
        this.channelDataModel.loadMenu(channelId, true);
    }

    /**
     * Scene 0 goes to handleGroupResult and scene 1 to handleChannelMenuResult; any other scene is
     * ignored.
     */
    @Override
    public void onGroupDataStatusChange(int scene, int status, TVRespErrorData errorData) {
        TVCommonLog.i("ChannelViewModel", "onGroupDataStatusChange status=" + status + ",scene=" + scene + this.firstGroupLoad);
        if (scene == 0) {
            this.handleGroupResult(status, errorData);
        } else if (scene == 1) {
            this.handleChannelMenuResult(status, errorData);
        }

    }

    /**
     * Used when the filter changes the group set. Index type 4 uses the match model, other known
     * types use the plain group model, and -1 keeps the current model. The load passes false,
     * where a menu selection passes true.
     */
    public void switchChannelGroup(String extraParam) {
        this.cancelPendingLoads();
        if (this.getIndexType() == 4) {
            this.switchDataModel(4);
        } else if (this.getIndexType() != -1) {
            this.switchDataModel(0);
        }

        if (this.dataModel != null) {
            this.dataModel.loadData(extraParam + this.buildUrlParams(), false);
        }

    }

    @Override
    public void onPause() {
        TVCommonLog.i(TAG, "onPause");
        super.onPause();
        if (this.dataModel != null) {
            this.dataModel.onPause();
        }

    }

    public void loadIndexChannelList() {
        // Requests the index channel list from the list info's URL with the 4K and Dolby flags
        // added.
        String indexUrl = this.buildIndexUrl(this.channelDataModel.getListInfo().strIndexChannelListUrl);
        this.channelMenuModel.requestChannels(indexUrl);
    }

    @Override
    public void onResume() {
        TVCommonLog.i(TAG, "onResume");
        super.onResume();
        if (this.dataModel != null) {
            this.dataModel.onResume();
        }

    }

    /**
     * Clears the error state, then reloads the menu for scene 1 or asks the page model to retry
     * its tab for scenes 2 and 3. Scene 0 only resets the flags.
     */
    public void retryLoad() {
        this.loadMoreEnabled.set(true);
        this.errorVisible.set(false);
        if (this.errorScene == 1) {
            this.channelDataModel.reload();
        } else if (this.errorScene == 2 || this.errorScene == 3) {
            if (this.dataModel != null) {
                this.dataModel.selectTab(this.errorScene);
            }
        }

    }

    public void setActionValues(ActionValueMap actionValues) {
        this.actionValues = actionValues;
    }

    /**
     * Reuses the existing map and clears it rather than replacing it. The argument must not be
     * null, since isEmpty is called on it.
     */
    public void setExtraParams(Map<String, Object> map) {
        if (this.extraParams == null) {
            this.extraParams = new ArrayMap2<>();
        } else {
            this.extraParams.clear();
        }

        if (!map.isEmpty()) {
            this.extraParams.putAll(map);
        }

    }

    public void setGroupMenuIndex(int index) {
        this.groupMenuIndex = index;
    }

    public void setViewListener(ChannelViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * Tells the page model which position gained focus.
     */
    public void setFocusedIndex(int position) {
        if (this.dataModel != null) {
            this.dataModel.onItemExposed(position);
        }

    }

    public void setForceReload(boolean forceRefresh) {
        this.forceReload = forceRefresh;
    }

    /**
     * View-side callbacks. All calls are made only while a listener is set, and onDestroy removes
     * it.
     */
    public interface ChannelViewListener {
        void onChannelDTReportReady();

        void onChannelGroupDataChanged();

        void onChannelGroupLoadMoreFinished();

        void onChannelGroupLocationAt(int position);

        void onChannelGroupLocationLast();

        void onChannelSiteChanged(String channelId);

        void onChannelUIChange(UiType uiType);

        void onDataChanged();

        void onDataModelChange(ChannelPageType pageType);

        void onFilterLayout(int height);

        void onGroupMenuChange(ChannelPageType pageType);

        void onShowErrorView(boolean fromCache, TVErrorUtil.TVErrorData errorData, boolean isIndexData);
    }

    // Marks a group switch request; results carrying an outdated ticket are ignored.
    private static class TicketedData extends ResultBase {
        /**
         * Compared with ticketCounter when the result comes back; groupIndex is the group the
         * deferred action will act on.
         */
        private int ticket;
        public int groupIndex;

        public TicketedData(ChannelPageBase dataModel, int ticket, int index) {
            super(dataModel);
            this.groupIndex = index;
            this.ticket = ticket;
            TVCommonLog.isDebug();
        }

        /**
         * Valid only while no newer switch has raised the counter, so only the latest ticket
         * passes.
         */
        public boolean isValidTicket(int ticketTag) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("ChannelViewModel", "isValid:" + (this.ticket == ticketTag) + " mIndex:" + this.groupIndex + " mTicket:" + this.ticket + " GlobalTicket:" + ticketTag);
            }

            return this.ticket != ticketTag ? false : true;
        }
    }

    /**
     * Sends a "pgout" event for the current site, then a "pgin" event for the target site. Both
     * carry the page id and the extra params, and the second also carries the page source.
     */
    private class PageStatReporter implements Runnable {
        private String currentSite;
        private String targetSite;

        private PageStatReporter() {
        }

        @Override
        public void run() {
            HashMap<String, Object> params = new HashMap<>();
            params.put("pgid", "page_list_general");
            if (extraParams != null && !extraParams.isEmpty()) {
                params.putAll(extraParams);
            }

            params.put("site", this.currentSite);
            DatongReportHelper.report("pgout", params);
            // Cleared and filled again, so the pgin event does not inherit the pgout site value.
            params.clear();
            params.put("pgid", "page_list_general");
            if (extraParams != null && !extraParams.isEmpty()) {
                params.putAll(extraParams);
            }

            params.put("site", this.targetSite);
            params.put("channel_page_source", pageSource);
            DatongReportHelper.report("pgin", params);
        }
    }

    /**
     * Runs 200 ms after a valid ticket arrives and acts on the group it was given.
     */
    private class DeferredGroupLoader implements Runnable {
        private int pendingIndex;

        private DeferredGroupLoader() {
        }

        public void setIndex(int targetIndex) {
            this.pendingIndex = targetIndex;
        }

        @Override
        public void run() {
            // If the user switched groups during the delay, nothing happens, so only the group
            // that stays selected is acted on.
            if (this.pendingIndex != groupMenuIndex) {
                return;
            }
            if (dataModel != null) {
                dataModel.onItemHidden(this.pendingIndex);
            }
        }
    }
}
