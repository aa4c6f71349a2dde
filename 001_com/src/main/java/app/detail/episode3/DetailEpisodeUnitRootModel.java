/*
 * Drives the request for an episode panel and shows either the panel's own model or a loading,
 * error or empty placeholder. The constructor sets a loading state and posts service message
 * 65297; onServiceEvent answers it by registering with DetailEpisodeManager and asking for
 * episodes with the wrapper. Success and failure both pass through handlePanelResponse, which on
 * the first response fills gaps from VideoListDataSyncHelper and then posts showPanel or
 * onRequestError through DataMessenger. showPanel wraps the info in a DetailEpisodeDataModel,
 * caches it and makes it the adapter. onUnitsCollected then turns the collected units into the
 * ListData2 state, falling back to a placeholder when there are none.
 */
package app.detail.episode3;

import app.data.DataMessenger;
import app.data.DataNode;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.refresh.ErrorItem;
import app.refresh.TaggedItem;
import app.refresh.Unit2;
import app.refresh.UnitListPresenter;
import app.refresh.ViewTypeUnit;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.RennoRiaInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoListPanel;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.detail.episode.data.DetailEpisodeFragmentDataWrapper;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.detail2.ListUtils;

import app.rennoria.RennoRiaRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.search3.ContainerContent;

import app.detail.episode.PanelViews;

import app.detail.episode2.DetailEpisodeManager;

import app.listdata.AbstractItemLayout;
import app.listdata.ListData2;
import app.listdata.SwitchItemLayout;
import app.listdata.WidgetItemLayout;

import app.search5.SearchUtils;

import ui.panel.VideoListDataSyncHelper;

public class DetailEpisodeUnitRootModel extends UnitListPresenter implements DetailEpisodeManager.Callback2 {

    /**
     * Filled by showPanel under the grid dialog id and read by reload under the tab dialog id;
     * entries are only ever added here.
     */
    private final Map<String, DataNode> panelCache = new HashMap<>();
    private final String unitId;
    private DetailEpisodeFragmentDataWrapper wrapper;
    /**
     * These three sizes are used by onUnitsCollected: this one as the left and right padding of
     * each widget row, the others as the first layout's right margin and the last layout's top
     * margin.
     */
    private static final int ITEM_HEIGHT = AutoDesignUtils.designpx2px(56.0F);
    private static final int LEADING_MARGIN = AutoDesignUtils.designpx2px(20.0F);
    private static final int TRAILING_MARGIN = AutoDesignUtils.designpx2px(60.0F);

    /**
     * A single reused placeholder, view type 1, shown while no units and no error or empty item
     * exist.
     */
    private final ViewTypeUnit loadingPlaceholder = new ViewTypeUnit(this, 1);
    /**
     * Set only by onRequestError when there is no error data; showLoading clears it.
     */
    private ViewTypeUnit emptyPlaceholder = null;
    /**
     * Registered with eventLog while set, so actions on the error item reach onErrorAction.
     */
    private ViewTypeUnit errorPlaceholder = null;

    /**
     * The one section used with whichever placeholder is shown.
     */
    private final SwitchItemLayout placeholderSection = new SwitchItemLayout(true);

    /**
     * Cancelled by cancelRequest and onRelease; showPanel and onRequestError set it back to null.
     */
    private RennoRiaRequest request = null;

    /**
     * Makes the gap-filling in handlePanelResponse apply to the first response only, whether it
     * succeeded or failed.
     */
    private boolean firstLoad = true;

    private DetailEpisodeManager loader = new DetailEpisodeManager();

    /**
     * Receives, through postValue, the VideoListPanel of each panel that is shown.
     */
    private MutableLiveData<VideoListPanel> panelLiveData = new MutableLiveData<>();

    public DetailEpisodeUnitRootModel(String id, DetailEpisodeFragmentDataWrapper arg) {
        super("DetailEpisodeUnitRootModel");
        unitId = id;
        wrapper = arg;
        // Starts in the loading state. The request itself goes out from onServiceEvent.
        resetToLoading();
    }

    private void cancelRequest() {
        if (request != null) request.cancel();
    }

    /**
     * The old error item is cleared first, so it is not kept while the new request runs.
     */
    private void requestEpisodes() {
        showError(null);
        loader.addListener(this);
        loader.requestEpisodes(wrapper);
    }

    /**
     * Posted from onRelease, so the adapter is dropped through DataMessenger.
     */
    private void cancelAndClear() {
        cancelRequest();
        setAdapter(null);
    }

    /**
     * A null node clears the adapter, which is what a cache miss in reload does.
     */
    private void showCachedModel(DataNode node) {
        setAdapter(node);
    }

    /**
     * A successful response with an empty list also ends here with null error data, so it gets the
     * empty tip instead of an error item.
     */
    private void onRequestError(TVErrorUtil.TVErrorData tvErrorData) {
        request = null;
        setAdapter(null);
        if (tvErrorData != null) {
            showError(tvErrorData);
        } else {
            emptyPlaceholder = new TaggedItem(this, ApplicationConfig.getAppContext().getString(R.string.episodeEmptyTip));
            notifyDataChanged();
        }
    }

    /**
     * The caller has already checked that videoListPanel is set. An empty tag still shows the
     * model but leaves it out of the cache.
     */
    private void showPanel(RennoRiaInfo panelInfo, String filterKey, final String tag) {
        DetailEpisodeDataModel panelModel  = new DetailEpisodeDataModel(panelInfo, filterKey, wrapper.actionValues);
        if (!TextUtils.isEmpty(tag)) {
            panelCache.put(tag, panelModel);
        }
        stateTracker.setCurrentTabName(tag);
        request = null;
        setAdapter(panelModel);
        VideoListPanel panel = panelInfo.videoListPanel;
        if (panel != null) panelLiveData.postValue(panel);
    }

    /**
     * Only event 3 with action 0 starts a retry: the state goes back to loading and message 65297
     * is posted again.
     */
    private void onErrorAction(int event, int action, int source, Unit2 unit) {
        if (event == 3) {
            if (action == 0) {
                resetToLoading();
            }
        }
    }

    /**
     * Runs before the result reaches DataMessenger and only decides which of showPanel or
     * onRequestError gets posted.
     */
    private void handlePanelResponse(RennoRiaInfo info, TVErrorUtil.TVErrorData err) {
        RennoRiaInfo panelInfo = info;
        String filterKey = null;
        // Missing parts are created and the title defaults to wrapper.title, so the list can be filled
        // from VideoListDataSyncHelper.
        if (firstLoad) {
            // On the first load a failure arrives with null info and is rebuilt here. If the sync
            // helper holds a non-empty list, the panel is shown even though the request failed.
            if (panelInfo == null) panelInfo = new RennoRiaInfo();
            if (panelInfo.videoListPanel == null) panelInfo.videoListPanel = new VideoListPanel();
            if (TextUtils.isEmpty(panelInfo.videoListPanel.title)) panelInfo.videoListPanel.title = wrapper.title;
            if (panelInfo.videoListPanel.videoDataListViewInfo == null) panelInfo.videoListPanel.videoDataListViewInfo = new VideoDataListViewInfo();
            if (ListUtils.isEmpty(panelInfo.videoListPanel.videoDataListViewInfo.videoList)) {
                VideoDataListViewInfo viewInfo = VideoListDataSyncHelper.getInstance().getViewInfo(unitId, wrapper.tabId);
                if (viewInfo != null) {
                    BatchData batchData = new BatchData();
                    // A copy of the cached view info in which only batchData is replaced with an
                    // empty BatchData.
                    viewInfo = new VideoDataListViewInfo(viewInfo.videoUIInfo, viewInfo.videoList, viewInfo.navigations, batchData, viewInfo.action, viewInfo.play, viewInfo.commReportInfo, viewInfo.commDTReportInfo, viewInfo.continuePlay, viewInfo.extVideoList, viewInfo.listTitle, viewInfo.liveMultiAngleParam, viewInfo.panelBound, viewInfo.leftButtons, viewInfo.panelId, viewInfo.cid, viewInfo.needRefresh, viewInfo.coverInfo);
                }
                if (viewInfo != null && !ListUtils.isEmpty(viewInfo.videoList)) {
                    panelInfo.videoListPanel.videoDataListViewInfo = viewInfo;
                    // The tab id becomes the filter key only when the synced list was used.
                    filterKey = wrapper.tabId;
                }
            }
            firstLoad = false;
        }
        // Any missing level or an empty video list counts as a failure; after the first load a
        // null info always ends here.
        if (panelInfo != null && panelInfo.videoListPanel != null && panelInfo.videoListPanel.videoDataListViewInfo != null && !ListUtils.isEmpty(panelInfo.videoListPanel.videoDataListViewInfo.videoList)) {
            String tag = PanelViews.getGridDialogId(panelInfo);
            // Copies taken for the lambda, since panelInfo and filterKey are reassigned above.
            RennoRiaInfo final_panelInfo = panelInfo;
            String final_filterKey = filterKey;
            DataMessenger.post(() -> showPanel(final_panelInfo, final_filterKey, tag));
        } else {
            DataMessenger.post(() -> onRequestError(err));
        }
    }

    /**
     * The old error item is unregistered before it is replaced, so only the current one gets
     * events; a null error removes it, and both paths notify.
     */
    private void showError(TVErrorUtil.TVErrorData error) {
        if (errorPlaceholder != null) {
            eventLog.unregister(errorPlaceholder);
        }
        if (error != null) {
            errorPlaceholder = new ErrorItem(this, error);
            eventLog.register(errorPlaceholder, this::onErrorAction);
        } else {
            errorPlaceholder = null;
        }
        notifyDataChanged();
    }

    /**
     * Always a fresh loading-only state, not the current state; EpisodeViewModel.getState returns
     * it.
     */
    public ListData2 createState() {
        return new ListData2(Collections.singletonList(loadingPlaceholder), Collections.singletonList(placeholderSection));
    }

    public MutableLiveData<VideoListPanel> getPanelLiveData() {
        return panelLiveData;
    }

    protected void showLoading() {
        // With the empty item cleared, a collection with no units now shows loading unless an
        // error item is set.
        this.emptyPlaceholder = null;
        // 通过消息触发加载
        postDelayedEvent(65297, 0L);
    }

    /**
     * When wrapper.tabId is set, a cached panel for the episode key is shown and no request is made. A
     * cache miss still posts showCachedModel(null), which clears the adapter, before loading
     * starts.
     */
    public void reload() {
        if (!TextUtils.isEmpty(wrapper.tabId)) {
            final String tabKey = PanelViews.getTabDialogId(wrapper);
            final DataNode panelModel = panelCache.get(tabKey);
            // The tab name is recorded before the cache lookup result is known.
            stateTracker.setCurrentTabName(tabKey);
            DataMessenger.post(() -> showCachedModel(panelModel));
            if (panelModel != null) {
                // using cache directly, don't reload
                return;
            }
        }
        showLoading();
    }

    /**
     * Message 65297 leads to requestEpisodes in onServiceEvent.
     */
    protected void resetToLoading() {
        // Replaces the whole state at once, unlike showLoading, which relies on the next
        // onUnitsCollected.
        setState(new ListData2(Collections.singletonList(loadingPlaceholder), Collections.singletonList(placeholderSection)));
        showLoading();
    }

    @Override
    protected void onServiceEvent(int msg) {
        super.onServiceEvent(msg);
        if (msg == 65297) {
            requestEpisodes();
        }
    }

    /**
     * Cancels now and also posts cancelAndClear, then removes this presenter from the manager's
     * listeners.
     */
    @Override
    protected void onRelease() {
        super.onRelease();
        if (request != null) request.cancel();
        DataMessenger.post(this::cancelAndClear);
        loader.removeListener(this);
    }

    @Override
    protected void onUnitsCollected(List<ContainerContent> items,
                                    List<Unit2> acc1,
                                    List<AbstractItemLayout> acc2) {
        // Built from the collected units and sections together with the tracker's state.
        ListData2 data = new ListData2(acc1, acc2, stateTracker.getState());
        for (AbstractItemLayout layout : acc2) {
            if (layout instanceof WidgetItemLayout) {
                ((WidgetItemLayout) layout).setPaddingLeft(ITEM_HEIGHT);
                ((WidgetItemLayout) layout).setPaddingRight(ITEM_HEIGHT);
            }
        }
        // If units exist, the first layout gets the right margin and the last the top margin.
        // Otherwise the placeholder priority is error, then empty, then loading.
        if (!data.units.isEmpty()) {
            if (!acc2.isEmpty()) {
                SearchUtils.setLayoutMarginRight(acc2.get(0), LEADING_MARGIN);
                SearchUtils.setLayoutMarginTop(acc2.get(acc2.size() - 1), TRAILING_MARGIN);
            }
            setState(data);
        } else {
            if (errorPlaceholder != null) {
                setState(new ListData2(Collections.singletonList(errorPlaceholder), Collections.singletonList(placeholderSection)));
            } else if (emptyPlaceholder != null) {
                setState(new ListData2(Collections.singletonList(emptyPlaceholder), Collections.singletonList(placeholderSection)));
            } else {
                setState(new ListData2(Collections.singletonList(loadingPlaceholder), Collections.singletonList(placeholderSection)));
            }
        }
    }

    @Override
    public void onPanelLoaded(RennoRiaInfo info, int columnCount, String name) {
        TVCommonLog.i("DetailEpisodeUnitRootModel", "onSuccess: " + info);
        handlePanelResponse(info, null);
    }

    @Override
    public void onError(TVRespErrorData err) {
        TVCommonLog.i("DetailEpisodeUnitRootModel", "onFailure: " + err);
        handlePanelResponse(null, TVErrorUtil.getCgiErrorData(2400, err, true));
    }
}
