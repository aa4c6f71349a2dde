/*
 * Loads the video detail page for a short-video player card and turns the response into list state
 * and control info. Refreshes are posted as events, normal or seamless, and onServiceEvent turns
 * them into one network request, cancelling any request still in flight. Responses are applied
 * through DataMessenger only while they still belong to currentRequest. A successful response
 * publishes the control info and installs or resets the page model. onUnitsCollected then builds
 * the ListData2 state from the collected units. requestPending, needSeamlessRefresh and
 * requestState are shared by the lifecycle hooks, the response callbacks and the seamless refresh
 * on event 8.
 */
package com.tencent.qqlivetv.shortvideo;

import app.data.DataMessenger;
import app.data.DataNode;
import app.detail2.DetailPageUtils;
import app.detailcover.PlayerCardBaseModel;
import app.listdata.AbstractItemLayout;
import app.listdata.ListData2;
import app.listdata.SwitchItemLayout;
import app.refresh.ImmerseMenuItem;
import app.refresh.Unit2;
import app.refresh.UnitStateHelper;
import app.scene.ClientSceneProxy;
import app.search3.ContainerContent;
import app.search5.SearchUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cgi.urls.CgiUrls;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDetailPageContent;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import detail.model.VideoDetailPageRequest;
import detail.model.VideoPageModel;

import java.util.List;

import player.callback.ActionHandler;

public class ShortVideoDetailRootModel extends PlayerCardBaseModel implements ActionHandler, SeamlessRefreshable {

    public final String tag7 = "ShortVideoDetailRootModel_" + hashCode();
    /**
     * Set by every lifecycle-driven refresh. It is cleared only when the current request's
     * response is applied or fails. While it is true, refreshSeamlessIfNeeded does nothing.
     */
    public boolean requestPending = false;
    /**
     * Marks the live request. Callbacks compare against it, so results from a cancelled or
     * replaced request are dropped.
     */
    public VideoDetailPageRequest currentRequest = null;

    private final MutableLiveData<VideoControlInfo> controlInfoLiveData = new MutableLiveData<>();
    private String requestUrl;

    /**
     * Takes the markSeamless flag of the last applied success. Only a request fired for event
     * 65299 carries true.
     */
    public boolean needSeamlessRefresh = false;
    /**
     * Becomes LOADING when a request is fired or a seamless refresh is scheduled. It becomes
     * LOADED on a failure or on a non-cache success with data, and onUnitsCollected checks it
     * before publishing an empty state.
     */
    public RequestState requestState = RequestState.UNIFIED;
    private ImmerseMenuItem responseHelper = new ImmerseMenuItem(this);
    private final SwitchItemLayout pageDataHelper = new SwitchItemLayout(true);

    private VideoControlInfo controlInfo = null;

    protected ShortVideoDetailRootModel(ActionValueMap actionValueMap) {
        super("ShortVideoDetailRootModel");
        this.requestUrl = buildRequestUrl(actionValueMap);
        // The first normal refresh is queued here, so loading does not wait for onStart.
        sendRefreshMessage(false);
    }

    public LiveData<VideoControlInfo> getControlInfoLiveData() {
        return controlInfoLiveData;
    }

    public boolean isRequestPending() {
        return requestPending;
    }

    public void updateControlInfo(VideoControlInfo controlInfo) {
        String vid = controlInfo == null ? "" : controlInfo.videoId;
        String title = controlInfo == null ? "" : controlInfo.videoTitle;
        TVCommonLog.i(tag7, "updateControlInfo: vid:" + vid + ", title:" + title);
        // postValue reaches observers asynchronously, while the field below changes at once.
        controlInfoLiveData.postValue(controlInfo);
        this.controlInfo = controlInfo;
    }

    @Override
    public void handleEvent(int event, int param1, int param2, Unit2 unit2) {
        super.handleEvent(event, param1, param2, unit2);
        // Event 8 is the only event here that can lead to a seamless refresh.
        if (event == 8) {
            refreshSeamlessIfNeeded();
        }
    }

    @Override
    public void onStart() {
        // onStart queues a normal refresh, while onPause2 and onActionValues queue seamless ones.
        // All three mark a request as pending.
        requestPending = true;
        sendRefreshMessage(false);
    }

    @Override
    public void onPause2() {
        requestPending = true;
        sendRefreshMessage(true);
    }

    @Override
    protected void onServiceEvent(int event) {
        super.onServiceEvent(event);

        // While isReady() is true, refresh events fire no request.
        if (isReady()) {
            return;
        }
        switch (event) {
            // 普通刷新
            case 65297:
                // Each case cancels before firing, so only one request is live, and the replaced
                // request's late response fails the currentRequest check.
                cancelRequest();
                fireRequest(requestUrl, false, false);
                break;
            // 无缝刷新
            case 65298:
                cancelRequest();
                fireRequest(requestUrl, true, false);
                break;
            // Fires a non-seamless request marked as tiny pull. Its success sets
            // needSeamlessRefresh, which enables the later refresh on event 8.
            case 65299:
                cancelRequest();
                fireRequest(requestUrl, false, true);
                break;
        }
    }


    @Override
    protected void onReset() {
        super.onReset();
        // Clearing goes through DataMessenger, the same route the response handlers use, instead
        // of running on the caller's thread.
        DataMessenger.post(this::clearRequestAndData);
    }

    @Override
    public void onActionValues(ActionValueMap actionValueMap) {
        requestPending = true;
        // The URL is rebuilt before the refresh is posted, so the coming request uses the new
        // values.
        this.requestUrl = buildRequestUrl(actionValueMap);
        sendRefreshMessage(true);
    }

    @Override
    protected void onStateApplied() {
        super.onStateApplied();
        ListData2 current = getState();
        // A null state counts as 0 units. The count is compared with the state LiveData's current
        // value and logged only on a change, for example old = 0, new = 5.
        int itemCount = current == null ? 0 : current.units.size();
        ListData2 previous = getStateLiveData().getValue();
        int itemCount2 = previous == null ? 0 : previous.units.size();
        if (itemCount != itemCount2) {
            TVCommonLog.i(tag7, "onListDataChanged: old = " + itemCount2 + ", new = " + itemCount);
        }
    }

    private static String buildRequestUrl(ActionValueMap params) {
        // Starts from the detail CGI URL filled with the action values, then appends fixed flags
        // and the common suffix with "&" separators.
        StringBuilder b = new StringBuilder(TvVideoUtils.buildUrlWithParams(CgiUrls.videoDetailUrl, params, true));
        b.append("&pure_child_mode=").append(false);
        b.append("&").append(DetailPageUtils.getPicEntrySupportParam());
        b.append("&hv=1");
        b.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        return b.toString();
    }

    private void cancelRequest() {
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
    }

    private void fireRequest(String url, final boolean seamless, final boolean needSeamless) {
        TVCommonLog.i(tag7, "fireRequest: " + url);
        currentRequest = new VideoDetailPageRequest(url);
        currentRequest.setRequestMode(3);
        // The tiny-pull flag follows needSeamless, which only the 65299 path sets.
        currentRequest.setTinyPull(needSeamless);
        requestState = RequestState.LOADING;
        InterfaceTools.netWorkService().getOnSubThread(currentRequest,
                new VideoDetailResponse(url, seamless, needSeamless));
    }


    private void clearRequestAndData() {
        cancelRequest();
        DataNode root = null;
        setAdapter(root);
    }

    private void refreshSeamlessIfNeeded() {
        if (needSeamlessRefresh && !isRequestPending() && DetailPageUtils.isSeamlessRefreshEnabled()) {
            TVCommonLog.i(tag7, "refreshSeamlessOnExpose");
            requestState = RequestState.LOADING;
            sendRefreshMessage(true);
        }
    }

    private void sendRefreshMessage(boolean seamless) {
        // 65298: 无缝刷新，65297: 普通刷新
        postDelayedEvent(seamless ? 65298 : 65297, 0L);
    }

    private enum RequestState {
        UNIFIED,    // 初始状态
        LOADING,    // 正在加载
        LOADED,     // 加载完成
    }

    private class VideoDetailResponse extends ITVResponse<VideoDetailPageContent> {
        private final String requestUrl;
        private final boolean seamlessRequest;
        private final boolean markSeamless;
        /**
         * Field initializers run when fireRequest builds this object, after currentRequest was
         * assigned, so this holds the response's own request.
         */
        private final VideoDetailPageRequest request = currentRequest;

        private VideoDetailResponse(String requestUrl, boolean seamlessRequest, boolean markSeamless) {
            this.requestUrl = requestUrl;
            this.seamlessRequest = seamlessRequest;
            this.markSeamless = markSeamless;
        }

        @Override
        public void onSuccess(final VideoDetailPageContent data, boolean fromCache) {
            TVCommonLog.i(tag7, "onSuccess: " + fromCache);
            // Cached results and null data are ignored entirely, leaving requestPending and
            // currentRequest unchanged.
            if (!fromCache && data != null) {
                if (requestState == RequestState.LOADING) {
                    requestState = RequestState.LOADED;
                }
                // A client scene setting can blank the page content, which leads onUnitsCollected
                // toward the empty state.
                if (ClientSceneProxy.isForceShortVideoRequestEmpty()) {
                    data.curPageContent = null;
                }
                DataMessenger.post(() -> {
                    // A newer request or a reset has replaced this one, so its data must not
                    // overwrite the current state.
                    if (currentRequest != request) {
                        return;
                    }
                    currentRequest = null;
                    updateControlInfo(data.controlInfo);

                    // A seamless response reuses the existing page model through resetPage.
                    // Otherwise a new VideoPageModel replaces the adapter.
                    if (seamlessRequest && owner instanceof VideoPageModel) {
                        ((VideoPageModel) owner).resetPage(requestUrl, data);
                    } else {
                        DataNode model = new VideoPageModel(requestUrl, data);
                        setAdapter(model);
                    }
                    requestPending = false;
                    needSeamlessRefresh = markSeamless;
                });
            }
        }

        private void resetRequestState() {
            // Only the request that is still current may clear the shared flags, so a newer
            // pending request keeps requestPending set.
            if (currentRequest != request) {
                return;
            }
            currentRequest = null;
            requestPending = false;
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            TVCommonLog.i(tag7, "onFailure: " + errData);
            // Marking LOADED on failure lets a later empty unit list publish EMPTY instead of
            // waiting.
            if (requestState == RequestState.LOADING) {
                requestState = RequestState.LOADED;
            }
            DataMessenger.post(this::resetRequestState);
        }
    }

    @Override
    protected void onUnitsCollected(List<ContainerContent> containerList,
                                    List<Unit2> units,
                                    List<AbstractItemLayout> layouts) {
        ListData2 listData2 = new ListData2(units, layouts);
        UnitStateHelper.selectBest(units);
        // There are three outcomes. If layouts exist, the list is published with the first
        // layout's right margin set to 0. If there are none and loading has finished, EMPTY is
        // published. If there are none while still loading, only the unit state is updated and the
        // previous state is kept.
        if (!listData2.layouts.isEmpty()) {
            updateUnitState(responseHelper, pageDataHelper);
            AbstractItemLayout firstLayout = listData2.layouts.get(0);
            SearchUtils.setLayoutMarginRight(firstLayout, 0);
            setState(listData2);
        } else if (requestState == RequestState.LOADED) {
            setState(ListData2.EMPTY);
        } else {
            updateUnitState(responseHelper, pageDataHelper);
        }
    }

    @Override
    public boolean isSeamlessRefresh() {
        // Always true, so this model always reports seamless refresh.
        return true;
    }
}
