/*
 * Loads the cover play page from the network and turns it into live data for the page UI and the
 * player. A refresh stores new request params, increments a ticket and sets refreshing under a
 * lock, then posts event 65297. When that event is handled, onServiceEvent fires a request with
 * the latest params and ticket. The response callback posts control info, restriction state, page
 * nodes and a rebuilt PlaylistGroup. It then calls finishRefresh, which clears refreshing only
 * when its ticket is still current, so an older response cannot end a newer refresh. Playlists are
 * rebuilt by collecting PlaybackTarget nodes from the units.
 */
package com.tencent.qqlivetv.drama.model.cover;

import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayRestriction;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayPage;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.arch.util.FirstJumpUtil;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.model.record.utils.HistoryManageProxy;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuPageProvider;

import app.detail2.MainThreadLiveData;
import app.detail2.DetailPageUtils;

import cdn.fallback.ContentIdCdnFallbackConfig;

import cgi.urls.CgiUrls;

import app.config2.PlayerUtils;
import app.data.DataMessenger;
import app.listdata.AbstractItemLayout;
import app.listdata.ListData2;
import app.pagecheck.PageContentUtils;
import app.refresh.Unit2;
import app.refresh.UnitListPresenter;
import app.search3.ContainerContent;

import java.util.ArrayList;
import java.util.List;

import playback.control.BasePlaylist;
import playback.control.PlaybackTarget;
import playback.control.PlaylistGroup;

public class DetailCoverFullRootDataModel extends UnitListPresenter {

    public final String logTag = PlayerUtils.describeWithName("DetailCoverFullRootDM", this);

    private static final String KEY_DETAIL_COVER_CDN_FALLBACK_CONFIG = "detail_cover_cdn_fallback_config";

    /**
     * Cover id read once from the constructor map. refreshWithMap does not update it, so history
     * blocking and the CDN fallback URL always use it.
     */
    public final String sourceId;

    /**
     * Parsed from config on first use and cached for the life of this instance.
     */
    private ContentIdCdnFallbackConfig cdnConfig;

    /**
     * Each value pairs the refreshing flag read at post time with the playlist group.
     */
    private final MainThreadLiveData<Pair<Boolean, PlaylistGroup>> playlistLive = new MainThreadLiveData<>();
    private final MainThreadLiveData<CoverControlInfo> controlInfoLive = new MainThreadLiveData<>();
    private final MainThreadLiveData<TVErrorUtil.TVErrorData> errorLive = new MainThreadLiveData<>();
    /**
     * Seeded with the cached page for the player scene, then replaced by each successful response
     * that is not restricted.
     */
    private final MutableLiveData<VideoPlayPage> pageLive = new MutableLiveData<>();
    public final MutableLiveData<PlayRestriction> restrictionLive = new MutableLiveData<>();

    private final MenuPageProvider menuData = new MenuPageProvider();
    private final String playerScene;

    /**
     * Null before the first response and after a response without control info.
     */
    private CoverControlInfo controlInfo = null;

    /**
     * In-flight request. It is cleared on success, failure or cancel.
     */
    public ITVRequest<VideoPlayPage> currentRequest = null;
    /**
     * Full query URL. refreshWithQuery replaces it under the lock.
     */
    public String requestParams;

    /**
     * Last group built by updatePlaylists. It is also the base for the next PlaylistGroup.create
     * and decides whether CDN fallback is attached.
     */
    private PlaylistGroup playlist = null;

    private volatile boolean refreshing = false;
    /**
     * Incremented per refresh; callbacks compare their captured value against it.
     */
    private volatile int ticket = 0;
    private LiveData<ListData2> refreshLive = null;

    public DetailCoverFullRootDataModel(ActionValueMap map) {
        super("DetailCoverFullRootDM");
        FirstJumpUtil.advanceState();

        // buildParams runs DetailPageUtils.normalizeCoverId on the map before sourceId is read
        // from it.
        requestParams = buildParams(map);
        sourceId = DetailPageUtils.getCoverIdFromMap(map);

        putExtra("shared_data.current_player_scene", "");

        final String instanceId = PlayerUtils.identityHex(this);
        putExtra("shared_data.data_model_instance_id", instanceId);
        stateTracker.setDataModelInstanceId(instanceId);

        // The first load is posted as event 65297 rather than requested here. The ticket is 0 and
        // refreshing is false at this point.
        requestFirstLoad();

        playerScene = MenuPageProvider.resolvePlayerScene(map);
        TVCommonLog.i(logTag, "DetailCoverFullRootDM: playerScene=" + playerScene);
        pageLive.postValue(menuData.getCachedVideoPage(playerScene));
    }

    /**
     * Adds position_vid only when a non-empty value is found for the map's cover id.
     */
    private static void appendPositionVid(StringBuilder builder, ActionValueMap map) {
        String cid = DetailPageUtils.getCoverIdFromMap(map);
        String pos_vid = DetailPageUtils.getPvidByCid(cid);
        if (!TextUtils.isEmpty(pos_vid)) {
            builder.append("&").append("position_vid").append("=").append(pos_vid);
        }
    }

    private VideoPlayPage parsePage(String json) {
        return menuData.getVideoPage(json, playerScene);
    }

    private void clearError() {
        postError(null);
    }

    private void cancelRequest() {
        // The field is read into a local and nulled before cancelling.
        final ITVRequestBase request = currentRequest;
        currentRequest = null;
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * For example, the result is the page URL with the map's params plus "&pure_child_mode=false",
     * followed by "&position_vid=X" when a position vid exists.
     */
    public static String buildParams(ActionValueMap map) {
        StringBuilder builder = new StringBuilder();
        DetailPageUtils.normalizeCoverId(map);
        builder.append(TvVideoUtils.buildUrlWithParams(CgiUrls.videoPlayPageUrl, map, true));
        builder.append("&").append("pure_child_mode").append("=").append(false);
        appendPositionVid(builder, map);
        return builder.toString();
    }

    private void fireCurrentRequest() {
        int ticket;
        String params;
        // Ticket and params are read under the same lock, so they always come from the same
        // refresh.
        synchronized (this) {
            ticket = this.ticket;
            params = this.requestParams;
        }
        fireRequest(params, ticket);
    }

    private void fireRequest(String requestParams, int ticketToken) {
        TVCommonLog.i(logTag, "fireRequest: " + requestParams);
        // Any earlier request is cancelled first, so this model keeps at most one request of its
        // own in flight.
        cancelRequest();
        clearError();

        PageResponseCallback callback = new PageResponseCallback(requestParams, ticketToken);
        ITVRequest<VideoPlayPage> currentRequest = new MenuInfoRequest(requestParams);
        this.currentRequest = currentRequest;

        // Must run before the request is sent, because it configures the request.
        attachCdnFallback(currentRequest);

        // Callbacks are delivered through DataMessenger.post.
        currentRequest.setCallbackExecutor(DataMessenger::post);
        currentRequest.setRequestMode(3);
        InterfaceTools.netWorkService().getOnSubThread(currentRequest, callback);
    }

    private ContentIdCdnFallbackConfig getCdnConfig() {
        if (cdnConfig == null) {
            cdnConfig = ContentIdCdnFallbackConfig.from(ConfigManager.getInstance().getConfig(
                KEY_DETAIL_COVER_CDN_FALLBACK_CONFIG, ""
            ));
        }
        return cdnConfig;
    }

    /**
     * Captures the params and ticket of its own request, so later refreshes do not change what
     * this response is applied with.
     */
    private class PageResponseCallback extends ITVResponse<VideoPlayPage> {

        private final int ticket;
        private final String requestParams;

        private PageResponseCallback(String requestParams, int ticket) {
            // The callback keeps the params of this request.
            this.requestParams = requestParams;
            this.ticket = ticket;
        }

        @Override
        public void onSuccess(VideoPlayPage response, boolean fromCache) {
            // A null response only ends the refresh. Control info, page and playlists stay
            // unchanged.
            if (response == null) {
                finishRefresh(ticket);
                return;
            }
            TVCommonLog.i(logTag, "onSuccess");
            currentRequest = null;
            updateControlInfo(buildControlInfo(requestParams, response.control_info));

            // In the restricted case the restriction is posted, the page adapter is dropped, the
            // cover is blocked in history, and playlists are rebuilt. No page is posted.
            if (PageContentUtils.isPlayControlRestricted(response.control_info)) {
                restrictionLive.postValue(response.control_info.play_restriction);
                setAdapter(null);
                HistoryManageProxy.getInstance().blockCid(sourceId);
                TVCommonLog.i(logTag, "onSuccess: no copyRight");
                updatePlaylists();
            } else {
                restrictionLive.postValue(null);
                // True when the params contain "menu_refresh=1".
                final boolean supportNotRefresh = MenuRefreshUtil.containsMenuRefresh(requestParams, 1);
                updatePage(response, supportNotRefresh);
                updatePlaylists();
                postPage(response);
            }
            // Called after updatePlaylists, so the pair posted for a current refresh still carries
            // refreshing=true.
            finishRefresh(ticket);
        }

        @Override
        public void onFailure(TVRespErrorData errorData) {
            TVCommonLog.i(logTag, "onFailure: errorData=" + errorData);
            currentRequest = null;
            // Called before updatePlaylists here, so after a current-ticket failure the posted
            // pair reports refreshing=false.
            finishRefresh(ticket);
            // The CGI error is posted only while no owner is set.
            if (owner == null) {
                onCgiError(errorData);
            }
            updatePlaylists();
        }
    }

    private void cancelAndClearPage() {
        cancelRequest();
        setAdapter(null);
    }

    /**
     * Returns null for null input. pageContentVid comes from the "page_content_vid" URL param,
     * otherwise pre_play_vid. For example, "…&page_content_vid=a1" gives "a1".
     */
    public static CoverControlInfo buildControlInfo(String requestParams, VideoPlayControlInfo controlInfo) {
        if (controlInfo == null) {
            return null;
        }
        CoverControlInfo info = new CoverControlInfo();
        info.coverId = controlInfo.cover_id;
        info.title = controlInfo.title;
        info.paystatus = controlInfo.pay_status;
        info.columnId = controlInfo.column_id;
        info.type = controlInfo.cover_belong_type;
        info.prePlayVid = controlInfo.pre_play_vid;
        info.dtReportInfo = controlInfo.dt_report;
        info.imageUrlHz = controlInfo.image_url_hz;
        info.playDefinition = controlInfo.play_definition;
        info.pageContentVid = TvVideoUtils.getUrlParam(requestParams, "page_content_vid");
        if (TextUtils.isEmpty(info.pageContentVid)) {
            info.pageContentVid = controlInfo.pre_play_vid;
        }
        return info;
    }

    private void requestFirstLoad() {
        // Handled as event 65297 in onServiceEvent.
        postDelayedEvent(65297, 0L);
    }

    private void attachCdnFallback(ITVRequest<VideoPlayPage> currentRequest) {
        // Fallback is skipped once a non-empty playlist group exists, when config does not support
        // it, or when no URL is built.
        if (playlist != null && !playlist.getPlaylists().isEmpty()) {
            return;
        }
        if (!getCdnConfig().isSupported()) {
            return;
        }
        String url = getCdnConfig().buildUrl(sourceId);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Fallback data is parsed with parsePage, using menuData and playerScene.
        currentRequest.setCdnAlterDataConvertor(url, this::parsePage);
    }

    private DetailCoverFullPageDataModel getPageModel() {
        // Returns the owner only when it is a DetailCoverFullPageDataModel, otherwise null.
        if (owner instanceof DetailCoverFullPageDataModel) {
            return (DetailCoverFullPageDataModel) owner;
        }
        return null;
    }

    private void postError(TVErrorUtil.TVErrorData error) {
        errorLive.postValue(error);
    }

    public void finishRefresh(int ticket) {
        boolean changed;
        synchronized (this) {
            // A stale ticket leaves refreshing untouched; changed is used only in the log.
            if (ticket == this.ticket) {
                changed = refreshing;
                refreshing = false;
            } else {
                changed = false;
            }
        }
        TVCommonLog.i(logTag, "doneRefresh: ticket=" + ticket + ", changed=" + changed);
    }

    public LiveData<CoverControlInfo> getControlInfoLive() {
        return controlInfoLive.asLiveData();
    }

    public CoverControlInfo getControlInfo() {
        return controlInfo;
    }

    /**
     * Vid priority is the "vid" param, then "specify_vid", then the pre-play vid. The pre-play vid
     * is used only when not refreshing, since control info may still belong to the previous
     * request.
     */
    public String getVid() {
        String vid = TvVideoUtils.getUrlParam(requestParams, "vid");
        if (!TextUtils.isEmpty(vid)) {
            return vid;
        }
        vid = TvVideoUtils.getUrlParam(requestParams, "specify_vid");
        if (!TextUtils.isEmpty(vid)) {
            return vid;
        }
        if (!isRefreshing() && controlInfo != null) {
            return controlInfo.prePlayVid;
        }
        return null;
    }

    public LiveData<TVErrorUtil.TVErrorData> getErrorLive() {
        return errorLive.asLiveData();
    }

    public LiveData<VideoPlayPage> getPageLive() {
        return pageLive;
    }

    public LiveData<ListData2> getPlaylistLive() {
        // Created on the first call and reused afterwards.
        if (refreshLive == null) {
            refreshLive = getStateLiveData();
        }
        return refreshLive;
    }

    @Override
    public void handleEvent(int msgId, int key1, int key2, Unit2 obj) {
        super.handleEvent(msgId, key1, key2, obj);
        switch (msgId) {
        // Message 7 schedules a playlist rebuild through event 1195947.
        case 7:
            postDelayedEvent(1195947, 0);
            break;
        }
    }

    public LiveData<PlayRestriction> getRestrictionLive() {
        return restrictionLive;
    }

    public LiveData<Pair<Boolean, PlaylistGroup>> getPlaylistPairLive() {
        return playlistLive.asLiveData();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshWithMap(ActionValueMap map) {
        refreshWithQuery(DetailCoverFullRootDataModel.buildParams(map));
    }

    public void refreshWithQuery(String requestParams) {
        int ticket;
        boolean changed;
        // Under the lock it stores the params, increments the ticket and marks refreshing. changed
        // is true only when no refresh was already running.
        synchronized (this) {
            this.requestParams = requestParams;
            ticket = ++this.ticket;
            changed = !refreshing;
            refreshing = true;
        }
        TVCommonLog.i(logTag, "refresh: " +
            "ticket=" + ticket +
            ", changed=" + changed);
        // Several refreshes before the event runs lead to a request with the latest params and
        // ticket, because fireCurrentRequest reads them at fire time.
        requestFirstLoad();
    }

    public void refreshWithVid(String vid) {
        String requestParams = this.requestParams;
        // With an empty vid, the current params are refreshed unchanged.
        if (!TextUtils.isEmpty(vid)) {
            requestParams = TvVideoUtils.appendQueryParam(requestParams, true, "specify_vid", vid);
        }
        refreshWithQuery(requestParams);
    }

    public void refresh() {
        refreshWithQuery(requestParams);
    }

    public void onCgiError(TVRespErrorData errorData) {
        postError(TVErrorUtil.getCgiErrorData(2700, errorData, true));
    }

    public void updateControlInfo(CoverControlInfo controlInfo) {
        final String coverId = controlInfo == null ? null : controlInfo.coverId;
        final String title = controlInfo == null ? null : controlInfo.title;
        TVCommonLog.i(logTag, "updateControlInfo: " + coverId + ", " + title);
        // The shared cover id is never null; a missing control info yields a non-null string.
        putExtra("shared_data.cover_id", DetailPageUtils.toNonNullString(coverId));

        // The live value is posted before the field is assigned.
        this.controlInfoLive.postValue(controlInfo);
        this.controlInfo = controlInfo;
    }

    public void postPage(VideoPlayPage response) {
        pageLive.postValue(response);
    }

    public void updatePage(VideoPlayPage page, boolean supportNotRefresh) {
        DetailCoverFullPageDataModel pageModel = getPageModel();
        // The page model is created on the first update and installed as the adapter; later
        // updates reuse it.
        if (pageModel == null) {
            pageModel = new DetailCoverFullPageDataModel();
            setAdapter(pageModel);
        }
        pageModel.setPageData(page, supportNotRefresh);
    }

    public void updatePlaylists() {
        // 从Units中收集PlaybackTarget，汇编成一个新版本的播放列表集合
        PlaylistGroup playlistGroup;
        ArrayList<PlaybackTarget> targets = new ArrayList<>();
        collectDataNodes(targets, PlaybackTarget.class);
        // Builds from the previous group and the collected targets. A null result becomes an empty
        // group, so a group is always posted.
        playlistGroup = PlaylistGroup.create(playlist, targets);

        if (playlistGroup == null) {
            playlistGroup = new PlaylistGroup();
        }
        playlistGroup.setControlInfo(this.controlInfo);

        final PlaylistGroup oldPlaylists = this.playlist;

        // Logs only the change from no playlists to some playlists.
        if (
            (oldPlaylists == null || oldPlaylists.getPlaylists().isEmpty())
            && !playlistGroup.getPlaylists().isEmpty()
        ) {
            TVCommonLog.i(logTag, "updatePlaylists: " + playlistGroup.getPlaylists().size());
        }

        this.playlist = playlistGroup;

        boolean refreshing;
        synchronized (this) {
            refreshing = this.refreshing;
        }

        // Only logging depends on whether the instance changed. The pair is posted in both cases.
        if (oldPlaylists != playlistGroup) {
            List<BasePlaylist> newPlaylists = playlistGroup.getPlaylists();
            TVCommonLog.i(logTag, "updatePlaylists: new playlists size=" + newPlaylists.size());
            for (BasePlaylist playlist : newPlaylists) {
                TVCommonLog.i(logTag, "updatePlaylists: new playlist@" + PlayerUtils.identityHex(playlist));
            }
        } else {
            TVCommonLog.i(logTag, "updatePlaylists: same playlists instance");
        }
        Pair<Boolean, PlaylistGroup> pair = Pair.create(refreshing, playlistGroup);
        TVCommonLog.i(logTag, "updatePlaylists: " +
            "playlists=" + PlayerUtils.identityHex(playlistGroup) +
            ", curPlaylist=" + PlayerUtils.identityHex(playlistGroup.getCurrent()) +
            ", refreshing=" + refreshing +
            ", pair=" + PlayerUtils.identityHex(pair)
        );
        playlistLive.postValue(pair);
    }

    @Override
    protected void onServiceEvent(int eventType) {
        super.onServiceEvent(eventType);
        // Events are ignored while isReady() is true.
        if (isReady()) {
            return;
        }
        switch (eventType) {
        case 65297:
            // 取最新的请求参数后发起请求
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
        // The cancel and clear are posted through DataMessenger rather than run inline.
        DataMessenger.post(this::cancelAndClearPage);
    }

    @Override
    protected void onUnitsCollected(
        List<ContainerContent> removals, List<Unit2> units, List<AbstractItemLayout> layouts
    ) {
        // Units and layouts are wrapped with the tracker state into a ListData2.
        setState(new ListData2(units, layouts, stateTracker.getState()));
    }
}
