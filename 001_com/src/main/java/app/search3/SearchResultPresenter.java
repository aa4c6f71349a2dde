/*
 * Holds the search results for one keyword. setResult builds the tab row from result.tab_line,
 * then updateResult rebuilds the banner, the area child models and the flat item and card lists. A
 * tab event of type 4 selects a tab, which clears the content and requests that tab's URL on a
 * network sub thread. The callbacks post back through DataMessenger and apply a response only
 * while its request is still switchRequest, so a cancelled or superseded request is ignored. Page
 * state goes to uiStateLiveData through postState. The loading flag goes to loadingLiveData, or
 * waits in pendingState until an observer is set.
 */
package app.search3;

import android.util.Pair;

import androidx.lifecycle.MediatorLiveData;

import app.batch.LineUtils;
import app.data.DataGroup;
import app.data.DataMessenger;
import app.data.DataNode;
import app.listdata.AbstractItemLayout;
import app.listdata.ListData2;
import app.listdata.WidgetItemLayout;
import app.refresh.ItemEventDispatcher;
import app.refresh.RefreshableItem;
import app.refresh.Unit2;
import app.refresh.UnitStateHelper;
import app.search5.SearchUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.lanvenex.video.data.jce.tvSearch.Area;
import com.lanvenex.video.data.jce.tvSearch.Response;
import com.lanvenex.video.data.jce.tvSearch.Result;
import com.lanvenex.video.data.jce.tvSearch.Tab;
import com.lanvenex.video.data.jce.tvSearch.TabLine;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import datamodel.KeyedDataModelGroup;

import db.convertor.SafeJceCommonConvertor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchResultPresenter extends KeyedDataModelGroup implements ContainerContent {
    private WidgetItemLayout bannerLayout;
    public RefreshableItem bannerItem;
    private MediatorLiveData<SearchResultInfo> uiStateLiveData;
    private MediatorLiveData<Boolean> loadingLiveData;
    /**
     * The request currently in flight, or null. Callbacks compare against it by identity to drop
     * stale responses.
     */
    public SwitchTabRequest switchRequest = null;
    public boolean loading = false;
    private Unit2 tabHolder = null;
    private AbstractItemLayout tabPresenter = null;
    private List<Unit2> itemList = Collections.emptyList();
    private List<AbstractItemLayout> itemLists = Collections.emptyList();
    /**
     * -1 when nothing is pending, otherwise 1 or 0 for a loading value posted before any loading
     * observer existed.
     */
    private int pendingState = -1;
    private List<ReportInfo> reportInfoList = new ArrayList();
    private List<DTReportInfo> dtReportInfoList = new ArrayList();
    private List<Unit2> tabItems = Collections.emptyList();
    private List<Tab> tabs = Collections.emptyList();
    /**
     * Index into both tabs and tabItems, or -1 when no tab is selected.
     */
    private int selectedTab = -1;
    private final String keyword;
    private final Map<String, String> extraParams;
    private ListData2 listData = ListData2.EMPTY;

    /**
     * Cancelling here clears switchRequest, so a response still on its way fails the identity
     * check and is dropped.
     */
    @Override
    protected void onDetach(DataGroup parent) {
        super.onDetach(parent);
        cancelRequest();
        this.loading = false;
        this.pendingState = -1;
    }

    @Override
    public List<Unit2> getItems() {
        return this.itemList;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        return this.itemLists;
    }

    /**
     * The factory for each area's child model; addAreas calls it once per non-null area.
     */
    DataNode createAreaContainer(String name, Area area, boolean isLastArea, List<DTReportInfo> comboReports) {
        return new ResultAreaModel(name, area, isLastArea, comboReports);
    }

    public List<DTReportInfo> getDtReportInfos() {
        return Collections.unmodifiableList(this.dtReportInfoList);
    }

    SearchResultPresenter(String name, String keyword, Map<String, String> extraParams) {
        super(name);
        this.bannerItem = null;
        this.bannerLayout = null;
        this.keyword = keyword;
        this.extraParams = extraParams;
    }

    /**
     * True only when itemInfo and its view are both present and the view type is 113.
     */
    public static boolean isSpecialView(ItemInfo itemInfo) {
        View view;
        return !(itemInfo == null || (view = itemInfo.view) == null || view.viewType != 113);
    }

    /**
     * Clears the tab holder and both flat lists as well as the banner, so updateResult has to
     * rebuild them.
     */
    private void clearBanner() {
        this.eventLog.unregister(this.bannerItem);
        this.bannerItem = null;
        this.bannerLayout = null;
        this.tabHolder = null;
        this.tabPresenter = null;
        this.itemLists.clear();
        this.itemList.clear();
    }

    /**
     * The banner is built only when result.banner is not empty, and its event listener is
     * registered with eventLog. The banner that was replaced is always unregistered first, even
     * when no new one is made.
     */
    private void setBanner(Result result) {
        this.eventLog.unregister(this.bannerItem);
        this.bannerItem = null;
        this.bannerLayout = null;
        if (result != null) {
            ItemInfo item = result.banner;
            if (!LineUtils.isEmptyItem(item)) {
                this.bannerItem = new RefreshableItem(this, item);
                this.bannerItem.getStateHelper().selectDefault();
                this.bannerLayout = new WidgetItemLayout(false, 1, Collections.emptyList(), 0, 0, -1, -2);
                this.bannerLayout.setPaddingBottom(AutoDesignUtils.designpx2px(36.0f));
                this.bannerLayout.setMarginLeft(AutoDesignUtils.designpx2px(90.0f));
                this.eventLog.register(this.bannerItem, new ItemEventDispatcher.EventListener2() {
                    @Override
                    public void onEvent(int eventType, int globalX, int globalY, Unit2 unit) {
                        // Event 3 is forwarded as an attach and event 8 as a detach; the
                        // special-view flag is read from the banner at event time.
                        boolean isSpecial = SearchResultPresenter.isSpecialView(SearchResultPresenter.this.bannerItem.itemInfo);
                        if (eventType == 3) {
                            SearchUtils.onUnitAttached(unit, globalX, globalY, isSpecial);
                        } else if (eventType == 8) {
                            SearchUtils.onUnitDetached(unit, globalX, globalY, isSpecial);
                        }
                    }
                });
            }
        }
        // Posts true only when both the banner item and its layout were created.
        postLoading(this.bannerItem != null && this.bannerLayout != null);
    }

    /**
     * Removes every child first, so a null result leaves the group empty. The last non-null area
     * is flagged as the last area: for areas [A, B, null], lastIndex stops at 1, so B is last and
     * the children are named search_area_0 and search_area_1.
     */
    private void addAreas(Result result) {
        removeAllDataModels();
        if (result != null) {
            ArrayList<Area> areas = result.areas;
            // The report lists are filled before any area is created, because each area receives
            // getDtReportInfos() at creation.
            fillReports(result);
            fillDtReports(result);
            if (areas != null) {
                int size = areas.size();
                int lastIndex = size - 1;
                while (lastIndex >= 0 && areas.get(lastIndex) == null) {
                    lastIndex--;
                }
                for (int i = 0; i < size; i++) {
                    Area area = areas.get(i);
                    if (area != null) {
                        String name = "search_area_" + i;
                        addDataModel(createAreaContainer(name, area, i == lastIndex, getDtReportInfos()));
                    }
                }
            }
        }
    }

    /**
     * Replaces the lists with new ones rather than clearing them, so lists handed out earlier by
     * getItems and getCards keep their old contents. When present, the tab holder goes first and
     * the banner second.
     */
    public void updateResult(Result result) {
        setBanner(result);
        addAreas(result);
        this.itemList = new ArrayList();
        this.itemLists = new ArrayList();
        Unit2 holder = this.tabHolder;
        if (holder != null && this.tabPresenter != null) {
            this.itemList.add(holder);
            this.itemLists.add(this.tabPresenter);
        }
        Unit2 temp = this.bannerItem;
        if (temp != null && this.bannerLayout != null) {
            this.itemList.add(temp);
            this.itemLists.add(this.bannerLayout);
        }
    }

    /**
     * Re-selecting the current index does nothing. An out-of-range index is still stored and
     * notified but starts no request; for example, with 3 tabs, selectTab(5) sets selectedTab to 5
     * and requests nothing.
     */
    private void selectTab(int index) {
        if (index != this.selectedTab) {
            int i = this.selectedTab;
            if (i >= 0 && i < this.tabItems.size()) {
                this.tabItems.get(this.selectedTab).getStateHelper().setFocusedFlag(false);
            }
            this.selectedTab = index;
            if (index >= 0 && index < this.tabItems.size()) {
                this.tabItems.get(this.selectedTab).getStateHelper().setFocusedFlag(true);
                requestTab(this.selectedTab);
            }
            notifyDataChanged();
        }
    }

    /**
     * The chain holds the selected tab's dtReportInfo first and then the result's. The first
     * entry, or a new one when both are absent, gets keyword_txt plus every extra parameter, so
     * extraParams must be non-null. The same chain becomes this group's own report infos.
     */
    private void fillDtReports(Result result) {
        Tab tab;
        List<DTReportInfo> dtReportInfos = new ArrayList<>();
        int i = this.selectedTab;
        if (i >= 0 && i < this.tabs.size() && (tab = this.tabs.get(this.selectedTab)) != null && tab.dtReportInfo != null) {
            dtReportInfos.add(tab.dtReportInfo);
        }
        if (result != null && result.dtReportInfo != null) {
            dtReportInfos.add(result.dtReportInfo);
        }
        DTReportInfo dtReportInfo = null;
        if (dtReportInfos.isEmpty()) {
            dtReportInfo = new DTReportInfo();
            dtReportInfos.add(dtReportInfo);
        } else {
            DTReportInfo first = dtReportInfos.get(0);
            dtReportInfo = first != null ? first : new DTReportInfo();
        }
        if (dtReportInfo.reportData == null) {
            dtReportInfo.reportData = new HashMap();
        }
        dtReportInfo.reportData.put("keyword_txt", this.keyword);
        dtReportInfo.reportData.putAll(this.extraParams);
        this.dtReportInfoList.clear();
        this.dtReportInfoList.addAll(dtReportInfos);
        clearReportInfos();
        addReportInfos(dtReportInfos);
    }

    /**
     * Here the result's report comes before the tab title's, the reverse of fillDtReports. With
     * neither present, the keyword is put into a new ReportInfo that is not added, and
     * reportInfoList ends up empty.
     */
    private void fillReports(Result result) {
        ReportInfo reportInfo;
        List<ReportInfo> reportInfos = new ArrayList<>();
        if (result != null && result.report != null) {
            reportInfos.add(result.report);
        }
        int i = this.selectedTab;
        if (i >= 0 && i < this.tabs.size()) {
            Tab tab = this.tabs.get(this.selectedTab);
            if (tab != null && tab.title != null && tab.title.reportInfo != null) {
                reportInfos.add(tab.title.reportInfo);
            }
        }
        if (reportInfos.isEmpty()) {
            reportInfo = new ReportInfo();
        } else {
            ReportInfo first = reportInfos.get(0);
            reportInfo = first;
        }
        if (reportInfo.reportData == null) {
            reportInfo.reportData = new HashMap();
        }
        reportInfo.reportData.put("keyword", this.keyword);
        this.reportInfoList.clear();
        this.reportInfoList.addAll(reportInfos);
    }

    /**
     * Old tab items are unregistered and selection is reset before rebuilding, so no stale
     * listener or index survives. default_tab is compared with the position in the raw tab list,
     * but selectedTab is stored as the position among kept tabs. For example, with tabs [null, X,
     * Y] and default_tab 2, Y is kept at index 1 and selectedTab becomes 1.
     */
    private void setTabs(Result result) {
        Iterator<Unit2> it = this.tabItems.iterator();
        while (it.hasNext()) {
            this.eventLog.unregister(it.next());
        }
        this.tabItems = new ArrayList();
        this.selectedTab = -1;
        if (result != null && result.tab_line != null) {
            TabLine tabLine = result.tab_line;
            List<Tab> allTabs = tabLine.tabs == null ? Collections.emptyList() : tabLine.tabs;
            this.tabs = new ArrayList<>();
            int i = 0;
            while (i < allTabs.size()) {
                Tab tab = allTabs.get(i);
                // A null tab or a tab with an empty title gets no item and is not kept in tabs,
                // so tabItems indices match tabs indices.
                if (tab != null && !LineUtils.isEmptyItem(tab.title)) {
                    this.tabs.add(tab);
                    TvVideoUtils.setIntExtra(tab.title, "extra_data.text_size", 36);
                    TvVideoUtils.setStringExtra(tab.title, "extra_data.button_size", "extra_data.button_size.value.small");
                    TvVideoUtils.setBoolExtra(tab.title, "extra_data.selected_text.bold", true);
                    Unit2 textItem = new RefreshableItem(this, tab.title);
                    this.tabItems.add(textItem);
                    this.eventLog.register(textItem, (eventType, globalX, globalY, item) -> onBannerEvent(eventType, globalX, globalY, item));
                    if (i == tabLine.default_tab) {
                        this.selectedTab = this.tabItems.size() - 1;
                        textItem.getStateHelper().setFocusedFlag(true);
                        textItem.getStateHelper().selectDefault();
                    }
                }
                i++;
            }
        }
        UnitStateHelper.assignNext(this.tabItems);
        UnitStateHelper.assignGroup(this.tabItems);
        UnitStateHelper.selectBest(this.tabItems);
        // The tab row's data source is replaced on every setTabs call, even when no tabs were
        // kept.
        this.listData = new ListData2(this.tabItems, Collections.emptyList());
    }

    /**
     * Clears the content and notifies before loading, so the old results disappear at once. Any
     * earlier request is cancelled, so only the new one can apply. An out-of-range index,
     * including -1, only clears.
     */
    private void requestTab(int index) {
        removeAllDataModels();
        clearBanner();
        notifyDataChanged();
        if (index >= 0 && index < this.tabs.size()) {
            Tab tab = this.tabs.get(index);
            String dataUrl = tab.url;
            cancelRequest();
            this.switchRequest = new SwitchTabRequest(dataUrl);
            this.switchRequest.setRequestMode(3);
            this.loading = true;
            // The request runs on a network sub thread, and ResultCallback is bound to this exact
            // request object.
            InterfaceTools.netWorkService().getOnSubThread(this.switchRequest, new ResultCallback(this.switchRequest));
            postState(1, 0, 0, "");
        }
    }

    /**
     * setTabs must run before updateResult, because the report fill steps read the newly chosen
     * selectedTab.
     */
    public void setResult(Result result) {
        setTabs(result);
        updateResult(result);
        notifyDataChanged();
    }

    /**
     * Flushes the buffered loading value. It posts true only when pendingState is 1 and false
     * otherwise, even if nothing was pending, and then resets pendingState.
     */
    public void setLoadingObserver(MediatorLiveData<Boolean> observer) {
        this.loadingLiveData = observer;
        if (observer != null) {
            boolean v = true;
            if (this.pendingState != 1) {
                v = false;
            }
            this.pendingState = -1;
            this.loadingLiveData.postValue(Boolean.valueOf(v));
            return;
        }
        this.pendingState = -1;
    }

    public void setUiObserver(MediatorLiveData<SearchResultInfo> observer) {
        this.uiStateLiveData = observer;
    }

    private void cancelRequest() {
        ITVRequestBase request = this.switchRequest;
        if (request != null) {
            request.cancel();
            this.switchRequest = null;
        }
    }

    private void onBannerEvent(int eventType, int globalX, int globalY, Unit2 item) {
        if (eventType == 4) {
            selectTab(globalX);
        }
    }

    /**
     * Unlike loading, state is not buffered: without an observer the value is dropped.
     */
    public void postState(int state, int code, int subCode, String msg) {
        SearchResultInfo info = new SearchResultInfo(this.keyword, state, code, subCode, msg);
        MediatorLiveData<SearchResultInfo> liveData = this.uiStateLiveData;
        if (liveData != null) {
            liveData.postValue(info);
        }
    }

    /**
     * Without an observer only the latest value is kept, because each call overwrites
     * pendingState.
     */
    public void postLoading(boolean loading) {
        MediatorLiveData<Boolean> liveData = this.loadingLiveData;
        if (liveData != null) {
            liveData.postValue(Boolean.valueOf(loading));
        } else {
            this.pendingState = loading ? 1 : 0;
        }
    }

    /**
     * Re-issues the request for the selected tab when nothing is in flight and no child models
     * exist, such as after onDetach cancelled a load.
     */
    @Override
    protected void onAttach(DataGroup parent) {
        super.onAttach(parent);
        if (this.switchRequest == null && isModelsEmpty()) {
            requestTab(this.selectedTab);
        }
    }

    /**
     * Decodes a Response. A missing response gives a null result and ret 0, and the session
     * manager is updated with that result either way.
     */
    private static class SwitchTabRequest extends BaseJceRequest<Result> {
        @Override
        public Pair<Result, Integer> parseResponse(byte[] rawData) throws JceDecodeException {
            SafeJceCommonConvertor<Response> safeJceCommonConvertor = new SafeJceCommonConvertor<>(Response.class);
            Response response = safeJceCommonConvertor.fromBytes(rawData);
            Result result = response == null ? null : response.data;
            OttHead head = response == null ? null : response.result;
            int ret = head == null ? 0 : head.ret;
            String msg = head == null ? null : head.msg;
            SearchSessionManager.getInstance().updateSession(result);
            TVCommonLog.w("ResultDataModel", "parseJceImp: " + msg);
            return Pair.create(result, Integer.valueOf(ret));
        }

        @Override
        public String getRequstName() {
            return "search_result.switch_tab";
        }

        private SwitchTabRequest(String path) {
            // The request URL is the CGI prefix followed by the tab's url.
            super(GlobalCompileConfig.getCGIPrefix() + path);
        }
    }

    private class ResultCallback extends ITVResponse<Result> {
        public final SwitchTabRequest request;

        /**
         * Applies the result only if this callback's request is still current. An empty result
         * leaves the cleared content in place, and switchRequest is released afterwards either
         * way.
         */
        private void handleResult(Result result) {
            if (SearchResultPresenter.this.switchRequest == this.request) {
                boolean isEmpty = SearchUtils.isEmptyResult(result);
                SearchResultPresenter.this.loading = false;
                if (isEmpty) {
                    SearchResultPresenter.this.notifyDataChanged();
                    SearchResultPresenter.this.postState(3, 0, 0, "");
                } else {
                    SearchResultPresenter.this.updateResult(result);
                    SearchResultPresenter.this.notifyDataChanged();
                    SearchResultPresenter.this.postState(4, 0, 0, "");
                }
                SearchResultPresenter.this.switchRequest = null;
            }
        }

        @Override
        public void onSuccess(Result result, boolean isCache) {
            // Results are applied on the data thread.
            DataMessenger.post(() -> handleResult(result));
        }

        /**
         * Unlike handleResult, this leaves switchRequest set, so onAttach will not re-request
         * until onDetach cancels it. A null error posts state 0; otherwise state 5 is posted with
         * the error codes and message.
         */
        @Override
        public void onFailure(final TVRespErrorData error) {
            DataMessenger.post(new Runnable() {
                @Override
                public void run() {
                    if (SearchResultPresenter.this.switchRequest == ResultCallback.this.request) {
                        SearchResultPresenter.this.loading = false;
                        SearchResultPresenter.this.notifyDataChanged();
                        if (error == null) {
                            SearchResultPresenter.this.postState(0, 0, 0, "");
                        } else {
                            SearchResultPresenter.this.postState(5, error.errCode, error.bizCode, error.errMsg);
                        }
                    }
                }
            });
        }

        private ResultCallback(SwitchTabRequest request) {
            this.request = request;
        }
    }

    /**
     * The tab row's data, built by setTabs.
     */
    ListData2 getDataSource2() {
        return this.listData;
    }

    public boolean isLoading() {
        return this.loading;
    }
}
