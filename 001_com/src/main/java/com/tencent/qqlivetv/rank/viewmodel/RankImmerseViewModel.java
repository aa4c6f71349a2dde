/*
 * Drives a rank list screen: loadRankList requests the ranklist page URL, built from the action
 * values given to setup, and observes the reply with the activity as lifecycle owner, so setup
 * must be called first. The shared observer routes the reply by status, either to showError, which
 * fills the error view and wires its retry and back buttons, or to showContent, which resets the
 * selection to the data manager's defaults and hands the tabs to rankTabAdapter. selectRank loads
 * one rank's elements into rankItemAdapter. Selection and playing position are each kept as a rank
 * index and item index pair, and updateDetailInfo copies the selected element's blocks into
 * detailInfo. The loading, errorShown and contentShown flags are the state the layout reads.
 */
package com.tencent.qqlivetv.rank.viewmodel;

import android.app.Activity;
import android.app.Application;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.databinding.ObservableBoolean;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.RanklistPage.DetailBlock;
import com.lanvenex.video.data.jce.RanklistPage.Element;
import com.lanvenex.video.data.jce.RanklistPage.ListBlock;
import com.lanvenex.video.data.jce.RanklistPage.PlayBlock;
import com.lanvenex.video.data.jce.RanklistPage.Ranklist;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlive.constants.AppConstants;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.arch.mvvm.BaseAndroidViewModel;
import com.tencent.qqlivetv.arch.tab.TabViewModel;
import com.tencent.qqlivetv.arch.util.AsyncRecyclerAdapter;
import com.tencent.qqlivetv.arch.util.BaseRecyclerAdapter;
import com.tencent.qqlivetv.arch.viewmodels.ErrorViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TopicViewHolder;
import com.tencent.qqlivetv.error.BtnType;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.DefaultErrorViewCallback;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.rank.RankDataManager;
import com.tencent.qqlivetv.rank.RankResponse;
import com.tencent.qqlivetv.rank.RankTab;
import com.tencent.qqlivetv.utils.ActionValueUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;
import app.detail2.ViewTypeUtils;
import app.viewconvert.ViewTypeCodec;
import cgi.urls.CgiUrls;

public class RankImmerseViewModel extends BaseAndroidViewModel {

    /**
     * Held weakly so this view model does not keep the activity reachable; loadRankList casts the
     * referent to LifecycleOwner, and the error buttons cast it to Activity only if it still
     * exists.
     */
    public WeakReference<Context> activityRef;
    /**
     * Starts true, so the loading state is shown until the first reply; showContent and showError
     * clear it, and the retry button sets it again.
     */
    public ObservableBoolean loading = new ObservableBoolean(true);
    public ObservableBoolean errorShown = new ObservableBoolean(false);
    public ObservableBoolean contentShown = new ObservableBoolean(false);
    private final RankDataManager rankDataManager = new RankDataManager();

    /**
     * Used only by showError, which gives it the error display data and the button callback.
     */
    public final ErrorViewModel rankTabs = new ErrorViewModel();
    /**
     * Written only by updateDetailInfo; if the selection is out of range, it keeps whatever it
     * held before.
     */
    public final RankDetailInfo detailInfo = new RankDetailInfo();

    /**
     * Each item is an Element; for binding it is converted to its list block content, and its view
     * type is packed from that content's view type and sub view type.
     */
    public BaseRecyclerAdapter<Element> rankItemAdapter = new AsyncRecyclerAdapter() {

        // Returns null when the element or its list block is null, so such an item converts to
        // null.
        protected Object getItemInfo(Element data) {
            if (data != null && data.list_block != null) {
                return data.list_block.content;
            }
            return null;
        }

        @Override
        protected Object convertItem(Object element) {
            return getItemInfo((Element) element);
        }

        @Override
        public void onBindViewHolderAsync(RecyclerView.ViewHolder holder, int position, List payloads) {
            // Casts every holder to TopicViewHolder before binding.
            onBindItemAsync((TopicViewHolder) holder, position, payloads);
        }

        @Override
        public void onBindItemAsync(TopicViewHolder itemHolder, int position, List payloads) {
            super.onBindItemAsync(itemHolder, position, payloads);
            // The 1.1 focus scale is applied after the base binding, on each bind.
            itemHolder.getViewModel().setFocusScaleWithFlag(1.1F, true);
        }

        @Override
        public int getItemViewType(int position) {
            Element element = (Element) getItem(position);
            // Returns -1 when the element, its list block, the block's content or the content's
            // view is null; otherwise it encodes with 0 as the first argument.
            if (element == null || element.list_block == null || element.list_block.content == null
                    || element.list_block.content.view == null) {
                return -1;
            }
            return ViewTypeCodec.encodeWithParams(0, element.list_block.content.view.viewType,
                    element.list_block.content.view.subViewType);
        }

    };
    public BaseRecyclerAdapter<RankTab> rankTabAdapter = new BaseRecyclerAdapter<RankTab>() {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each tab gets a new TabViewModel, set up with initView(parent, 2) and a 1.05 focus
            // scale, wrapped in a TopicViewHolder.
            return createTabViewHolder(parent, viewType);
        }

        public TopicViewHolder createTabViewHolder(ViewGroup parent, int viewType) {
            TabViewModel itemView = new TabViewModel();
            itemView.initView(parent, 2);
            itemView.setFocusScale(1.05f);
            return new TopicViewHolder(itemView);
        }

    };

    /**
     * Selection pair: updateDetailInfo, refreshItem and getSelectedItemIndex read it; showContent
     * resets it to the data manager's defaults, and setSelection overwrites it.
     */
    private int selectedRankIndex;
    private int selectedItemIndex;
    /**
     * Playing pair: only getPlayingElement reads it, and showContent does not reset it.
     */
    private int playingRankIndex;
    private int playingItemIndex;


    /**
     * 排行榜上报相关字段
     */
    private ReportInfo reportInfo;
    /**
     * Supplies the extra query parameters appended to the ranklist page URL in loadRankList.
     */
    private ActionValueMap actionValues;

    public RankImmerseViewModel(Application application) {
        super(application);
    }

    public void setup(Activity context, ActionValueMap actionValues) {
        activityRef = new WeakReference<>(context);
        this.actionValues = actionValues;
    }

    public void loadRankList() {
        // Each call issues a new request and attaches the same dataObserver to the returned
        // LiveData; the retry button calls this again.
        rankDataManager.request(ActionValueUtils.buildUrlWithParams(CgiUrls.ranklistPageUrl, actionValues))
                .observe((LifecycleOwner) activityRef.get(), dataObserver);
    }

    public void selectRank(int rankIndex) {
        // Indices outside the loaded lists are ignored, which leaves the adapter items and
        // reportInfo unchanged. For example, with 3 rank lists, selectRank(3) does nothing.
        if (rankIndex >= 0 && rankIndex < rankDataManager.getRankLists().size()) {
            rankItemAdapter.setData(null);
            rankItemAdapter.setData(rankDataManager.getRankLists().get(rankIndex).contents);
            reportInfo = rankDataManager.getRankLists().get(rankIndex).report;
        }
    }

    public void setSelection(int rankIndex, int itemIndex) {
        selectedRankIndex = rankIndex;
        selectedItemIndex = itemIndex;
    }

    public void setPlayingPosition(int rankIndex, int itemIndex) {
        playingRankIndex = rankIndex;
        playingItemIndex = itemIndex;
    }

    public boolean isSelectionChanged(int rankIndex, int itemIndex) {
        // True when either index differs. For example, with (1, 4) selected, (1, 5) returns true
        // and (1, 4) returns false.
        return selectedRankIndex != rankIndex || selectedItemIndex != itemIndex;
    }

    public void refreshItem(int rankIndex, int index) {
        // Only acts when rankIndex equals the selected rank; the item index is passed to the
        // adapter without a range check.
        if (rankIndex == selectedRankIndex) {
            rankItemAdapter.selectPosition(index);
        }
    }

    public Element getPlayingElement() {
        return findElement(playingRankIndex, playingItemIndex);
    }

    /**
     * Returns null for a rank index out of range, a null rank list, null contents or an item index
     * out of range.
     */
    private Element findElement(int rankIndex, int itemIndex) {
        if (rankIndex < 0 || rankIndex >= rankDataManager.getRankLists().size()
                || rankDataManager.getRankLists().get(rankIndex) == null) {
            return null;
        }
        Ranklist ranklist = rankDataManager.getRankLists().get(rankIndex);
        if (ranklist.contents == null || itemIndex < 0 || itemIndex >= ranklist.contents.size()) {
            return null;
        }
        return ranklist.contents.get(itemIndex);
    }

    public void updateDetailInfo() {
        // Leaves detailInfo untouched on the same conditions that make findElement return null.
        if (selectedRankIndex < 0 || selectedRankIndex >= rankDataManager.getRankLists().size() ||
                rankDataManager.getRankLists().get(selectedRankIndex) == null) {
            return;
        }
        Ranklist ranklist = rankDataManager.getRankLists().get(selectedRankIndex);
        if (ranklist.contents == null || selectedItemIndex < 0 || selectedItemIndex >= ranklist.contents.size()) {
            return;
        }
        // Title, subtitle and report come from the rank list; the three blocks come from the
        // selected element.
        detailInfo.reportInfo = ranklist.report;
        Element itemInfo = ranklist.contents.get(selectedItemIndex);
        detailInfo.detailBlock = itemInfo.detail_block;
        detailInfo.playBlock = itemInfo.play_block;
        detailInfo.listBlock = itemInfo.list_block;
        detailInfo.title = ranklist.ranklist_title;
        detailInfo.subtitle = ranklist.subtitle;
    }

    /**
     * One observer instance, bound to this view model, is reused by every loadRankList call.
     */
    private Observer<RankResponse<TVRespErrorData>> dataObserver = RankImmerseViewModel.this::onDataChanged;

    private void onDataChanged(RankResponse<TVRespErrorData> liveDataRsp) {
        TVCommonLog.i("RankImmerseViewModel", "liveDataRsp onChange");
        if (liveDataRsp == null) {
            TVCommonLog.i("RankImmerseViewModel", "liveDataRsp == null");
            return;
        }
        // Status 3 shows an error built from an empty TVRespErrorData, 4 shows the reply's own
        // error, and 8 shows content. Any other status changes nothing, so loading stays true.
        int status = liveDataRsp.getStatus();
        if (status == 3) {
            showError(new TVRespErrorData());
        } else if (status == 4) {
            showError(liveDataRsp.getError());
        } else if (status == 8) {
            showContent();
        }
    }

    public Ranklist getRanklist(int rankIndex) {
        if (rankIndex < 0 || rankIndex >= rankDataManager.getRankLists().size()) {
            return null;
        }
        return rankDataManager.getRankLists().get(rankIndex);
    }

    /**
     * Plain holder whose public fields are read through the getters below.
     */
    public static class RankDetailInfo {

        public DetailBlock detailBlock;
        public PlayBlock playBlock;
        public ListBlock listBlock;
        public String title;
        public String subtitle;
        public ReportInfo reportInfo;

        public DetailBlock getDetailBlock() {
            return detailBlock;
        }

        public PlayBlock getPlayBlock() {
            return playBlock;
        }

        public ListBlock getListBlock() {
            return listBlock;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public ReportInfo getReportInfo() {
            return reportInfo;
        }
    }

    public final ReportInfo getReportInfo() {
        return reportInfo;
    }

    public int getSelectedItemIndex(int rankIndex) {
        // Returns 0 for any rank other than the selected one. For example, with (2, 5) selected,
        // rank 2 gives 5 and rank 1 gives 0.
        return rankIndex == selectedRankIndex ? selectedItemIndex : 0;
    }

    public int getSelectedRankIndex() {
        return selectedRankIndex;
    }

    private void showContent() {
        errorShown.set(false);
        loading.set(false);
        // The selection is reset before the tabs reach the adapter, and contentShown is set last,
        // so code that reacts to the tab data or to the flag sees the default selection.
        selectedItemIndex = rankDataManager.getDefaultItemIndex();
        selectedRankIndex = rankDataManager.getDefaultRankIndex();
        rankTabAdapter.setData(rankDataManager.getTabs());
        contentShown.set(true);
    }

    private void showError(TVRespErrorData errorData) {
        loading.set(false);
        errorShown.set(true);
        Context context = ApplicationConfig.getAppContext();
        // The displayed error is derived from the feedback model plus the error code, business
        // code and message of the given error data.
        TVErrorUtil.TVErrorData data = TVErrorUtil.getCgiErrorData(FeedBackUtils.getFeedbackModel(),
                errorData.errCode, errorData.bizCode, errorData.errMsg);
        rankTabs.updateViewData(data);
        // Each showError call installs a new callback in place of the previous one.
        rankTabs.setErrorCallback(new DefaultErrorViewCallback() {

            @Override
            protected void onLeftButtonUnhandled(CommonErrorView errorView, ErrorButton action) {
                BtnType type = BtnType.fromErrorButton(action);
                // Retry hides the error, shows loading and starts a new request. Back pops the
                // activity if it is still alive and is an Activity. Any other button is only
                // logged.
                if (type == BtnType.BTN_RETRY) {
                    // 重试
                    errorShown.set(false);
                    loading.set(true);
                    loadRankList();
                } else if (type == BtnType.BTN_BACK) {
                    // 返回
                    Activity activity = ActionValueUtils.castIfInstance(activityRef != null ? activityRef.get() : null, Activity.class);
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                } else {
                    TVCommonLog.i("RankImmerseViewModel", "onLeftBtnClickedBackend: unHandle: " + action);
                }
            }

            @Override
            public void onRightButtonUnhandled(CommonErrorView errorView, ErrorButton action) {
                BtnType type = BtnType.fromErrorButton(action);
                // The right button handles only back; every other button, retry included, is only
                // logged.
                if (type == BtnType.BTN_BACK) {
                    // 返回
                    Activity activity = ActionValueUtils.castIfInstance(activityRef != null ? activityRef.get() : null, Activity.class);
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                } else {
                    TVCommonLog.i("RankImmerseViewModel", "onRightBtnClickedBackend: unHandle: " + action);
                }
            }
        });
    }

}
