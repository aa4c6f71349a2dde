/*
 * Backs a search screen with two stages. Typing goes through onKeywordInput, which loads keyword
 * suggestions into resultManager, and keywordResponseListener turns each response into rows for
 * listAdapter: a tips header plus the keyword items. Moving to a keyword calls onPageChanged,
 * which debounces for 500 ms before onKeywordSelected posts a SearchParams request on
 * searchRequests. Responses to that search go through onSearchResult and handleSearchResponse,
 * which set titleState and showNoResult, and updateSearchResultTitle builds the highlighted title.
 * initViewModel must run before any other method because it creates the adapters, models, handler
 * and history helper. onDestroy detaches them.
 */
package app.search;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.viewstate.ItemViewState;
import app.lifecycle.LifecycleViewModel;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.GroupItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.SearchSessionHelper;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.search.StoreLastValueObservableInt;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.adapter.RecyclerItemEventListener;

import app.detail2.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.GroupDataModel;

import app.rowlist.RowItem;

import app.search2.CardItemAdapter;
import app.search2.PageLoadLimiter;
import app.search2.ReportAwareAdapter;

import app.search3.SearchResultInfo;
import app.search3.SearchResultModel;

import app.search5.BindingListener;
import app.search5.ExpandListener;
import app.search5.LocalSearchHistory;
import app.search5.NetworkLiveData;
import app.search5.SearchHistoryHelper;
import app.search5.SearchParams;
import app.search5.SearchReportUtils;
import app.search5.SearchReporter;

import app.listdata.ListData2;

import search.model.SearchKeywordDataModel;
import search.model.SearchResultDataModel;

import playback.control.PlaylistGroup;

import app.report3.EventReporter;

import cgi.urls.CgiUrls;

public class LeftNavSearchViewModel extends LifecycleViewModel {
    /**
     * headerData, footerData, subTabs and noResultLive relay streams from the bound data source.
     * bindDataSource adds and removes those sources.
     */
    private final MediatorLiveData<ListData2> headerData = new MediatorLiveData<>();
    private final MediatorLiveData<ListData2> footerData = new MediatorLiveData<>();
    private final MediatorLiveData<SearchParams> searchRequests = new MediatorLiveData<>();
    private final MediatorLiveData<Boolean> noResultLive = new MediatorLiveData<>();
    private final MediatorLiveData<PlaylistGroup> subTabs = new MediatorLiveData<>();
    /**
     * True only while focusState is 1, as set by focusCallback. The tips row uses it as its
     * selected state.
     */
    public final ObservableBoolean loading =  new ObservableBoolean(false);

    /**
     * The currently bound result source. bindDataSource releases it when it is replaced or
     * cleared.
     */
    private SearchResultModel dataSource = null;
    private int refreshCount = 0;
    /**
     * Overwritten by initViewModel through setPageSize(focusResult).
     */
    private int pageSize = 3;
    /**
     * Mirrors refreshCount; refresh() writes the incremented value, so the first refresh sets it
     * to 1.
     */
    public final ObservableInt refreshCountObs = new ObservableInt(refreshCount);

    public ReportAwareAdapter listAdapter;
    public CardItemAdapter dataLoader;
    public ExpandListener resultListener;
    public SearchKeywordDataModel resultManager;
    public SearchResultDataModel suggestManager;
    private SearchHistoryHelper reporter;
    private Handler mainHandler;
    private int searchType;
    private String referrer;
    public ObservableBoolean searching = new ObservableBoolean(false);
    public ObservableBoolean keywordEmpty = new ObservableBoolean(true);
    /** Whether the keyword is shown; LeftNavSearchFragment sets it when focus enters its layout2 area (the keyboard state) and clears it on teardown. */
    public final ObservableBoolean keywordVisible = new ObservableBoolean(false);
    /** Becomes true once the keyboard fragment has attached its content; until then the result area stays unfocusable. */
    public final ObservableBoolean keyboardReady = new ObservableBoolean(false);
    /**
     * Set to -1 on each new input. The keyword response sets 0 for a loaded or appended keyword
     * list, 1 for notifyType 3, 3 for notifyType 5 and 2 for other errors. reportExit reports the
     * query only for 0 or 1.
     */
    public ObservableInt resultStatus = new ObservableInt(-1);
    /**
     * focusCallback mirrors it into loading. resetFocus moves it from 1 to 2, and startSearch sets
     * 2 directly.
     */
    public StoreLastValueObservableInt focusState = new StoreLastValueObservableInt(0);
    public ObservableField<String> resultTitle = new ObservableField<>("");
    /**
     * -1 is neutral, 0 means results, 1 means no result (which picks the no-result title wording
     * in updateSearchResultTitle) and 2 means an error whose details are in errorData.
     */
    public ObservableInt titleState = new ObservableInt(-1);
    public ObservableBoolean isTyping = new ObservableBoolean(false);
    public ObservableBoolean needRefresh = new ObservableBoolean(false);
    public ObservableBoolean hasResult = new ObservableBoolean(false);
    public ObservableBoolean hasHistory = new ObservableBoolean(false);
    public ObservableBoolean hasSuggest = new ObservableBoolean(false);
    public ObservableBoolean notLoaded = new ObservableBoolean(false);
    public final StoreLastValueObservableInt searchState = new StoreLastValueObservableInt(-1);
    public final ObservableBoolean flagOne = new ObservableBoolean(false);
    public final ObservableBoolean flagTwo = new ObservableBoolean(false);
    public boolean isEmptyData = false;
    public ObservableBoolean hasMore = new ObservableBoolean(false);
    /**
     * The raw text as typed. The keyword field below holds the keyword actually searched, with
     * highlight markup stripped.
     */
    public String keywordText = "";
    private MutableLiveData<String> keywordLive = new MutableLiveData<>();
    /**
     * A 1-based position of the selected keyword; onKeywordSelected reads item page-1 of group 0.
     */
    public int page = 1;
    private String sessionId;
    /**
     * Set to null by onKeywordInput, so until a keyword is chosen the no-result title falls back
     * to keywordText.
     */
    private String keyword;
    public ObservableField<SpannableString> highlightTitle = new ObservableField<>();

    /**
     * When non-empty it replaces the generated title in updateSearchResultTitle.
     */
    private String resultTitleOverride = "";

    public ObservableBoolean showSuggest = new ObservableBoolean(false);
    public ObservableBoolean showResultEmpty = new ObservableBoolean(false);
    public ObservableBoolean showLoading = new ObservableBoolean(false);
    public ObservableBoolean showNoResult = new ObservableBoolean(false);
    public ObservableBoolean showHistory = new ObservableBoolean(false);
    public ObservableBoolean showResultList = new ObservableBoolean(false);

    private NetworkLiveData<List<RowItem>> onScrollState = null;
    private MediatorLiveData<List<RowItem>> pageChangeState = null;

    public boolean hasResultShown;
    private int maxCount = 3;
    public MutableLiveData<TVErrorUtil.TVErrorData> errorLive = new MutableLiveData<>();

    private TVErrorUtil.TVErrorData errorData = new TVErrorUtil.TVErrorData();
    private BindingListener bindingRefresher;
    /**
     * Set to true on each non-empty input. reportExit stops before the query report when it is
     * false.
     */
    private boolean hasNext = true;
    public boolean resultCache = false;
    public boolean isRefreshing = false;
    private Observable.OnPropertyChangedCallback sourceObserver = null;
    private ModelRecycledPool titleObserver = null;
    private SearchSessionHelper sessionHelper;
    // Marks whether a keyword search is currently being loaded
    private final AtomicBoolean loadingFlag = new AtomicBoolean(false);
    /**
     * Handles every keyword-suggestion response from resultManager. The notifyType decides whether
     * the list is replaced, appended to or shown as an error, and each handled response ends with
     * a searchVideo event whose result is "0" for 4, 8 and 2 and "1" otherwise.
     */
    private final GroupDataModel.ErrorListener keywordResponseListener = new GroupDataModel.ErrorListener() {

        @Override
        public void onError(int notifyType, int errCode, int bizErrCode, String bizErrMsg) {
            TVCommonLog.i("LeftNavSearchViewModel", "onSearchKeywordResponse: status: " + notifyType + ", errCode: " + errCode + ", bizCode: " + bizErrCode + ", msg: " + bizErrMsg);

            // A response that arrives after the input was cleared is dropped: the groups are
            // emptied and searching keeps its value.
            if (keywordEmpty.get()) {
                resultManager.clearGroups();
                return;
            }
            searching.set(false);
            String result = "0";
            // Sets status 1 and, through showSearchHistory, posts a search for the raw input text
            // instead of a chosen keyword.
            if (notifyType == 3) {
                resultStatus.set(1);
                showSearchHistory();
                resultTitle.set(resultManager.getTitle());

                listAdapter.setItemsWithReports(buildCardList(), resultManager.getDtReportInfos());
                result = "1";
            } else if (notifyType == 4) {
                resultStatus.set(0);
                resultTitle.set(resultManager.getTitle());

                listAdapter.setItemsWithReports(buildCardList(), resultManager.getDtReportInfos());
                listAdapter.canHandleViewInfo(1);
                onPageChanged(1);

            } else if (notifyType == 8 || notifyType == 2) {
                // Further pages are appended rather than replacing the rows already shown.
                resultStatus.set(0);
                listAdapter.appendItemsWithReports(buildCardList(), resultManager.getDtReportInfos());
                listAdapter.canHandleViewInfo(page);
            } else {
                // Both error branches post the error data and rebuild the list; notifyType 5 maps
                // to status 3 and any other unhandled type maps to status 2.
                if (notifyType == 5) {
                    TVErrorUtil.TVErrorData data = TVErrorUtil.getCgiErrorData(2240, errCode, bizErrCode, bizErrMsg);
                    errorLive.postValue(data);

                    resultStatus.set(3);
                    listAdapter.setItemsWithReports(buildCardList(), resultManager.getDtReportInfos());
                } else {
                    TVErrorUtil.TVErrorData data = TVErrorUtil.getCgiErrorData(2240, errCode, bizErrCode, bizErrMsg);
                    errorLive.postValue(data);

                    resultStatus.set(2);
                    listAdapter.setItemsWithReports(buildCardList(), resultManager.getDtReportInfos());
                }
                result = "1";
            }
            EventReporter.getInstance().reportEncryptedEventWithExtra("searchVideo", keywordText, result);
        }
    };

    /**
     * Tells resultListener to update. handleSearchResponse removes and re-posts this callback with
     * a 100 ms delay, so a burst of responses leads to a single update.
     */
    private final Runnable clearCallback = new Runnable() {

        @Override
        public void run() {
            ExpandListener listener = resultListener;
            if (listener != null) {
                listener.onUpdate();
            }
        }
    };

    /**
     * The old source is fully detached before the new one is attached, since resultObserver is
     * registered with observeForever and would otherwise keep receiving the old source's results.
     */
    private void bindDataSource(SearchResultModel dataSource) {
        // Passing null unsubscribes from the current data source and resets the content
        if (this.dataSource != null) {
            headerData.removeSource(this.dataSource.getCacheLiveData());
            footerData.removeSource(this.dataSource.getResultLiveData());

            noResultLive.removeSource(this.dataSource.getLoadingState());
            this.dataSource.getSearchParamsLiveData().removeObserver(resultObserver);
            // Asserts that no observer is left on the old source's parameter stream once
            // resultObserver has been removed.
            DevAssertion.mustNot(this.dataSource.getSearchParamsLiveData().hasActiveObservers());
            this.dataSource.release();
        }
        this.dataSource = dataSource;

        if (this.dataSource == null) {
            // postValue can be called from any thread; the relays added below use setValue, which
            // runs on the main thread where MediatorLiveData dispatches.
            headerData.postValue(ListData2.EMPTY);
            footerData.postValue(ListData2.EMPTY);
        } else {
            headerData.addSource(dataSource.getCacheLiveData(), headerData::setValue);
            footerData.addSource(dataSource.getResultLiveData(), footerData::setValue);
            subTabs.addSource(dataSource.getHeaderLiveData(), subTabs::setValue);
            noResultLive.addSource(this.dataSource.getLoadingState(), noResultLive::setValue);
            dataSource.getSearchParamsLiveData().observeForever(resultObserver);
        }
    }

    /**
     * Unpacks a SearchResultInfo into onSearchResult. A null value is logged and ignored.
     */
    private final Observer<SearchResultInfo> resultObserver = new Observer<SearchResultInfo>() {

        @Override
        public void onChanged(SearchResultInfo result) {
            if (result != null) {
                onSearchResult(result.getKeyword(), result.getStatus(), result.getErrCode(), result.getBizCode(), result.getMessage());
            } else {
                TVCommonLog.w("LeftNavSearchViewModel", "onSearchResultInfoChanged: get null");
            }
        }
    };

    /**
     * The text passed in carries <hl> markers around the keyword. The helper is given the
     * highlight and normal text color resources and the title size resource.
     */
    private void updateHighlightTitle(String highlightTitle) {
        SpannableString spannableString = CommonUtils2.highlightSpannableWithColorRes(highlightTitle, ResourceIds.titleHighlightColor, ResourceIds.titleTextColor, R.dimen.titleTextSize);
        this.highlightTitle.set(spannableString);
    }

    /**
     * The keyword is URL-encoded before it is appended.
     */
    private String buildSearchUrl(String keyword) {
        // The query is appended to CgiUrls.searchSmartBoxUrl with fixed flags, so that base must
        // already contain a query string. For example, "a b" becomes "&key=a%20b".
        return new StringBuilder(CgiUrls.searchSmartBoxUrl)
                .append("&hv=1")
                .append("&support_dolby=").append(0)
                .append("&pure_child_mode=0")
                .append("&key=").append(Uri.encode(keyword))
                .toString();
    }

    /**
     * A new session starts the first time this runs and whenever the text is empty, so clearing
     * the box starts a fresh session while each keystroke continues the current one. A
     * search-start report is sent on every call.
     */
    private void updateSession(String keyword) {
        if (sessionHelper == null || TextUtils.isEmpty(keyword)) {
            sessionHelper = SearchSessionHelper.newInstance();
            resultManager.setSearchStartSession(sessionHelper.getStartSession());
        }
        sessionHelper.setInputText(keyword);
        SearchReporter.reportSearchStart(sessionHelper, joinSessionIds(10));
    }

    /**
     * Falls back to an empty string while resultManager has not been created.
     */
    private String joinSessionIds(int count) {
        SearchKeywordDataModel manager = this.resultManager;
        return manager != null ? manager.joinItemTexts(count, ",") : "";
    }

    /**
     * Calling with true empties dataLoader. Every call resets suggestManager with the flag and
     * unbinds the data source, which posts EMPTY to the header and footer data.
     */
    public void setSearchLoading(boolean isLoading) {
        if(isLoading) {
            dataLoader.updateItems(null);
        }
        suggestManager.reset(isLoading);
        bindDataSource(null);
    }
    /**
     * Posts a null request, so observers of getSearchRequests must accept null.
     */
    public void clearSearchResult() {
        searchRequests.postValue(null);
    }

    private void markLoading() {
        loadingFlag.set(true);
    }
    /**
     * Cancels any pending debounced keyword selection first so it cannot replace this explicit
     * search. It sets focusState to 2, which clears loading through focusCallback. The title
     * override is cleared before the title is rebuilt, so the generated result title is shown.
     */
    public void startSearch(String keyword, int searchType, String sessionId) {
        mainHandler.removeCallbacks(selectRunnable);
        this.searchType = searchType;
        this.keyword = CommonUtils2.stripHighlightOnly(keyword);
        this.sessionId = sessionId;
        markLoading();
        setSearchLoading(true);
        showLoading.set(false);
        reportHelper.resetLimits();

        showResultEmpty.set(true);
        showNoResult.set(false);

        refreshBinding();
        focusState.set(2);
        clearLoading();
        setResultTitleOverride(null, false);
        updateSearchResultTitle();
        searchWithKeyword2(this.keyword, this.sessionId);
    }
    public void clearLoading() {
        loadingFlag.set(false);
    }
    /**
     * Created in initViewModel around suggestManager. Its limits are reset before each new search.
     */
    public PageLoadLimiter reportHelper;

    public int getSearchType() {
        return searchType;
    }
    public MediatorLiveData<PlaylistGroup> getSubTabs() {
        return subTabs;
    }
    public LiveData<SearchParams> getSearchRequests() {
        return searchRequests;
    }
    public String getReferrer() {
        return this.referrer;
    }

    /**
     * The tips row always comes first. For example, 5 keyword items give a list of 6.
     */
    List<ItemViewState> buildCardList() {
        List<ItemViewState> result = buildBaseItems();
        List<ItemViewState> items = this.resultManager.getItems();
        if (!ListUtils.isEmpty(items)) {
            result.addAll(items);
        }
        return result;
    }

    public TVErrorUtil.TVErrorData getErrorData() {
        return errorData;
    }

    /**
     * Creates every collaborator that the other methods use, so it must run before any input is
     * handled. A click on an item moves focus from the keyword list to the results through
     * resetFocus.
     */
    public void initViewModel(int focusResult) {
        setPageSize(focusResult);
        listAdapter = new ReportAwareAdapter(9);
        listAdapter.addListener(new RecyclerItemEventListener() {

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                super.onItemClick(holder);
                resetFocus();
            }
        });
        dataLoader = new CardItemAdapter();
        resultManager = new SearchKeywordDataModel(false, 9);
        resultManager.setListener(keywordResponseListener);
        suggestManager = new SearchResultDataModel();
        reportHelper = new PageLoadLimiter(suggestManager);
        focusState.addOnPropertyChangedCallback(focusCallback);
        mainHandler = new Handler(Looper.getMainLooper());
        reporter = new SearchHistoryHelper(false, LocalSearchHistory.getInstance());
    }

    public boolean isLoading() {
        return loadingFlag.get();
    }

    /**
     * Created in the constructor, registered on focusState in initViewModel and removed in
     * onDestroy.
     */
    private final Observable.OnPropertyChangedCallback focusCallback;

    /**
     * Report parameters for a search request: query_txt is the raw input, keyword_txt is the
     * searched keyword (left as given, even null), session_id is the session and search_type is
     * the name of the current searchType.
     */
    private Map<String, String> buildSearchParams(String keyword, String sessionId) {
        Map<String, String> others = new HashMap<>();
        others.put("query_txt", DatongReportHelper.notNull(keywordText));
        others.put("keyword_txt", keyword);
        others.put("session_id", DatongReportHelper.notNull(sessionId));
        others.put("search_type", SearchReportUtils.searchTypeName(searchType));
        return others;
    }

    /**
     * Builds a list holding only the tips row, of type 0xa, with the current result title. Its
     * selected state is the loading observable, so the row follows focusState 1.
     */
    private List<ItemViewState> buildBaseItems() {
        List<ItemViewState> result = new ArrayList<>();
        ItemViewState tips = new ItemViewState();
        tips.setType(0xa);
        tips.setTitle(resultTitle.get());
        tips.setWidth(R.drawable.searchTipsIcon);
        tips.setSelectedState(loading);
        result.add(tips);
        return result;
    }

    /**
     * Kept as a field so that the same instance can be cancelled with removeCallbacks.
     */
    private final Runnable selectRunnable = () -> onKeywordSelected();

    /**
     * Searches the keyword at the current page, unless its stripped title equals the keyword
     * already searched. For example, if cell_info is null the title becomes "" and, when keyword
     * is also empty, the check does not apply and a search for "" is posted. If there is no item
     * at that position, nothing happens.
     */
    private void onKeywordSelected() {
        GroupItemInfo groupItem = resultManager.getItemData(0, page-1);
        if (groupItem != null) {
            String specify = groupItem.cell_info != null ? CommonUtils2.stripHighlightOnly(groupItem.cell_info.title) : "";
            if (!TextUtils.isEmpty(keyword) && TextUtils.equals(specify, keyword)) {
                TVCommonLog.i("LeftNavSearchViewModel", "mOnKeywordSelectProcessRunnable keyword not changed, ignore!");
                return;
            }
            keyword = specify;
            // The session id is taken from the item's report info, with "" as the default.
            sessionId = CommonUtils2.getReportValue(groupItem.dtReportInfo, "", "session_id");

            ExpandListener listener = resultListener;
            if (listener != null) listener.isReady();

            setSearchLoading(true);
            showLoading.set(false);
            reportHelper.resetLimits();

            showResultEmpty.set(true);
            showNoResult.set(false);

            titleState.set(-1);
            setResultTitleOverride(null, false);
            updateSearchResultTitle();
            refreshBinding();

            // Marks this search as started from keyword selection; showSearchHistory uses 7.
            searchType = 1;
            searchWithKeyword2(keyword, sessionId);
        }
    }
    private void refreshBinding() {
        BindingListener refresher = bindingRefresher;
        if (refresher != null) {
            refresher.notifyBinding();
        }
    }

    /**
     * Only state 1 is moved to 2; every other focus state stays unchanged.
     */
    public void resetFocus() {
        if (focusState.get() == 1) {
            focusState.set(2);
        }
    }
    /**
     * For example, page 5 gives max 11, so with 9 keywords loaded in group 0 another page is
     * requested.
     */
    public void onPageChanged(int page) {
        this.page = page;
        int max = page + 6;
        int total = resultManager.getItemCount(0);
        // Load more keywords when the selection gets close to the end of the list
        if (max > total) {
            resultManager.loadMore(0);
        }
        // Debounce keyword selection so that fast scrolling triggers only one search
        mainHandler.removeCallbacks(selectRunnable);
        mainHandler.postDelayed(selectRunnable, 500L);
    }
    /**
     * Uses the override when one is set. Otherwise titleState 1 picks the no-result wording, using
     * keyword or keywordText when keyword is null, and every other state uses the result wording.
     * In both cases the keyword is wrapped in <hl> and quotation marks.
     */
    private void updateSearchResultTitle() {
        String targetTitle = resultTitleOverride;
        if (!TextUtils.isEmpty(targetTitle)) {
            TVCommonLog.i("LeftNavSearchViewModel", "updateSearchResultTitle: using result title: " + resultTitleOverride);
            updateHighlightTitle(targetTitle);
        } else {
            if (titleState.get() == 1) {
                String resultTitle = ApplicationConfig.getAppContext().getString(R.string.noResultTitlePrefix)
                        + "<hl>“"
                        + (keyword == null ? keywordText : keyword)
                        + "”</hl>"
                        + ApplicationConfig.getAppContext().getString(R.string.noResultTitleSuffix);
                updateHighlightTitle(resultTitle);
            } else {
                String resultTitle = ApplicationConfig.getAppContext().getString(R.string.resultTitlePrefix)
                        + "<hl>“"
                        + keyword
                        + "”</hl>"
                        + ApplicationConfig.getAppContext().getString(R.string.resultTitleSuffix);
                updateHighlightTitle(resultTitle);
            }
        }
    }

    /**
     * Each call starts or continues the session, clears the chosen keyword and resets
     * resultStatus. Empty text hides the suggestions. Other text clears the old groups, shows only
     * the tips row and requests keywords, and the response arrives in keywordResponseListener.
     */
    public void onKeywordInput(String keyword) {
        if (TextUtils.equals(this.keywordText, keyword)) {
            TVCommonLog.isDebug();
        }
        this.keyword = null;
        keywordText = keyword;
        updateSession(keywordText);
        keywordLive.postValue(keywordText);
        resultStatus.set(-1);
        resultManager.setSearchInput(keywordText);
        reporter.flush2();

        if (TextUtils.isEmpty(keywordText)) {
            keywordEmpty.set(true);
            resultManager.clearGroups();
            setShowSuggest(false);
            showResultEmpty.set(false);
            titleState.set(-1);
        } else {
            keywordEmpty.set(false);
            searching.set(true);
            setSearchLoading(true);
            resultManager.clearGroups();
            setShowSuggest(true);
            // Groups are cleared before the list is reset, so the tips row is the only entry until
            // the response arrives.
            listAdapter.setItems(buildBaseItems());
            resultManager.loadKeyword(buildSearchUrl(keyword));
            hasNext = true;
        }
        refreshBinding();
    }

    /**
     * Records the clicked result's search_query in the search history, falling back to the current
     * keyword. Nothing is recorded when both are empty.
     */
    public void onResultClick(ItemInfo itemInfo) {
        String searchKeyword = CommonUtils2.getFirstStrVal(itemInfo != null ? itemInfo.extraData : null, "search_query");
        TVCommonLog.i("LeftNavSearchViewModel", "onSearchResultClick: searchKeyword: " + keyword + ", specify: " + searchKeyword);
        if (TextUtils.isEmpty(searchKeyword)) {
            searchKeyword = keyword;
        }
        if (!TextUtils.isEmpty(searchKeyword)) {
            reporter.onKeywordChanged(searchKeyword);
        }
    }

    /**
     * Resets the result area and posts a search for the raw input text with searchType 7 and "1"
     * as the second argument, where searchWithKeyword2 passes "0".
     */
    public void showSearchHistory() {
        showLoading.set(false);
        showResultEmpty.set(true);
        titleState.set(-1);
        showNoResult.set(false);
        refreshBinding();

        searchType = 7;
        keyword = keywordText;
        setResultTitleOverride(null, false);
        updateSearchResultTitle();
        searchRequests.postValue(SearchParams.create(keywordText, "1", buildSearchParams(keywordText, "")));
    }

    /**
     * Converts the codes into error data under the fixed code 2240 and passes them on.
     */
    public void onSearchResult(String keyword, int notifyType, int errCode, int bizErrCode, String bizErrMsg) {
        TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(2240, errCode, bizErrCode, bizErrMsg);
        handleSearchResponse(keyword, notifyType, errorData);
    }
    /**
     * Maps the search status onto the title state: 1 gives -1, 4 and 2 give 0, 3 shows the
     * no-result title, and 5, 6 and 7 store the error data and give 2. Any other status only
     * schedules the listener update.
     */
    public void handleSearchResponse(String keyword, int notifyType, TVErrorUtil.TVErrorData errorData) {
        TVCommonLog.i("LeftNavSearchViewModel", "onSearchResultResponse: keyword: " + keyword + ", status: " + notifyType + ", errorData: " + errorData);

        if (resultListener != null) {
            mainHandler.removeCallbacks(clearCallback);
            mainHandler.postDelayed(clearCallback, 100L);
        }
        if (notifyType == 1) {
            showNoResult.set(false);
            titleState.set(-1);
        } else if (notifyType == 4) {
            showNoResult.set(false);
            titleState.set(0);
        } else if (notifyType == 2) {
            showNoResult.set(false);
            titleState.set(0);
        } else if (notifyType == 3) {
            showNoResultState();
        } else if (notifyType == 5 || notifyType == 6 || notifyType == 7) {
            showNoResult.set(false);
            this.errorData = errorData;
            titleState.set(2);
        }
    }
    /**
     * Shows the no-result view and rebuilds the title immediately, because titleState 1 changes
     * its wording.
     */
    private void showNoResultState() {
        TVCommonLog.i("LeftNavSearchViewModel", "updateNoResult");
        showNoResult.set(true);
        titleState.set(1);
        updateSearchResultTitle();
    }
    /**
     * Because && binds tighter than ||, cancel is reported while typing with focus state 0 if
     * there is no result, or if there are no suggestions, a refresh is pending, the text is
     * non-empty and there is no history. Otherwise, leave is reported unless notLoaded is set. The
     * end report and the needRefresh reset always run.
     */
    public void reportExit() {
        reporter.forceFlush();
        if (isTyping.get()) {
            if (focusState.get() == 0) {
                if (!hasResult.get() || !hasSuggest.get() && needRefresh.get()
                        && !keywordEmpty.get() && !hasHistory.get()) {
                    SearchReporter.reportSearchCancel(this.searchType);
                    this.hasMore.set(true);
                }
            }
        } else {
            if (!notLoaded.get()) {
                SearchReporter.reportSearchLeave(this.searchType);
            }
        }
        SearchReporter.reportSearchEnd();
        needRefresh.set(false);

        if (!hasNext) return;

        // Only keywords with loaded results are reported
        if (resultStatus.get() == 0 || 1 == resultStatus.get()) {
            if (!TextUtils.isEmpty(keywordText)) {
                SearchReporter.reportQuery(keywordText, joinSessionIds(10));
            }
        }
    }

    /**
     * Repeats the current keyword and session search from a reset state. The counter is
     * pre-incremented, so observers see 1, 2, 3 and so on.
     */
    public void refresh() {

        setSearchLoading(true);
        showNoResult.set(false);
        showLoading.set(false);
        reportHelper.resetLimits();

        showResultEmpty.set(true);
        titleState.set(-1);

        refreshBinding();

        setResultTitleOverride(null, false);
        updateSearchResultTitle();

        searchWithKeyword2(keyword, sessionId);
        refreshCountObs.set(++refreshCount);

    }

    /**
     * Unbinds the data source, detaches listeners and cancels both delayed runnables, so no
     * selection or update runs after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        reporter.forceFlush();
        bindDataSource(null);
        resultManager.setListener(null);
        suggestManager.setListener(null);
        focusState.removeOnPropertyChangedCallback(focusCallback);
        resultStatus.removeOnPropertyChangedCallback(sourceObserver);
        titleState.removeOnPropertyChangedCallback(sourceObserver);
        mainHandler.removeCallbacks(selectRunnable);
        mainHandler.removeCallbacks(clearCallback);
    }

    /**
     * Posts a keyword search request with "0" as the second argument and the report parameters
     * from buildSearchParams.
     */
    public void searchWithKeyword2(String keyword, String sessionId) {
        TVCommonLog.i("LeftNavSearchViewModel", "searchWithKeyword()  keyword = [" + keyword + "], sessionId = [" + sessionId + "]");
        Map<String, String> others = buildSearchParams(keyword, sessionId);
        searchRequests.postValue(SearchParams.create(keyword, "0", others));
    }


    public void setBindingRefresher(BindingListener refresher) {
        this.bindingRefresher = refresher;
    }
    public void setResultListener(ExpandListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setShowSuggest(boolean visibility) {
        showSuggest.set(visibility);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * The title is rebuilt only when refreshTitle is true and the text is non-empty. Clearing with
     * null leaves the shown title as it is, so callers follow with updateSearchResultTitle.
     */
    public void setResultTitleOverride(String resultTitle, boolean refreshTitle) {
        this.resultTitleOverride = resultTitle;
        if (refreshTitle && !TextUtils.isEmpty(resultTitle)) {
            updateSearchResultTitle();
        }
    }

    public LeftNavSearchViewModel(Application application) {
        super(application);
        // Sets loading to false and then back to true when the state is 1, so loading is true
        // exactly when focusState is 1.
        focusCallback = new Observable.OnPropertyChangedCallback() {

            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                int state = ((ObservableInt) sender).get();
                loading.set(false);
                if (state == 1) {
                    loading.set(true);
                }
            }
        };

    }
}
