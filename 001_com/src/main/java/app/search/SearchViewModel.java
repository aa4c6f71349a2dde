/*
 * Drives a TV search screen as a data-binding view model. Typed input goes through
 * onKeywordChanged, which starts a search session and loads keyword suggestions into
 * keywordDataSource. That source's status callback fills resultAdapter or resultLiveData,
 * depending on the layout given to init. Focusing a suggestion posts refreshFocusedItem on the
 * main handler after a 500 ms debounce, and that method builds a SearchResultModel request, as do
 * searchFromOutside and searchWithoutInput. setSearchRequest wires each request's LiveData into
 * the mediators, detaches and releases the previous one, and resultObserver maps its status into
 * resultStatus and the visibility flags. init must run before the other methods, because it
 * creates the adapters, data sources, handler and reporter they use.
 */
package app.search;

import android.app.Activity;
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

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.GroupCellInfo;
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
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.search.StoreLastValueObservableInt;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.adapter.RecyclerItemEventListener;
import app.item.CardUtils;
import app.lifecycle.LifecycleViewModel;
import app.listdata.ListData2;
import playback.control.PlaylistGroup;
import app.report3.EventReporter;
import app.rowlist.RowItem;
import app.search2.CardItemAdapter;
import app.search2.PageLoadLimiter;
import app.search2.ReportAwareAdapter;
import app.search3.SearchResultInfo;
import app.search3.SearchResultModel;
import app.search5.BindingListener;
import app.search5.CardNodeFactory;
import app.search5.ExpandListener;
import app.search5.LocalSearchHistory;
import app.search5.MixListItemInfo;
import app.search5.NetworkLiveData;
import app.search5.SearchEmptyResultRequest;
import app.search5.SearchHistoryHelper;
import app.search5.SearchReportUtils;
import app.search5.SearchReporter;
import app.ui.GroupDataModel;
import cgi.urls.CgiUrls;
import search.model.SearchKeywordDataModel;
import search.model.SearchResultDataModel;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public class SearchViewModel extends LifecycleViewModel {
    public ObservableBoolean isLoading = new ObservableBoolean(false);
    public ObservableBoolean isEmptyKeyword = new ObservableBoolean(true); // 当前是否是加载空关键词

    /**
     * Suggestion-list status: reset to -1 on every keyword change, then set by the keyword
     * callbacks to 0 when data is shown, 1 when the answer is empty, and 2 or 3 in the two error
     * branches; reportPageExit and ResultStatusCallback read it.
     */
    public ObservableInt status = new ObservableInt(-1);
    /**
     * Focus area: 1 is keyboard focus and 2 is result focus, as pageStateCallback treats them;
     * onResultItemFocus moves 1 to 2, and searchFromOutside forces 2.
     */
    public StoreLastValueObservableInt pageState = new StoreLastValueObservableInt(0);
    public ObservableField<String> groupTitle = new ObservableField<>(""); /** 卡片header分组名*/
    public ObservableBoolean isLoadingMore = new ObservableBoolean(false);
    /**
     * Result-list status set in onSearchResultResponse: -1 reset, 0 data, 1 no result, 2 error; a
     * change that leaves this or status at 1 makes ResultStatusCallback load related content.
     */
    public ObservableInt resultStatus = new ObservableInt(-1);
    public ObservableBoolean isNetworkError = new ObservableBoolean(false);
    public ObservableBoolean isReported = new ObservableBoolean(false);
    public ObservableBoolean isShowingEmpty = new ObservableBoolean(false);
    public ObservableBoolean isShowingNoResult = new ObservableBoolean(false);
    public ObservableBoolean hasFocus = new ObservableBoolean(false);
    public ObservableBoolean isSearchError = new ObservableBoolean(false);
    public ObservableBoolean shouldShowBack = new ObservableBoolean(false);
    public ObservableBoolean isHeaderShown=new ObservableBoolean(false);

    /**
     * sectionLiveData and stateLiveData forward the cache and result lists of the current request
     * only; setSearchRequest swaps their sources and posts ListData2.EMPTY when there is no
     * request.
     */
    private final MediatorLiveData<ListData2> sectionLiveData = new MediatorLiveData<>();
    private final MediatorLiveData<ListData2> stateLiveData = new MediatorLiveData<>();
    public ObservableBoolean isResultShown = new ObservableBoolean(false);
    public boolean hideIcon = false;
    /** Input state shared by the search fragments of one activity: keyboard mode, keyboard shown, mixed list on. */
    public final ObservableInt keyboardMode = new ObservableInt();
    public final ObservableBoolean keyboardVisible = new ObservableBoolean();
    public final ObservableBoolean mixEnabled = new ObservableBoolean();

    /**
     * Set to 1 by refreshFocusedItem for suggestion-driven searches, or to the caller's value for
     * outside searches; updateTitleText, the exit reports, pageStateCallback and
     * onSearchResultResponse branch on it.
     */
    int searchType;

    // 搜索关键字
    private String searchKeyword;

    /** api用的session编号 */
    private String sessionId;

    /**
     * Raw input text, kept apart from searchKeyword: searchWithKeyword3 sends this as query_txt
     * and the searched keyword as keyword_txt.
     */
    public String keyword = "";// 输入的搜索内容

    /**
     * Receives every input change, including the empty string.
     */
    private MutableLiveData<String> keywordLiveData = new MutableLiveData<>();

    /**
     * The only request wired into the mediators; it is replaced only through setSearchRequest,
     * which releases the old one first.
     */
    private SearchResultModel currentRequest = null;

    /**
     * Index into the menu list read by reportMoreShow.
     */
    private int menuIndex;
    private int pageIndex = 0;

    /**
     * Set to true for each non-empty keyword; when false, reportPageExit returns before the query
     * report.
     */
    private boolean shouldReport = true;

    public ObservableField<SpannableString> hintText = new ObservableField<>();

    public ObservableBoolean isHeaderVisible=new ObservableBoolean(false);

    /**
     * 1 by default; 2 means staggered layout and 3 list layout, as isStaggeredLayout and
     * isListLayout test; init sets it before the data sources are built from it.
     */
    private int layoutMode = 1;
    public ObservableBoolean isNormalLayout = new ObservableBoolean(true);
    public ObservableBoolean isTitleHidden = new ObservableBoolean(false); //是否隐藏标题
    public ObservableBoolean isRetryVisible = new ObservableBoolean(false); //重试按钮
    public ObservableBoolean isNoResultVisible = new ObservableBoolean(false);
    public ObservableBoolean isTipVisible = new ObservableBoolean(false);
    public ObservableBoolean isDataVisible = new ObservableBoolean(false);

    /**
     * pendingRequest is the related-content request feeding relatedLiveData; relatedLiveData stays
     * null until getRelatedLiveData creates it, and until then loadRelatedData does nothing.
     */
    private NetworkLiveData<List<RowItem>> pendingRequest = null;
    private MediatorLiveData<List<RowItem>> relatedLiveData = null;

    private int pageSize = 3;

    /**
     * The adapters and data sources below are created in init and are null before it runs.
     */
    public CardItemAdapter dataLoader;
    public PageLoadLimiter menuAdapter;
    public ReportAwareAdapter resultAdapter;
    public SearchResultDataModel menuDataSource;
    public SearchKeywordDataModel keywordDataSource; // 搜索关键字数据源
    /**
     * Declared as MutableLiveData but built as a MediatorLiveData; updateItems posts the staggered
     * card list here, with null meaning cleared and an empty list meaning no result.
     */
    public final MutableLiveData<MixListItemInfo> resultLiveData = new MediatorLiveData<>();

    /**
     * The delayed searchTask also reads this field, so the item searched is whichever was focused
     * last when the 500 ms run out.
     */
    public int pos; // 当前定位到的关键字列表item位置

    /**
     * Starts from pageIndex, which is still 0 here because fields initialise in declaration order.
     */
    public final ObservableInt loadingState = new ObservableInt(pageIndex);

    /**
     * Keyword-list errors are posted here; result-list errors go into errorData instead.
     */
    public MutableLiveData<TVErrorUtil.TVErrorData> errorLiveData = new MutableLiveData<>();

    public boolean isFirstPageLoaded;

    public boolean pendingSearch = false; // an outside search is running; back from results returns to the keyboard
    public boolean isShowTips = false; // tips shown for an outside search; the first header show skips the search

    public boolean isPaused = false;
    public boolean isRestored = false;

    /**
     * Forwards the current request's loading state and is exposed through getBooleanLiveData.
     */
    private final MediatorLiveData<Boolean> flagLiveData = new MediatorLiveData<>();

    /**
     * Replaced on each result error in onSearchResultResponse; it is non-null before any error, so
     * getErrorData has a value from the start.
     */
    private TVErrorUtil.TVErrorData errorData = new TVErrorUtil.TVErrorData();

    public ExpandListener resultListener;

    /**
     * Main-looper handler created in init; it runs the debounce, loading-hide and result-delay
     * tasks, and onDestroy removes all three.
     */
    private Handler mainHandler;

    /**
     * History helper: flushed on each keyword change, force-flushed on page exit and destroy, and
     * told of clicked keywords in onResultClick.
     */
    private SearchHistoryHelper searchReporter;

    /**
     * Search session kept across inputs; startSearchSession replaces it only when it is absent or
     * the input is empty.
     */
    private SearchSessionHelper sessionHelper;

    public SearchViewModel(Application application) {
        super(application);
    }

    /**
     * Builds hintText from searchKeyword. Type 5 passes the keyword as it is; other types wrap it
     * in quoted hl markers between the prefix and suffix strings, so only the keyword is
     * highlighted. For example, "abc" becomes prefix + <hl>"abc"</hl> + suffix.
     */
    private void updateTitleText() {
        if (searchType == 5) {
            this.hintText.set(TvVideoUtils.highlightSpannableWithColorRes(this.searchKeyword, ResourceIds.hintTextColor, ResourceIds.hintHighlightColor, R.dimen.hintTextSize));
        } else {
            String searchDesc = ApplicationConfig.getAppContext().getString(R.string.searchResultHintPrefix) + "<hl>\""
                    + this.searchKeyword
                    + "\"</hl>" + ApplicationConfig.getAppContext().getString(R.string.searchResultHintSuffix);
            this.hintText.set(TvVideoUtils.highlightSpannableWithColorRes(searchDesc, ResourceIds.hintTextColor, ResourceIds.hintHighlightColor, R.dimen.hintTextSize));
        }
    }

    /**
     * Builds the related-content request; header and keyword come from getRelatedLiveData, and
     * inputSection is the current raw input.
     */
    private static NetworkLiveData<List<RowItem>> createRelatedRequest(String header, String keyword, String inputSection) {
        return new SearchEmptyResultRequest(header, keyword, inputSection);
    }

    /**
     * Clears the related list, detaches the previous request so a late answer cannot overwrite the
     * new one, and attaches a fresh request. Because setValue is used, this must run on the main
     * thread.
     */
    public void loadRelatedData(String header, String keyword) {
        if (this.relatedLiveData != null) {
            this.relatedLiveData.setValue(null);
            if (pendingRequest != null) {
                relatedLiveData.removeSource(pendingRequest);
            }
            // this.keyword is passed rather than the keyword parameter, so the request carries
            // both the captured keyword and the live input.
            pendingRequest = createRelatedRequest(header, keyword, this.keyword);
            relatedLiveData.addSource(pendingRequest, relatedLiveData::setValue);
        }
    }

    public String getInputKeyword() {
        return keyword;
    }

    public int getSearchType() {
        return searchType;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public MediatorLiveData<Boolean> getBooleanLiveData() {
        return flagLiveData;
    }

    public MediatorLiveData<ListData2> getSectionLiveData() {
        return sectionLiveData;
    }

    /**
     * Title card placed at index 0 of each staggered list; every keyword change sets it to null,
     * and updateItems rebuilds it when needed.
     */
    private RowItem headerItem = null;

    /**
     * Takes the title of group 0 for both groupTitle and the header card; it returns with no
     * change when the source has no group 0, so headerItem may stay null.
     */
    public void addHeader() {
        GroupDataInfo groupDataInfo = keywordDataSource.getGroupData(0);
        if (groupDataInfo == null) {
            return;
        }
        groupTitle.set(groupDataInfo.group_title);

        headerItem = CardUtils.toRowItem(CardNodeFactory.buildTitleOnlyCard(groupDataInfo.group_title, -4));
    }

    /**
     * Status handler for the non-staggered layout, which fills resultAdapter directly instead of
     * going through updateItems.
     */
    private final GroupDataModel.ErrorListener keywordCallback = new GroupDataModel.ErrorListener() {
        @Override
        public void onError(int status, int errCode, int bizCode, String errMsg) {
            TVCommonLog.i("SearchViewModel", "onSearchKeywordResponse: status: " + status + ", errCode: " + errCode
                    + ", bizCode: " + bizCode + ", msg: " + errMsg);
            // Answers that arrive while the input is empty are dropped and the groups cleared, so
            // a late reply for erased input shows nothing.
            if (isEmptyKeyword.get()) {
                keywordDataSource.clearGroups();
                return;
            }
            isLoading.set(false);
            // Sent as the extra value of the searchVideo event: "1" for empty or failed answers,
            // "0" otherwise.
            String reportFail = "0";
            if (status == 3) { // empty data
                SearchViewModel.this.status.set(1);//return empty
                reportFail = "1";
            } else if (status == 4) { // 响应首页数据成功后才显示数据
                // First page: the adapter's items are replaced, item 0 is focused (which also
                // schedules the debounced result search) and the show event is reported.
                SearchViewModel.this.status.set(0);
                SearchViewModel.this.updateHeaderLoading(true);

                GroupDataInfo groupDataInfo = keywordDataSource.getGroupData(0);
                if (groupDataInfo != null) {
                    groupTitle.set(groupDataInfo.group_title);
                }
                resultAdapter.setItemsWithReports(keywordDataSource.getItems(), keywordDataSource.getDtReportInfos());
                resultAdapter.canHandleViewInfo(0);
                SearchViewModel.this.onFocusItem(0);
                reportShowEvent();
            } else if (status == 8 || status == 2) {
                SearchViewModel.this.status.set(0);
                resultAdapter.appendItemsWithReports(keywordDataSource.getItems(), keywordDataSource.getDtReportInfos());
                resultAdapter.canHandleViewInfo(SearchViewModel.this.pos);
            } else if (status == 5) {
                TVErrorUtil.TVErrorData data = TVErrorUtil
                        .getCgiErrorData(2240, errCode, bizCode, errMsg);
                errorLiveData.postValue(data);
                SearchViewModel.this.status.set(3);
                reportFail = "1";
            } else {
                //后台返回失败
                TVErrorUtil.TVErrorData data = TVErrorUtil
                        .getCgiErrorData(2240, errCode, bizCode, errMsg);
                errorLiveData.postValue(data);
                SearchViewModel.this.status.set(2);
                reportFail = "1";
            }
            EventReporter.getInstance().reportEncryptedEventWithExtra("searchVideo", keyword, reportFail);
        }
    };

    /**
     * Staggered-layout path to the view. Null clears the list, and an empty list is posted as it
     * is, without a header. Otherwise the header card is inserted at index 0 of the given list
     * itself, so that list must be mutable. Collections.emptyList only reaches the empty branch,
     * which returns before the insert.
     */
    public void updateItems(List<RowItem> rowItemList, boolean focusfirst) { // 更新列表数据
        if (rowItemList == null) {
            resultLiveData.postValue(null);
            return;
        }
        // empty data
        if (rowItemList.isEmpty()) {
            resultLiveData.postValue(new MixListItemInfo(rowItemList, focusfirst));
            return;
        }
        if (headerItem == null) //如果header没有，则重新add
            addHeader();
        if (headerItem != null)
            rowItemList.add(0, headerItem);
        resultLiveData.postValue(new MixListItemInfo(rowItemList, focusfirst));
    }

    public boolean isStaggeredLayout() {
        return layoutMode == 2;
    }

    public void onPageShown() {
        scheduleLoadingHide();
    }

    /**
     * Debounce for focus-driven searches: each onFocusItem removes the pending task and reposts
     * it, so only a focus held for 500 ms runs refreshFocusedItem.
     */
    final static int SEARCH_DELAY_MILL_SECONDS = 500;
    private final Runnable searchTask = () ->
            refreshFocusedItem();

    /**
     * A click on a suggestion is reported, and focus state moves from 1 to 2; any other state is
     * left as it is.
     */
    public void onResultItemFocus() { // result focus
        reportSmartboxClick();
        if (pageState.get() == 1)
            pageState.set(2);
    }

    /**
     * Paging check: with 20 items in group 0, focusing position 15 calls isFirstPageReady because
     * 15 + 6 = 21 > 20, while position 14 does not. mainHandler comes from init, so this needs
     * init first.
     */
    public void onFocusItem(int position) { // item focus
        pos = position;
        if (pos + 6 > keywordDataSource.getItemCount(0)) { // 从6开始尝试加载下一页
            keywordDataSource.isFirstPageReady();
        }
        mainHandler.removeCallbacks(searchTask);
        mainHandler.postDelayed(searchTask, SEARCH_DELAY_MILL_SECONDS);
    }

    /**
     * Same paging check as onFocusItem, but without scheduling a search, so scrolling does not
     * change the result panel.
     */
    public void onScrollTo(int pos) { // item scroll
        this.pos = pos;
        if (resultListener != null) {
            resultListener.isReady();
        }

        if (pos + 6 > keywordDataSource.getItemCount(0))
            keywordDataSource.isFirstPageReady();
    }

    /**
     * Restarts the whole search for new input. The session is started and the history flushed
     * first; then empty input clears suggestions and the staggered list, while non-empty input
     * clears both result panels and the adapter before requesting suggestions, so stale items
     * never show beside new ones.
     */
    public void onKeywordChanged(String keyword) {
        if (TextUtils.equals(this.keyword, keyword)) {
            TVCommonLog.isDebug();
        }
        searchKeyword = null; // 不继承之前的搜索词
        this.keyword = keyword;
        // Runs before clearGroups below, so the item texts sent with the search-start report come
        // from the previous suggestion list.
        startSearchSession(keyword);
        keywordLiveData.postValue(keyword);
        this.status.set(-1);
        this.keywordDataSource.setSearchInput(this.keyword);
        searchReporter.flush2();
        headerItem = null;
        if (TextUtils.isEmpty(this.keyword)) {
            isEmptyKeyword.set(true);
            keywordDataSource.clearGroups();
            updateHeaderLoading(false);
            isResultShown.set(false);
            resultStatus.set(-1);
            updateItems(null, true);
        } else {
            isEmptyKeyword.set(false);
            isLoading.set(true);
            updateHeaderLoading(false);
            isResultShown.set(false);
            // Also drops the current result request, which posts EMPTY to both section mediators.
            resetState(true);
            keywordDataSource.clearGroups();
            resultAdapter.updateItems(null);
            keywordDataSource.loadKeyword(buildSearchUrl(keyword));
            shouldReport = true;
        }
        notifyBindingChanged();
    }


    /**
     * A new session starts on the first call or when the input is empty; otherwise the same
     * session gets the new input text. A search-start report with up to 10 item texts is sent on
     * every call.
     */
    private void startSearchSession(String keyword) {
        if (sessionHelper == null || TextUtils.isEmpty(keyword)) {
            sessionHelper = SearchSessionHelper.newInstance();
            keywordDataSource.setSearchStartSession(sessionHelper.getStartSession());
        }
        sessionHelper.setInputText(keyword);
        SearchReporter.reportSearchStart(sessionHelper, getSearchSessionParams(10));
    }

    /**
     * Comma-joined texts of at most count items; empty when the data source has not been created
     * yet.
     */
    private String getSearchSessionParams(int count) {
        if (keywordDataSource != null) {
            return keywordDataSource.joinItemTexts(count, ",");
        }
        return "";
    }

    /**
     * Appends fixed flags and then the Uri-encoded input; for example, input "a b" ends the URL
     * with &key=a%20b.
     */
    private String buildSearchUrl(String keyword) {
        StringBuilder builder = new StringBuilder(CgiUrls.searchSmartBoxUrl);
        builder.append("&hv=1").append("&support_dolby=")
                .append(0).append("&pure_child_mode=")
                .append(( "0" ));
        builder.append("&key=").append(Uri.encode(keyword));
        return builder.toString();
    }

    /**
     * dataLoader is cleared only when clearCache is true; the menu source is reset with the same
     * flag, and the current request is always dropped.
     */
    public void resetState(boolean clearCache) { // clear result data
        if (clearCache) {
            dataLoader.updateItems(null);
        }
        menuDataSource.reset(clearCache);
        setSearchRequest(null);
    }

    /**
     * The binding notifier is optional; without one, the flag changes are not pushed to it.
     */
    private void notifyBindingChanged() {
        if (this.bindingNotifier != null) {
            this.bindingNotifier.notifyBinding();
        }
    }

    /**
     * Runs on the main handler after the debounce and turns the focused suggestion into a result
     * search of type 1. If the position has no item, only the focus report is sent.
     */
    private void refreshFocusedItem() {
        reportFocusEvent();
        GroupItemInfo groupItemInfo = keywordDataSource.getItemData(0, pos);
        if (groupItemInfo == null)
            return;
        GroupCellInfo cellInfo = groupItemInfo.cell_info;
        // A suggestion without cell_info yields an empty search keyword, and the request is still
        // sent.
        searchKeyword = cellInfo != null ? TvVideoUtils.stripHighlightOnly(cellInfo.title) : "";
        sessionId = TvVideoUtils.getReportValue(groupItemInfo.dtReportInfo, "", "session_id");
        if (resultListener != null) {
            resultListener.isReady();
        }
        // The view flags are reset before the request, so old results, tips and the no-result view
        // are hidden while loading.
        resetState(true);
        isTitleHidden.set(false);
        menuAdapter.resetLimits();
        isResultShown.set(true);
        isLoadingMore.set(true);
        isNoResultVisible.set(false);
        isTipVisible.set(false);
        resultStatus.set(-1);
        searchType = 1;
        updateTitleText();
        notifyBindingChanged();
        searchWithKeyword3(searchKeyword, sessionId);
    }

    /**
     * Also sent by pageStateCallback when focus returns to the keyboard; pos is always reported,
     * and query only when the focused item has cell_info.
     */
    public void reportFocusEvent() {
        Properties eventDetail = new NullableProperties();
        eventDetail.put("event_name", "smartbox_focused");
        eventDetail.put("pos", pos);
        // 上报query
        GroupItemInfo groupItemInfo = keywordDataSource.getItemData(0, pos);
        if (groupItemInfo != null && groupItemInfo.cell_info != null) {
            eventDetail.put("query", TvVideoUtils.stripHighlightOnly(groupItemInfo.cell_info.title));
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("SEARCHPAGE", "", "", "", null, null);
        StatUtil.setUniformStatData(statData, eventDetail, PathRecorder.getInstance().getRecentPathsJson(),
                "getFocus", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Same payload as reportFocusEvent, but reported as a click on the focused suggestion.
     */
    private void reportSmartboxClick() {
        Properties eventDetail = new NullableProperties();
        eventDetail.put("event_name", "smartbox_clicked");
        eventDetail.put("pos", pos);
        // 上报query
        GroupItemInfo groupItemInfo = keywordDataSource.getItemData(0, pos);
        if (groupItemInfo != null && groupItemInfo.cell_info != null) {
            eventDetail.put("query", TvVideoUtils.stripHighlightOnly(groupItemInfo.cell_info.title));
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("SEARCHPAGE", "", "", "", null, null);
        StatUtil.setUniformStatData(statData, eventDetail, PathRecorder.getInstance().getRecentPathsJson(),
                "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * result_num0 is added only when a group exists; the second custom event is sent only when the
     * answer's report data has non-empty reportParams.
     */
    public void reportShowEvent() {
        Properties eventDetail = new NullableProperties();
        eventDetail.put("event_name", "search_keyword_got_result");
        eventDetail.put("keyword", keyword);
        if (keywordDataSource.getGroupCount() > 0) {
            eventDetail.put("result_num0", keywordDataSource.getItemCount(0));
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("SEARCHPAGE", "", "", "", null, null);
        StatUtil.setUniformStatData(statData, eventDetail, PathRecorder.getInstance().getRecentPathsJson(),
                "show", null);
        StatUtil.reportUAStream(statData);
        final ReportInfo reportInfo = keywordDataSource.getReportInfo();
        if (Objects.nonNull(reportInfo) && Objects.nonNull(reportInfo.reportData)) {
            final String reportParams = reportInfo.reportData.get("reportParams");
            if (!TextUtils.isEmpty(reportParams)) {
                Properties properties = new NullableProperties();
                properties.put("reportParams", reportParams);
                StatUtil.reportCustomEvent("tv_search_result_show", properties);
            }
        }
    }

    /**
     * Staggered-layout version of keywordCallback with the same status branches, but lists go
     * through updateItems; status 10 only marks the report as failed and leaves the list and
     * status as they are.
     */
    private final GroupDataModel.ErrorListener mNewLayoutKeywordDataChangeCallback = new GroupDataModel.ErrorListener() {
        @Override
        public void onError(int status, int errCode, int bizCode, String errMsg) {
            TVCommonLog.i("SearchViewModel", "mNewLayoutKeywordDataChangeCallback response: status: " + status + ", errCode: " + errCode
                    + ", bizCode: " + bizCode + ", msg: " + errMsg);
            if (isEmptyKeyword.get()) {
                keywordDataSource.clearGroups();
                return;
            }
            isLoading.set(false);
            String newReportFail = "0";
            if (status == 3) { // empty data
                SearchViewModel.this.status.set(1);//return empty;
                updateItems(Collections.emptyList(), true);
                newReportFail = "1";
            } else if (status == 4) { // 响应首页数据成功后才显示数据
                SearchViewModel.this.status.set(0);
                updateHeaderLoading(true);

                // Refreshes the title and header card from the new first page before updateItems
                // inserts the header.
                addHeader();

                updateItems(keywordDataSource.getCards(), true);

            } else if (status == 8 || status == 2) {
                SearchViewModel.this.status.set(0);
                // Passing false keeps the focus where it is while more pages arrive.
                updateItems(keywordDataSource.getCards(), false);
            } else if (status == 5) {
                updateItems(Collections.emptyList(), true);
                TVErrorUtil.TVErrorData data = TVErrorUtil
                        .getCgiErrorData(2240, errCode, bizCode, errMsg);
                errorLiveData.postValue(data);
                SearchViewModel.this.status.set(3);
                newReportFail = "1";
            } else if (status == 10) {
                newReportFail = "1";
            } else {
                updateItems(Collections.emptyList(), true);
                TVErrorUtil.TVErrorData data = TVErrorUtil
                        .getCgiErrorData(2240, errCode, bizCode, errMsg);
                errorLiveData.postValue(data);
                SearchViewModel.this.status.set(2);
                newReportFail = "1";
            }
            EventReporter.getInstance().reportEncryptedEventWithExtra("searchVideo", keyword, newReportFail);
        }
    };


    /**
     * Drops and releases the current request, unhooks the data-source listeners and property
     * callbacks, and cancels every pending handler task, so none of them runs after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        searchReporter.forceFlush();
        setSearchRequest(null);
        keywordDataSource.setListener(null);
        menuDataSource.setListener(null);
        pageState.removeOnPropertyChangedCallback(pageStateCallback);
        status.removeOnPropertyChangedCallback(keywordChangeCallback);
        resultStatus.removeOnPropertyChangedCallback(keywordChangeCallback);
        mainHandler.removeCallbacks(searchTask);
        mainHandler.removeCallbacks(hideLoadingTask);
        mainHandler.removeCallbacks(resultDelayTask);
    }

    /**
     * Picks one exit report. A network error sends cancel only when pageState is 0 and either the
     * empty view is not shown, or there is no focus, a report was made, the keyword is non-empty
     * and no no-result view is shown (&& binds before ||). Otherwise leave is sent unless there
     * was a search error. Search end is always sent.
     */
    public void reportPageExit() {
        searchReporter.forceFlush();
        if (isNetworkError.get()) {
            if (pageState.get() == 0 && (!isShowingEmpty.get()
                    || !hasFocus.get() && isReported.get() && !isEmptyKeyword.get() && !isShowingNoResult.get())) {
                SearchReporter.reportSearchCancel(searchType);
                shouldShowBack.set(true);
            }
        } else if (!isSearchError.get()) {
            SearchReporter.reportSearchLeave(searchType);
        }
        SearchReporter.reportSearchEnd();
        isReported.set(false);
        if (!shouldReport) {
            return;
        }
        // The query report goes out only after a shown or empty suggestion answer for non-empty
        // input.
        if ((status.get() == 0 || 1 == status.get()) && !TextUtils.isEmpty(keyword)) {
            SearchReporter.reportQuery(keyword, getSearchSessionParams(10));
        }
    }

    private final Runnable hideLoadingTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Restarts a 500 ms timer, so calls within the window keep only the last one.
     */
    public void scheduleLoadingHide() {
        mainHandler.removeCallbacks(hideLoadingTask);
        mainHandler.postDelayed(hideLoadingTask, 500);
    }

    /**
     * Reacts to focus moves: moving to results during a suggestion-driven search schedules the
     * loading hide, and moving to the keyboard reports a focus event.
     */
    private final Observable.OnPropertyChangedCallback pageStateCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int id) {
            int state = ((ObservableInt) sender).get();
            if (state == 2) { // result focus
                if (SearchViewModel.this.searchType == 1) {
                    scheduleLoadingHide();
                }
            } else if (state == 1) { // keyboard focus
                reportFocusEvent();
            }
        }
    };

    /**
     * Search started from outside the input. It cancels any pending debounced search so that
     * search cannot replace this one, stores the stripped keyword and session, resets the panel
     * and moves focus to results. Non-list layouts turn isNormalLayout off.
     */
    public void searchFromOutside(String keyword, int searchType, String sessionid) {
        mainHandler.removeCallbacks(searchTask);
        this.searchType = searchType;
        this.searchKeyword = TvVideoUtils.stripHighlightOnly(keyword);
        this.sessionId = sessionid;

        resetState(true);
        isTitleHidden.set(false);
        menuAdapter.resetLimits();
        isResultShown.set(true);
        isLoadingMore.set(true);
        isNoResultVisible.set(false);
        isTipVisible.set(false);
        if (!isListLayout()) {
            isNormalLayout.set(false);
        }
        notifyBindingChanged();
        // searchType is already set at this point, so pageStateCallback sees the new type when it
        // decides on the loading hide.
        pageState.set(2);
        updateTitleText();
        searchWithKeyword3(searchKeyword, sessionId);

    }

    /**
     * Like searchFromOutside, but it always turns off isNormalLayout and leaves pageState
     * unchanged.
     */
    public void searchWithoutInput(String keyword, int searchType, String sessionid) {
        mainHandler.removeCallbacks(searchTask);
        this.searchType = searchType;
        this.searchKeyword = TvVideoUtils.stripHighlightOnly(keyword);
        this.sessionId = sessionid;

        resetState(true);
        isTitleHidden.set(false);
        menuAdapter.resetLimits();
        isResultShown.set(true);
        isLoadingMore.set(true);
        isNoResultVisible.set(false);
        isTipVisible.set(false);
        isNormalLayout.set(false);
        notifyBindingChanged();
        updateTitleText();
        searchWithKeyword3(searchKeyword, sessionid);

    }

    /**
     * query_txt carries the raw input from this.keyword, and keyword_txt carries the searched
     * keyword without encoding; the new model then replaces any running request.
     */
    public void searchWithKeyword3(String keyword, String keywordSession) {
        TVCommonLog.i("SearchViewModel", "searchWithKeyword()  keyword = [" + keyword + "], sessionId = [" + keywordSession + "]");
        Map<String, String> params = new HashMap<>();
        params.put("query_txt", DatongReportHelper.encodeText(this.keyword));
        params.put("keyword_txt", keyword);
        params.put("session_id", DatongReportHelper.encodeText(keywordSession));
        params.put("search_type", SearchReportUtils.searchTypeName(searchType));
        SearchResultModel requestModel = new SearchResultModel(keyword, params);
        setSearchRequest(requestModel);
    }

    /**
     * Detaches every LiveData of the previous request and asserts that none of its params data has
     * active observers before releasing it, then wires in the new one. With null, both list
     * mediators get EMPTY so the view clears.
     */
    private void setSearchRequest(SearchResultModel request) {
        final SearchResultModel lastRequest = currentRequest;
        if (lastRequest != null) {
            sectionLiveData.removeSource(lastRequest.getCacheLiveData());
            stateLiveData.removeSource(lastRequest.getResultLiveData());
            uiLiveData.removeSource(lastRequest.getHeaderLiveData());
            flagLiveData.removeSource(lastRequest.getLoadingState());
            lastRequest.getSearchParamsLiveData().removeObserver(resultObserver);
            DevAssertion.mustNot(lastRequest.getSearchParamsLiveData().hasActiveObservers());
            lastRequest.release();
        }

        this.currentRequest = request;

        if (request != null) {
            sectionLiveData.addSource(request.getCacheLiveData(), sectionLiveData::setValue);
            stateLiveData.addSource(request.getResultLiveData(), stateLiveData::setValue);
            uiLiveData.addSource(request.getHeaderLiveData(), uiLiveData::setValue);
            flagLiveData.addSource(request.getLoadingState(), flagLiveData::setValue);
            // observeForever has no lifecycle, so the removeObserver above and the null call in
            // onDestroy are what end this subscription.
            request.getSearchParamsLiveData().observeForever(resultObserver);
        } else {
            sectionLiveData.postValue(ListData2.EMPTY);
            stateLiveData.postValue(ListData2.EMPTY);
        }
    }

    /**
     * Forwards each non-null result info to onSearchResultResponse; a null value is only logged.
     */
    private final Observer<SearchResultInfo> resultObserver = new Observer<SearchResultInfo>() {
        @Override
        public void onChanged(SearchResultInfo info) {
            if (info != null) {
                onSearchResultResponse(info.getKeyword(), info.getStatus(), info.getErrCode(), info.getBizCode(), info.getMessage());
            } else {
                TVCommonLog.w("SearchViewModel", "onSearchResultInfoChanged: get null");
            }
        }
    };

    /**
     * Reports the channel text at menuIndex, and only when the menu source has menu info.
     */
    public void reportMoreShow() { // show event
        Properties eventDetail = new NullableProperties();
        MenuInfo menuInfo = menuDataSource.getMenuInfo();
        if (menuInfo != null) {
            eventDetail.put("event_name", "searchresult_more_show");
            eventDetail.put("channel", menuInfo.menu_infos.get(this.menuIndex).menu_text);
            eventDetail.put("group_type", "chosen");
            UniformStatData statData = StatUtil.getInitedStatData();
            statData.setElementData("SEARCHPAGE", "", "", "", null, null);
            StatUtil.setUniformStatData(statData, eventDetail, PathRecorder.getInstance().getRecentPathsJson(),
                    "show", null);
            StatUtil.reportUAStream(statData);
        }
    }

    /**
     * Each answer ends the loading-more state and, when a listener is set, restarts a 100 ms timer
     * that calls its onUpdate, so a burst of answers gives one update. Statuses not listed below
     * change only isLoadingMore.
     */
    public void onSearchResultResponse(String keyword, int status, int errCode, int bizCode, String errMsg) { // 搜索结果回包
        TVCommonLog.i("SearchViewModel", "onSearchResultResponse: keyword: " + keyword + ", status: " + status
                + ", errCode: " + errCode + ", bizCode: " + bizCode + ", msg: " + errMsg);

        isLoadingMore.set(false);
        if (resultListener != null) {
            mainHandler.removeCallbacks(resultDelayTask);
            mainHandler.postDelayed(resultDelayTask, 100);
        }

        if (status == 1) {
            isNoResultVisible.set(false);
            isTipVisible.set(false);
            resultStatus.set(-1);
        } else if (status == 4) {
            isNoResultVisible.set(false);
            isTipVisible.set(false);
            // During a suggestion-driven search, the loading hide is scheduled here only when
            // focus is already on the results; otherwise pageStateCallback schedules it when focus
            // arrives.
            if (searchType != 1 || pageState.get() == 2) {
                scheduleLoadingHide();
            }
            resultStatus.set(0);
        } else if (status == 2) {
            resultStatus.set(0);
        } else if (status == 3) {
            isNoResultVisible.set(true);
            resultStatus.set(1);
        } else if (status == 5 || status == 6 || status == 7) {
            errorData = TVErrorUtil.getCgiErrorData(2240, errCode, bizCode, errMsg);
            resultStatus.set(2);
        }
    }

    public LiveData<ListData2> getStateLiveData() {
        return stateLiveData;
    }

    public MediatorLiveData<PlaylistGroup> getUiLiveData() {
        return uiLiveData;
    }

    /**
     * Forwards the header data of the current request; setSearchRequest swaps its source.
     */
    private final MediatorLiveData<PlaylistGroup> uiLiveData = new MediatorLiveData<>();
    private String sessionTag;

    private final Runnable resultDelayTask = new Runnable() {
        @Override
        public void run() {
            if (resultListener != null) {
                resultListener.onUpdate();
            }
        }
    };

    public void setSearchReportable(boolean value) {
        searchReporter.setHistoryListVisible(value);
    }

    public void setResultListener(ExpandListener callback) {
        this.resultListener = callback;
    }

    public boolean isListLayout() {
        return layoutMode == 3;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    private Observable.OnPropertyChangedCallback keywordChangeCallback = null;

    /**
     * Registered on both status and resultStatus; after any change that leaves either at 1, it
     * reloads related content with the header and keyword captured at creation.
     */
    private class ResultStatusCallback extends Observable.OnPropertyChangedCallback {


        private String header;
        private String keyword;

        public ResultStatusCallback(String header, String keyword) {
            this.header = header;
            this.keyword = keyword;
        }

        @Override
        public void onPropertyChanged(Observable observable, int i) {
            if (SearchViewModel.this.status.get() == 1 || SearchViewModel.this.resultStatus.get() == 1) {
                loadRelatedData(header, keyword);
            }
        }
    }

    /**
     * Only the first call creates the mediator and callback; later calls return the same object
     * and ignore their arguments. If a status is already 1, loading starts at once.
     */
    public LiveData<List<RowItem>> getRelatedLiveData(String header, String keyword) {
        if (relatedLiveData == null) {
            relatedLiveData = new MediatorLiveData<>();
            keywordChangeCallback = new ResultStatusCallback(header, keyword);
            status.addOnPropertyChangedCallback(keywordChangeCallback);
            resultStatus.addOnPropertyChangedCallback(keywordChangeCallback);
            if (status.get() == 1 || resultStatus.get() == 1)
                loadRelatedData(header, keyword);
        }
        return relatedLiveData;
    }

    /**
     * True when the highlight-stripped keyword equals searchKeyword; a null searchKeyword only
     * matches a null result.
     */
    public boolean isCurrentKeyword(String keyword, String searchId) {
        return TextUtils.equals(searchKeyword, TvVideoUtils.stripHighlightOnly(keyword));
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public TVErrorUtil.TVErrorData getErrorData() {
        return errorData;
    }

    /**
     * The staggered layout always shows the header; other layouts follow the loading flag.
     */
    public void updateHeaderLoading(boolean loading) {
        if (isStaggeredLayout()) {
            isHeaderVisible.set(true);
        } else
            isHeaderVisible.set(loading);
    }

    public LiveData<TVErrorUtil.TVErrorData> getErrorLiveData() {
        return errorLiveData;
    }

    public LiveData<String> getKeywordLiveData() {
        return keywordLiveData;
    }

    /**
     * Stay time is the current time minus clickTime from onResultClick. For example, a click at
     * 1000 and a back at 4500 with reportParams "a=1" sends "a=1&stayDuration=3500"; an "&" is
     * added only if missing. Nothing is sent until a click has stored reportParams.
     */
    public void reportBackStay() {
        final long currentTimeSync = RenbeLixManager.getInstance().getCurrentTimeSync();
        final long stayTime = currentTimeSync - clickTime;
        if (!TextUtils.isEmpty(reportParams)) {
            final StringBuilder builder = new StringBuilder();
            builder.append(reportParams);
            if (!builder.toString().endsWith("&")) {
                builder.append("&");
            }
            builder.append("stayDuration=").append(stayTime);
            Properties properties = new NullableProperties();
            properties.put("reportParams", builder.toString());
            StatUtil.reportCustomEvent("tv_search_result_clicked_back", properties);
        }
    }

    private String reportParams;
    private long clickTime;

    /**
     * A search_query in the item's extra data takes the place of the current keyword for the
     * history; the reportParams and click time are stored for reportBackStay.
     */
    public void onResultClick(ItemInfo itemInfo) {
        // search_query可能会指定子词
        String keyword = TvVideoUtils.getFirstStrVal(itemInfo == null ? null : itemInfo.extraData, "search_query"); // 可能会指定查询关键字
        TVCommonLog.i("SearchViewModel", "onSearchResultClick: searchKeyword: " + searchKeyword + ", specify: " + keyword);
        if (TextUtils.isEmpty(keyword)) {
            keyword = this.searchKeyword;
        }
        if (!TextUtils.isEmpty(keyword)) {
            this.searchReporter.onKeywordChanged(keyword);
        }
        final ReportInfo reportInfo = itemInfo == null ? null : itemInfo.reportInfo;
        if (Objects.nonNull(reportInfo) && Objects.nonNull(reportInfo.reportData)) {
            final String reportParams = reportInfo.reportData.get("reportParams");
            if (!TextUtils.isEmpty(reportParams)) {
                Properties properties = new NullableProperties();
                properties.put("reportParams", reportParams);
                StatUtil.reportCustomEvent("tv_search_result_clicked", properties);
                this.reportParams = reportParams;
                clickTime = RenbeLixManager.getInstance().getCurrentTimeSync();
            }
        }
    }



    /**
     * Must run once before the other calls. The layout mode chooses the keyword callback and is
     * passed to the data source and history helper, so a later setLayoutMode does not switch them.
     */
    public void init(int layoutMode) {
        setLayoutMode(layoutMode);
        resultAdapter = new ReportAwareAdapter();
        resultAdapter.addListener(new RecyclerItemEventListener() {

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                super.onItemClick(holder);
                SearchViewModel.this.onResultItemFocus();
            }
        });
        dataLoader = new CardItemAdapter();
        keywordDataSource = new SearchKeywordDataModel(this.isStaggeredLayout());
        if (this.isStaggeredLayout()) {
            keywordDataSource.setListener(mNewLayoutKeywordDataChangeCallback);
        } else
            keywordDataSource.setListener(keywordCallback);
        menuDataSource = new SearchResultDataModel();
        menuAdapter = new PageLoadLimiter(menuDataSource);
        pageState.addOnPropertyChangedCallback(pageStateCallback);
        mainHandler = new Handler(Looper.getMainLooper());
        searchReporter = new SearchHistoryHelper(isStaggeredLayout(), LocalSearchHistory.getInstance());
    }


    private ModelRecycledPool recycleHelper = null;

    /**
     * Fetches the pool and prefetches it only on the first call; later calls return the same pool.
     */
    public ModelRecycledPool getRecycleHelper() {
        if (recycleHelper == null) {
            recycleHelper = ModelRecycleUtils.getPool();
            recycleHelper.prefetch(2, 22);
        }
        return recycleHelper;
    }

    public void setSessionTag(String sessionTag) {
        this.sessionTag = sessionTag;
    }

    private BindingListener bindingNotifier;

    private WeakReference<Activity> activityRef;

    /**
     * Keeps only the first activity given, and later calls are ignored; the weak reference does
     * not keep the activity alive.
     */
    public void setActivity(Activity activity) {
        if (activityRef == null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    public String getSessionTag() {
        return sessionTag;
    }

    public void setBindingNotifier(BindingListener bindingNotifier) {
        this.bindingNotifier = bindingNotifier;
    }
}
