/*
 * Loads a ranking page in two request stages through RankingRepository. The first fetch, without
 * list data, returns the site tabs and logo; handling it picks the selected site and then fetches
 * that site's ranking lists. Every response goes through one observer, which dispatches on the
 * result code either to page handling or to an error view whose buttons can retry or leave the
 * activity. UI state is exposed through observable fields in ViewState, and tabStore is shared
 * with the tab adapter built in init. init must run before fetchData, because fetching observes on
 * the stored activity as a lifecycle owner.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableList;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvRankingList.RankingList;
import com.lanvenex.video.data.jce.tvRankingList.RankingPage;
import com.lanvenex.video.data.jce.tvRankingList.RankingSites;
import com.lanvenex.video.data.jce.tvRankingList.TagInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PicMenuViewInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.widget.RankTabBar;
import com.lanvenex.video.widget.MovieRankAdapter;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.error.BtnType;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.DefaultErrorViewCallback;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cgi.urls.CgiUrls;
import app.follow.event.BundleHolder;
import app.lifecycle.LifecycleViewModel;
import app.ranking.RankListStatReporter;
import app.ranking.RankingListData;
import app.ranking.RankingRepository;
import app.ranking.ResultHolder;

public class MovieRankViewModel extends LifecycleViewModel {
    private static final String TAG = "MovieRankViewModel";

    public final ViewState state = new ViewState();
    public String channelId;
    public WeakReference<Context> activityRef;

    /**
     * Seeded from the "index_id" action value in init or set through setIndexId, then matched
     * against each ranking list's tag id.
     */
    private String indexId;//索引ID
    /**
     * Index of the first ranking list whose tag id equals indexId; it keeps its previous value,
     * initially 0, when no list matches.
     */
    private int indexIdPosition = 0;
    /**
     * Becomes true when list data arrives while indexId is non-empty; callers can reset it through
     * setIndexIdSelected.
     */
    private boolean indexIdSelected = false;//是否已选过indexId

    public MovieRankAdapter tabManager; //页面TAB菜单
    /**
     * Holds the ranking lists and the selected tab index and site id; the same instance is handed
     * to tabManager in init, so updates here reach the adapter.
     */
    private RankingListData tabStore = new RankingListData();

    /**
     * Observable values the page binds to. loading starts true so the page shows loading before
     * the first response, and tags holds one entry per site tab.
     */
    public static class ViewState {
        public final ObservableBoolean loading = new ObservableBoolean(true);
        public final ObservableBoolean error = new ObservableBoolean(false);
        public final CssNetworkDrawable logoDrawable = new CssNetworkDrawable();
        public final ObservableBoolean tabVisible = new ObservableBoolean(false);
        public final ObservableBoolean imageVisible = new ObservableBoolean(true);
        public final ObservableList<TagInfo> tags = new ObservableArrayList<>();
        public final RankTabBar tabBar = new RankTabBar();
        /** True while a list row below the first one is selected; the page moves its logo and menu. */
        public final ObservableBoolean focusState = new ObservableBoolean(false);
    }

    private final RankingRepository repository = new RankingRepository();
    /**
     * Position of the selected site in state.tags; it is also sent as tab_idx in every request.
     */
    private int selectedIndex = 0;
    private ActionValueMap actionValues;
    private ErrorViewModel errorView;

    public MovieRankViewModel(Application application) {
        super(application);
    }

    /**
     * Scans in order and stops at the first match, so duplicate tag ids resolve to the lowest
     * index. Null entries are skipped, and a null or empty list leaves the position unchanged.
     */
    private void updateIndexIdPosition(List<RankingList> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            RankingList ranking = list.get(i);
            if (ranking == null) {
                continue;
            }
            if (TextUtils.equals(indexId, ranking.tag.tag_id)) {
                indexIdPosition = i;
                break;
            }
        }
    }

    /**
     * One observer instance is reused for every LiveData returned by fetchData, so both request
     * stages arrive in onDataChanged.
     */
    private final Observer<ResultHolder<RankingPage, TVRespErrorData, Boolean>> dataObserver = result -> {
        onDataChanged(result);
    };

    private void onDataChanged(ResultHolder<RankingPage, TVRespErrorData, Boolean> result) {
        TVCommonLog.i(TAG, "liveDataRsp onChange");
        if (result == null) {
            TVCommonLog.i(TAG, "liveDataRsp == null");
            return;
        }
        // Compact mode is applied for the first tab before any result is handled, including error
        // results.
        tabManager.setCompactMode(selectedIndex == 0);
        // Code 1 carries a page and codes 3 and 4 carry an error; any other code only triggers an
        // exposure pass. The flag tells whether the response is list data or the site tab page.
        switch (result.getCode()) {
            case 1:
                handleRankingPage(result.getPage(), result.getFlag());
                break;
            case 3:
            case 4:
                showError(result.getError(), result.getFlag());
                break;
            default:
                DatongReportHelper.traverseExposure();
                break;
        }
    }

    /**
     * Replaces the error callback on each call, so retry repeats the same kind of request (site
     * page or list data) for the current channelId.
     */
    private void showError(TVRespErrorData errorData, final boolean isListdata) {
        getErrorView().setErrorCallback(new DefaultErrorViewCallback() {
            @Override
            protected void onLeftButtonUnhandled(CommonErrorView host, ErrorButton btn) {
                BtnType btnType = BtnType.fromErrorButton(btn);
                if (btnType == BtnType.BTN_RETRY) {
                    fetchData(channelId, isListdata);
                } else if (btnType == BtnType.BTN_BACK) {
                    // The activity is held weakly; if it has been collected or is not an Activity,
                    // the back button does nothing.
                    Activity activity = TvVideoUtils.castIfInstance(MovieRankViewModel.this.activityRef != null ? MovieRankViewModel.this.activityRef.get() : null, Activity.class);
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                } else {
                    TVCommonLog.i(TAG, "onLeftBtnClickedBackend: unHandle: " + btn);
                }
            }

            @Override
            public void onRightButtonUnhandled(CommonErrorView host, ErrorButton btn) {
                BtnType btnType = BtnType.fromErrorButton(btn);
                if (btnType == BtnType.BTN_BACK) {
                    Activity activity = TvVideoUtils.castIfInstance(MovieRankViewModel.this.activityRef != null ? MovieRankViewModel.this.activityRef.get() : null, Activity.class);
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                } else {
                    TVCommonLog.i(TAG, "onRightBtnClickedBackend: unHandle: " + btn);
                }
            }
        });
        // A null error becomes an empty TVRespErrorData, so TVErrorUtil always receives an object
        // from which to build the displayed error.
        if (errorData == null) {
            errorData = new TVRespErrorData();
        }
        TVErrorUtil.TVErrorData resultErrorData = TVErrorUtil.getCgiErrorData(FeedBackUtils.getFeedbackModel(), errorData);
        getErrorView().updateViewData(resultErrorData);
        // Loading is cleared before error is raised, so the page ends in the error-only state.
        state.loading.set(false);
        state.error.set(true);
    }

    private void handleRankingPage(RankingPage page, boolean isListData) {
        // List data: store the lists, resolve the indexId position, post an event, end loading and
        // report the page show for the selected tab.
        if (isListData) {
            ArrayList<RankingList> logoPositions = page.lists;
            tabStore.setLists(logoPositions);
            if (!TextUtils.isEmpty(indexId)) {
                indexIdSelected = true;
                updateIndexIdPosition(logoPositions);
            }
            InterfaceTools.getEventBus().post(new BundleHolder(null));
            state.loading.set(false);

            ReportInfo reportInfo = null;
            // The page show is reported only while selectedIndex lies within the tag list; a tag
            // without tag_info still reports, with a null ReportInfo.
            if (selectedIndex >= 0 && selectedIndex < state.tags.size()) {
                ItemInfo tagItemInfo = state.tags.get(selectedIndex).tag_info;
                if (tagItemInfo != null) {
                    reportInfo = tagItemInfo.reportInfo;
                }
                RankListStatReporter.reportPageShow(selectedIndex, reportInfo);
            }
        } else {
            // Site page: the site is chosen first, because the listener, the tab bar and the
            // follow-up list request all read selectedIndex and channelId.
            setDefaultChannelIndex(page);

            notifyListener();
            //use as page logo if has.
            loadLogo(page.sites.logo);

            //单站点时不显示tab
            state.tags.addAll(page.sites.site_info);
            // The tab bar receives the tag list and selection only when there is more than one
            // site.
            if (page.sites.site_info.size() > 1) {
                state.tabBar.setTagList(state.tags);
                state.tabBar.setSelectedPosition(selectedIndex);
            }

            //loading dynamic content
            fetchData(channelId, true);
        }
    }

    /**
     * Appends query parameters to CgiUrls.rankingListUrl, then passes the result through
     * makeRequestUrl with the action values. For list data with siteId "x" and selectedIndex 2,
     * the string before makeRequestUrl is rankingListUrl +
     * "data_block=2&site=x&tab_idx=2&tab_name=" followed by that tab's menu text. The site page
     * request uses data_block=1 and carries no site.
     */
    private String buildRequestUrl(boolean isListdata, String siteId) {
        String url = CgiUrls.rankingListUrl;
        if (isListdata) {
            //数据
            url += "data_block=2&site=" + siteId;
        } else {
            url += "data_block=1";
        }
        url += "&tab_idx=" + getSelectedIndex();
        // getTabMenuText returns "" while no tags are loaded, so the first site page request
        // carries an empty tab_name.
        url = TvVideoUtils.makeRequestUrl(url + "&tab_name=" + getTabMenuText(getSelectedIndex()), actionValues);
        return url;
    }

    private void notifyListener() {
        if (null != listener) {
            listener.onChanged();
        }
    }

    //设置默认分站点
    private void setDefaultChannelIndex(RankingPage rankingPage) {
        RankingSites sites = rankingPage.sites;
        // With no sites, selectedIndex and channelId are left untouched.
        if (sites.site_info == null || sites.site_info.size() <= 0) {
            return;
        }
        TVCommonLog.i(TAG, "setDefaultChannelIndex mChannelId: " + channelId);
        // Without a requested site, the first non-null entry wins. For site_info [null, A with
        // tag_id "m", B], selectedIndex becomes 1 and channelId becomes "m"; a null tag_id becomes
        // "". If every entry is null, selectedIndex is 0 and channelId is left unchanged.
        if (TextUtils.isEmpty(channelId)) {//没指定具体哪个站点，默认选择第一个站点
            selectedIndex = 0;
            for (int i = 0; i < sites.site_info.size(); i++) {
                if (sites.site_info.get(i) != null) {
                    selectedIndex = i;
                    channelId = (sites.site_info.get(i).tag_id != null) ? sites.site_info.get(i).tag_id : "";
                    break;
                }
            }
        } else {
            int defIndex = 0;
            for (defIndex = 0; defIndex < sites.site_info.size(); defIndex++) {
                if (sites.site_info.get(defIndex) != null && TextUtils.equals(sites.site_info.get(defIndex).tag_id, channelId)) {//传入的ID在列表里存在，选中该ID
                    selectedIndex = defIndex;
                    return;
                }
            }
            // The requested site is not in the list, so the code falls back to the first non-null
            // site as above and overwrites channelId with that site's id.
            selectedIndex = 0;
            for (int i = 0; i < sites.site_info.size(); i++) {
                if (sites.site_info.get(i) != null) {
                    selectedIndex = i;
                    channelId = (sites.site_info.get(i).tag_id != null) ? sites.site_info.get(i).tag_id : "";
                    break;
                }
            }
            TVCommonLog.i(TAG, "DefChannelId not found, run extra branch: index = " + selectedIndex + "; id = " + channelId);
        }
    }

    private void loadLogo(String url) {
        // Only the first non-empty logo is applied; later pages leave an already set drawable in
        // place.
        if (!TextUtils.isEmpty(url) && state.logoDrawable.get() == null) {
            state.logoDrawable.setUrl(url);
        }
    }

    /**
     * Each call clears error, sets loading and observes a new request on the activity stored by
     * init, which must be a LifecycleOwner. For list requests it first records chnId as the
     * current channel and updates tabStore.
     */
    public void fetchData(String chnId, boolean isListdata) {
        TVCommonLog.i(TAG, "fetchData ChannelId: " + chnId + ",isListData:" + isListdata);

        if (isListdata) {
            channelId = chnId;
            tabStore.setIndexAndLabel(selectedIndex, chnId);
        }

        state.error.set(false);
        state.loading.set(true);
        repository.loadRankingPage(buildRequestUrl(isListdata, chnId), isListdata)
                .observe((LifecycleOwner) activityRef.get(), dataObserver);
    }

    public String getChannelId() {
        return channelId;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Created lazily on first use and kept for the life of this view model.
     */
    public ErrorViewModel getErrorView() {
        if (errorView == null) {
            errorView = new ErrorViewModel();
        }
        return errorView;
    }

    public String getIndexId() {
        return indexId;
    }

    public int getIndexIdPosition() {
        return indexIdPosition;
    }

    /**
     * Expects pos to be a valid tag index once tags exist. It returns "" when there are no tags,
     * the tag is null or its view data is missing; otherwise it reads defaultMenuText by casting
     * the view data to PicMenuViewInfo.
     */
    public String getTabMenuText(int pos) {
        if (state.tags.size() <= 0)
            return "";

        TagInfo info = state.tags.get(pos);
        if (info == null) {
            return "";
        }
        ItemInfo itemInfo = info.getTag_info();
        if (itemInfo == null || itemInfo.view == null || itemInfo.view.mData == null) {
            return "";
        }
        return ((PicMenuViewInfo) itemInfo.view.mData).defaultMenuText;
    }

    /**
     * Must run before fetchData, and the activity must also be a TVLifecycleOwner or the casts
     * fail. When action values are given, their "site" and "index_id" entries seed channelId and
     * indexId before the tab adapter is built on tabStore.
     */
    public void init(Activity activity, ActionValueMap actionValues) {
        activityRef = new WeakReference<>(activity);
        this.actionValues = actionValues;
        state.tabBar.bindLifecycleOwner((TVLifecycleOwner) activity);
        if (actionValues != null) {
            channelId = actionValues.getString("site");
            indexId = actionValues.getString("index_id");
        }
        TVCommonLog.i(TAG, "MovieRank Def ChannelId: " + channelId + ",mIndexId:" + indexId);
        tabManager = new MovieRankAdapter(activityRef, tabStore);
        tabManager.setLifecycleOwner((TVLifecycleOwner) activity);
    }

    public boolean isIndexIdSelected() {
        return indexIdSelected;
    }

    /**
     * callback on data changed
     */
    public interface OnDataChangedListener {
        void onChanged();
    }

    /**
     * Notified once each time a site page is handled, after the default site has been chosen.
     */
    private OnDataChangedListener listener;

    public void setListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public void setIndexIdSelected(boolean isIndexIdSelected) {
        this.indexIdSelected = isIndexIdSelected;
    }

    /**
     * Ignores out-of-range or null positions. Otherwise it selects the tab and requests its list
     * data, sending "" as the site when the tag id is null or empty.
     */
    public void selectTab(int position) {
        if (position < 0 || position >= state.tags.size() || state.tags.get(position) == null) {
            return;
        }
        selectedIndex = position;
        TagInfo tagInfo = state.tags.get(position);
        String newChnId = TextUtils.isEmpty(tagInfo.tag_id) ? "" : tagInfo.tag_id;

        fetchData(newChnId, true);
    }
}
