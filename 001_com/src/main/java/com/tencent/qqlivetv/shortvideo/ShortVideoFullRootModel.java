/*
 * Loads the play page for a short video detail screen and turns it into list data, control info
 * and playlists. The constructor and each refresh queue event 65297, and its handler fires a
 * network request for the current url. A PageResponse that carries that request's ticket applies
 * the result. A ticket counter and the pendingChange flag, both guarded by the instance lock, let
 * several refreshes in a row collapse so that only the latest ticket clears the flag. A
 * successful, unrestricted page goes to a DetailCoverFullPageDataModel adapter, playlists are
 * rebuilt from the collected PlaybackTarget nodes, and the results are published through LiveData
 * fields.
 */
package com.tencent.qqlivetv.shortvideo;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.data.DataMessenger;
import app.refresh.Unit2;
import app.refresh.UnitListPresenter;
import app.detail2.DetailPageUtils;
import app.detail2.MainThreadLiveData;
import app.listdata.AbstractItemLayout;
import app.listdata.ListData2;
import app.pagecheck.PageContentUtils;
import app.search3.ContainerContent;
import app.config2.PlayerUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayRestriction;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayPage;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.drama.model.cover.DetailCoverFullPageDataModel;
import com.tencent.qqlivetv.drama.model.cover.MenuInfoRequest;
import com.tencent.qqlivetv.drama.model.cover.MenuRefreshUtil;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuPageProvider;

import cgi.urls.CgiUrls;

import playback.control.BasePlaylist;
import playback.control.PlaybackTarget;
import playback.control.PlaylistGroup;

import java.util.ArrayList;
import java.util.List;

/**
 *   短视频详情页
 */
public class ShortVideoFullRootModel extends UnitListPresenter {

    /**
     * Log tag built from the fixed name and this instance; every log call in the class uses it.
     */
    public final String tag8 = PlayerUtils.describeWithName("ShortVideoFullRootDM", this);

    // LiveData，视频播控信息
    private final MutableLiveData<VideoPlayPage> pageLiveData = new MutableLiveData<>();

    // 接口请求
    private final MenuPageProvider menuData = new MenuPageProvider();
    /**
     * The request in flight, or null. fireRequest sets it, and cancelRequest and each PageResponse
     * callback clear it.
     */
    public ITVRequest<VideoPlayPage> request = null;
    /**
     * Url for the next request. refreshWithUrl and PageResponse write it under the instance lock,
     * and fireCurrentRequest reads it under the same lock.
     */
    public String url;
    /**
     * Incremented by every refreshWithUrl. Each request and its response keep the value that was
     * current when the request was fired, so doneRefresh can tell the latest response from stale
     * ones.
     */
    private volatile int ticket;

    // 列表更新状态，处理连续的refresh操作
    private volatile boolean pendingChange;

    // LiveData，请求状态信息
    private final MainThreadLiveData<TVErrorUtil.TVErrorData> errorLiveData = new MainThreadLiveData<>();
    /**
     * Holds the page's play restriction when the control info is restricted, and null otherwise;
     * it is set for each successful non-null page.
     */
    public final MutableLiveData<PlayRestriction> restrictionLiveData = new MutableLiveData<>();

    // 播放列表
    private PlaylistGroup playlists = null;

    private final MainThreadLiveData<VideoControlInfo> controlInfoLiveData = new MainThreadLiveData<>();

    /**
     * Pairs the refreshing flag (pendingChange at that moment) with the playlist group each time
     * updatePlaylists runs.
     */
    private final MainThreadLiveData<Pair<Boolean, PlaylistGroup>> playlistPairLiveData = new MainThreadLiveData<>();
    /**
     * Last control info; updatePlaylists copies it into each new playlist group.
     */
    private VideoControlInfo controlInfo = null;

    private final String sourceTag;
    /**
     * Player scene resolved from the action values at construction; here it is only logged.
     */
    private final String playerScene;

    protected ShortVideoFullRootModel(ActionValueMap values) {
        super("ShortVideoFullRootDM");
        url = buildPlayUrl(values);
        sourceTag = DetailPageUtils.getVidFromMap(values);

        putExtra("shared_data.current_player_scene", "");
        String instanceId = PlayerUtils.identityHex(this);
        putExtra("shared_data.data_model_instance_id", instanceId);
        stateTracker.setDataModelInstanceId(instanceId);

        // Queues event 65297 with no delay. onServiceEvent answers it with fireCurrentRequest, so
        // the first load starts from the constructor.
        scheduleRefresh();
        playerScene = MenuPageProvider.resolvePlayerScene(values);
        TVCommonLog.i(tag8, "DetailCoverFullRootDM: playerScene=" + playerScene);
    }

    private void clearError() {
        postError(null);
    }

    private void cancelRequest() {
        // The field is read into a local and nulled before cancel, so it never points at a request
        // this method has cancelled.
        ITVRequestBase r = request;
        request = null;
        if (r != null) r.cancel();
    }

    /**
     *   构造请求 url
     * @param values 跳转参数
     * @return url
     */
    public static String buildPlayUrl(ActionValueMap values) {
        String url = TvVideoUtils.buildUrlWithParams(CgiUrls.VIDEO_PLAY_PAGE_URL, values, true);
        // Concatenating the boolean gives the text false, so the url ends with
        // "&pure_child_mode=false".
        url += "&pure_child_mode=";
        url += false;
        return url;
    }

    /**
     * 请求数据
     */
    private void fireCurrentRequest() {
        int ticket;
        String url;
        // Ticket and url are read together under the lock so that a concurrent refreshWithUrl
        // can't pair a new url with an old ticket.
        synchronized (this) {
            ticket = this.ticket;
            url = this.url;
        }
        fireRequest(url, ticket);
    }

    private void fireRequest(String url, int ticket) {
        TVCommonLog.i(tag8, "fireRequest: " + url);
        // The previous request is cancelled and the last error cleared before a new request
        // starts, so the request field tracks at most one request.
        cancelRequest();
        clearError();
        PageResponse response = new PageResponse(url, ticket);
        MenuInfoRequest r = new MenuInfoRequest(url);
        request = r;
        // Response callbacks are delivered through DataMessenger.post rather than run directly by
        // the network layer.
        r.setCallbackExecutor(DataMessenger::post);
        r.setRequestMode(3);
        InterfaceTools.netWorkService().getOnSubThread(r, response);
    }

    private DetailCoverFullPageDataModel getCurrentCoverModel() {
        // Returns the owner only when it is a DetailCoverFullPageDataModel, else null, which lets
        // applyPage reuse an existing adapter.
        return owner instanceof DetailCoverFullPageDataModel ? (DetailCoverFullPageDataModel) owner : null;
    }

    private void resetState2() {
        // Runs through DataMessenger from onReset. It drops the request in flight and removes the
        // adapter.
        cancelRequest();
        setAdapter(null);
    }

    private void scheduleRefresh() {
        postDelayedEvent(65297, 0L);
    }

    private void postError(TVErrorUtil.TVErrorData errorData) {
        errorLiveData.postValue(errorData);
    }

    /**
     * Only the latest ticket clears pendingChange. For example, if refreshes issue tickets 1 and
     * 2, the flag stays set when ticket 1's response arrives, and only ticket 2's response clears
     * it. changed is only logged.
     */
    public void doneRefresh(int ticket) {
        boolean changed;
        synchronized (this) {
            // 连续的多个动态更新，只应用最后一个更新
            changed = false;
            if (ticket == this.ticket) {
                changed = pendingChange;
                pendingChange = false;
            }
        }
        TVCommonLog.i(tag8, "doneRefresh: ticket=" + ticket + ", changed=" + changed);
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public LiveData<VideoPlayPage> getPageLiveData() {
        return pageLiveData;
    }

    /**
     * Copies column_id into videoId and title into videoTitle. A null input still yields a new
     * object with both fields null.
     */
    public VideoControlInfo toControlInfo(VideoPlayControlInfo presControlInfo) {
        VideoControlInfo controlInfo = new VideoControlInfo();
        controlInfo.videoId = presControlInfo == null ? null : presControlInfo.column_id;
        controlInfo.videoTitle = presControlInfo != null ? presControlInfo.title : null;
        return controlInfo;
    }

    public void refresh(ActionValueMap values) {
        refreshWithUrl(buildPlayUrl(values));
    }

    /**
     * changed is true only for the first refresh since the flag was last cleared; later calls
     * before doneRefresh just replace the url and the ticket.
     */
    public void refreshWithUrl(String url) {
        int ticket;
        boolean changed;
        synchronized (this) {
            this.url = url;
            ticket = ++this.ticket;
            changed = !pendingChange;
            pendingChange = true;
        }
        TVCommonLog.i(tag8, "refresh: ticket=" + ticket + ", changed=" + changed);
        scheduleRefresh();
    }

    public void postCgiError(TVRespErrorData errorData) {
        // Wraps the CGI error with the fixed code 2700 and posts it to errorLiveData.
        postError(TVErrorUtil.getCgiErrorData(2700, errorData, true));
    }

    @Override
    public void handleEvent(int event, int arg1, int arg2, Unit2 target) {
        super.handleEvent(event, arg1, arg2, target);
        // Event 7 queues event 1195947, whose handler in onServiceEvent rebuilds the playlists.
        if (event == 7) {
            postDelayedEvent(1195947, 0L);
        }
    }

    public void updateControlInfo(VideoControlInfo newControlInfo) {
        String newVideoId = newControlInfo == null ? null : newControlInfo.videoId;
        String newVideoTitle = newControlInfo != null ? newControlInfo.videoTitle : null;
        TVCommonLog.i(tag8, "updateControlInfo: " + newVideoId + ", " + newVideoTitle);
        putExtra("shared_data.cover_id", "");
        controlInfoLiveData.postValue(newControlInfo);
        controlInfo = newControlInfo;
    }

    public void postPage(VideoPlayPage page) {
        pageLiveData.postValue(page);
    }

    public void applyPage(VideoPlayPage page, boolean menuRefresh) {
        // Reuses the existing cover page model as the adapter, or creates one and installs it,
        // then feeds it the page.
        DetailCoverFullPageDataModel m = getCurrentCoverModel();
        if (m == null) {
            m = new DetailCoverFullPageDataModel();
            setAdapter(m);
        }
        m.setPageData(page, menuRefresh);
    }

    public void updatePlaylists() {
        List<PlaybackTarget> extraSharedData = new ArrayList<>();
        collectDataNodes(extraSharedData, PlaybackTarget.class);
        // Builds a group from the previous group and the collected PlaybackTarget nodes. A null
        // result is replaced by an empty group, so the code below never sees null.
        PlaylistGroup newPlaylists = PlaylistGroup.create(playlists, extraSharedData);
        if (newPlaylists == null) {
            newPlaylists = new PlaylistGroup();
        }
        newPlaylists.setControlInfo(controlInfo);
        PlaylistGroup oldPlaylists = playlists;
        // A missing old group counts as empty. The log below fires only on the switch from no
        // playlists to some.
        boolean empty1 = oldPlaylists == null || oldPlaylists.getPlaylists().isEmpty();
        boolean empty2 = newPlaylists.getPlaylists().isEmpty();
        if (empty1 && !empty2) {
            TVCommonLog.i(tag8, "updatePlaylists: " + newPlaylists.getPlaylists().size());
        }
        playlists = newPlaylists;
        boolean refreshing;
        boolean listChanged;
        // pendingChange stays true until the current ticket reaches doneRefresh. onSuccess calls
        // this method before doneRefresh, so a page delivered for a refresh is posted with
        // refreshing true. onFailure calls doneRefresh first.
        synchronized (this) {
            refreshing = pendingChange;
            // Compared by identity: any different group instance from PlaylistGroup.create counts
            // as changed.
            listChanged = oldPlaylists != newPlaylists;
        }
        if (listChanged) {
            List<BasePlaylist> list = newPlaylists.getPlaylists();
            TVCommonLog.i(tag8, "updatePlaylists: new playlists size=" + list.size());
            for (BasePlaylist pl : list) {
                TVCommonLog.i(tag8, "updatePlaylists: new playlist@" + PlayerUtils.identityHex(pl));
            }
        } else {
            TVCommonLog.i(tag8, "updatePlaylists: same playlists instance");
        }
        Pair<Boolean, PlaylistGroup> p = Pair.create(refreshing, newPlaylists);
        TVCommonLog.i(tag8, "updatePlaylists: playlists=" + PlayerUtils.identityHex(newPlaylists) + ", curPlaylist=" + PlayerUtils.identityHex(newPlaylists.getCurrent()) + ", refreshing=" + refreshing
                + ", pair=" + PlayerUtils.identityHex(p));
        playlistPairLiveData.postValue(p);
    }

    @Override
    protected void onServiceEvent(int eventCode) {
        super.onServiceEvent(eventCode);
        // Events 65297 and 1195947 are acted on only while isReady() returns false.
        if (isReady()) {
            return;
        }
        switch (eventCode) {
            case 65297:
                fireCurrentRequest();
                break;
            case 1195947:
                updatePlaylists();
                break;
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // The reset work is posted through DataMessenger, so the cancel and the adapter removal
        // run there.
        DataMessenger.post(this::resetState2);
    }

    @Override
    protected void onUnitsCollected(List<ContainerContent> containers, List<Unit2> units, List<AbstractItemLayout> itemLayouts) {
        // Combines the units and layouts with the tracker's current state into the list data.
        setState(new ListData2(units, itemLayouts, stateTracker.getState()));
    }

    /**
     * Handles the result of one request; ticket ties it to the refresh that started it.
     */
    private class PageResponse extends ITVResponse<VideoPlayPage> {
        private final int ticket;

        @Override
        public void onSuccess(VideoPlayPage newPage, boolean fromCache) {
            // A null page is dropped after clearing the request and calling doneRefresh for this
            // ticket.
            if (newPage == null) {
                request = null;
                doneRefresh(ticket);
                return;
            }
            TVCommonLog.i(tag8, "onSuccess");
            request = null;

            VideoControlInfo newControlInfo = toControlInfo(newPage.control_info);
            updateControlInfo(newControlInfo);

            // A restricted page publishes its play restriction and removes the adapter instead of
            // being applied. In that case the playlists and pageLiveData are not updated.
            if (PageContentUtils.isPlayControlRestricted(newPage.control_info)) {
                restrictionLiveData.postValue(newPage.control_info.play_restriction);
                setAdapter(null);
                TVCommonLog.i(tag8, "onSuccess: no copyRight");
            } else {
                restrictionLiveData.postValue(null);
                // Reads the url field as it stands when the callback runs.
                boolean menuRefresh = MenuRefreshUtil.containsMenuRefresh(url, 1);
                applyPage(newPage, menuRefresh);
                updatePlaylists();
                postPage(newPage);
            }
            // Runs on both branches, so the ticket's pending change is settled whatever the page
            // held.
            doneRefresh(ticket);
        }

        @Override
        public void onFailure(TVRespErrorData errorData) {
            TVCommonLog.i(tag8, "onFailure: errorData=" + errorData);
            request = null;
            doneRefresh(ticket);
            // The CGI error is posted only when no owner is set; otherwise the failure is only
            // logged. In both cases the playlists are rebuilt.
            if (owner == null) postCgiError(errorData);
            updatePlaylists();
        }

        private PageResponse(String url1, int ticket1) {
            // 记录本次请求使用的 url
            synchronized (ShortVideoFullRootModel.this) {
                // The url is recorded only if no newer refresh has taken the ticket since;
                // otherwise a later url would be overwritten.
                if (ticket1 == ShortVideoFullRootModel.this.ticket) {
                    ShortVideoFullRootModel.this.url = url1;
                }
            }
            this.ticket = ticket1;
        }
    }
}
