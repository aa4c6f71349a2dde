/*
 * Holds the state of a TV search page and drives two data paths: suggestion keywords loaded for
 * the typed query, and a result request for the chosen keyword. Input arrives through setQuery,
 * which fills searchData from a built URL. Its listener, picked in init, either feeds
 * resultAdapter or posts rows through setResults. startSearch, startSearchNoDelay and the
 * debounced smartbox selection each build a new SearchResultModel, whose LiveData
 * setCurrentRequest forwards into stable mediators. Observable fields carry the page state to data
 * binding, and init must run first because the data models, adapters, handler and history helper
 * are created there and nowhere else.
 */
package com.tencent.qqlivetv.search;

import android.app.Activity;
import android.app.Application;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.GroupDataInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GroupItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.MenuInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.SearchSessionHelper;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlive.core.constants.UrlConstants;
import cgi.urls.CgiUrls;
import com.tencent.qqlivetv.arch.mvvm.BaseAndroidViewModel;
import app.ui.GroupDataModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import app.listdata.ListData2;
import app.rowlist.RowItem;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import app.report3.EventReporter;
import app.search2.CardItemAdapter;
import app.search2.ReportAwareAdapter;
import app.search2.PageLoadLimiter;
import search.model.SearchKeywordDataModel;
import search.model.SearchResultDataModel;
import playback.control.PlaylistGroup;
import app.search3.SearchResultModel;
import app.search3.SearchResultInfo;
import app.search5.BindingListener;
import app.search5.LocalSearchHistory;
import app.search5.NetworkLiveData;
import app.search5.SearchEmptyResultRequest;
import app.search5.SearchHistoryHelper;
import app.search5.SearchReporter;
import app.search5.MixListItemInfo;
import app.search5.ExpandListener;
import app.search5.SearchReportUtils;
import app.item.CardUtils;
import app.search5.CardNodeFactory;
import com.tencent.qqlivetv.utils.ActionValueUtils;
import app.adapter.RecyclerItemEventListener;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SearchViewModel extends BaseAndroidViewModel {
    private static final String TAG = "SearchViewModel";
    public boolean extraFlag;
    //是否进入输入详情页的时间，用于判断页面停留多久
    private long resultClickTime;
    /**
     * Only the first Activity passed to setActivity is kept, and through a weak reference, so this
     * ViewModel does not keep that Activity reachable.
     */
    private WeakReference<Activity> activityRef;
    /**
     * These mediators live as long as the ViewModel, so views observe them once. setCurrentRequest
     * points them at the LiveData of whichever SearchResultModel is current.
     */
    private final MediatorLiveData<ListData2> detailState = new MediatorLiveData<>();
    private final MediatorLiveData<ListData2> selectedState = new MediatorLiveData<>();
    private final MediatorLiveData<Boolean> boolState = new MediatorLiveData<>();
    private final MediatorLiveData<PlaylistGroup> playInfoState = new MediatorLiveData<>();
    /**
     * Owned here: when replaced, the previous request is detached and released in
     * setCurrentRequest.
     */
    private SearchResultModel currentRequest = null;
    private int initialPage = 0;
    public final ObservableInt resultPage = new ObservableInt(initialPage);
    /**
     * Fed only through setResults with postValue, so it can be written from any thread; if several
     * posts happen before the main thread runs, observers get just the last one.
     */
    public final MutableLiveData<MixListItemInfo> resultData = new MediatorLiveData<>();
    /**
     * Listener for the old layout, set in init when newLayout is false. It writes suggestion rows
     * straight into resultAdapter instead of going through resultData.
     */
    private final GroupDataModel.ErrorListener keywordCallback = new GroupDataModel.ErrorListener() {
        @Override
        public void onError(int status, int errCode, int errSubCode, String msg) {
            String action = "";
            TVCommonLog.i(TAG, "onSearchKeywordResponse: status: " + status + ", errCode: "
                    + errCode + "" + errSubCode + ", msg: " + msg);
            // If the input was cleared while the load was in flight, the late response is dropped
            // and the groups cleared, so suggestions for the old text do not come back.
            if (emptyState.get()) {
                searchData.clearGroups();
                return;
            }
            loading.set(false);
            // Status 3 sets responseState to 1; 4 replaces the list; 8 and 2 append to it; 5 sets
            // responseState 3; any other status sets 2. Statuses 5 and above, and unknown ones,
            // also post error data to errorLive.
            if (status == 3) {
                responseState.set(1);
            } else if (status == 4) {
                responseState.set(0);
                setNoResultVisible(true);
                GroupDataInfo info = searchData.getGroupData(0);
                if (info != null) {
                    title.set(info.group_title);
                }
                // A first page replaces the adapter contents. setPosition(0) below also arms the
                // 500 ms smartbox timer, so if focus stays on row 0 a result search for that first
                // suggestion starts.
                resultAdapter.setItemsWithReports(searchData.getItems(), searchData.getDtReportInfos());
                resultAdapter.canHandleViewInfo(0);
                setPosition(0);
                reportResultShow();
            } else if (status == 8 || status == 2) {
                responseState.set(0);
                // Later pages are appended, and the current position is passed on so the focused
                // row is kept.
                resultAdapter.appendItemsWithReports(searchData.getItems(), searchData.getDtReportInfos());
                resultAdapter.canHandleViewInfo(position);
            } else {
                TVErrorUtil.TVErrorData data;
                if (status == 5) {
                    data = TVErrorUtil.getCgiErrorData(2240, errCode, errSubCode, msg);
                    errorLive.postValue(data);
                    responseState.set(3);
                } else {
                    data = TVErrorUtil.getCgiErrorData(2240, errCode, errSubCode, msg);
                    errorLive.postValue(data);
                    responseState.set(2);
                }
            }
            EventReporter.getInstance().reportEncryptedEventWithExtra("searchVideo", query, action);
        }
    };
    /**
     * Package-private search type. onSmartboxSelected forces it to 1, the value 1 gates retries in
     * onSearchResultResponse and viewStateListener, and 5 changes how updateTitle formats the
     * title.
     */
    int searchType;
    private String keyword;
    /**
     * Posted 100 ms after each result response, with any earlier post removed first, so a burst of
     * responses gives one onUpdate call.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollListener != null) {
                scrollListener.onUpdate();
            }
        }
    };

    /**
     * A null list posts null, and an empty list is posted as is with no header. A non-empty list
     * gets the header row inserted at index 0 of the caller's list, so that list must allow add.
     * The Collections.emptyList() values passed by newLayoutCallback never reach that branch.
     */
    public void setResults(List<RowItem> datas, boolean showInputHideResult) {
        if (datas == null) {
            resultData.postValue((MixListItemInfo) null);
        } else if (datas.isEmpty()) {
            resultData.postValue(new MixListItemInfo(datas, showInputHideResult));
        } else {
            if (headerItem == null) {
                initHeader();
            }
            if (headerItem != null) {
                datas.add(0, headerItem);
            }
            resultData.postValue(new MixListItemInfo(datas, showInputHideResult));
        }
    }

    /**
     * Builds the header from the title of suggestion group 0. With no group 0 the header stays
     * null and setResults posts the rows without one.
     */
    public void initHeader() {
        GroupDataInfo info = searchData.getGroupData(0);
        if (info != null) {
            title.set(info.group_title);
            headerItem = CardUtils.toRowItem(CardNodeFactory.buildTitleOnlyCard(info.group_title, -4));
        }
    }

    /**
     * Reset to null by every setQuery, so the next non-empty result builds a header from the new
     * group title.
     */
    private RowItem headerItem = null;
    /**
     * Index of the focused row in suggestion group 0. It is read by onSmartboxSelected and by the
     * smartbox reports.
     */
    public int position;
    /**
     * Raw input text. keyword is separate: the term actually searched, with highlight markup
     * stripped.
     */
    public String query = "";
    //用于判断是否是新布局的列表
    private boolean newLayout = false;
    /**
     * Kept as one instance so setCurrentRequest can remove exactly this observer from the old
     * request's params LiveData. A null info is only logged.
     */
    private final Observer<SearchResultInfo> resultObserver = new Observer<SearchResultInfo>() {
        @Override
        public void onChanged(SearchResultInfo searchResultInfo) {
            handleResultInfo(searchResultInfo);
        }

        private void handleResultInfo(SearchResultInfo searchResultInfo) {
            if (searchResultInfo != null) {
                onSearchResultResponse(searchResultInfo.getKeyword(), searchResultInfo.getStatus(),
                        searchResultInfo.getErrCode(), searchResultInfo.getBizCode(), searchResultInfo.getMessage());
            } else {
                TVCommonLog.w(TAG, "onSearchResultInfoChanged: get null");
            }
        }
    };

    public boolean isNewLayout() {
        return this.newLayout;
    }

    public LiveData<ListData2> getSelectedLive() {
        return selectedState;
    }

    public MediatorLiveData<ListData2> getDetailData() {
        return detailState;
    }

    public MediatorLiveData<Boolean> getBoolLive() {
        return boolState;
    }

    public MediatorLiveData<PlaylistGroup> getPlayInfoLive() {
        return playInfoState;
    }

    /**
     * 根据补全关键字请求数据
     */
    public void searchWithKeyword(String keyword, String secondKeyword) {
        TVCommonLog.i(TAG, "searchWithKeyword()  keyword = [" + keyword
                + "], sessionId = [" + secondKeyword + "]");
        Map<String, String> params = new HashMap<>();
        params.put("query_txt", DatongReportHelper.encodeText(query));
        params.put("keyword_txt", keyword);
        params.put("session_id", DatongReportHelper.encodeText(secondKeyword));
        params.put("search_type", SearchReportUtils.searchTypeName(searchType));
        SearchResultModel mSearchRequest = new SearchResultModel(keyword, params);
        this.setCurrentRequest(mSearchRequest);
    }

    /**
     * The keyword stored in history is the item's own search_query extra when present, and
     * otherwise the current keyword. Nothing is stored if both are empty. If the item carries
     * reportParams, they are reported now and kept, with the click time, for reportResultBack.
     */
    public void onSearchResultClick(ItemInfo itemInfo) {
        String keywordFromReport = ActionValueUtils.getFirstStrVal(
                itemInfo == null ? null : itemInfo.extraData, "search_query");
        TVCommonLog.i(TAG, "onSearchResultClick: searchKeyword: "
                + this.keyword + ", specify: " + keywordFromReport);
        if (TextUtils.isEmpty(keywordFromReport)) {
            keywordFromReport = this.keyword;
        }
        if (!TextUtils.isEmpty(keywordFromReport)) {
            this.historyManager.onKeywordChanged(keywordFromReport);
        }
        ReportInfo reportInfo;
        if (itemInfo == null) {
            reportInfo = null;
        } else {
            reportInfo = itemInfo.reportInfo;
        }
        if (!(reportInfo == null || reportInfo.reportData == null)) {
            String reportParams = reportInfo.reportData.get("reportParams");
            if (!TextUtils.isEmpty(reportParams)) {
                Properties properties = new NullableProperties();
                properties.put("reportParams", reportParams);
                StatUtil.reportCustomEvent("tv_search_result_clicked", properties);
                this.reportParams = reportParams;
                this.resultClickTime = RenbeLixManager.getInstance().getCurrentTimeSync();
            }
        }
    }

    private SearchSessionHelper sessionHelper;

    /**
     * Swapping requests must run on the main thread, because MediatorLiveData.addSource and
     * observeForever require it. The old request is detached before release, and the assertion
     * checks that no active observer is left on its params LiveData.
     */
    private void setCurrentRequest(SearchResultModel newRequest) {
        if (this.currentRequest != null) {
            this.detailState.removeSource(currentRequest.getCacheLiveData());
            this.selectedState.removeSource(currentRequest.getResultLiveData());
            this.boolState.removeSource(currentRequest.getLoadingState());
            this.currentRequest.getSearchParamsLiveData().removeObserver(resultObserver);
            DevAssertion.mustNot(this.currentRequest.getSearchParamsLiveData().hasActiveObservers());
            this.currentRequest.release();
        }
        this.currentRequest = newRequest;
        // Each non-null request forwards its LiveData into the matching mediator, and its params
        // LiveData drives onSearchResultResponse through resultObserver. A null request instead
        // posts ListData2.EMPTY, so views showing detail and selection data are cleared.
        if (newRequest != null) {
            this.detailState.addSource(newRequest.getCacheLiveData(), new Observer<ListData2>() {
                @Override
                public void onChanged(ListData2 detailState) {
                    SearchViewModel.this.detailState.setValue(detailState);
                }
            });
            this.selectedState.addSource(newRequest.getResultLiveData(), new Observer<ListData2>() {
                @Override
                public void onChanged(ListData2 detailState) {
                    SearchViewModel.this.selectedState.setValue(detailState);
                }
            });
            this.playInfoState.addSource(newRequest.getHeaderLiveData(), new Observer<PlaylistGroup>() {
                @Override
                public void onChanged(PlaylistGroup playInfo) {
                    SearchViewModel.this.playInfoState.setValue(playInfo);
                }
            });
            this.boolState.addSource(newRequest.getLoadingState(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    SearchViewModel.this.boolState.setValue(aBoolean);
                }
            });
            newRequest.getSearchParamsLiveData().observeForever(this.resultObserver);
        } else {
            this.detailState.postValue(ListData2.EMPTY);
            this.selectedState.postValue(ListData2.EMPTY);
        }
    }

    /**
     * Handles a result request state change. It always hides the progress indicator and re-arms
     * the 100 ms scroll update, then maps the status onto resultState: 1 gives -1, 4 and 2 give 0,
     * 3 gives 1 and shows the no-result view, and 5, 6 or 7 give 2. Any other status leaves
     * resultState unchanged.
     */
    public void onSearchResultResponse(String keyword, int status, int errCode, int errSubCode, String msg) {
        TVCommonLog.i(TAG, "onSearchResultResponse: keyword: "
                + keyword + ", status: " + status + ", errCode: " + errCode + ""
                + errSubCode + ", msg: " + msg);
        progressVisible.set(false);
        if (scrollListener != null) {
            handler.removeCallbacks(scrollRunnable);
            handler.postDelayed(scrollRunnable, 100L);
        }
        if (status == 1) {
            this.showNoResult.set(false);
            this.showLoading.set(false);
            this.resultState.set(-1);
        } else if (status == 4) {
            this.showNoResult.set(false);
            this.showLoading.set(false);
            // A retry is scheduled unless the search came from the smartbox while the view is not
            // in state 2. For example, searchType 1 with viewState 2 retries, searchType 1 with
            // viewState 1 does not, and searchType 5 always retries.
            if (this.searchType != 1 || this.viewState.get() == 2) {
                this.scheduleRetry();
            }
            this.resultState.set(0);
        } else if (status == 2) {
            this.resultState.set(0);
        } else if (status == 3) {
            this.showNoResult.set(true);
            this.resultState.set(1);
        } else if (status == 5 || status == 6 || status == 7) {
            // Unlike the keyword path, result errors are only stored for getErrorData and are not
            // posted to errorLive.
            this.errorData = TVErrorUtil.getCgiErrorData(2240,
                    errCode, errSubCode, msg);
            this.resultState.set(2);
        }
    }

    public void setNewLayout(boolean newLayout) {
        this.newLayout = newLayout;
    }

    /**
     * sourceLive is created lazily by getSourceLive; currentSource is the one request it is
     * attached to, swapped by refreshSource.
     */
    private NetworkLiveData<List<RowItem>> currentSource = null;
    private MediatorLiveData<List<RowItem>> sourceLive = null;

    public SearchViewModel(Application application) {
        super(application);
    }

    public void setActivity(Activity activity) {
        if (activityRef == null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    public LiveData<TVErrorUtil.TVErrorData> getErrorLive() {
        return errorLive;
    }

    public TVErrorUtil.TVErrorData getErrorData() {
        return errorData;
    }

    /**
     * Errors from the suggestion listeners are posted here, while result errors go to errorData,
     * which callers read on demand.
     */
    public MutableLiveData<TVErrorUtil.TVErrorData> errorLive = new MutableLiveData<>();
    private TVErrorUtil.TVErrorData errorData = new TVErrorUtil.TVErrorData();

    public String getQuery() {
        return this.query;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Every call starts over, even for the same text: the keyword is cleared, the session updated,
     * responseState reset to -1 and the header dropped. An empty query clears everything and posts
     * null results. A non-empty query drops the current result request, empties the adapter and
     * starts a keyword load.
     */
    public void setQuery(String query) {
        if (TextUtils.equals(this.query, query)) {
            TVCommonLog.isDebug();
        }
        this.keyword = null;
        this.query = query;
        this.ensureSession(query);
        this.keywordLive.postValue(query);
        this.responseState.set(-1);
        this.searchData.setSearchInput(this.query);
        this.historyManager.flush2();
        //每次清除数据
        this.headerItem = null;
        if (TextUtils.isEmpty(this.query)) {
            this.emptyState.set(true);
            this.searchData.clearGroups();
            this.setNoResultVisible(false);
            this.searching.set(false);
            this.resultState.set(-1);
            this.setResults(null, true);
        } else {
            this.emptyState.set(false);
            this.loading.set(true);
            this.setNoResultVisible(false);
            this.searching.set(false);
            // Drops any result request from a previous keyword, so its responses stop reaching the
            // mediators before the new suggestions arrive.
            this.clearResults(true);
            this.searchData.clearGroups();
            this.resultAdapter.updateItems(null);
            this.searchData.loadKeyword(this.buildUrl(query));
            this.firstLoad = true;
        }

        this.notifyBinding();
    }

    /**
     * A new session starts when none exists or when the input is empty, so clearing the text makes
     * the next typing open a fresh session. The input text is updated and a search-start report is
     * sent on every call, with up to 10 suggestion texts.
     */
    private void ensureSession(String query) {
        if (this.sessionHelper == null || TextUtils.isEmpty(query)) {
            this.sessionHelper = SearchSessionHelper.newInstance();
            this.searchData.setSearchStartSession(this.sessionHelper.getStartSession());
        }

        this.sessionHelper.setInputText(query);
        SearchReporter.reportSearchStart(this.sessionHelper, this.getHistoryText(10));
    }

    /**
     * In the new layout the flag is always set true and the argument is ignored; otherwise the
     * argument is used as given.
     */
    public void setNoResultVisible(boolean loading) {
        if (this.newLayout) {
            this.noResultVisible.set(true);
        } else {
            this.noResultVisible.set(loading);
        }

    }

    /**
     * The smartbox URL gets the fixed dolby and child-mode flags, then the query as the key
     * parameter.
     */
    private String buildUrl(String query) {
        StringBuilder builder = new StringBuilder(CgiUrls.searchSmartBoxUrl);
        builder.append("&support_dolby=").append(0);
        builder.append("&pure_child_mode=").append("0");
        builder.append("&key=").append(query);
        return builder.toString();
    }

    /**
     * clearCallbacks decides whether the menu adapter is emptied, and it is passed on to
     * menuData.reset. The current result request is always dropped, which posts EMPTY to the
     * detail and selected mediators.
     */
    public void clearResults(boolean clearCallbacks) {
        if (clearCallbacks) {
            this.menuAdapter.updateItems(null);
        }
        this.menuData.reset(clearCallbacks);
        setCurrentRequest((SearchResultModel) null);
    }

    /**
     * Example: with 20 suggestions, position 15 gives 21 > 20 and asks searchData for more, while
     * position 10 gives 16 and does not. Each call cancels the pending selection and reposts it,
     * so the smartbox search only starts once focus rests on one row for 500 ms.
     */
    public void setPosition(int pos) {
        this.position = pos;
        int size = this.searchData.getItemCount(0);
        // load more keywords when the selection gets close to the end of the list
        if (pos + 6 > size) {
            this.searchData.isFirstPageReady();
        }
        handler.removeCallbacks(delayedRunnable);
        handler.postDelayed(delayedRunnable, 500L);
    }

    /**
     * Same end-of-list check as setPosition, but no delayed smartbox search is armed; the scroll
     * listener is told to get ready at once.
     */
    public void setPositionNoDelay(int pos) {
        this.position = pos;
        if (this.scrollListener != null) {
            this.scrollListener.isReady();
        }
        int size = this.searchData.getItemCount(0);
        if (pos + 6 > size) {
            this.searchData.isFirstPageReady();
        }
    }

    private BindingListener bindingListener;
    public ExpandListener scrollListener;

    public void setScrollListener(ExpandListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setBindingListener(BindingListener bindingListener) {
        this.bindingListener = bindingListener;
    }

    private void notifyBinding() {
        BindingListener bindingListener = this.bindingListener;
        if (bindingListener != null) {
            bindingListener.notifyBinding();
        }
    }

    private String sessionId;

    /**
     * The pending smartbox selection is cancelled first, so it cannot replace this explicit search
     * 500 ms later. searchType is stored before viewState is set to 2, so viewStateListener sees
     * the new type. ObservableInt only notifies on a real change, so it fires only when the state
     * was not already 2.
     */
    public void startSearch(String keyword, int searchType, String sessionId) {
        this.handler.removeCallbacks(this.delayedRunnable);
        this.searchType = searchType;
        this.keyword = ActionValueUtils.stripHighlightOnly(keyword);
        this.sessionId = sessionId;
        this.clearResults(true);
        this.showSuggest.set(false);
        this.resultStore.resetLimits();
        this.searching.set(true);
        this.progressVisible.set(true);
        this.showNoResult.set(false);
        this.showLoading.set(false);
        this.showPlaceholder.set(false);
        this.notifyBinding();
        this.viewState.set(2);
        this.updateTitle();
        this.searchWithKeyword(this.keyword, this.sessionId);
    }

    /**
     * Compares with the stored keyword after stripping highlight markup, the same stripping
     * startSearch applies.
     */
    public boolean isSameKeyword(String keyword, String sessionId) {
        return TextUtils.equals(this.keyword, ActionValueUtils.stripHighlightOnly(keyword));
    }

    /**
     * Same reset and request as startSearch, except viewState is left alone, so viewStateListener
     * is not triggered.
     */
    public void startSearchNoDelay(String keyword, int searchType, String sessionId) {
        this.handler.removeCallbacks(this.delayedRunnable);
        this.searchType = searchType;
        this.keyword = ActionValueUtils.stripHighlightOnly(keyword);
        this.sessionId = sessionId;
        this.clearResults(true);
        this.showSuggest.set(false);
        this.resultStore.resetLimits();
        this.searching.set(true);
        this.progressVisible.set(true);
        this.showNoResult.set(false);
        this.showLoading.set(false);
        this.showPlaceholder.set(false);
        this.notifyBinding();
        this.updateTitle();
        this.searchWithKeyword(this.keyword, this.sessionId);
    }

    private final Runnable delayedRunnable = () -> {
        SearchViewModel.this.onSmartboxSelected();
    };

    /**
     * Runs when the 500 ms debounce from setPosition expires. The focus report is always sent, but
     * the search only happens if a suggestion exists at the position. The keyword is the stripped
     * title of that suggestion, or empty when it has no cell info.
     */
    private void onSmartboxSelected() {
        this.reportSmartboxFocus();
        GroupItemInfo itemInfo = this.searchData.getItemData(0, this.position);
        if (itemInfo != null) {
            this.keyword = itemInfo.cell_info != null
                    ? ActionValueUtils.stripHighlightOnly(itemInfo.cell_info.title) : "";
            this.sessionId = ActionValueUtils.getReportValue(itemInfo.dtReportInfo, "", "session_id");
            if (this.scrollListener != null) {
                this.scrollListener.isReady();
            }

            this.clearResults(true);
            this.showSuggest.set(false);
            this.resultStore.resetLimits();
            this.searching.set(true);
            this.progressVisible.set(true);
            this.showNoResult.set(false);
            this.showLoading.set(false);
            this.resultState.set(-1);
            // updateTitle runs before searchType is set to 1, so the title is formatted for the
            // previous search type.
            this.updateTitle();
            this.notifyBinding();
            this.searchType = 1;
            this.searchWithKeyword(this.keyword, this.sessionId);
        }
    }

    /**
     * Each call cancels a pending retry and posts a new one 500 ms later, so quick repeated calls
     * lead to a single run.
     */
    public void scheduleRetry() {
        this.handler.removeCallbacks(this.retryRunnable);
        this.handler.postDelayed(this.retryRunnable, 500L);
    }

    private final Runnable retryRunnable = () -> {
    };

    public void retry() {
        this.scheduleRetry();
    }

    private String reportParams;

    /**
     * Adds the time since the result click to the stored params. Example: params "a=1" and a stay
     * of 3000 ms send "a=1&stayDuration=3000", and params ending in "&" get no second separator.
     * Nothing is sent if no click ever stored params.
     */
    public void reportResultBack() {
        long currentTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        long stayTimeMs = currentTime - this.resultClickTime;
        if (!TextUtils.isEmpty(this.reportParams)) {
            StringBuilder builder = new StringBuilder();
            builder.append(this.reportParams);
            if (!builder.toString().endsWith("&")) {
                builder.append("&");
            }

            builder.append("stayDuration=").append(stayTimeMs);
            Properties prop = new NullableProperties();
            prop.put("reportParams", builder.toString());
            StatUtil.reportCustomEvent("tv_search_result_clicked_back", prop);
        }
    }

    /**
     * Sent only when the menu info exists, and the channel text comes from the entry at
     * channelIndex.
     */
    public void reportMoreShow() {
        Properties prop = new NullableProperties();
        MenuInfo info = this.menuData.getMenuInfo();
        if (info != null) {
            prop.put("event_name", "searchresult_more_show");
            prop.put("channel", info.menu_infos.get(this.channelIndex).menu_text);
            prop.put("group_type", "chosen");
            UniformStatData data = StatUtil.getInitedStatData();
            data.setElementData("SEARCHPAGE", "", "", "", null, null);
            StatUtil.setUniformStatData(data, prop, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
            StatUtil.reportUAStream(data);
        }

    }

    private int channelIndex;

    /**
     * Sent from onSmartboxFocus, which the result adapter calls on an item click, with the focused
     * position and its stripped title.
     */
    private void reportSmartboxClick() {
        Properties prop = new NullableProperties();
        prop.put("event_name", "smartbox_clicked");
        prop.put("pos", this.position);
        GroupItemInfo info = this.searchData.getItemData(0, this.position);
        if (info != null && info.cell_info != null) {
            prop.put("query", ActionValueUtils.stripHighlightOnly(info.cell_info.title));
        }
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData("SEARCHPAGE", "", "", "", null, null);
        StatUtil.setUniformStatData(data, prop, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(data);
    }

    /**
     * Called from onSmartboxSelected and from viewStateListener when the view state becomes 1.
     */
    public void reportSmartboxFocus() {
        Properties prop = new NullableProperties();
        prop.put("event_name", "smartbox_focused");
        prop.put("pos", this.position);
        GroupItemInfo info = this.searchData.getItemData(0, this.position);
        if (info != null && info.cell_info != null) {
            prop.put("query", ActionValueUtils.stripHighlightOnly(info.cell_info.title));
        }
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData("SEARCHPAGE", "", "", "", null, null);
        StatUtil.setUniformStatData(data, prop, PathRecorder.getInstance().getRecentPathsJson(), "getFocus", null);
        StatUtil.reportUAStream(data);
    }

    /**
     * Moving the view state from 1 to 2 also fires viewStateListener, which schedules a retry when
     * searchType is 1.
     */
    public void onSmartboxFocus() {
        this.reportSmartboxClick();
        if (this.viewState.get() == 1) {
            this.viewState.set(2);
        }

    }

    /**
     * result_num0 is only added when at least one suggestion group exists. A second, server-driven
     * event follows when the keyword response carries reportParams.
     */
    public void reportResultShow() {
        Properties prop = new NullableProperties();
        prop.put("event_name", "search_keyword_got_result");
        prop.put("keyword", this.query);
        if (this.searchData.getGroupCount() > 0) {
            prop.put("result_num0", this.searchData.getItemCount(0));
        }
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData("SEARCHPAGE", "", "", "", null, null);
        StatUtil.setUniformStatData(data, prop, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(data);
        //上报服务端精细化数据
        ReportInfo reportInfo = this.searchData.getReportInfo();
        if (reportInfo != null && reportInfo.reportData != null) {
            String reportParams = reportInfo.reportData.get("reportParams");
            if (!TextUtils.isEmpty(reportParams)) {
                Properties properties = new NullableProperties();
                properties.put("reportParams", reportParams);
                StatUtil.reportCustomEvent("tv_search_result_show", properties);
            }
        }

    }

    /**
     * Public observable flags bound by layouts. responseState is set by the suggestion listeners
     * (-1 reset, then 0 to 3), and resultState by the result path (-1 to 2). A value of 1 on
     * either one triggers refreshSource once getSourceLive has been called.
     */
    public ObservableBoolean loading = new ObservableBoolean(false);
    public ObservableBoolean emptyState = new ObservableBoolean(true);
    public ObservableInt responseState = new ObservableInt(-1);
    public ObservableInt viewState = new ObservableInt(0);
    public ObservableField<String> title = new ObservableField<>("");
    public ObservableBoolean progressVisible = new ObservableBoolean(false);
    public ObservableInt resultState = new ObservableInt(-1);
    public ObservableBoolean hasResult = new ObservableBoolean(false);
    public ObservableBoolean showHeader = new ObservableBoolean(false);
    public ObservableBoolean showBack = new ObservableBoolean(false);
    public ObservableBoolean showLoadMore = new ObservableBoolean(false);
    public ObservableBoolean showEmptyHint = new ObservableBoolean(false);
    public ObservableBoolean showError = new ObservableBoolean(false);
    public ObservableBoolean showFocus = new ObservableBoolean(false);
    public ObservableBoolean showList = new ObservableBoolean(false);
    public ObservableBoolean searching = new ObservableBoolean(false);
    public ObservableBoolean showPlaceholder = new ObservableBoolean(true);
    public ObservableBoolean showSuggest = new ObservableBoolean(false);
    public ObservableBoolean extraVisible = new ObservableBoolean(false);
    public ObservableBoolean showNoResult = new ObservableBoolean(false);
    public ObservableBoolean showLoading = new ObservableBoolean(false);
    /** Input state shared by the search fragments of one activity: keyboard mode, keyboard shown, mixed list shown. */
    public final ObservableInt searchMode = new ObservableInt();
    public final ObservableBoolean searchingFlag = new ObservableBoolean();
    public final ObservableBoolean visibleFlag = new ObservableBoolean();
    /**
     * Registered in init and removed in onCleared. State 2 with searchType 1 schedules a retry,
     * and state 1 sends the smartbox focus report.
     */
    private final Observable.OnPropertyChangedCallback viewStateListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable newData, int oldData) {
            int newState = ((ObservableInt) newData).get();
            if (newState == 2 && SearchViewModel.this.searchType == 1) {
                SearchViewModel.this.scheduleRetry();
            } else if (newState == 1) {
                SearchViewModel.this.reportSmartboxFocus();
            }

        }
    };
    private SearchHistoryHelper historyManager;
    private Observable.OnPropertyChangedCallback sourceListener = null;
    private ModelRecycledPool recyclableModel = null;
    /**
     * Main-looper handler created in init. Every delayed runnable here is posted and removed
     * through it, so all of them run on the main thread.
     */
    private Handler handler;

    /**
     * The keyword and session id are fixed when getSourceLive first creates this callback, and
     * every refresh it triggers reuses them. One instance listens to both responseState and
     * resultState.
     */
    private class SourceChangeCallback extends Observable.OnPropertyChangedCallback {
        private String keyword;
        private String sessionId;

        public SourceChangeCallback(String keyword, String sessionId) {
            this.keyword = keyword;
            this.sessionId = sessionId;
        }

        @Override
        public void onPropertyChanged(Observable observable, int i) {
            // The current values are checked on any change of either field. So while responseState
            // stays 1, a change of resultState from 0 to 2 starts another refresh.
            if (SearchViewModel.this.responseState.get() == 1 || SearchViewModel.this.resultState.get() == 1) {
                SearchViewModel.this.refreshSource(this.keyword, this.sessionId);
            }

        }
    }

    public CardItemAdapter menuAdapter;
    public PageLoadLimiter resultStore;
    public ReportAwareAdapter resultAdapter;
    public SearchResultDataModel menuData;

    public ObservableField<SpannableString> highlightTitle = new ObservableField<>();
    public ObservableBoolean noResultVisible = new ObservableBoolean(false);
    public SearchKeywordDataModel searchData;

    /**
     * newLayout must be set before searchData is built, because the model and its listener choice
     * read it. menuData must exist before resultStore wraps it. The handler and history helper are
     * created last, and methods that use them fail if called before init.
     */
    public void init(boolean newLayout) {
        this.setNewLayout(newLayout);
        this.resultAdapter = new ReportAwareAdapter();
        this.resultAdapter.addListener(new RecyclerItemEventListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                super.onItemClick(holder);
                SearchViewModel.this.onSmartboxFocus();
            }
        });
        this.menuAdapter = new CardItemAdapter();
        this.searchData = new SearchKeywordDataModel(this.isNewLayout());
        if (this.isNewLayout()) {
            this.searchData.setListener(this.newLayoutCallback);
        } else {
            this.searchData.setListener(this.keywordCallback);
        }

        this.menuData = new SearchResultDataModel();
        this.resultStore = new PageLoadLimiter(this.menuData);
        this.viewState.addOnPropertyChangedCallback(this.viewStateListener);
        this.handler = new Handler(Looper.getMainLooper());
        this.historyManager = new SearchHistoryHelper(this.isNewLayout(), LocalSearchHistory.getInstance());
    }

    /**
     * The pool is fetched and prefetched on the first call only; later calls return the same
     * instance.
     */
    public ModelRecycledPool getRecyclableModel() {
        if (this.recyclableModel == null) {
            this.recyclableModel = ModelRecycleUtils.getPool();
            this.recyclableModel.prefetch(2, 22);
        }

        return this.recyclableModel;
    }

    public void setHistoryEnabled(boolean enabled) {
        this.historyManager.setHistoryListVisible(enabled);
    }

    /**
     * Only stored and returned here, with a default of 3.
     */
    private int pageSize = 3;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    /**
     * Only the first call creates the mediator and its change callback; later calls return the
     * same LiveData whatever arguments they pass. If either state is already 1, loading starts at
     * once instead of waiting for a change.
     */
    public LiveData<List<RowItem>> getSourceLive(String keyword, String sessionId) {
        if (this.sourceLive == null) {
            this.sourceLive = new MediatorLiveData<>();
            this.sourceListener = new SourceChangeCallback(keyword, sessionId);
            this.responseState.addOnPropertyChangedCallback(this.sourceListener);
            this.resultState.addOnPropertyChangedCallback(this.sourceListener);
            if (this.responseState.get() == 1 || this.resultState.get() == 1) {
                this.refreshSource(keyword, sessionId);
            }
        }

        return this.sourceLive;
    }

    /**
     * Does nothing before getSourceLive. Setting null first clears what observers show, then the
     * previous request is detached so its late values cannot overwrite the new one. Uses setValue,
     * so it must run on the main thread.
     */
    public void refreshSource(String keyword, String sessionId) {
        if (this.sourceLive != null) {
            this.sourceLive.setValue((List) null);
            if (this.currentSource != null) {
                this.sourceLive.removeSource(this.currentSource);
            }

            NetworkLiveData<List<RowItem>> liveData = createSource(keyword, sessionId, this.query);
            this.currentSource = liveData;
            this.sourceLive.addSource(liveData, (Observer<List<RowItem>>) this.sourceLive::setValue);
        }

    }

    /**
     * Each refresh builds a fresh SearchEmptyResultRequest carrying the keyword, session id and
     * current query.
     */
    private static NetworkLiveData<List<RowItem>> createSource(String keyword, String sessionId,
                                                                    String query) {
        return new SearchEmptyResultRequest(keyword, sessionId, query);
    }

    /**
     * Search type 5 highlights the keyword alone. Every other type wraps it in the prefix and
     * suffix strings before highlighting.
     */
    private void updateTitle() {
        if (this.searchType == 5) {
            this.highlightTitle.set(ActionValueUtils.highlightSpannableWithColorRes(this.keyword,
                    R.color.color_main_text_highlight_CB1, R.color.W1,
                    R.dimen.font_size_44));
        } else {
            String keywordText = ApplicationConfig.getAppContext().getString(R.string.keyword_prefix)
                    + "" + this.keyword + ""
                    + ApplicationConfig.getAppContext().getString(R.string.keyword_surfix);
            this.highlightTitle.set(ActionValueUtils.highlightSpannableWithColorRes(keywordText,
                    R.color.color_main_text_highlight_CB1, R.color.W1,
                    R.dimen.font_size_44));
        }
    }

    /**
     * History is flushed first. With results, a cancel is reported only when the view state is 0
     * and either the back button is hidden or the combined header condition holds, since && binds
     * tighter than ||. Without results, a leave is reported unless an error is shown. The search
     * end report and hiding the header always happen.
     */
    public void onSearchClosed() {
        historyManager.forceFlush();
        if (this.hasResult.get()) {
            if (this.viewState.get() == 0 && (!this.showBack.get() || !this.showEmptyHint.get()
                    && this.showHeader.get() && !this.emptyState.get() && !this.showLoadMore.get())) {
                SearchReporter.reportSearchCancel(this.searchType);
                this.showFocus.set(true);
            }
        } else if (!this.showError.get()) {
            SearchReporter.reportSearchLeave(this.searchType);
        }

        SearchReporter.reportSearchEnd();
        this.showHeader.set(false);
        if (!this.firstLoad) {
            return;
        }

        // The query report is sent only when the last suggestion response set responseState to 0
        // or 1 and the input is non-empty.
        if ((responseState.get() == 0 || 1 == responseState.get()) && !TextUtils.isEmpty(query)) {
            SearchReporter.reportQuery(query, getHistoryText(10));
        }
    }

    private boolean firstLoad = true;

    /**
     * Joins up to maxNum suggestion texts with commas, and returns "" before init has built
     * searchData.
     */
    private String getHistoryText(int maxNum) {
        return searchData != null ? searchData.joinItemTexts(maxNum, ",") : "";
    }

    /**
     * The request is released and the data-model listeners cleared before the callbacks are
     * removed, so late network responses no longer touch this state. Removing all three runnables
     * keeps posted work from running after clearing.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        historyManager.forceFlush();
        setCurrentRequest(null);
        searchData.setListener((GroupDataModel.ErrorListener) null);
        menuData.setListener((GroupDataModel.ErrorListener) null);
        viewState.removeOnPropertyChangedCallback(viewStateListener);
        responseState.removeOnPropertyChangedCallback(sourceListener);
        resultState.removeOnPropertyChangedCallback(sourceListener);
        handler.removeCallbacks(delayedRunnable);
        handler.removeCallbacks(retryRunnable);
        handler.removeCallbacks(scrollRunnable);
    }

    /**
     * New-layout version of keywordCallback, which posts rows through setResults instead of
     * updating resultAdapter. Status 3 and the error statuses post an empty list that keeps the
     * input shown. 4 rebuilds the header and posts the cards, and 8 or 2 post the cards with the
     * flag false. Status 10 posts nothing, reports no error and leaves responseState as it was.
     */
    private final GroupDataModel.ErrorListener newLayoutCallback = new GroupDataModel.ErrorListener() {
        @Override
        public void onError(int responseType, int errType, int errCode, String msg) {
            String action = "";
            TVCommonLog.i(TAG, "mNewLayoutKeywordDataChangeCallback response: status: "
                    + responseType + ", errCode: " + errType + "" + errCode + ", msg: "
                    + msg);
            if (emptyState.get()) {
                searchData.clearGroups();
                return;
            }
            loading.set(false);
            if (responseType == 3) {
                responseState.set(1);
                setResults(Collections.emptyList(), true);
            } else if (responseType == 4) {
                responseState.set(0);
                setNoResultVisible(true);
                initHeader();
                setResults(searchData.getCards(), true);
            } else if (responseType == 8 || responseType == 2) {
                responseState.set(0);
                setResults(searchData.getCards(), false);
            } else {
                TVErrorUtil.TVErrorData data;
                if (responseType == 5) {
                    setResults(Collections.emptyList(), true);
                    data = TVErrorUtil.getCgiErrorData(2240, errType, errCode, msg);
                    errorLive.postValue(data);
                    responseState.set(3);
                } else if (responseType != 10) {
                    setResults(Collections.emptyList(), true);
                    data = TVErrorUtil.getCgiErrorData(2240, errType, errCode, msg);
                    errorLive.postValue(data);
                    responseState.set(2);
                }
            }
            EventReporter.getInstance().reportEncryptedEventWithExtra("searchVideo", query, action);
        }
    };

    /**
     * Receives each query posted by setQuery, including the empty one.
     */
    public LiveData<String> getKeywordLive() {
        return this.keywordLive;
    }

    public int getSearchType() {
        return this.searchType;
    }

    private MutableLiveData<String> keywordLive = new MutableLiveData<>();
}
