/*
 * Drives a match detail page: it builds the page URL from the launch arguments, loads the first
 * page off the main thread, turns the response into a MatchPageModel adapter and a
 * MatchDetailState published through LiveData, and then polls the match status on a timer. The
 * steps are chained through delayed service events. The constructor posts the initial-load event,
 * a successful load posts the poll and refresh-tips events, and each poll with no status change
 * reposts the poll event with a clamped interval. Page-load callbacks hop through DataMessenger
 * before writing fields such as pageRequest, detailState and errorModel. Pause cancels polling,
 * resume restarts it, and reset cancels both requests and detaches the adapter.
 */
package app.matchdetail;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.data.DataMessenger;
import app.detail2.RefreshTips;
import app.listdata.AbstractItemLayout;
import app.listdata.ListData2;
import app.listdata.SwitchItemLayout;
import app.refresh.ErrorItem;
import app.refresh.Unit2;
import app.refresh.UnitListPresenter;
import app.refresh.UnitStateHelper;
import app.refresh.ViewTypeUnit;
import app.search3.ContainerContent;

import cdn.fallback.CdnFallbackRegistry;
import cdn.fallback.MatchDetailCdnFallbackConfig;

import cgi.urls.CgiUrls;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.detail.DetailMatchActivity;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchDetailPageContent;
import com.lanvenex.video.data.jce.updateMatchState.MatchUpdate;
import com.lanvenex.video.data.jce.updateMatchState.SingleMatchUpdate;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.event.PollingStatusChangedEvent;
import com.tencent.qqlivetv.detail.event.PollingStatusInfo;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import playback.control.BasePlaylist;
import playback.control.PlaybackTarget;
import playback.control.PlaylistGroup;
import playback.control.PlaylistImp;

public class MatchDetailRootModel extends UnitListPresenter {
    /**
     * Wait between a successful page load and the refresh-tips event: 3 seconds, or 3000 ms.
     */
    public static final long REFRESH_DELAY_MS = TimeUnit.SECONDS.toMillis(3);
    /**
     * Floor for every poll delay: clampPollInterval raises anything shorter, including zero, to
     * 30000 ms.
     */
    private static final long MIN_POLL_INTERVAL_MS = TimeUnit.SECONDS.toMillis(30);
    /**
     * The identity hash lets log lines from two live instances be told apart.
     */
    private final String logTag = "MatchDetailRootModel_" + hashCode();
    /**
     * Layout paired with the single placeholder row, whether that row is the default loading item
     * or the error row.
     */
    private final SwitchItemLayout placeholderCollection = new SwitchItemLayout(true);
    /**
     * Current error row or null; set only through setErrorModel, which keeps its retry callback
     * registered. While it is non-null, poll failures stop rescheduling.
     */
    public ViewTypeUnit errorModel = null;
    private TVErrorUtil.TVErrorData errorData = null;
    /**
     * Replaced and never mutated: each change builds a new MatchDetailState and posts it to
     * detailStateLiveData.
     */
    public MatchDetailState detailState = null;
    public ReportInfo reportInfo = null;
    /**
     * Last published playlist group; passed to PlaylistGroup.create as the previous group on the
     * next rebuild.
     */
    private PlaylistGroup matchData;
    private final MutableLiveData<PlaylistGroup> matchDataLiveData = new MutableLiveData<>();
    public final MutableLiveData<MatchDetailState> detailStateLiveData = new MutableLiveData<>();
    /**
     * Shown until units arrive or an error row is set.
     */
    private final ViewTypeUnit defaultItem = new ViewTypeUnit(this, 1);
    /**
     * Built once in the constructor; null when no arguments were given, and then the load event
     * shows a data error instead of sending a request.
     */
    private String initialUrl = "";
    /**
     * Live status from the last page load; the poller compares the server's iMatchState against
     * it.
     */
    public int matchState = 0;
    /**
     * Latches on the first attempt, so refresh tips are tried at most once per instance.
     */
    private boolean tipsShown = false;
    /**
     * Playlist to restore once playlists are collected; consumed by tryApplyPendingItem.
     */
    private BasePlaylist pendingItem;
    private RefreshTips refreshTips;
    public ITVRequest<MatchDetailPageContent> pageRequest = null;
    /**
     * At most one poll is in flight, because startPolling cancels the previous one before
     * replacing it.
     */
    private MatchPollRequest pollingRequest = null;

    public MatchDetailRootModel(ActionValueMap args) {
        this(args, null);
    }

    public MatchDetailRootModel(ActionValueMap args, BasePlaylist item) {
        this(args, item, null);
    }

    /**
     * The shorter constructors pass null for the missing item and tips. Arguments are stored as
     * shared data, and the list starts on the default placeholder row. Loading is only scheduled
     * here; the request is sent later, when onServiceEvent handles the load event.
     */
    public MatchDetailRootModel(ActionValueMap args, BasePlaylist item,
            RefreshTips tips) {
        super("MatchDetailRootModel_Root");
        if (args == null) {
            this.initialUrl= null;
        } else {
            this.initialUrl = buildPageUrl(args);
            putExtra("shared_data.arguments", args);
        }
        this.pendingItem = item;
        this.refreshTips = tips;
        setState(new ListData2(Collections.singletonList(defaultItem), Collections.singletonList(placeholderCollection)));
        TVCommonLog.i(logTag, "MatchDetailRootModel: " + this.initialUrl);
        requestInitialLoad();
    }

    private void cancelPollingRequest() {
        if (pollingRequest != null) {
            pollingRequest.cancel();
            pollingRequest = null;
        }
    }


    /**
     * Notifies even when nothing was in flight, so listeners see the change after each cancel.
     */
    private void cancelPageRequest() {
        if (pageRequest != null) {
            pageRequest.cancel();
            pageRequest = null;
        }
        notifyChanged();
    }

    public MatchControlInfo getMatchControlInfo(){
        return detailState == null ? null : detailState.matchControlInfo;
    }

    /**
     * Starts from the waterfall CGI URL with the action arguments added, then appends fixed flags
     * and the common suffix. For base B and suffix S the result is
     * B&pure_child_mode=false&pip_support=no&hv=1&S. setupFallbackCdn later parses competition_id
     * and match_id back out of this query.
     */
    public static String buildPageUrl(ActionValueMap args) {
        StringBuilder url = new StringBuilder(TvVideoUtils.buildUrlWithParams(CgiUrls.matchDetailWaterfallUrl, args, true));
        url.append("&").append("pure_child_mode=");
        url.append(false);
        url.append("&").append("pip_support=");
        url.append("no");
        url.append("&").append("hv=1");

        url.append("&").append(TenVideoGlobal.getCommonUrlSuffix());

        return url.toString();
    }

    /**
     * Cancels any earlier page load and clears the error row first, so a retry replaces the old
     * request. The fallback CDN must be set up before getOnSubThread because it configures the
     * very request being sent. DetailPageResponse keeps the url in order to build the
     * MatchPageModel.
     */
    private void requestPage(String url) {
        cancelPageRequest();
        setErrorModel(null);
        MatchDetailRequest request = new MatchDetailRequest(url);
        request.setRequestMode(3);
        request.setMatchId("init");
        pageRequest = request;
        setupFallbackCdn(request, url);
        InterfaceTools.netWorkService().getOnSubThread(pageRequest, new DetailPageResponse(logTag, url));
        notifyChanged();
    }


    /**
     * Examples: a 10 s server duration gives 10000 ms, raised to 30000; 60000 stays 60000; 0
     * becomes 30000.
     */
    public static long clampPollInterval(long delayMs) {
        return Math.max(MIN_POLL_INTERVAL_MS, delayMs);
    }

    /**
     * Copies the adapter's mini image URL into detailState. It only runs when owner is a
     * MatchPageModel and the URL differs from the stored one, so an unchanged URL posts nothing.
     */
    private void updateStateFromModel() {
        MatchPageModel model = TvVideoUtils.castIfInstance(owner, MatchPageModel.class);
        if (model == null) {
            return;
        }
        String miniUrl = model.getMiniImageUrl();
        if (detailState != null && TextUtils.equals(miniUrl, detailState.miniImageUrl)) {
            return;
        }
        detailState = MatchDetailState.withMiniImageUrl(detailState, miniUrl);
        detailStateLiveData.postValue(detailState);
    }

    /**
     * Posted through DataMessenger from onReset. It drops both requests and detaches the adapter.
     */
    private void resetPage() {
        cancelPageRequest();
        cancelPollingRequest();
        setAdapter(null);
    }

    /**
     * Retry callback registered for the error row. Only event 3 with first parameter 0 restarts
     * loading, through the load event.
     */
    private void onRefreshEvent(int event, int param1, int param2, Unit2 unit) {
        if (event == 3 && param1 == 0) {
            requestInitialLoad();
        }
    }


    /**
     * Chooses the with-playlist or without-playlist tip by whether the group has playlists. A null
     * group, as on the timed tips event, always gets tipWithPlayList's counterpart,
     * tipWithoutPlayList. tipsShown is set before the empty check, so an empty tip is never
     * retried. The toast is posted to the main thread.
     */
    private void maybeShowRefreshTips(PlaylistGroup group) {
        if (refreshTips == null || tipsShown) {
            TVCommonLog.i(logTag, "tryShowRefreshTips: tips: " + refreshTips + "， hasShow: " + tipsShown);
        } else{
            tipsShown = true;
            boolean hasPlaylist = group != null && !group.getPlaylists().isEmpty();
            CharSequence tip = hasPlaylist ? refreshTips.tipWithPlayList : refreshTips.tipWithoutPlayList;
            if (!TextUtils.isEmpty(tip)) {
                MainThreadUtils.post(() -> showRefreshTips(tip));
            }
        }

    }

    private void showRefreshTips(CharSequence tip){
        TVCommonLog.i(logTag, "tryShowRefreshTips: " + tip);
        TipsToastManager.getInstance().showText(tip);
    }

    /**
     * Handles the delayed events this class posts: 1195947 rebuilds match data, 65297 does the
     * initial load, 65298 polls, and 65299 shows refresh tips.
     */
    @Override
    protected void onServiceEvent(int event) {
        super.onServiceEvent(event);
        switch (event) {
            case 1195947:
                refreshMatchData();
                break;
            case 65297:
                // The initial load runs only while owner is null, so repeated load events are
                // ignored once owner is set.
                if (owner == null) {
                    // A null or empty URL cannot be requested, so the error row is shown at once.
                    // Its retry posts the load again and lands in this same branch.
                    if (TextUtils.isEmpty(initialUrl)) {
                        setErrorModel(TVErrorUtil.getDataErrorData(2400, 3, true));
                    } else {
                        requestPage(initialUrl);
                    }
                }
                break;
            case 65298:
                pollMatchStatus();
                break;
            case 65299:
                 maybeShowRefreshTips(null);
                break;
        }
    }

    /**
     * Uses the control info from the latest loaded page. Before any page has loaded it is null,
     * and nothing is polled.
     */
    private void pollMatchStatus() {
        MatchControlInfo info = getMatchControlInfo();
        startPolling(info);
    }

    /**
     * Skips a match whose liveStatus is 2, and any info that lacks a competition id or a match id.
     * The stream id is optional and comes from the first camera when there is one. A skip
     * schedules nothing, so polling stays stopped until the poll event is posted again, for
     * example on resume.
     */
    private void startPolling(MatchControlInfo info) {
        if (info == null) {
            return;
        }
        if (info.liveStatus == 2) {
            return;
        }
        String competitionId = info.competitionId;
        String matchId = info.matchId;
        String streamId = "";
        if (info.matchCameras != null && !info.matchCameras.isEmpty() &&
                info.matchCameras.get(0) != null) {
            streamId = info.matchCameras.get(0).streamId;
        }
        TVCommonLog.i(logTag, "polling competitionId = " + competitionId +" matchId = " + matchId + "streamId = " + streamId);
        if (TextUtils.isEmpty(competitionId) || TextUtils.isEmpty(matchId)) {
            return;
        }
        // Cancels any earlier request before replacing the field; callers also cancel through
        // onPause or onReset.
        cancelPollingRequest();
        pollingRequest = new MatchPollRequest(competitionId, matchId, streamId);
        pollingRequest.setRequestMode(3);
        MatchPollingResponse response = new MatchPollingResponse(this);
        InterfaceTools.netWorkService().getOnSubThread(pollingRequest, response);
    }

    /**
     * Cancels the page request at once, then posts resetPage through DataMessenger to clear both
     * requests and the adapter. It also cancels all three pending timer events so none of them
     * fires after the reset.
     */
    @Override
    protected void onReset() {
        super.onReset();
        if (pageRequest != null) {
            pageRequest.cancel();
        }
        DataMessenger.post(this::resetPage);
        cancelEvent(65297);
        cancelEvent(65298);
        cancelEvent(65299);
    }

    /**
     * Stops polling only; a page load in progress keeps running. The request is cancelled through
     * DataMessenger, while the pending poll event is cancelled immediately.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TVCommonLog.i(logTag, "onPagePause: unSchedule polling");
        DataMessenger.post(this::cancelPollingRequest);
        cancelEvent(65298);
    }

    /**
     * Polls right away; startPolling returns early if no page has loaded yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TVCommonLog.i(logTag, "onPageResume: schedule polling");
        postDelayedEvent(65298, 0L);
    }

    /**
     * Captures the adapter's mini image URL into detailState before the base class tears down.
     */
    @Override
    protected void onServiceDestroy() {
        updateStateFromModel();
        super.onServiceDestroy();
    }

    /**
     * Chooses what the list shows: the collected units if there are any, otherwise the error row,
     * otherwise the default loading row. Both fallbacks share placeholderCollection. selectBest
     * runs on the units before the emptiness check.
     */
    @Override
    protected void onUnitsCollected(List<ContainerContent> content, List<Unit2> units, List<AbstractItemLayout> layouts) {
        ListData2 listData = new ListData2(units, layouts);
        UnitStateHelper.selectBest(units);
        if (!listData.units.isEmpty()) {
            setState(listData);
        } else if (errorModel != null) {
            setState(new ListData2(Collections.singletonList(errorModel), Collections.singletonList(placeholderCollection)));
        } else {
            setState(new ListData2(Collections.singletonList(defaultItem), Collections.singletonList(placeholderCollection)));
        }
    }

    public LiveData<MatchDetailState> getDetailStateLiveData() {
        return detailStateLiveData;
    }

    public LiveData<PlaylistGroup> getMatchDataLiveData() {
        return matchDataLiveData;
    }

    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    /**
     * Event 7 from any unit schedules a match-data rebuild through the event queue instead of
     * rebuilding inline.
     */
    @Override
    public void handleEvent(int event, int arg1, int arg2, Unit2 payload) {
        super.handleEvent(event, arg1, arg2, payload);
        if (event == 7) {
            postDelayedEvent(1195947, 0L);
        }
    }

    /**
     * Merges the collected PlaybackTarget nodes with the previous group, then either restores the
     * pending playlist or publishes the new group. When the pending item is applied, matchData and
     * its LiveData are left unchanged.
     */
    private void refreshMatchData() {
        List<PlaybackTarget> tmp = new ArrayList<>();
        collectDataNodes(tmp, PlaybackTarget.class);
        PlaylistGroup group = PlaylistGroup.create(matchData, tmp);
        maybeShowRefreshTips(group);
        boolean applied = tryApplyPendingItem(group);
        if (applied) {
            return;
        }
        matchData = group;
        matchDataLiveData.postValue(group);
    }

    /**
     * pendingItem is cleared only once owner is set, so a rebuild before the page loads keeps it
     * for a later attempt. Returns true only when a matching playlist accepts the relocation. That
     * playlist's own position is then written back to it.
     */
    private boolean tryApplyPendingItem(PlaylistGroup group) {
        BasePlaylist item = pendingItem;
        if (owner != null) {
            pendingItem = null;
        }

        if (item == null || group == null) {
            return false;
        }

        for (BasePlaylist i : group.getPlaylists()) {
            if (i.isSameAs(item)) {
                if (PlaylistImp.relocateTo(i, item)) {
                    PlaylistImp.setPositionOn(i, PlaylistImp.getPositionOf(i));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends no request itself; it defers the load to onServiceEvent through a zero-delay event.
     */
    private void requestInitialLoad() {
        postDelayedEvent(65297, 0L);
    }

    /**
     * Swaps the error row. The old row is unregistered from eventLog first so its retry callback
     * cannot fire twice. Passing null clears the error.
     */
    public void setErrorModel(TVErrorUtil.TVErrorData error) {
        ViewTypeUnit oldError = errorModel;
        if (oldError != null) {
            eventLog.unregister(oldError);
        }
        // errorData keeps the raw error next to the row built from it.
        errorData = error;
        if (error != null) {
            ErrorItem item = new ErrorItem(this, error);
            errorModel = item;
            // The new row's retry callback is onRefreshEvent, which posts the initial load again.
            eventLog.register(item, this::onRefreshEvent);
        } else {
            errorModel = null;
        }
        notifyChanged();
    }

    /**
     * Static and holding only a weak reference, so an in-flight poll does not keep the presenter
     * reachable. Callbacks are ignored once the presenter is gone or isReady returns true.
     */
    private static class MatchPollingResponse extends ITVResponse<MatchUpdate>{
        private final WeakReference<MatchDetailRootModel> modelRef;

        public MatchPollingResponse(MatchDetailRootModel detailRootModel){
            modelRef = new WeakReference<>(detailRootModel);
        }

        /**
         * The old value is the stored matchState. The new value is the first update's iMatchState,
         * or the old value when the response, the list or the first entry is missing. For example,
         * a stored 1 and a first update of 2 give (1, 2).
         */
        private PollingStatusInfo buildChangeEvent(MatchDetailRootModel model, MatchUpdate response){
            int newValue = model.matchState;
            if(response != null && response.vecMatchUpdate != null && response.vecMatchUpdate.size() > 0){
                SingleMatchUpdate update = response.vecMatchUpdate.get(0);
                if(update != null){
                    newValue = update.iMatchState;
                }
            }
            TVCommonLog.i("MatchPollingResponse","checkNeedRefresh: old: [" + model.matchState + "], new [" + newValue+ "]");
            return new PollingStatusInfo(model.matchState,newValue);
        }

        /**
         * Unlike the page callbacks, this handler works directly on the callback thread. It posts
         * the score event whenever the update list is present, then either announces a status
         * change or schedules the next poll. After a change, no further poll is scheduled here.
         */
        @Override
        public void onSuccess(MatchUpdate response, boolean isCache) {
            MatchDetailRootModel model = modelRef.get();
            if(model == null || model.isReady()){
                TVCommonLog.i("MatchPollingResponse", "onSuccess: model gone or clear");
                return;
            }
            //抛出比分的刷新信息
            if(response != null && response.vecMatchUpdate != null){
                InterfaceTools.getEventBus().post(new MatchScoreEvent(response));
            }

            PollingStatusInfo info = buildChangeEvent(model, response);
            if(info.hasStatusChanged()){
                TVCommonLog.i("MatchPollingResponse","onSuccess: need refresh go~");
                //状态变化，抛一个event出去
                InterfaceTools.getEventBus().post(new PollingStatusChangedEvent(info));
            }else{
                //状态无变化，如果返回新的更新间隔，重新延迟执行轮询
                if(response != null){
                    // iUpdDuration is scaled by 1000, so 45 gives 45000 ms, while 5 gives 5000,
                    // which is raised to 30000.
                    model.postDelayedEvent(65298, clampPollInterval(response.iUpdDuration * 1000));
                }
            }
        }

        /**
         * Reports the failure, using 0, 0 and an empty message when no error data arrives. It then
         * retries after the 30 s floor unless an error row is showing.
         */
        @Override
        public void onFailure(TVRespErrorData respError) {
            MatchDetailRootModel model = modelRef.get();
            if(model == null || model.isReady()){
                TVCommonLog.i("MatchPollingResponse","onFailure: ref gone or cleared " );
                return;
            }
            int errorCode = 0;
            int bizCode = 0;
            String errorMsg ="";
            if (respError != null) {
                errorCode = respError.errCode;
                bizCode = respError.bizCode;
                errorMsg = respError.errMsg;
            }
            TVCommonLog.i("MatchPollingResponse", "onFailure errorCode=" + errorCode + ",bizCode=" + bizCode + ",errMsg=" + errorMsg);
            TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(
                    2270, errorCode, bizCode, errorMsg);
            MatchDetailRootModel host = modelRef.get();
            if (host != null) {
                StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 4, "MatchInfo", errorData.errType, errorData.errCode, errorData.errMsg);
            }
            // While the page shows an error row, polling is not rescheduled.
            if(model.errorModel != null){
                return;
            }

            // clampPollInterval(0) gives the 30000 ms floor.
            long interval = clampPollInterval(0L);
            model.postDelayedEvent(65298, interval);
        }
    }

    /**
     * An inner class, so its handlers write the presenter's fields directly; both handlers first
     * hop through DataMessenger.
     */
    private class DetailPageResponse extends ITVResponse<MatchDetailPageContent> {
        private final String logTag;
        private final String url;

        @Override
        public void onSuccess(MatchDetailPageContent content, boolean cache) {
            TVCommonLog.i(logTag, "onSuccess: " + cache);
            if (!cache) {
                DataMessenger.post(() -> handleSuccess(content));
            }
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            TVCommonLog.i(logTag, "onFailure: " + error);
            DataMessenger.post(() -> handleFailure(error));
        }

        /**
         * Null content becomes a data error row. Otherwise detailState is rebuilt from the
         * content, keeping the mini image URL, and the program id and live status are recorded. A
         * new MatchPageModel is installed as the adapter. Polling then starts at once, and refresh
         * tips are scheduled after REFRESH_DELAY_MS.
         */
        private void handleSuccess(MatchDetailPageContent content) {
            pageRequest = null;
            if (content == null) {
                setErrorModel(TVErrorUtil.getDataErrorData(2400, 3, true));
                return;
            }
            detailState = MatchDetailState.withContent(detailState, content);
            reportInfo = content.reportInfo;
            detailStateLiveData.postValue(detailState);
            if (detailState.matchControlInfo != null) {
                putExtra("shared_data.program_id", detailState.matchControlInfo.pid);
                // The baseline that the poller's buildChangeEvent compares against.
                matchState = detailState.matchControlInfo.liveStatus;
            }

            MatchPageModel model = new MatchPageModel(url, content);
            setAdapter(model);
            //调用比分详情接口
            postDelayedEvent(65298, 0L);
            postDelayedEvent(65299, MatchDetailRootModel.REFRESH_DELAY_MS);
            Object page = FrameManager.getInstance().getTopPageGeneric();
            if (page instanceof DetailMatchActivity) {
                // content is non-null here, and the MatchPageModel constructor also reads
                // content.reportInfo.
                if (content.dtReportInfo != null) {
                    DatongReportHelper.setPageParams(page, content.dtReportInfo.reportData);
                }
            }
        }

        /**
         * Shows a CGI error row, whose retry posts the initial load again.
         */
        private void handleFailure(TVRespErrorData error) {
            pageRequest = null;
            setErrorModel(TVErrorUtil.getCgiErrorData(2400, error, true));
        }

        private DetailPageResponse(String tag, String url) {
            this.logTag = tag;
            this.url = url;
        }
    }

    /**
     * Adds a fallback only when the registry supports it and the page URL carries non-empty
     * competition_id and match_id. The alternate response is parsed with the same parseJce as the
     * main request. If any piece is missing, the request keeps only its primary URL.
     */
    private void setupFallbackCdn(MatchDetailRequest request, String url) {
        MatchDetailCdnFallbackConfig cdnConfig = CdnFallbackRegistry.getMatchDetailConfig();
        if (!cdnConfig.isSupported()) {
            TVCommonLog.i(logTag, "setupFallbackCdnRequest: not support cdn fallback");
            return;
        }

        Map<String, String> params = TvVideoUtils.parseQueryParams(url);
        String competitionId = params.get("competition_id");
        String matchId = params.get("match_id");
        if (TextUtils.isEmpty(competitionId) || TextUtils.isEmpty(matchId)) {
            TVCommonLog.i(logTag, "setupFallbackCdnRequest: competitionId or matchId is empty");
            return;
        }

        String cdnUrl = cdnConfig.buildUrl(competitionId, matchId);
        if (!TextUtils.isEmpty(cdnUrl)) {
            TVCommonLog.i(logTag, "setupFallbackCdnRequest: cdnUrl = " + cdnUrl);
            request.setCdnJceAlterDataConvertor(cdnUrl, request::parseJce);
        }
    }
}
