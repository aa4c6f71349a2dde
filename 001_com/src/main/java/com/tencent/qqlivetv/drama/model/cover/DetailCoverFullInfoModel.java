/*
 * Chooses the playlist and start position for the full-screen cover detail player and drives page
 * refreshes. The constructor publishes a pre-play playlist built from the incoming play data, then
 * observes the root data model's playlists and control info. Each new playlist pair goes through
 * onReceivedPlaylists, which holds it back while pre-play runs, skips cached or refreshing states,
 * and calls initPlaylist to pick a start position. initPlaylist is armed by the constructor and by
 * onStart and disarms itself on use. playAt and onPlayReport either move within the current
 * playlist or build an ActionValueMap, which onActionValues hands to both the root model and the
 * menu helper.
 */
package com.tencent.qqlivetv.drama.model.cover;

import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.config2.LiveDataBus;
import app.config2.PlayNextHelper;
import app.config2.PlayerUtils;
import app.config2.RecommendEpisodeHelper;
import app.detail2.DetailPageUtils;
import app.detail2.SpecifyVidInfo;
import app.detailcover.DetailCoverModel;
import app.listdata.ListData2;
import playback.control.BasePlaylist;
import playback.control.PlaylistGroup;
import dalmetra.RecommendDalmeTra;
import ad2.TVMediaPlayerUtils;
import player.callback.BooleanValueListener;
import player.callback.CoverControlListener;
import player.callback.ErrorDataListener;
import player.callback.ItemInfoListener;
import player.callback.PlayRestrictionListener;
import player.callback.PlayReportHandler;
import player.callback.PlayerOptionProvider;
import player.callback.PlayerReleaser;
import player.callback.PreviewListener2;
import player.callback.VideoPageListener;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayRestriction;
import com.lanvenex.video.util.LiveDataUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DetailCoverFullInfoModel extends DetailCoverModel<CoverPlayDataModel> implements PlayerReleaser, PlayReportHandler {
    private final DetailCoverFullRootDataModel viewModel;
    private final FullScreenInfoModel menuHelper;
    /**
     * True while the pre-play playlist built from the play data is in use; onReceivedPlaylists
     * sets it false for the first list it does not hold back.
     */
    private final MutableLiveData<Boolean> prePlayEnabled = new MutableLiveData<>();
    /**
     * Arms the one-shot start-position search in initPlaylist; set by the constructor and by
     * setNeedPlaylistsInitOnRefresh, and cleared when initPlaylist runs.
     */
    private boolean needPlaylistInit;
    private SpecifyVidInfo prePlayData;
    /**
     * Set once by release2; until then, playlists arriving during pre-play are held back and
     * flagged by playlistPending.
     */
    private boolean prePlayFinished = false;
    private boolean playlistPending = false;

    public DetailCoverFullInfoModel(CoverPlayDataModel playData) {
        super(playData);
        TVCommonLog.i(tag, "DetailCoverFullInfoModel: pre play enable " + playData.isEnabled());
        needPlaylistInit = true;
        prePlayData = playData.getPlayInfo();

        String coverId = DetailPageUtils.getCoverIdFromMap(playData.getActionValues());
        menuHelper = new FullScreenInfoModel(coverId);

        // Must run before the observers are added. observeForever delivers any current value at
        // once, and onReceivedPlaylists needs prePlayEnabled already set to decide whether to hold
        // a list back.
        syncPrePlayState();

        viewModel = new DetailCoverFullRootDataModel(playData.getActionValues());
        viewModel.getPlaylistPairLive().observeForever(this::onNewPlaylist);
        viewModel.getControlInfoLive().observeForever(this::onControlInfoChanged);
        menuHelper.fireRequest2();
    }

    /**
     * A playlist built from the play data is published right away and turns pre-play on; otherwise
     * the collection is cleared and pre-play is off.
     */
    private void syncPrePlayState() {
        PlaylistGroup playlists = getModel().buildPlaylist();
        if (playlists != null) {
            collectionLiveData.setValue(playlists);
            prePlayEnabled.setValue(true);
        } else {
            collectionLiveData.setValue(null);
            prePlayEnabled.setValue(false);
        }
    }

    private final String tag = PlayerUtils.describeWithName("DetailCoverFullInfoMode", this);
    /**
     * True after initPlaylist reported an intervention; a following playlist with an invalid
     * position is then waited out instead of published.
     */
    private boolean intervening = false;

    /**
     * Acts only while the start-position search is armed. The control info's pre-play vid becomes
     * the history candidate for initPlaylist and the specified vid that onPlayReport sends.
     */
    private void handlePrePlayOnNewControlInfo(CoverControlInfo controlInfo) {
        if (controlInfo == null) {
            TVCommonLog.i(tag, "handlePrePlayOnNewControlInfo: no control info");
            return;
        }
        if (!needPlaylistInit) {
            TVCommonLog.i(tag, "handlePrePlayOnNewControlInfo: no need to intervene player open");
            return;
        }
        specifiedVid = controlInfo.prePlayVid;
        historyVids = Collections.singletonList(controlInfo.prePlayVid);
        TVCommonLog.i(tag, "handlePrePlayOnNewControlInfo: pre_play " + specifiedVid);
    }

    /**
     * Vid candidates for initPlaylist: pendingVids come from the video playing at refresh and
     * historyVids from control info. Both are emptied each time initPlaylist runs.
     */
    private List<String> pendingVids = Collections.emptyList();
    private List<String> historyVids = Collections.emptyList();
    private String specifiedVid = null;

    /**
     * Mirrors the root model's restriction data while sources are registered.
     */
    private final MediatorLiveData<PlayRestriction> playRestrictionData = new MediatorLiveData<>();

    /**
     * Used for pay videos. When the recommend refresh is enabled for the cover, it marks the cover
     * played and returns a RefreshResult: code 3 for the same video, or code 5 for the recommended
     * video id, with footage only when the tips say to show it. Otherwise it returns -1.
     */
    private Object buildPrePlayResult(Video video) {
        String cid = getCoverId();
        if (PlayNextHelper.isRefreshRecommendEnable(cid)) {
            PlayNextHelper.markCidPlayed(cid);
            RecommendEpisodeHelper.prepareFromCurrentVideo(video);
            RecommendDalmeTra tips = PlayNextHelper.getRecommendInfo(video.cid);
            if (tips == null) {
                return new PlayerOptionProvider.RefreshResult(
                        3, video.cid, video.vid);
            }
            return new PlayerOptionProvider.RefreshResult(
                    5, video.cid, tips.videoId, RecommendDalmeTra.shouldShow(tips) ? tips.footage : null);
        }
        return -1;
    }

    /**
     * True when the current playlist's position lies within 0..size-1. Example: for size 5,
     * positions 0 to 4 pass and -1 or 5 fail. A null group or a null current playlist also fails.
     */
    private boolean isCurrentIndexValid(PlaylistGroup playlists) {
        if (playlists == null) return false;
        BasePlaylist current = playlists.getCurrent();
        if (current == null) return false;
        int position = current.getPosition();
        return position >= 0 && position < current.getSize();
    }

    /**
     * Returns the current playlist's isPlainVideoTarget flag; false for a null group or a null
     * current playlist.
     */
    private boolean isCurrentPlaylistEmpty(PlaylistGroup playlists) {
        if (playlists == null) return false;
        BasePlaylist current = playlists.getCurrent();
        if (current == null) return false;
        return current.isPlainVideoTarget();
    }

    /**
     * Runs the playable-index selection and, when that reports 0 (not located), the
     * first-non-empty selection. Returns true when the deciding step reports 2, the intervened
     * result.
     */
    private boolean needsPlaylistIntervention(PlaylistGroup playlists) {
        if (playlists == null || playlists.getPlaylists().isEmpty()) return false;
        int accurate = DetailPageUtils.selectPlayableIndex(playlists);
        boolean isAccurate = accurate == 2;
        return accurate != 0 ? isAccurate
                : DetailPageUtils.selectFirstNonEmptyIndex(playlists) == 2;
    }

    /**
     * One-shot search for the start position. The flag and every candidate list are cleared before
     * any lookup, so later playlists are not searched until the flag is re-armed. Each step
     * returning 0 falls through to the next; any other result ends the search, and only 2 makes
     * this return true. The order is: model index, pending vids, pull index, cover id, history,
     * other specified vids, first playable item, first non-empty list.
     */
    private boolean initPlaylist(PlaylistGroup playlists) {
        if (!needPlaylistInit) return false;
        if (playlists == null || playlists.getPlaylists().isEmpty()) {
            return false;
        }
        // A specify-only vid joins the early queue after the refresh and history vids; any other
        // specified vid is tried only after the cover and history lookups fail.
        final Queue<String> pendingVideoSources = new LinkedList<>();
        final Queue<String> playVideoSources = new LinkedList<>();

        pendingVideoSources.addAll(pendingVids);
        pendingVideoSources.addAll(historyVids);
        SpecifyVidInfo info = prePlayData;
        if (info != null) {
            if (info.isSpecifyOnly()) {
                pendingVideoSources.add(info.getSpecifyVid());
            } else {
                playVideoSources.add(info.getSpecifyVid());
            }
        }
        pendingVids = Collections.emptyList();
        historyVids = Collections.emptyList();
        prePlayData = null;
        needPlaylistInit = false;
        TVCommonLog.i(tag, "initPlaylist: " + pendingVideoSources);


        // 返回0表示未定位，继续尝试下一种方式；返回2表示已干预
        int index = DetailPageUtils.selectIndexAfter(playlists, getModel().getIndex());
        if (index != 0) {
            return index == 2;
        }

        while (!pendingVideoSources.isEmpty()) {
            String cachedVid = pendingVideoSources.poll();
            if (TextUtils.isEmpty(cachedVid)) continue;
            index = DetailPageUtils.selectVideoIndexWithTrailer(playlists, cachedVid, getModel().getExtra(cachedVid));
            if (index != 0) {
                return index == 2;
            }
            TVCommonLog.w(tag, "initPlaylist: unable to locate specific vid " + cachedVid);
        }

        index = DetailPageUtils.selectIndexAfter(playlists, getModel().getPullIndex());
        if (index != 0) {
            return index == 2;
        }

        index = DetailPageUtils.selectIndexByCoverId(playlists, viewModel.getControlInfoLive().getValue());
        if (index != 0) {
            return index == 2;
        }
        index = DetailPageUtils.selectHistoryIndex(playlists, viewModel.getControlInfoLive().getValue());
        if (index != 0) {
            return index == 2;
        }
        TVCommonLog.w(tag, "initPlaylist: unable to locate history!");
        while (!playVideoSources.isEmpty()) {
            String cachedVid = playVideoSources.poll();
            if (TextUtils.isEmpty(cachedVid)) continue;
            index = DetailPageUtils.selectVideoIndexWithTrailer(playlists, cachedVid, getModel().getExtra(cachedVid));
            if (index != 0) {
                return index == 2;
            }
            TVCommonLog.w(tag, "initPlaylist: unable to locate specific vid " + cachedVid);
        }
        index = DetailPageUtils.selectPlayableIndex(playlists);
        if (index != 0) {
            return index == 2;
        }
        index = DetailPageUtils.selectFirstNonEmptyIndex(playlists);
        return index == 2;
    }

    private void onNewPlaylist(Pair<Boolean, PlaylistGroup> valuePair) {
        TVCommonLog.i(tag, "DetailCoverFullInfoModel: new playlist! pair="
                + PlayerUtils.identityHex(valuePair));
        onReceivedPlaylists(valuePair);
    }

    /**
     * A list that is not the one already published gets setOverride(false) up front, and
     * setOverride(null) only if it is finally published. During unfinished pre-play the pair is
     * only flagged, and release2 replays it. A cached pair, or one that arrives during a refresh,
     * ends pre-play but is not published.
     */
    private void onReceivedPlaylists(Pair<Boolean, PlaylistGroup> valuePair) {
        boolean isCache = valuePair != null && valuePair.first != null && valuePair.first;
        PlaylistGroup playlists = valuePair == null ? null : valuePair.second;
        TVCommonLog.i(tag, "onReceivedPlaylists: playlists=" + PlayerUtils.identityHex(playlists)
                + ", fromCache=" + isCache
                + ", pair=" + PlayerUtils.identityHex(valuePair));
        if (playlists != null && collectionLiveData.getValue() != playlists) {
            playlists.setOverride(false);
        }

        // 播前播放未结束时，先记下待处理的播单
        if (LiveDataUtils.isTrue(prePlayEnabled) && !prePlayFinished) {
            TVCommonLog.w(tag, "onReceivedPlaylists: pre playing");
            playlistPending = true;
            return;
        }
        // Any list that reaches this point ends pre-play, even a cached one that is then dropped.
        prePlayEnabled.setValue(false);

        if (isCache) {
            TVCommonLog.i(tag, "onReceivedPlaylists: is cache!");
            return;
        }

        if (isRefreshing()) {
            TVCommonLog.w(tag, "onReceivedPlaylists: refreshing");
            return;
        }

        // When initPlaylist moved the position, this list is skipped; a later list, once its
        // position is valid, clears intervening and is published.
        if (initPlaylist(playlists)) {
            TVCommonLog.i(tag, "onReceivedPlaylists: intervened! wait for the next playlists.");
            intervening = true;
            return;
        }

        // An invalid position is accepted only outside an intervention and only when neither the
        // playable nor the non-empty selection intervenes; otherwise the list is not published.
        if (!isCurrentIndexValid(playlists)) {
            if (intervening) {
                TVCommonLog.i(tag, "onReceivedPlaylists: intervening!");
                return;
            } else {
                if (needsPlaylistIntervention(playlists)) return;
            }
        }
        if (intervening) {
            TVCommonLog.i(tag, "onReceivedPlaylists: finished intervene");
            intervening = false;
        }

        // Keeps the published list when its current playlist is a plain video target and the new
        // list has no valid position.
        PlaylistGroup list = collectionLiveData.getValue();
        boolean isEmpty = isCurrentPlaylistEmpty(list);
        boolean isInvalid = !isCurrentIndexValid(playlists);
        if (isEmpty && isInvalid) return;

        if (playlists != null) {
            playlists.setOverride(null);
        }
        collectionLiveData.setValue(playlists);
    }

    /**
     * Re-arms initPlaylist with the playing video's vid, plus its trailer vid when it has a
     * trailer URL, so the refreshed list can restart at the same item.
     */
    private void setNeedPlaylistsInitOnRefresh() {
        this.needPlaylistInit = true;
        Video v = getCurrentVideo();
        if (v == null) {
            pendingVids = Collections.emptyList();
        } else {
            pendingVids = new ArrayList<>();
            pendingVids.add(v.vid);
            if (TVMediaPlayerUtils.hasTrailerUrl(v)) {
                pendingVids.add(v.trailerVid);
            }
        }
        TVCommonLog.i(tag, "setNeedPlaylistsInitOnRefresh: " + pendingVids);
    }

    @Override
    public void registerSources(LiveDataBus target) {
        // Binds each root model live data to its listener type on the bus. unregisterSources
        // undoes the same set, so the two methods must stay in step.
        super.registerSources(target);
        target.bindSource(CoverControlListener.class, viewModel.getControlInfoLive());
        target.bindSource(BooleanValueListener.class, prePlayEnabled);
        target.bindSource(VideoPageListener.class, viewModel.getPageLive());
        target.bindSource(PreviewListener2.class, viewModel.getPlaylistLive());
        target.bindSource(ItemInfoListener.class, menuHelper.getItemInfoLiveData());
        target.bindSource(ErrorDataListener.class, viewModel.getErrorLive());
        target.bindSource(PlayRestrictionListener.class, viewModel.getRestrictionLive());
        playRestrictionData.addSource(viewModel.getRestrictionLive(), playRestrictionData::setValue);
    }

    @Override
    public void unregisterSources(LiveDataBus target) {
        super.unregisterSources(target);
        target.unbindSource(CoverControlListener.class, viewModel.getControlInfoLive());
        target.unbindSource(BooleanValueListener.class, prePlayEnabled);
        target.unbindSource(VideoPageListener.class, viewModel.getPageLive());
        target.unbindSource(PreviewListener2.class, viewModel.getPlaylistLive());
        target.unbindSource(ItemInfoListener.class, menuHelper.getItemInfoLiveData());
        target.unbindSource(ErrorDataListener.class, viewModel.getErrorLive());
        target.unbindSource(PlayRestrictionListener.class, viewModel.getRestrictionLive());
        playRestrictionData.removeSource(viewModel.getRestrictionLive());
    }

    @Override
    protected Object playAt(PlayerType playerType, BasePlaylist playlist, int position) {
        Video video = playlist.getVideoAt(position);
        if (video == null) return -1;

        if (PlayNextHelper.isPayVideo(video)) {
            return buildPrePlayResult(video);
        }

        boolean isTrailer = video.isTrailer;
        if (!playlist.isSingleType() && !isTrailer) {
            playlist.setPosition(position);
            return 0;
        }
        String cid = video.cid;
        String vid = video.vid;
        if (playlist.isSingleType() && TextUtils.equals(cid, getCoverId())) {
            // 无需刷新，直接移动
            playlist.setPosition(position);
            return 0;
        }
        if (isTrailer && TextUtils.equals(vid, getPageContentVid())) {
            // 无需刷新，直接移动
            playlist.setPosition(position);
            return 0;
        }
        // A trailer with no cover id is refreshed under the current cover; needLogin true makes
        // refreshSeamlessly skip its same-page check.
        refreshSeamlessly(isTrailer && TextUtils.isEmpty(cid) ? getCoverId() : cid, vid, true);
        playlist.setPosition(position);
        return 0;
    }

    public CoverControlInfo getControlInfo() {
        return viewModel.getControlInfo();
    }

    /**
     * The control info's cover id wins; when it is missing or empty, the id from the action values
     * is used.
     */
    public String getCoverId() {
        LiveData<CoverControlInfo> liveData = viewModel.getControlInfoLive();
        CoverControlInfo controlInfo = liveData.getValue();
        String cid = controlInfo == null ? null : controlInfo.coverId;
        return !TextUtils.isEmpty(cid) ? cid
                : DetailPageUtils.getCoverIdFromMap(getModel().getActionValues());
    }

    public LiveData<PlayRestriction> getPlayRestrictionLiveData() {
        return playRestrictionData;
    }

    public String getPageContentVid() {
        LiveData<CoverControlInfo> liveData = viewModel.getControlInfoLive();
        CoverControlInfo controlInfo = liveData.getValue();
        return controlInfo == null ? null : controlInfo.pageContentVid;
    }

    public boolean isRefreshing() {
        return viewModel.isRefreshing();
    }

    public void onControlInfoChanged(CoverControlInfo controlInfo) {
        handlePrePlayOnNewControlInfo(controlInfo);
    }

    @Override
    public void onPlayReport(String cid, String vid, int videoDataListType, int reqParam) {
        if (TextUtils.isEmpty(vid)) {
            TVCommonLog.w(tag, "refreshMenuData: should provide legal vid");
            return;
        }
        if (videoDataListType == 2
                || videoDataListType == 1) {
            specifiedVid = vid;
        }
        if (TextUtils.isEmpty(cid)) {
            cid = getCoverId();
        }
        TVCommonLog.i(tag, "refreshMenuData: triggered refreshed."
                + " cid=" + cid
                + ", vid=" + vid
                + ", page_content_vid=" + specifiedVid
                + ", videoDataListType=" + videoDataListType
                + ", reqType=" + reqParam);

        if (TextUtils.equals(viewModel.getVid(), vid)) {
            TVCommonLog.i(tag, "refreshMenuData: same video id");
            return;
        }

        ActionValueMap actionMap = new ActionValueMap();
        actionMap.put("cid", cid);
        actionMap.put("vid", vid);
        actionMap.put("specify_vid", specifiedVid);
        actionMap.put("page_content_vid", specifiedVid);
        actionMap.put("menu_refresh", String.valueOf(reqParam));
        // player_scene and has_videos are copied from the original action values into every
        // refresh map built here and in refreshSeamlessly.
        TvVideoUtils.copyActionValue(getModel().getActionValues(), actionMap, "player_scene");
        TvVideoUtils.copyActionValue(getModel().getActionValues(), actionMap, "has_videos");

        onActionValues(actionMap);
    }

    @Override
    public void release2() {
        if (prePlayFinished) return;
        TVCommonLog.i(tag, "notifyPrePlayFinish: pre play finish");
        prePlayFinished = true;
        if (!LiveDataUtils.isTrue(prePlayEnabled)) return;
        if (!playlistPending) return;
        playlistPending = false;
        onReceivedPlaylists(viewModel.getPlaylistPairLive().getValue());
    }

    @Override
    public void prepare() {
        viewModel.onReset();
    }

    @Override
    public void onStart() {
        TVCommonLog.i(tag, "refresh: ");
        setNeedPlaylistsInitOnRefresh();

        Video v = getCurrentVideo();
        String vid = TVMediaPlayerUtils.hasTrailerUrl(v) ? v.trailerVid : null;
        if (TextUtils.isEmpty(vid) && v != null) {
            vid = v.vid;
        }
        collectionLiveData.setValue(null);
        viewModel.refreshWithVid(vid);
    }

    @Override
    public void onPause2() {
        viewModel.refresh();
    }

    /**
     * An empty cover id is ignored. With needLogin false, a request for the cover and vid already
     * on the page is skipped; with needLogin true it always refreshes. This map uses the cover_id
     * key, while onPlayReport uses cid.
     */
    public void refreshSeamlessly(String cid, String vid, boolean needLogin) {
        if (TextUtils.isEmpty(cid)) {
            TVCommonLog.w(tag, "refreshSeamlessly: should provide legal coverId");
            return;
        }
        if (!needLogin && TextUtils.equals(cid, getCoverId())
                && TextUtils.equals(vid, getPageContentVid())) {
            return;
        }
        ActionValueMap actionMap = new ActionValueMap();
        actionMap.put("cover_id", cid);
        actionMap.put("specify_vid", vid);
        actionMap.put("page_content_vid", vid);
        TvVideoUtils.copyActionValue(getModel().getActionValues(), actionMap, "player_scene");
        TvVideoUtils.copyActionValue(getModel().getActionValues(), actionMap, "has_videos");

        onActionValues(actionMap);
        TVCommonLog.i(tag, "refreshSeamlessly: triggered refreshed " + cid
                + ", " + vid);
    }

    @Override
    public LiveData<ListData2> getPlayInfoLiveData() {
        return viewModel.getPlaylistLive();
    }

    @Override
    public void onActionValues(ActionValueMap map) {
        viewModel.refreshWithMap(map);
        menuHelper.onMapChanged(map);
    }

    @Override
    public boolean canHandle(String vid) {
        if (getModel().getPlayableId() != null && TextUtils.equals(getModel().getPlayableId().vid, vid)) {
            TVCommonLog.i("DetailCoverFullInfoMode", "isAdFree: match " + vid);
            return true;
        }
        boolean result = super.canHandle(vid);
        TVCommonLog.i("DetailCoverFullInfoMode", "isAdFree: vid: " + vid + ", free: " + result);
        return result;
    }
}
