/*
 * Loads the live-play menu page for a detail screen and publishes it through pageLiveData. The
 * constructor posts a default page for player scene "4" and posts service event 65297, which
 * onServiceEvent turns into a network request for the current URL and ticket. refresh and
 * refreshUrl swap the URL, bump the ticket and set dataChanged under the object lock, then post
 * the same event. Each LiveMenuResponse carries its request's ticket, so only the newest response
 * clears dataChanged, and a loaded page stores the control info that getPid falls back on.
 */
package com.tencent.qqlivetv.drama.model.cover;

import app.data.DataMessenger;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.config2.PlayerUtils;
import app.listdata.AbstractItemLayout;
import app.refresh.UnitListPresenter;
import app.refresh.Unit2;
import app.search3.ContainerContent;

import cgi.urls.CgiUrls;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.LivePlayControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LivePlayPage;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuPageProvider;

import java.util.List;

public class DetailLiveMenuDataModel extends UnitListPresenter {

    /**
     * Callback bound to the URL and ticket of one request. A null page on success returns at once,
     * so that response settles neither pendingRequest nor the dataChanged flag for its ticket.
     */
    private class LiveMenuResponse extends ITVResponse<LivePlayPage> {

        private final int ticket;

        private LiveMenuResponse(String url, int ticket) {
            requestUrl = url;
            this.ticket = ticket;
        }

        @Override
        public void onSuccess(LivePlayPage response, boolean isCached) {
            if (response == null) {
                return;
            }
            TVCommonLog.i(tag6, "onSuccess");
            // Cleared before the page is published, so a later cancelPendingRequest does not
            // cancel a request that has already answered.
            pendingRequest = null;
            onPageLoaded(response);
            onRefreshDone(ticket);
        }

        @Override
        public void onFailure(TVRespErrorData errorData) {
            TVCommonLog.i(tag6, "onFailure: errorData=" + errorData);
            pendingRequest = null;
            onRefreshDone(ticket);
        }
    }

    public final String tag6;
    private final MenuPageProvider menuDataMapper;
    private final MutableLiveData<LivePlayPage> pageLiveData;
    public String requestUrl;
    public ITVRequest<LivePlayPage> pendingRequest;
    private final String pid;
    private final String playerScene;

    private LivePlayControlInfo controlInfo;
    /**
     * The ticket is bumped by every refreshUrl, and dataChanged stays true from that call until
     * the response carrying the same ticket reaches onRefreshDone. Both are volatile for unlocked
     * reads and are written together under the object lock.
     */
    private volatile boolean dataChanged;
    private volatile int ticket;

    public DetailLiveMenuDataModel(ActionValueMap params) {
        super("DetailLiveMenuDM");
        tag6 = PlayerUtils.describeWithName("DetailLiveMenuDM", this);
        menuDataMapper = new MenuPageProvider();
        pageLiveData = new MutableLiveData<>();
        pendingRequest = null;
        dataChanged = false;
        ticket = 0;
        playerScene = "4";
        requestUrl = buildRequestUrl(params);
        pid = params.getString("pid");
        putExtra("shared_data.current_player_scene", "");
        String instanceId = PlayerUtils.identityHex(this);
        putExtra("shared_data.data_model_instance_id", instanceId);
        stateTracker.setDataModelInstanceId(instanceId);
        // The first request is not sent here but from onServiceEvent once event 65297 is
        // delivered; the default page posted below shows until then.
        postRefreshMessage();
        TVCommonLog.i(tag6, "DetailCoverFullRootDM: playerScene=4");
        pageLiveData.postValue(menuDataMapper.getLivePage("4"));
    }

    /**
     * Reads and nulls the field before cancelling, so pendingRequest never points at a cancelled
     * request.
     */
    private void cancelPendingRequest() {
        ITVRequestBase request = pendingRequest;
        pendingRequest = null;
        if (request != null) {
            request.cancel();
        }
    }

    public static String buildRequestUrl(ActionValueMap params) {
        return CommonUtils2.buildUrlWithParams(CgiUrls.LIVE_MENU_URL, params, true);
    }

    /**
     * Copies the ticket and URL in one locked step so they always match. With ticket 3 for URL A
     * and a concurrent refreshUrl(B), the request uses 3/A or 4/B, never 4/A.
     */
    private void requestWithCurrentState() {
        int ticket;
        String requestUrl;
        synchronized (this) {
            ticket = this.ticket;
            requestUrl = this.requestUrl;
        }
        fireRequest(requestUrl, ticket);
    }

    private void fireRequest(String requestUrl, int ticket) {
        TVCommonLog.i(tag6, "fireRequest: " + requestUrl);
        // Cancels the older request before the new one becomes pendingRequest.
        cancelPendingRequest();
        LiveMenuResponse _response = new LiveMenuResponse(requestUrl, ticket);
        LiveMenuInfoRequest request = new LiveMenuInfoRequest(requestUrl);
        pendingRequest = request;
        request.setCallbackExecutor(DataMessenger::post);
        request.setRequestMode(3);
        InterfaceTools.netWorkService().getOnSubThread(request, _response);
    }

    private void postRefreshMessage() {
        postDelayedEvent(65297, 0L);
    }

    /**
     * Example: two refreshUrl calls leave ticket 2 with dataChanged true. A response for ticket 1
     * leaves the flag set, and the response for ticket 2 reads true and clears it. The local copy
     * is only logged.
     */
    public void onRefreshDone(int ticket) {
        boolean dataChanged;
        synchronized (this) {
            dataChanged = false;
            // Only the response of the latest refresh clears the pending change flag
            if (ticket == this.ticket) {
                dataChanged = this.dataChanged;
                this.dataChanged = false;
            }
        }
        TVCommonLog.i(tag6, "doneRefresh: ticket=" + ticket + ", changed=" + dataChanged);
    }

    /**
     * Prefers the pid query parameter of the current URL. The cached controlInfo.pid is used only
     * while no refresh is outstanding, since it may belong to the previous URL; otherwise the
     * result is null.
     */
    public String getPid() {
        String pID = CommonUtils2.getUrlParam(requestUrl, "pid");
        if (!TextUtils.isEmpty(pID)) {
            return pID;
        }
        if (!isDataChanged() && controlInfo != null) {
            return controlInfo.pid;
        }
        return null;
    }

    public MutableLiveData<LivePlayPage> getPageLiveData() {
        return pageLiveData;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    @Override
    protected void onServiceEvent(int what) {
        super.onServiceEvent(what);
        // Returns early whenever isReady() is true after the superclass has handled the event;
        // otherwise only event 65297 triggers a request.
        if (isReady()) {
            return;
        }
        switch (what) {
            case 65297:
                requestWithCurrentState();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onUnitsCollected(List<ContainerContent> list, List<Unit2> units, List<AbstractItemLayout> layouts) {
    }

    public void onPageLoaded(LivePlayPage livePlayPage) {
        // postValue hands the page to observers on the main thread later, while controlInfo is
        // updated at once on the calling thread.
        pageLiveData.postValue(livePlayPage);
        controlInfo = livePlayPage.control_info;
    }

    public void refresh(ActionValueMap map) {
        refreshUrl(buildRequestUrl(map));
    }

    /**
     * Stores the new URL, increments the ticket and marks the data as changed in one locked step,
     * then posts event 65297 so the request is sent from onServiceEvent.
     */
    public void refreshUrl(String url) {
        int ticket;
        boolean changed;
        synchronized (this) {
            requestUrl = url;
            ticket = this.ticket + 1;
            this.ticket = ticket;
            changed = this.dataChanged;
            this.dataChanged = true;
        }
        TVCommonLog.i(tag6, "refresh: ticket=" + ticket + ", changed=" + (!changed));
        postRefreshMessage();
    }
}
