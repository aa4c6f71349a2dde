/*
 * Loads a video detail page and exposes its playable sections as a playlist group. The constructor
 * builds a request URL from the action parameters, shows a single default placeholder unit and
 * posts service event 65297. When that event arrives with no owner, fetchDetail sends the network
 * request, and the response handler, posted through DataMessenger, either installs a
 * VideoPageModel as the adapter or shows an error unit. As units are collected,
 * updatePackagedSource groups consecutive video-bearing containers into PackagedPlayableSource
 * entries keyed by item index. Playlist rebuilds go through service event 1195947, which gathers
 * the section list, applies a one-shot echo vid and posts the result to playlistLiveData.
 */
package detail.model;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.data.DataMessenger;
import app.detail.PackagedPlayableSource;
import app.detail2.DetailPageUtils;
import app.detail2.DetailReportManager;
import app.listdata.AbstractItemLayout;
import app.listdata.ListData2;
import app.listdata.SwitchItemLayout;
import app.refresh.ErrorItem;
import app.refresh.Unit2;
import app.refresh.UnitListPresenter;
import app.refresh.UnitStateHelper;
import app.refresh.ViewTypeUnit;
import app.search3.ContainerContent;

import cgi.urls.CgiUrls;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.detail.DetailVideoActivity;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDetailPageContent;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.shortvideo.SeamlessRefreshable;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import collection.IntKeyArrayMap;

import playback.control.BasePlaylist;
import playback.control.PlaylistGroup;
import playback.control.PlaylistImp;
import playback.control.PlaybackTarget;
import playback.control.VideoProvider;

/**
 * 详情页最外层模型
 */
public class VideoDetailRootModel extends UnitListPresenter implements SeamlessRefreshable {

    /**
     * Receives each rebuilt group through postValue, so observers get it on the main thread, and
     * values posted in quick succession may collapse into the last one.
     */
    private final MutableLiveData<PlaylistGroup> playlistLiveData = new MutableLiveData<>();
    private final SwitchItemLayout switchLayout = new SwitchItemLayout(true);

    /**
     * Placeholder unit shown before content arrives, and again whenever no units are collected and
     * there is no error unit; reportDetailLoadResult ignores events sent by it.
     */
    private final ViewTypeUnit defaultPage = new ViewTypeUnit(this, 1);
    /**
     * The in-flight detail request. It is set by fetchDetail and cleared by cancelRequest or by
     * the posted response handling.
     */
    public ITVRequest<VideoDetailPageContent> request = null;
    private ViewTypeUnit errorPage = null;
    /**
     * The last group passed to postPlaylist. refreshPlaylist builds the next group from it, and
     * openPackagedPlaylist reads its current entry.
     */
    private PlaylistGroup playlist = null;
    /**
     * Maps the starting item index of each video container to the packaged source covering its
     * run. Several keys can point to the same source.
     */
    private final IntKeyArrayMap<PackagedPlayableSource> packagedPlaylistCache = new IntKeyArrayMap<>();
    /**
     * Distinct packaged sources in first-seen order; buildSectionList appends them after the
     * data-node targets.
     */
    private final List<PackagedPlayableSource> packagedSources = new ArrayList<>();
    private TVErrorUtil.TVErrorData errorData = null;
    /**
     * Set after the first load report so that reportDetailLoadResult sends at most one report.
     */
    private boolean reported = false;

    private final String detailUrl;
    private final boolean pipSupported;

    public VideoDetailRootModel(ActionValueMap params, boolean pip) {
        this(params, pip, null);
    }

    /**
     * With null params, detailUrl stays null, so the first 65297 event sets a data error instead
     * of fetching. Loading starts through the event queue via sendPlayRequest, not directly.
     */
    public VideoDetailRootModel(ActionValueMap params, boolean pip, String echoVid) {
        super("VideoDetailRootModel");
        pipSupported = pip;
        if (params == null) {
            detailUrl = null;
        } else {
            detailUrl = buildDetailUrl(params, pip, echoVid);
            String vid = params.getString("vid");
            // A missing vid only logs a warning. main_vid stays unset, and the load report later
            // falls back to an empty string.
            if (DevAssertion.must(!TextUtils.isEmpty(vid))) {
                putExtra("shared_data.main_vid", vid);
            } else {
                TVCommonLog.w("VideoDetailRootModel", "VideoDetailRootModel: missing main vid");
            }

            // The echo vid is stored only when non-empty; handleEchoVid and onStateApplied later
            // act on it.
            if (!TextUtils.isEmpty(echoVid)) {
                putExtra("shared_data.echo_vid", echoVid);
            }
        }

        setState(new ListData2(Collections.singletonList(defaultPage), Collections.singletonList(switchLayout)));
        TVCommonLog.i("VideoDetailRootModel", "VideoDetailRootModel: " + detailUrl);
        sendPlayRequest();
    }

    /**
     * Cancels and drops any pending request, then notifies even when nothing was pending.
     */
    private void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        notifyChanged();
    }

    /**
     * 构建详情页请求地址
     */
    private static String buildDetailUrl(ActionValueMap params, boolean pip, String echoVid) {
        // Appends fixed flags to the parameter-built base URL. For pip true and echoVid "v1" the
        // tail is &pure_child_mode=false&pip_support=yes&hv=1&echo_vid=v1& followed by the common
        // suffix. echoVid is appended without URL encoding.
        StringBuilder builder = new StringBuilder(TvVideoUtils.buildUrlWithParams(CgiUrls.videoDetailPageUrl, params, true));

        builder.append("&pure_child_mode=").append(false);
        builder.append("&pip_support=").append(pip ? "yes" : "no");
        builder.append("&hv=").append(1);
        if (!TextUtils.isEmpty(echoVid)) {
            builder.append("&echo_vid=").append(echoVid);
        }
        builder.append("&").append(TenVideoGlobal.getCommonUrlSuffix());

        return builder.toString();
    }

    /**
     * Cancels any earlier request and clears the error unit before issuing the new one, so a retry
     * from the error unit starts from a clean state.
     */
    private void fetchDetail(String url) {
        cancelRequest();
        setErrorState(null);
        request = new VideoDetailPageRequest(url);
        request.setRequestMode(3);
        InterfaceTools.netWorkService().getOnSubThread(request, new DetailResponseHandler(url));
        notifyChanged();
    }

    public LiveData<PlaylistGroup> getPlaylistLiveData() {
        return playlistLiveData;
    }

    private String getEchoVid() {
        return getExtra("shared_data.echo_vid", null, String.class);
    }

    /**
     * Data-node targets found by collectDataNodes come first, then the packaged sources; the
     * initial capacity is only a sizing hint.
     */
    private ArrayList<PlaybackTarget> buildSectionList() {
        ArrayList<PlaybackTarget> list = new ArrayList<>(packagedSources.size() + 1);
        collectDataNodes(list, PlaybackTarget.class);
        list.addAll(packagedSources);
        return list;
    }

    /**
     * An empty list returns before the echo vid is consumed, so it survives until targets exist.
     * Otherwise the echo vid is consumed even if no playlist contains it. The loop stops at the
     * first playlist where positioning succeeds; a failed positioning keeps searching later
     * targets.
     */
    private void handleEchoVid(ArrayList<PlaybackTarget> list) {
        if (list.isEmpty()) {
            return;
        }

        String echoVid = consumeEchoVid();
        if (TextUtils.isEmpty(echoVid)) {
            return;
        }

        TVCommonLog.i("VideoDetailRootModel", "handleEchoVid: " + echoVid);

        for (PlaybackTarget target : list) {
            BasePlaylist playlist1 = target.getPlaylist();
            if (playlist1 == null) {
                continue;
            }

            int videoIndex = DetailPageUtils.findVideoIndexByVid(echoVid, playlist1.getVideoList());
            if (videoIndex >= 0) {
                if (PlaylistImp.setPositionOn(playlist1, videoIndex, true)) {
                    TVCommonLog.i("VideoDetailRootModel", "handleEchoVid: located and play");
                    break;
                } else {
                    TVCommonLog.w("VideoDetailRootModel", "handleEchoVid: located but fail to play");
                }
            }
        }
    }

    /**
     * Swaps the error unit. The old one is unregistered from eventLog before the new one registers
     * onPlayerEvent, so only the current error unit can trigger a retry. Passing null clears the
     * error.
     */
    public void setErrorState(TVErrorUtil.TVErrorData errorData) {
        if (errorPage != null) {
            eventLog.unregister(errorPage);
        }

        this.errorData = errorData;

        if (errorData != null) {
            ErrorItem error = new ErrorItem(this, errorData);
            errorPage = error;
            eventLog.register(error, this::onPlayerEvent);
        } else {
            errorPage = null;
        }

        notifyChanged();
    }

    /**
     * Runs through DataMessenger from onReset; it drops the request and detaches the adapter.
     */
    private void resetPage() {
        cancelRequest();
        setAdapter(null);
    }

    /**
     * Type 8 reports the load result. Type 7 opens the packaged playlist at item v1 or falls back
     * to a playlist refresh. Type 4 opens it only when v2 is -1 and pipSupported is set.
     */
    @Override
    public void handleEvent(int type, int v1, int v2, Unit2 sender) {
        super.handleEvent(type, v1, v2, sender);
        if (type == 8) {
            if (DevAssertion.must(v1 > -1)) {
                reportDetailLoadResult(sender);
            }
        } else if (type == 7) {
            TVCommonLog.i("VideoDetailRootModel", "onCallbackNotified: open " + v1);
            // A negative index skips openPackagedPlaylist. An index without a cached source first
            // resets the packaged positions. Both cases then refresh the playlist.
            if (v1 <= -1 || !openPackagedPlaylist(v1)) {
                sendPlaylistUpdate();
            }
        } else if (type == 4) {
            TVCommonLog.i("VideoDetailRootModel", "onCallbackNotified: select (" + v1 + ", " + v2 + ")");
            if (DevAssertion.must(v1 > -1) && v2 == -1 && pipSupported) {
                openPackagedPlaylist(v1);
            }
        }
    }

    /**
     * Reports only once: from the error unit with its error code, or from any content unit with
     * the report info found downward. Events from the default placeholder are ignored and leave
     * reported false.
     */
    private void reportDetailLoadResult(Unit2 sender) {
        if (reported) {
            return;
        }
        if (sender == errorPage) {
            reported = true;
            String mainVid = getExtra("shared_data.main_vid", "", String.class);
            TVErrorUtil.TVErrorData error = errorData;
            DetailReportManager.reportLoadFinished(mainVid, error != null ? String.valueOf(error.errCode) : "", null);
        } else if (sender != defaultPage) {
            reported = true;
            DetailReportManager.reportLoadFinished(getExtra("shared_data.main_vid", "", String.class), "", findExtraDown("shared_data.report_info", null, ReportInfo.class));
        }
    }

    /**
     * Registered only on the current error unit. Event 3 with arg1 equal to 0 re-posts the load
     * event, which fetches again.
     */
    private void onPlayerEvent(int event, int arg1, int arg2, Unit2 sender) {
        switch (event) {
            case 3:
                if (arg1 == 0) {
                    sendPlayRequest();
                }
                break;
        }
    }

    /**
     * Posts 65297 with zero delay, so the load itself runs in onServiceEvent.
     */
    private void sendPlayRequest() {
        postDelayedEvent(65297, 0L);
    }

    @Override
    protected void onServiceEvent(int action) {
        super.onServiceEvent(action);
        switch (action) {
            case 65297:
                if (owner == null) {
                    if (TextUtils.isEmpty(detailUrl)) {
                        setErrorState(TVErrorUtil.getDataErrorData(2400, 3, true));
                    } else {
                        fetchDetail(detailUrl);
                    }
                }
                break;
            case 1195947:
                refreshPlaylist();
                break;
        }
    }

    /**
     * Stores the group synchronously, so this.playlist is current before observers receive the
     * posted value.
     */
    private void postPlaylist(PlaylistGroup group) {
        playlist = group;
        playlistLiveData.postValue(group);
    }

    /**
     * Walks containers while tracking the starting item index. For example, video A with 2 items,
     * video B with 3, plain C with 1 and video D with 2 give A at 0 and B at 2 sharing one source
     * started at 0. C at 5 ends that run. D at 6 gets a new source. A cached source whose start
     * index differs from the run start is replaced.
     */
    private void updatePackagedSource(List<ContainerContent> containers) {
        PackagedPlayableSource source = null;
        boolean changed = false;
        int sectionIndex = 0;
        for (ContainerContent container : containers) {
            VideoProvider provider = TvVideoUtils.castIfInstance(container, VideoProvider.class);
            Video video = provider == null ? null : provider.getVideo();
            List<Unit2> units = container.getItems();
            // Empty containers are skipped before any run handling, so they neither end a run nor
            // advance sectionIndex.
            if (units.isEmpty()) {
                continue;
            }

            if (video != null) {
                if (source == null) {
                    source = packagedPlaylistCache.get(sectionIndex);
                    if (source == null) {
                        source = new PackagedPlayableSource(this, sectionIndex);
                    } else if (source.getStartIndex() != sectionIndex) {
                        TVCommonLog.w("VideoDetailRootModel", "updatePackagedSource: diff");
                        source = new PackagedPlayableSource(this, sectionIndex);
                    }
                }
                // changed accumulates setVideoAt results, and only a change posts a playlist
                // update at the end.
                changed |= source.setVideoAt(video, sectionIndex);
                packagedPlaylistCache.put(sectionIndex, source);
            } else {
                // A non-video container closes the current run and records its source.
                if (source != null) {
                    if (!packagedSources.contains(source)) {
                        packagedSources.add(source);
                    }
                    source = null;
                }
            }
            sectionIndex += units.size();
        }

        // Records the run that is still open when the last container is a video container.
        if (source != null) {
            if (!packagedSources.contains(source)) {
                packagedSources.add(source);
            }
        }

        if (changed) {
            sendPlaylistUpdate();
        }
    }

    /**
     * Looks up the source by item index. On a miss, every valid packaged playlist is moved to
     * position -1 and false is returned so the caller refreshes. On a hit, the group's current
     * playlist is set to -1 if it differs, the index is converted to the source's local index, and
     * an update is posted only if nothing observes the playlist.
     */
    private boolean openPackagedPlaylist(int index) {
        TVCommonLog.i("VideoDetailRootModel", "openPackagedPlaylist: position = [" + index + "]");

        PackagedPlayableSource source = packagedPlaylistCache.get(index);
        if (source == null) {
            for (PackagedPlayableSource pps : packagedSources) {
                PlaylistImp playlist = pps.getPlaylist();
                if (playlist.isValid()) {
                    playlist.setPosition2(-1);
                }
            }
            return false;
        }

        PlaylistImp playlist = source.getPlaylist();
        if (this.playlist != null) {
            BasePlaylist current = this.playlist.getCurrent();
            if (current != playlist) {
                PlaylistImp.setPositionOn(current, -1);
            }
        }

        int newPosition = source.toLocalIndex(index);
        TVCommonLog.i("VideoDetailRootModel", "openPackagedPlaylist: newPosition = [" + newPosition + "]");

        playlist.setPositionInternal(newPosition, true);
        if (!playlist.isObserved()) {
            sendPlaylistUpdate();
        }

        return true;
    }

    /**
     * Cancels at once but leaves request set. resetPage, run later through DataMessenger, cancels
     * again and then clears the field and the adapter.
     */
    @Override
    protected void onReset() {
        super.onReset();

        if (request != null) {
            request.cancel();
        }

        DataMessenger.post(this::resetPage);
    }

    /**
     * Returns early for empty units or for the two single-type layouts DetailPageUtils checks.
     * Otherwise, with a pending echo vid, it sets the page parameter on the top detail page and
     * rebuilds the playlist, which consumes the echo vid.
     */
    @Override
    protected void onStateApplied() {
        ListData2 state = getState();
        List<Unit2> units = state == null ? Collections.emptyList() : state.units;
        boolean sLeft = DetailPageUtils.isSingleTypeOneList(units);
        if (DetailPageUtils.isSingleTypeTenList(units) || sLeft || units.isEmpty()) {
            return;
        }

        String echoVid = getEchoVid();
        if (TextUtils.isEmpty(echoVid)) {
            return;
        }

        Object page = FrameManager.getInstance().getTopPageGeneric();
        if (page instanceof DetailVideoActivity) {
            DatongReportHelper.setPageParam(page, "pg_vid", echoVid);
        }
        refreshPlaylist();
    }

    /**
     * Packaged sources are updated and the best unit is selected before the state is set. With no
     * collected units, the error unit is shown, then the default placeholder.
     */
    @Override
    protected void onUnitsCollected(List<ContainerContent> containerList, List<Unit2> children, List<AbstractItemLayout> layouts) {
        updatePackagedSource(containerList);

        ListData2 data = new ListData2(children, layouts);
        UnitStateHelper.selectBest(children);

        if (!data.units.isEmpty()) {
            setState(data);
        } else if (errorPage != null) {
            setState(new ListData2(Collections.singletonList(errorPage), Collections.singletonList(switchLayout)));
        } else {
            setState(new ListData2(Collections.singletonList(defaultPage), Collections.singletonList(switchLayout)));
        }
    }

    /**
     * Overwrites the echo vid with an empty string rather than removing it, so later isEmpty
     * checks treat it as absent.
     */
    private String consumeEchoVid() {
        String echoVid = getEchoVid();
        putExtra("shared_data.echo_vid", "");
        return echoVid;
    }

    /**
     * Echo vid positioning runs on the targets before the group is created from the previous
     * playlist and the new list.
     */
    private void refreshPlaylist() {
        ArrayList<PlaybackTarget> list = buildSectionList();
        handleEchoVid(list);
        postPlaylist(PlaylistGroup.create(playlist, list));
    }

    private void sendPlaylistUpdate() {
        postDelayedEvent(1195947, 0L);
    }

    /**
     * Seamless refresh follows the pipSupported constructor flag.
     */
    @Override
    public boolean isSeamlessRefresh() {
        return pipSupported;
    }

    /**
     * Callbacks hand state changes to DataMessenger; report parameters are applied directly in
     * onSuccess.
     */
    private class DetailResponseHandler extends ITVResponse<VideoDetailPageContent> {
        private final String url;

        private DetailResponseHandler(String url) {
            this.url = url;
        }

        @Override
        public void onSuccess(VideoDetailPageContent result, boolean isCache) {
            TVCommonLog.i("VideoDetailRootModel", "onSuccess: " + isCache);
            // A cached result does not install content, but the report parameters below are
            // applied to cached and fresh results alike.
            if (!isCache) {
                DataMessenger.post(() -> handleContent(result));
            }

            Object top = FrameManager.getInstance().getTopPageGeneric();
            if (top instanceof DetailVideoActivity) {
                DTReportInfo info = result.dtReportInfo;
                if (info != null && info.reportData != null) {
                    DatongReportHelper.setPageParams(top, info.reportData);
                }
            }
        }

        /**
         * Clears request before installing the adapter. The url becomes the VideoPageModel's
         * pageId, which is the base for its page_context requests.
         */
        private void handleContent(VideoDetailPageContent result) {
            request = null;
            putExtra("shared_data.related_cid", result.relatedCid);
            setAdapter(new VideoPageModel(url, result));
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            TVCommonLog.i("VideoDetailRootModel", "onFailure: " + error);
            DataMessenger.post(() -> resetRequestOnError(error));
        }

        /**
         * Clears the request and shows a CGI error unit whose player event can retry the load.
         */
        private void resetRequestOnError(TVRespErrorData error) {
            request = null;
            setErrorState(TVErrorUtil.getCgiErrorData(2400, error, true));
        }
    }
}
