/*
 * Runs the player-card model for one cover. It owns a CoverDetailRootModel, either taken from a
 * one-shot cache or newly built, and watches that model's playlists and control info to decide
 * when a playlist group is published to collectionLiveData. The constructor seeds a first group: a
 * single video, a pre-play group, or null. Candidate vids collected at construction, from control
 * info and in onStart, choose the start position once per refresh; a selector result of 2 makes
 * the model wait for the next playlists. Playlists that arrive during pre-play are held until
 * release2 replays them. Play reports drive a separate menu model whose page feeds
 * playPageLiveData.
 */
package com.tencent.qqlivetv.drama.model.cover;

import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.cache.CoverDetailDataPipes;
import app.cache.LoadRequest;
import app.cache.OneShotCache;

import app.config2.LiveDataBus;
import app.config2.PlayNextHelper;
import app.config2.PlayerUtils;
import app.config2.RecommendEpisodeHelper;

import app.detail2.DetailPageUtils;
import app.detail2.SpecifyVidInfo;

import app.detailcover.DetailCoverModel;

import app.listdata.ListData2;

import app.scene.ClientSceneProxy;

import app.search5.ValueMapBuilder;

import ad2.TVMediaPlayerUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayPage;
import com.lanvenex.video.util.LiveDataUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import playback.control.BasePlaylist;
import playback.control.PlainVideoTarget;
import playback.control.PlaylistGroup;

import player.callback.BooleanValueListener;
import player.callback.CoverControlListener;
import player.callback.PlayReportHandler;
import player.callback.PlayerOptionProvider;
import player.callback.PlayerReleaser;
import player.callback.StopListener;
import player.callback.StringListener;
import player.callback.VideoInfoListener;
import player.callback.VideoPageListener;

import dalmetra.RecommendDalmeTra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import player.callback.PreviewListener2;

public class DetailCoverInfoModel extends DetailCoverModel<DetailCoverInfoParams> implements PlayerReleaser, StopListener, PlayReportHandler {
    /**
     * The hashCode suffix separates the log lines of several live instances.
     */
    private final String logTag;
    private final CoverDetailRootModel detailModel;
    /**
     * Created on the first play report with a new vid; later reports refresh this same instance.
     */
    private DetailCoverFullRootDataModel menuModel;
    /**
     * True while the seeded group is a pre-play group. It is exposed on the bus as the
     * BooleanValueListener source and is set false once real playlists pass the pre-play gate.
     */
    private final MutableLiveData<Boolean> prePlaying;
    /**
     * Set once by release2; after that, onReceivedPlaylists no longer holds playlists back for
     * pre-play.
     */
    private boolean prePlayFinished;
    /**
     * Records that a playlist delivery was held during pre-play, so release2 knows it must replay
     * the latest value.
     */
    private boolean playlistsPending;
    /**
     * Current vid and trailer vid captured by onStart; these are tried first when choosing the
     * start position.
     */
    private List<String> playlistInitVids;
    /**
     * The seed video's vid from initCoverState.
     */
    private List<String> preparedVids;
    /**
     * The control info's pre-play vid, at most one entry.
     */
    private List<String> prePlayVids;
    /**
     * Set when a selector returned 2, meaning another playlist group is expected. While it is set,
     * groups with an invalid current index are dropped.
     */
    private boolean intervening;
    /**
     * Updated from the control info's pre-play vid and from play reports of list type 1 or 2. It
     * is sent as both specify_vid and page_content_vid in menu requests.
     */
    private String pageContentVid;
    private final MediatorLiveData<VideoPlayPage> playPageLiveData;
    /**
     * True at construction and after each onStart. initPlaylistInternal clears it, so the start
     * position is chosen at most once per refresh.
     */
    private boolean needPlaylistsInit;
    /**
     * Its vid joins the first candidate queue when it is specify-only, and otherwise joins the
     * fallback queue that is tried after history.
     */
    private SpecifyVidInfo playlistSource;

    public DetailCoverInfoModel(DetailCoverInfoParams detailCoverInfoParams) {
        super(detailCoverInfoParams);
        logTag = "DetailCoverInfoModel_" + hashCode();
        menuModel = null;
        prePlaying = new MutableLiveData<>();
        prePlayFinished = false;
        playlistsPending = false;
        playlistInitVids = Collections.emptyList();
        preparedVids = Collections.emptyList();
        prePlayVids = Collections.emptyList();
        intervening = false;
        pageContentVid = null;
        playPageLiveData = new MediatorLiveData<>();
        TVCommonLog.i(logTag, "DetailCoverInfoModel: pre play enable " + detailCoverInfoParams.isPrePlayEnabled());
        needPlaylistsInit = true;
        playlistSource = detailCoverInfoParams.getPlaylistState();
        // The seed must come first. observeForever delivers any value the detail model already
        // holds at once, so a cached model's playlists reach onReceivedPlaylists only after
        // collectionLiveData and prePlaying are set.
        initCoverState();
        detailModel = createDetailModel(detailCoverInfoParams);
        detailModel.getPlaylistsLiveData().observeForever(pair -> onNewPlaylists(pair));
        detailModel.getControlInfoLiveData().observeForever(this::onCoverControlInfoChanged);
    }

    public void onCoverControlInfoChanged(CoverControlInfo coverControlInfo) {
        // A null control info clears the player-card button instead of leaving the previous
        // cover's button visible.
        this.buttonLiveData.setValue(coverControlInfo == null ? null : coverControlInfo.buttonForPlayerCard);
        handlePrePlayControlInfo(coverControlInfo);
    }

    private boolean shouldInterceptPlay() {
        // The boolean result lets onPause2 and onActionValues skip their reload. onStart and
        // onStop call it only for its effect on the detail model.
        return interceptPlayWith(this.model.getActionValues());
    }

    private boolean interceptPlayWith(ActionValueMap actionValueMap) {
        return this.detailModel.setFullDataState(actionValueMap);
    }

    private CoverDetailRootModel createDetailModel(DetailCoverInfoParams detailCoverInfoParams) {
        ActionValueMap actionValues = detailCoverInfoParams.getActionValues();
        CoverDetailRootModel coverDetailRootModel = getCachedDetailModel(detailCoverInfoParams);
        if (coverDetailRootModel != null) {
            TVCommonLog.i(logTag, "getDetailModel: use cache!");
            coverDetailRootModel.setPartialDataState(actionValues);
            return coverDetailRootModel;
        }
        TVCommonLog.i(logTag, "getDetailModel: new instance!");
        CoverDetailRootModel createDetailModel = CoverDetailRootModel.newInstance(actionValues, detailCoverInfoParams.getCardType(), detailCoverInfoParams.getListDataTags(), detailCoverInfoParams.isHeaderRequested(), detailCoverInfoParams.isMenuRequested(), detailCoverInfoParams.isExtrasRequested());
        // A model without playlist support is switched to full data state right away, with no
        // action values.
        if (!detailCoverInfoParams.isSupportPlaylist()) {
            createDetailModel.setFullDataState(null);
        }
        return createDetailModel;
    }

    /**
     * A cached model is used only when playlists are supported, the card type is empty (the
     * builder default is "player_card"), the scene enables cid caching and a cover id is present.
     * Otherwise null is returned and a new model is built.
     */
    private static CoverDetailRootModel getCachedDetailModel(DetailCoverInfoParams detailCoverInfoParams) {
        if (!detailCoverInfoParams.isSupportPlaylist()) {
            return null;
        }
        if (!"".equals(detailCoverInfoParams.getCardType())) {
            return null;
        }
        if (!ClientSceneProxy.isDetailCoverUseCidCache()) {
            return null;
        }
        String coverIdFromMap = DetailPageUtils.getCoverIdFromMap(detailCoverInfoParams.getActionValues());
        if (TextUtils.isEmpty(coverIdFromMap)) {
            return null;
        }
        // The header, menu and extras flags are passed as the request's tiny-play, double-row and
        // white-icon options. preload().getValue() reads whatever value is available now, without
        // waiting.
        OneShotCache.OneShotValue cachedValue = (OneShotCache.OneShotValue) LoadRequest.createSimple().setCommonCacheKey(coverIdFromMap).setSupportTinyPlay(detailCoverInfoParams.isHeaderRequested()).setDoubleRowStyle(detailCoverInfoParams.isMenuRequested()).setIconModeWhite(detailCoverInfoParams.isExtrasRequested()).setCoverId(coverIdFromMap).createTask(CoverDetailDataPipes.getInstance().getModelSource()).logStart("loading cached DataModel").preload().getValue();
        // take() hands over the cached model. A missing cache value gives null and leads to a new
        // instance.
        return cachedValue != null ? (CoverDetailRootModel) cachedValue.take() : null;
    }

    /**
     * The pre-play vid only matters before a start position has been chosen for this refresh. Once
     * needPlaylistsInit is false, control info updates leave pageContentVid and prePlayVids
     * unchanged.
     */
    private void handlePrePlayControlInfo(CoverControlInfo coverControlInfo) {
        if (coverControlInfo == null) {
            TVCommonLog.i(logTag, "handlePrePlayOnNewControlInfo: no control info");
        } else if (!this.needPlaylistsInit) {
            TVCommonLog.i(logTag, "handlePrePlayOnNewControlInfo: no need to intervene player open");
        } else {
            String prePlayVid = coverControlInfo.prePlayVid;
            this.pageContentVid = prePlayVid;
            // This replaces any earlier entry. A null or empty vid is stored as well, but the
            // selection loop skips it.
            this.prePlayVids = Collections.singletonList(prePlayVid);
            TVCommonLog.i(logTag, "handlePrePlayOnNewControlInfo: pre_play " + prePlayVid);
        }
    }

    /**
     * Used for pay videos. It returns -1 when refresh recommendation is off for the cover.
     * Otherwise it marks the cover played and returns a RefreshResult: code 3 with the video's own
     * cid and vid when no recommendation exists, or code 5 with the recommended video id. Footage
     * is attached only when shouldShow allows it.
     */
    private Object resolveRecommendResult(Video video) {
        String coverId = getCoverId();
        if (!PlayNextHelper.isRefreshRecommendEnable(coverId)) {
            return -1;
        }
        PlayNextHelper.markCidPlayed(coverId);
        RecommendEpisodeHelper.prepareFromCurrentVideo(video);
        RecommendDalmeTra recommendInfo = PlayNextHelper.getRecommendInfo(video.cid);
        if (recommendInfo == null) {
            return new PlayerOptionProvider.RefreshResult(3, video.cid, video.vid);
        }
        return new PlayerOptionProvider.RefreshResult(5, video.cid, recommendInfo.videoId, RecommendDalmeTra.shouldShow(recommendInfo) ? recommendInfo.footage : null);
    }

    // Returns true when a position was chosen and updated playlists are expected.
    private boolean initPlaylist(PlaylistGroup playlistGroup) {
        // The short-circuit keeps the candidate lists intact when the group is null or empty, so a
        // later non-empty group can still use them.
        return this.needPlaylistsInit && playlistGroup != null && !playlistGroup.getPlaylists().isEmpty() && initPlaylistInternal(playlistGroup);
    }

    // Selector results: 0 = not located, 2 = located and new playlists will follow, other = located.
    private boolean initPlaylistInternal(PlaylistGroup playlistGroup) {
        // First queue order: onStart vids, then the seed vid, then the pre-play vid, then the
        // specify vid when it is specify-only. The second queue only gets a specify vid that is
        // not specify-only.
        Queue queue = new LinkedList();
        Queue queue2 = new LinkedList();
        queue.addAll(this.playlistInitVids);
        queue.addAll(this.preparedVids);
        queue.addAll(this.prePlayVids);
        SpecifyVidInfo specifyVidInfo = this.playlistSource;
        if (specifyVidInfo != null) {
            if (specifyVidInfo.isSpecifyOnly()) {
                queue.add(specifyVidInfo.getSpecifyVid());
            } else {
                queue2.add(specifyVidInfo.getSpecifyVid());
            }
        }
        // All sources are cleared before selection, so each candidate is tried once. Even if
        // nothing is located, selection is not retried until onStart re-arms it.
        this.playlistInitVids = Collections.emptyList();
        this.preparedVids = Collections.emptyList();
        this.prePlayVids = Collections.emptyList();
        this.playlistSource = null;
        this.needPlaylistsInit = false;
        TVCommonLog.i(this.logTag, "initPlaylist: " + queue);
        // The explicit index comes first. The chain then tries queue vids, pull index,
        // control-info cover id, history, fallback vids, first playable and first non-empty item.
        // The first nonzero result ends the search, and only 2 returns true.
        int selectIndexAfter = DetailPageUtils.selectIndexAfter(playlistGroup, this.model.getIndex());
        if (selectIndexAfter == 0) {
            // Example: for the queue [A, null, B], A not found logs a warning, null is skipped,
            // and B found with result 1 returns false without reaching the pull index.
            while (!queue.isEmpty()) {
                String vid = (String) queue.poll();
                if (!TextUtils.isEmpty(vid)) {
                    int selectVideoIndexWithTrailer = DetailPageUtils.selectVideoIndexWithTrailer(playlistGroup, vid, this.model.getExternalParam(vid));
                    if (selectVideoIndexWithTrailer == 0) {
                        TVCommonLog.w(this.logTag, "initPlaylist: unable to locate specific vid " + vid);
                    } else if (selectVideoIndexWithTrailer == 2) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            // getPullIndex is Integer.MIN_VALUE unless both pullType and index are present in the
            // action values.
            int selectIndexAfter2 = DetailPageUtils.selectIndexAfter(playlistGroup, this.model.getPullIndex());
            if (selectIndexAfter2 == 0) {
                int selectIndexByCoverId = DetailPageUtils.selectIndexByCoverId(playlistGroup, this.detailModel.getControlInfoLiveData().getValue());
                if (selectIndexByCoverId == 0) {
                    int selectHistoryIndex = DetailPageUtils.selectHistoryIndex(playlistGroup, this.detailModel.getControlInfoLiveData().getValue());
                    if (selectHistoryIndex == 0) {
                        TVCommonLog.w(this.logTag, "initPlaylist: unable to locate history!");
                        while (!queue2.isEmpty()) {
                            String fallbackVid = (String) queue2.poll();
                            if (!TextUtils.isEmpty(fallbackVid)) {
                                int selectVideoIndexWithTrailer2 = DetailPageUtils.selectVideoIndexWithTrailer(playlistGroup, fallbackVid, this.model.getExternalParam(fallbackVid));
                                if (selectVideoIndexWithTrailer2 == 0) {
                                    TVCommonLog.w(this.logTag, "initPlaylist: unable to locate specific vid " + fallbackVid);
                                } else if (selectVideoIndexWithTrailer2 == 2) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                        int selectPlayableIndex = DetailPageUtils.selectPlayableIndex(playlistGroup);
                        if (selectPlayableIndex != 0) {
                            if (selectPlayableIndex == 2) {
                                return true;
                            }
                            return false;
                        } else if (DetailPageUtils.selectFirstNonEmptyIndex(playlistGroup) == 2) {
                            return true;
                        }
                    } else if (selectHistoryIndex == 2) {
                        return true;
                    }
                } else if (selectIndexByCoverId == 2) {
                    return true;
                }
            } else if (selectIndexAfter2 == 2) {
                return true;
            }
            return false;
        } else if (selectIndexAfter == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when the current playlist is a plain video target, which is the kind
     * initCoverState seeds from params.toVideo().
     */
    private boolean isPlaylistLoaded(PlaylistGroup playlistGroup) {
        if (playlistGroup == null) {
            return false;
        }
        BasePlaylist current = playlistGroup.getCurrent();
        if (current == null) {
            return false;
        }
        return current.isPlainVideoTarget();
    }

    private boolean isCurrentIndexValid(PlaylistGroup playlistGroup) {
        if (playlistGroup == null) {
            return false;
        }
        BasePlaylist current = playlistGroup.getCurrent();
        if (current == null) {
            return false;
        }
        int position = current.getPosition();
        // The position must lie in [0, size). For example, a list of 10 with position -1 or 10 is
        // invalid.
        return position >= 0 && position < current.getSize();
    }

    private void onNewPlaylists(Pair<Boolean, PlaylistGroup> pair) {
        TVCommonLog.i(this.logTag, "DetailCoverInfoModel: new playlist! pair=" + PlayerUtils.identityHex(pair));
        onReceivedPlaylists(pair);
    }

    private void onReceivedPlaylists(Pair<Boolean, PlaylistGroup> pair) {
        // The pair's first value flags a cached delivery; a null pair or null flag counts as not
        // cached.
        boolean fromCache = pair != null && pair.first != null && pair.first.booleanValue();
        PlaylistGroup playlistGroup = pair == null ? null : pair.second;
        TVCommonLog.i(this.logTag, "onReceivedPlaylists: playlists=" + PlayerUtils.identityHex(playlistGroup) + ", fromCache=" + fromCache + ", pair=" + PlayerUtils.identityHex(pair));
        if (playlistGroup != null && this.collectionLiveData.getValue() != playlistGroup) {
            // A group not yet published is marked with override FALSE. That mark is cleared to
            // null just before the group is published.
            playlistGroup.setOverride(Boolean.FALSE);
        }
        // Playlists pass only when pre-play is off or already finished. Otherwise they are held
        // and release2 replays them.
        if (!LiveDataUtils.isTrue(this.prePlaying) || this.prePlayFinished) {
            this.prePlaying.setValue(Boolean.FALSE);
            // Cached and mid-refresh deliveries are dropped before initPlaylist, so the candidate
            // vids are kept for a later delivery.
            if (fromCache) {
                TVCommonLog.i(this.logTag, "onReceivedPlaylists: is cache!");
                return;
            } else if (isRefreshing()) {
                TVCommonLog.w(this.logTag, "onReceivedPlaylists: refreshing");
                return;
            } else {
                if (initPlaylist(playlistGroup)) {
                    TVCommonLog.i(this.logTag, "onReceivedPlaylists: intervened! wait for the next playlists.");
                    this.intervening = true;
                    return;
                }
                // A group with no valid position is dropped while waiting, or when the playable or
                // first-non-empty selector returns 2 and so expects a new group.
                if (!isCurrentIndexValid(playlistGroup)) {
                    if (this.intervening) {
                        TVCommonLog.i(this.logTag, "onReceivedPlaylists: intervening!");
                        return;
                    } else if (isPlaylistInterveneNeeded(playlistGroup)) {
                        return;
                    }
                }
                if (this.intervening) {
                    TVCommonLog.i(this.logTag, "onReceivedPlaylists: finished intervene");
                    this.intervening = false;
                }
                // The new group is published unless a plain-video seed is showing and the new
                // group has no valid position. Example: with the seed shown and new position -1,
                // the seed stays. After onStart has cleared the collection, the group is
                // published.
                if (!isPlaylistLoaded(this.collectionLiveData.getValue()) || isCurrentIndexValid(playlistGroup)) {
                    if (playlistGroup != null) {
                        playlistGroup.setOverride(null);
                    }
                    this.collectionLiveData.setValue(playlistGroup);
                    return;
                }
                return;
            }
        }
        TVCommonLog.w(this.logTag, "onReceivedPlaylists: pre playing");
        this.playlistsPending = true;
    }

    private static Action buildCoverAction(String coverId, String vid) {
        Action action = new Action();
        // Action 115 carries cover_id and specify_vid. playAt returns it when the player cannot
        // refresh the cover in place.
        action.actionId = 115;
        action.setActionArgs(new ValueMapBuilder().putString("cover_id", coverId).putString("specify_vid", vid));
        return action;
    }

    /**
     * A video built from the params becomes a single plain-video group, and its vid is kept for
     * start selection. Otherwise a pre-play group is seeded with prePlaying true. With neither,
     * the collection is null.
     */
    private void initCoverState() {
        DetailCoverInfoParams params = getModel();
        Video video = params.toVideo();
        if (video != null) {
            PlaylistGroup playlistGroup = PlaylistGroup.createSingle(new PlainVideoTarget(video));
            playlistGroup.setControlInfo(params.createCoverControlInfo());
            this.collectionLiveData.setValue(playlistGroup);
            this.preparedVids = Collections.singletonList(video.vid);
            this.prePlaying.setValue(false);
            return;
        }
        PlaylistGroup createPrePlayVideoData = params.createPrePlayVideoData();
        if (createPrePlayVideoData != null) {
            this.collectionLiveData.setValue(createPrePlayVideoData);
            this.prePlaying.setValue(true);
            return;
        }
        this.collectionLiveData.setValue(null);
        this.prePlaying.setValue(false);
    }

    @Override
    public void registerSources(LiveDataBus bus) {
        super.registerSources(bus);
        bus.bindSource(CoverControlListener.class, this.detailModel.getControlInfoLiveData());
        bus.bindSource(VideoInfoListener.class, this.detailModel.getDetailHeaderLiveData());
        bus.bindSource(StringListener.class, this.detailModel.getStatusBarAdKeyLiveData());
        bus.bindSource(BooleanValueListener.class, this.prePlaying);
        bus.bindSource(VideoPageListener.class, this.playPageLiveData);
        bus.bindSource(PreviewListener2.class, this.detailModel.getListLiveData());
    }

    @Override
    public void unregisterSources(LiveDataBus bus) {
        super.unregisterSources(bus);
        bus.unbindSource(CoverControlListener.class, this.detailModel.getControlInfoLiveData());
        bus.unbindSource(VideoInfoListener.class, this.detailModel.getDetailHeaderLiveData());
        bus.unbindSource(StringListener.class, this.detailModel.getStatusBarAdKeyLiveData());
        bus.unbindSource(BooleanValueListener.class, this.prePlaying);
        bus.unbindSource(VideoPageListener.class, this.playPageLiveData);
        bus.unbindSource(PreviewListener2.class, this.detailModel.getListLiveData());
    }

    public CoverDetailRootModel getDetailModel() {
        return this.detailModel;
    }

    /**
     * The control info's cover id wins. Before control info loads, or when it has none, the cover
     * id comes from the action values.
     */
    public String getCoverId() {
        CoverControlInfo value = this.detailModel.getControlInfoLiveData().getValue();
        String coverId = value == null ? null : value.coverId;
        if (!TextUtils.isEmpty(coverId)) {
            return coverId;
        }
        return DetailPageUtils.getCoverIdFromMap(this.model.getActionValues());
    }

    /**
     * Reads the control info's page content vid, not the pageContentVid field, which follows play
     * reports.
     */
    public String getPageContentVid() {
        CoverControlInfo value = this.detailModel.getControlInfoLiveData().getValue();
        if (value == null) {
            return null;
        }
        return value.pageContentVid;
    }

    /**
     * Reports with an empty vid are ignored. No request is made when the menu model already holds
     * the same vid. The first valid report creates the menu model and wires its page into
     * playPageLiveData; later reports refresh it with the new map.
     */
    @Override
    public void onPlayReport(String cid, String vid, int videoDataListType, int reqType) {
        if (TextUtils.isEmpty(vid)) {
            TVCommonLog.w(this.logTag, "refreshMenuData: should provide legal vid");
            return;
        }
        if (videoDataListType == 2 || videoDataListType == 1) {
            this.pageContentVid = vid;
        }
        if (TextUtils.isEmpty(cid)) {
            cid = getCoverId();
        }
        TVCommonLog.i(this.logTag, "refreshMenuData: triggered refreshed. cid=" + cid + ", vid=" + vid + ", page_content_vid=" + this.pageContentVid + ", videoDataListType=" + videoDataListType + ", reqType=" + reqType);
        DetailCoverFullRootDataModel detailCoverFullRootDataModel = this.menuModel;
        if (detailCoverFullRootDataModel == null || !TextUtils.equals(detailCoverFullRootDataModel.getVid(), vid)) {
            ActionValueMap actionValueMap = new ActionValueMap();
            actionValueMap.put("cid", cid);
            actionValueMap.put("vid", vid);
            actionValueMap.put("specify_vid", this.pageContentVid);
            actionValueMap.put("page_content_vid", this.pageContentVid);
            actionValueMap.put("player_scene", "2");
            actionValueMap.put("has_videos", true);
            // reqType is passed as its decimal string, for example 3 becomes "3".
            actionValueMap.put("menu_refresh", String.valueOf(reqType));
            DetailCoverFullRootDataModel detailCoverFullRootDataModel2 = this.menuModel;
            if (detailCoverFullRootDataModel2 == null) {
                this.menuModel = new DetailCoverFullRootDataModel(actionValueMap);
                this.playPageLiveData.addSource(this.menuModel.getPageLive(), this.playPageLiveData::setValue);
                return;
            }
            detailCoverFullRootDataModel2.refreshWithMap(actionValueMap);
            return;
        }
        TVCommonLog.i(this.logTag, "refreshMenuData: same video id");
    }

    public boolean isPrePlaying() {
        Boolean value = this.prePlaying.getValue();
        // A null value, before any set, counts as not pre-playing.
        return value != null && value.booleanValue();
    }

    public boolean isRefreshing() {
        return this.detailModel.isRefreshing();
    }

    @Override
    public void prepare() {
        this.detailModel.onReset();
        DetailCoverFullRootDataModel detailCoverFullRootDataModel = this.menuModel;
        if (detailCoverFullRootDataModel != null) {
            detailCoverFullRootDataModel.onReset();
        }
    }

    @Override
    public void release2() {
        // Only the first call acts. Setting the flag before replaying lets the held playlists pass
        // the pre-play gate in onReceivedPlaylists.
        if (this.prePlayFinished) {
            return;
        }
        TVCommonLog.i(this.logTag, "notifyPrePlayFinish: pre play finish");
        this.prePlayFinished = true;
        if (!LiveDataUtils.isTrue(this.prePlaying)) {
            return;
        }
        // Nothing is replayed if pre-play was already cleared or no delivery was held during it.
        if (!this.playlistsPending) {
            return;
        }
        this.playlistsPending = false;
        onReceivedPlaylists(this.detailModel.getPlaylistsLiveData().getValue());
    }

    @Override
    public void onStart() {
        shouldInterceptPlay();
        TVCommonLog.i(this.logTag, "refresh: ");
        // Init must be re-armed before the refresh so that the new playlists pick a start position
        // again.
        setNeedPlaylistsInitOnRefresh();
        Video currentVideo = getCurrentVideo();
        String vid = null;
        // The refresh asks for the trailer vid when the current video has a trailer URL, and falls
        // back to the plain vid.
        if (TVMediaPlayerUtils.hasTrailerUrl(currentVideo)) {
            vid = currentVideo.trailerVid;
        }
        if (TextUtils.isEmpty(vid) && currentVideo != null) {
            vid = currentVideo.vid;
        }
        // Clearing the collection makes isPlaylistLoaded false, so the next accepted group is
        // published even if its index is invalid.
        this.collectionLiveData.setValue(null);
        this.detailModel.refreshWithVid(vid);
    }

    /**
     * The vid is queued before the trailer vid, so the main video is tried first when choosing the
     * start position.
     */
    private void setNeedPlaylistsInitOnRefresh() {
        this.needPlaylistsInit = true;
        Video currentVideo = getCurrentVideo();
        if (currentVideo == null) {
            this.playlistInitVids = Collections.emptyList();
        } else {
            this.playlistInitVids = new ArrayList<>();
            this.playlistInitVids.add(currentVideo.vid);
            if (TVMediaPlayerUtils.hasTrailerUrl(currentVideo)) {
                this.playlistInitVids.add(currentVideo.trailerVid);
            }
        }
        TVCommonLog.i(this.logTag, "setNeedPlaylistsInitOnRefresh: " + this.playlistInitVids);
    }

    /**
     * Runs the same playable, then first-non-empty, fallback as initPlaylistInternal. It returns
     * true only when the chosen selector reports 2.
     */
    private boolean isPlaylistInterveneNeeded(PlaylistGroup playlistGroup) {
        if (playlistGroup == null || playlistGroup.getPlaylists().isEmpty()) {
            return false;
        }
        int selectPlayableIndex = DetailPageUtils.selectPlayableIndex(playlistGroup);
        boolean located = selectPlayableIndex == 2;
        return selectPlayableIndex != 0 ? located : DetailPageUtils.selectFirstNonEmptyIndex(playlistGroup) == 2;
    }

    @Override
    public void onPause2() {
        if (shouldInterceptPlay()) {
            return;
        }
        // The detail model reloads only when interception did not claim the pause.
        this.detailModel.reload();
    }

    /**
     * A refresh happens when forced, or when the cover id or vid differs from the current control
     * info. Example: the same cover and vid with force false does nothing. The request goes
     * through onActionValues, so interception can still cancel it.
     */
    public void refreshSeamlessly(String coverId, String vid, boolean force) {
        if (TextUtils.isEmpty(coverId)) {
            TVCommonLog.w(this.logTag, "refreshSeamlessly: should provide legal coverId");
            return;
        }
        if (force || !TextUtils.equals(coverId, getCoverId()) || !TextUtils.equals(vid, getPageContentVid())) {
            ActionValueMap actionValueMap = new ActionValueMap();
            actionValueMap.put("cover_id", coverId);
            actionValueMap.put("specify_vid", vid);
            actionValueMap.put("page_content_vid", vid);
            onActionValues(actionValueMap);
            TVCommonLog.i(this.logTag, "refreshSeamlessly: triggered refreshed " + coverId + ", " + vid);
        }
    }

    @Override
    public LiveData<ListData2> getPlayInfoLiveData() {
        return this.detailModel.getListLiveData();
    }

    @Override
    public void onStop() {
        shouldInterceptPlay();
    }

    @Override
    public void onActionValues(ActionValueMap actionValueMap) {
        if (interceptPlayWith(actionValueMap)) {
            return;
        }
        this.detailModel.refreshWithArgs(actionValueMap);
    }

    @Override
    public boolean canHandle(String vid) {
        // A vid matching the params' playable id is accepted before the superclass check.
        if (this.model.getPlayableId() != null && TextUtils.equals(this.model.getPlayableId().vid, vid)) {
            return true;
        }
        return super.canHandle(vid);
    }

    @Override
    protected Object playAt(PlayerType playerType, BasePlaylist basePlaylist, int i) {
        boolean switchesCover;
        Video videoAt = basePlaylist.getVideoAt(i);
        // Pay videos never change position here; the recommend result is returned instead.
        if (PlayNextHelper.isPayVideo(videoAt)) {
            return resolveRecommendResult(videoAt);
        }
        if (videoAt != null && videoAt.switchCover) {
            switchesCover = true;
        } else {
            switchesCover = false;
        }
        // A null video at i in a list that is not single-type is treated as not switching cover.
        if (basePlaylist.isSingleType() || switchesCover) {
            String vid = null;
            String cid = videoAt == null ? null : videoAt.cid;
            if (videoAt != null) {
                vid = videoAt.vid;
            }
            // A single-type item in the current cover, or a switch-cover item whose vid equals the
            // page content vid, only moves the position and returns 0.
            if (basePlaylist.isSingleType() && TextUtils.equals(cid, getCoverId())) {
                basePlaylist.setPosition(i);
                return 0;
            } else if (switchesCover && TextUtils.equals(vid, getPageContentVid())) {
                basePlaylist.setPosition(i);
                return 0;
            } else {
                // A switch-cover item with an empty cid keeps the current cover id. Otherwise the
                // item's own cid is used, even when it is empty.
                String coverId = (!switchesCover || !TextUtils.isEmpty(cid)) ? cid : getCoverId();
                // Players that support cover refresh switch in place with a forced refresh. Others
                // receive an action that opens the other cover.
                if (playerType.isSupportCoverRefresh()) {
                    refreshSeamlessly(coverId, vid, true);
                    basePlaylist.setPosition(i);
                    return 0;
                }
                return buildCoverAction(coverId, vid);
            }
        }
        basePlaylist.setPosition(i);
        return 0;
    }
}
