/*
 * Turns a playlist into the shared PlayerVideoInfo and starts, preloads or reopens playback
 * through the MediaPlayerManager. openPlayer, openPlaylist and preparePlayer call
 * updatePlayerInfo, which fills a VideoCollection through fillCollection, picks the current video,
 * and sets the start position through calcStartTime. calcStartTime weighs caller-supplied external
 * parameters against stored watch history. onActivityResult sends results from other screens to a
 * page refresh, a reopen, or tip and error events on the event bus. The fields playlist,
 * playExternalParam and suppressNextRefresh are shared by these paths, and openPlayer runs
 * updatePlayerInfo before startPlayback reads the collection.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.PrePlayVideo;
import com.lanvenex.video.data.jce.UrlVideo;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchCamera;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchControlInfo;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.drama.model.cover.DetailCoverInfoParams;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.media.data.base.BaseUrlVideoInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.tvplayer.model.LiveStyleControl;
import com.tencent.qqlivetv.tvplayer.model.PlayExternalParam;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.business.PlayDefinition;

import app.detail2.DetailPageUtils;
import app.detail2.SpecifyVidInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import player.callback.ControlHandler;
import player.callback.MatchControlListener;

import app.player2.MediaPlayerManager;

import org.json.JSONObject;

import app.player4.PlayerVideoInfo;
import app.player4.UrlVideoInfo;

import app.player.base.Episode;

import app.player.data.PlayerVideoModel;

import playback.control.BasePlaylist;
import playback.control.ControlReader;
import playback.control.CoverControlReader;
import playback.control.PlaylistGroup;

import playmodel.ModuleSupportPlayModel;

import app.util.TimeUtils2;
import ad2.TVMediaPlayerUtils;
import app.ad.AdExposureUtils;
import app.compare.CompareState;
import app.config5.CommonCfgUtils;
import account.strike.AccountStrikeStats;
import app.keys.MediaEvent;
import app.cover.PayInfo;

public abstract class PlayListPlayerPresenter extends BasePlayerPresenter {
    private static final String TAG = "PlayListPlayerPresenter";

    /**
     * The last playlist applied. updatePlayerInfo, openPlayer and updatePlaylist replace it.
     * updatePlayerInfo compares against it before replacing it, and onEvent writes the current
     * index back into it.
     */
    protected BasePlaylist playlist;
    /**
     * Set by refreshPage and read once by the next updatePlayerInfo. That call then honours watch
     * history whatever the config flag says, and clears the flag so later updates follow the
     * config again.
     */
    private boolean suppressNextRefresh = false;
    /**
     * Read only in onActivityResult here. Together with from == 201 and no preview allowed, it
     * makes the result restore the small window instead of reopening playback.
     */
    protected boolean canPreview = false;

    /**
     * Caller parameters for the current open. fillCollection attaches them to the collection, and
     * calcStartTime uses them to target a position. applyPlayerTypeFlags checks their url and
     * extra. Cleared by onExit and resetPlayInfo.
     */
    private PlayExternalParam playExternalParam = null;


    @Override
    protected PlayerVideoInfo createVideoInfo() {
        return super.createVideoInfo();
    }

    /**
     * Rebuilds the player info for a playlist. It reinitialises the info when none exists or the
     * stored playlist is not isSameAs the new one. It refills the collection, picks the current
     * video (item 0 on refresh, else the playlist position), then sets start time, flags, extra
     * params and url info in that order. A null stored playlist with existing info keeps the info.
     */
    private void updatePlayerInfo(@NonNull BasePlaylist playlist, boolean isRefresh) {
        PlayerVideoInfo playerVideoInfo = getPlayerVideoInfo();
        boolean isNeedInit = playerVideoInfo == null || (this.playlist != null && !this.playlist.isSameAs(playlist));
        if (isNeedInit) {
            playerVideoInfo = initPlayerVideoInfo();
        }

        // The collection is rebuilt when the info has no collection yet, when the playlist instance
        // changed, or when the live state differs from the refresh flag.
        boolean isNeedUpdate = !playerVideoInfo.hasCollection() || this.playlist != playlist || isLive() != isRefresh;
        if (isNeedUpdate) {
            playerVideoInfo.setHasDefinition(false);
            playerVideoInfo.setAutoPlay(helper().isVipLimited());
            playerVideoInfo.setPlaylistId(helper().getCurrentVideoName());
            // A fresh VideoCollection is built each time, so items from an earlier playlist do not
            // remain. fillCollection also installs it on the info and attaches playExternalParam.
            fillCollection(playerVideoInfo, new VideoCollection(), playlist);
        }

        // Assigned only after the comparisons above, which must see the previous playlist;
        // assigning earlier would make isNeedUpdate false whenever the instance changed.
        this.playlist = playlist;
        if (isRefresh) {
            setFirstVideoAsCurrent();
        } else {
            initCurVodVideoAt(playlist.getPosition());
        }

        // From here the parameter means "ignore history". It is false right after refreshPage;
        // otherwise it is true only when the config flag is "1".
        isRefresh = suppressNextRefresh ? false : isIgnoreHistory();
        suppressNextRefresh = false;

        playerVideoInfo.setDataSource(playlist.getTitle());
        // Runs after the current video is chosen and playExternalParam is stored, because
        // calcStartTime reads both from the collection and the field.
        applyStartTime(isRefresh);

        final String sourceId = playerVideoInfo.getCid();
        // Stores the 1 or 0 from computeAdFlag, keyed by the info's cid.
        playerVideoInfo.setSelectedIndex(computeAdFlag(sourceId));

        playerVideoInfo.setTotalCount(getDefaultCategory());

        ModuleSupportPlayModel playModel = TvVideoUtils.castIfInstance(getPlayModel(), ModuleSupportPlayModel.class);
        if (playModel != null) {
            // Copies the play model's ottSceneFields extra, with "" when absent, into the info's
            // extra params.
            playerVideoInfo.putExtraParam("ottSceneFields", playModel.getExtra("ottSceneFields", String.class, ""));
        }

        Video video = getCurrentVideo();
        // Non-url videos give null here, which clears url info left by an earlier open.
        // startPlayback uses this value to choose between the url path and the vid path.
        playerVideoInfo.setUrlInfo(buildUrlVideoInfo(video));

        // A collection with no current video leaves the report video type unset.
        if (video != null) {
            playerVideoInfo.withReportVideoType(video.getReportVideoType());
        }
    }

    /**
     * Stored as the info's total count by updatePlayerInfo. Subclasses may override the default of
     * 3.
     */
    protected int getDefaultCategory() {
        return 3;
    }

    /**
     * Returns 1 only when the helper reports vip-only and no ad exposure is recorded today for
     * sourceId. For example, vip-only with an exposure already recorded gives 0, and not vip-only
     * always gives 0.
     */
    protected int computeAdFlag(final String sourceId) {
        final boolean canShowAd = helper().isVipOnly() && !AdExposureUtils.isExposedToday(sourceId);
        return canShowAd ? 1 : 0;
    }

    @Override
    protected void onBatchRegisterEvents(Set<String> set) {
        super.onBatchRegisterEvents(set);
        // Registers the channel update event so onEvent receives it alongside the base events.
        set.add("channelVideoUpdateRequest");
    }

    private void resetPlayExternalParam() {
        playExternalParam = null;
    }

    /**
     * Drops the play info kept for the current video when the player exits, so it does not carry
     * over to the next one; subclasses clear their own additions after calling super.
     */
    public void resetPlayInfo() {
        resetPlayExternalParam();
    }

    @Override
    public void onExit() {
        // The base exit runs first, then the external parameters are dropped so a later open does
        // not reuse them.
        super.onExit();

        resetPlayExternalParam();
    }

    @Nullable
    private UrlVideoInfo buildUrlVideoInfo(Video video) {
        if (!(video instanceof UrlVideo)) {
            return null;
        }

        String url = ((UrlVideo) video).url2;
        return new UrlVideoInfo(video.title, url, null, BaseUrlVideoInfo.ContentType.VIDEO.typeName, 0L, 0L, true, null);
    }

    /**
     * Copies playlist metadata into the collection. Reader fields are copied only when a reader
     * exists. coverType is copied only when the reader is a PlaylistGroup whose inner reader is a
     * CoverControlReader with info. Items go into a new list owned by the collection.
     */
    private void fillCollection(PlayerVideoInfo playerInfo, VideoCollection collection, BasePlaylist playlist) {
        ControlReader controller = playlist.getReader();
        collection.videoType = playlist.getType();
        if (controller != null) {
            collection.name = controller.getTitle();
            collection.id = controller.getCoverId();
            collection.payStatus = controller.getPaystatus();
            if (controller instanceof PlaylistGroup) {
                PlaylistGroup group = (PlaylistGroup) controller;
                if (group.getReader() instanceof CoverControlReader) {
                    CoverControlReader reader = (CoverControlReader) group.getReader();
                    if (reader != null) {
                        CoverControlInfo coverControlInfo = reader.info;
                        if (coverControlInfo != null) {
                            collection.coverType = coverControlInfo.type;
                        }
                    }

                }
            }
        }
        collection.items = new ArrayList<>();
        collection.items.addAll(playlist.getVideoList());
        collection.displayStyle = playlist.getCount();
        collection.totalCount = playlist.getSize();
        collection.collectionId = playlist.getId();
        collection.listTitle = playlist.getSource();
        collection.refCid = playlist.getDisplayName();
        // A non-empty display name replaces the id taken from the reader's cover id. For example,
        // cover id "a" and display name "b" give collection.id "b".
        if (!TextUtils.isEmpty(collection.refCid)) {
            collection.id = collection.refCid;
        }
        collection.setItemInfos(playlist.getItemInfos());

        collection.playExternalParam = playExternalParam;
        if (collection.playExternalParam == null) {
            TVCommonLog.i(TAG, "mPlayExternalParam  is empty~");
        } else {
            TVCommonLog.i(TAG, "mPlayExternalParam  midSubVid = " + playExternalParam.extra
                    + "startTime = " + playExternalParam.position);
        }
        playerInfo.setCollection(collection);

        // Called at the end of every fill, including the in-place refill from updatePlaylist,
        // after the collection is installed on the info.
        onCollectionSet(playerInfo, playlist);
    }

    protected void onCollectionSet(PlayerVideoInfo playerInfo, BasePlaylist playlist) {
    }

    public void openPlaylist(@NonNull BasePlaylist playlist, PlayExternalParam params) {
        // Always a non-refresh open, so the current video comes from the playlist position rather
        // than item 0.
        this.openPlayer(playlist, false, params);
    }

    /**
     * Caller-supplied external parameters are kept only while helper().isNotLimited() is false;
     * otherwise any earlier parameter is dropped so start-time and flag logic ignore it.
     */
    public void openPlayer(@NonNull BasePlaylist playlist, boolean isRefresh, PlayExternalParam params) {
        // The parameters are stored before the skip check below, so they replace earlier ones even
        // when the open is skipped.
        if (!helper().isNotLimited()) {
            playExternalParam = params;
        } else {
            playExternalParam = null;
        }

        // When the upcoming video is already playing and the playlist isSameAs the stored one,
        // nothing is rebuilt. A different instance is swapped in through updatePlaylist, and a
        // paused player resumes.
        if (isCurrentVideoPlaying(playlist) && playlist.isSameAs(this.playlist)) {
            if (playlist != this.playlist) {
                TVCommonLog.i(TAG, "openPlayer: update playlist!");
                updatePlaylist(playlist);
                this.playlist = playlist;
            }

            if (mMediaPlayerManager.isPaused()) {
                mMediaPlayerManager.play();
            }

            TVCommonLog.w(TAG, "openPlayer: skipped");
            return;
        }

        updatePlayerInfo(playlist, isRefresh);
        startPlayback();
    }

    // Pre-play videos go straight to the player with the current collection and video
    public void preparePlayer(@NonNull BasePlaylist playlist, boolean isRefresh, PlayExternalParam params) {
        // Unlike openPlayer, the parameters are stored with no limit check.
        playExternalParam = params;
        updatePlayerInfo(playlist, isRefresh);
        // The guard returns when either is null.
        if (mMediaPlayerManager == null || mMediaPlayerVideoInfo == null) {
            return;
        }
        final VideoCollection collection = getCurrentCollection();
        final Video video = collection.getCurrentVideo();
        // A video that is neither pre-play nor playable only pushes the updated info to the
        // manager, with no preload.
        if (!(video instanceof PrePlayVideo) && !DetailPageUtils.isVideoPlayable(video)) {
            mMediaPlayerManager.updateVideoInfo(getPlayerVideoInfo());
            return;
        }
        // Flags are applied right before handing the info over, as in reopenPlayer and
        // startPlayback.
        applyPlayerTypeFlags();
        mMediaPlayerManager.preloadMediaPlayer(getPlayerVideoInfo(), collection, video, getReportString());
    }

    private void setFirstVideoAsCurrent() {
        // Makes index 0 current for refresh opens. A null item list is treated as empty.
        final VideoCollection collection = mMediaPlayerVideoInfo.getCollection();
        final List<Video> videos = collection.items != null ? collection.items : Collections.emptyList();
        collection.setCurrentVideoWithIndex(DetailPageUtils.getLegalVideoAt(videos, 0), 0);
    }

    private void initCurVodVideoAt(int position) {
        initCurVodVideo(null, position);
    }

    /**
     * Chooses the current video by fallbacks: the given position, then the preDefaultId (skipped
     * for the null id passed by initCurVodVideoAt), then the collection's existing current video,
     * then the first playable item, and finally item 0. A null collection leaves everything
     * unchanged.
     */
    private void initCurVodVideo(final String preDefaultId, final int position) {
        final VideoCollection collection = mMediaPlayerVideoInfo.getCollection();
        if (collection == null) {
            return;
        }

        final List<Video> videos = collection.items != null ? collection.items : Collections.emptyList();
        Video candidate = null;
        // Stays at position unless a later fallback picks a new index.
        int candidateIdx = position;

        // use position
        if (position > -1) {
            candidate = DetailPageUtils.getLegalVideoAt(videos, position);
            TVCommonLog.i(TAG, "initCurVodVideo: position " + position);
        }

        // use pre-default id
        if (!TextUtils.isEmpty(preDefaultId) && !DetailPageUtils.isVideoPlayable(candidate)) {
            candidateIdx = DetailPageUtils.findVideoIndexByVid(preDefaultId, videos);
            candidate = DetailPageUtils.getLegalVideoAt(videos, candidateIdx);
            TVCommonLog.i(TAG, "initCurVodVideo: use " + preDefaultId + " located at " + candidateIdx);
        }

        // use current video in collection
        if (candidate == null) {
            // Reached only when the earlier steps found nothing, for example when position is -1
            // or not a legal index.
            candidate = collection.getCurrentVideo();
            int curPos = collection.getCurrentIndex();

            // The existing current video is kept only while its recorded index is still legal in
            // the new items. Otherwise a trailer is swapped for its positiveVid entry, and any
            // other video is dropped.
            boolean needFix = candidate != null && DetailPageUtils.getLegalVideoAt(videos, curPos) == null;
            if (needFix) {
                TVCommonLog.w(TAG, "initCurVodVideo: missing position = " + curPos);
                if (TVMediaPlayerUtils.hasTrailerUrl(candidate)) {
                    int officialIdx = DetailPageUtils.findVideoIndexByVid(candidate.positiveVid, videos);
                    candidate = DetailPageUtils.getLegalVideoAt(videos, officialIdx);
                    if (candidate != null) {
                        TVCommonLog.i(TAG, "initCurVodVideo: located official film at " + officialIdx);
                    }
                } else {
                    TVCommonLog.w(TAG, "initCurVodVideo: lost current video");
                    candidate = null;
                }
            }
        }

        // use the first playable video
        if (!DetailPageUtils.isVideoPlayable(candidate)) {
            candidateIdx = DetailPageUtils.getFirstPlayableIndexInList(videos);
            candidate = DetailPageUtils.getLegalVideoAt(videos, candidateIdx);
            TVCommonLog.i(TAG, "initCurVodVideo: use first playable video " + TVMediaPlayerUtils.getVideoKey(candidate) + " at " + candidateIdx);
        }

        if (candidate == null) {
            // Last resort: item 0 is used even if it cannot play, and startPlayback then shows the
            // play error.
            candidate = DetailPageUtils.getLegalVideoAt(videos, 0);
            TVCommonLog.w(TAG, "initCurVodVideo: no playable video use first one");
            candidateIdx = 0;
        }

        collection.setCurrentVideoWithIndex(candidate, candidateIdx);
    }

    private void applyStartTime(boolean isIgnoreHistory) {
        // The result is written as the start position of the same info whose collection was read.
        final long startTime = calcStartTime(isIgnoreHistory, getCurrentCollection(), playExternalParam);
        getPlayerVideoInfo().setStartPosition(startTime);
    }

    /**
     * Adds pending ad scene 2 for immersive players. It adds 1 for feed players whose
     * ControlHandler accepts the vid, and also notifies that handler. It adds 1 when external
     * params with url and extra meet a DetailCoverInfoParams status. Runs before every open,
     * preload and reopen.
     */
    private void applyPlayerTypeFlags() {
        final PlayerVideoInfo videoInfo = getPlayerVideoInfo();
        if (videoInfo == null) {
            return;
        }

        IPlayerType playerType = getPlayerType();
        if (playerType != null && playerType.isImmerse()) {
            videoInfo.addPendingAdScene(2);
        }
        if (playerType != null && playerType.isFeeds()) {
            ControlHandler feedPlayReport = helper().getPlayModelInterface(ControlHandler.class);
            if (feedPlayReport != null && feedPlayReport.canHandle(videoInfo.getVid())) {
                videoInfo.addPendingAdScene(1);
                feedPlayReport.onShow();
            }
        }
        if (playerType != null && (playerType.isNoAd() || playerType.isShortVideo())) {
            videoInfo.setTitle("DISABLED");
        }
        if (playExternalParam != null) {
            BasePlayModel playModel = getPlayModel();
            if (playModel instanceof ModuleSupportPlayModel) {
                // Only the live data's current value is checked; no observer is registered.
                Object params = ((ModuleSupportPlayModel) playModel).getStatusLiveData().getValue();
                if (params instanceof DetailCoverInfoParams
                        && !TextUtils.isEmpty(playExternalParam.url)
                        && !TextUtils.isEmpty(playExternalParam.extra)) {
                    videoInfo.addPendingAdScene(1);
                }
            }
        }
    }

    /**
     * Returns -1 when no usable record exists. Pre-play videos look up by cover id, falling back
     * to the video cid when that id is empty. When playback is specify-only, the recorded vid must
     * match the source id. Other videos need a record for cover and vid whose vid matches and
     * whose time is non-empty.
     */
    private static long getHistoryStartTime(String coverId, Video video) {
        final String vid = video.vid;

        VideoInfo history;
        if (video instanceof PrePlayVideo) {
            history = HistoryManager.getRecordByCoverId(TextUtils.isEmpty(coverId) ? video.cid : coverId);
            if (history == null || TextUtils.isEmpty(history.v_time)) {
                return -1L;
            }
            PrePlayVideo preVideo = (PrePlayVideo) video;
            String historyPreVid = preVideo.getSourceId();
            SpecifyVidInfo specifyVid = preVideo.getSource();
            boolean isPreVidPlay = specifyVid != null && specifyVid.isSpecifyOnly();
            if (isPreVidPlay && !TextUtils.isEmpty(historyPreVid)
                    && !TextUtils.equals(historyPreVid, history.v_vid)) {
                return -1L;
            }
        } else {
            history = HistoryManager.getRecordByIds(coverId, vid);
            if (history == null || !TextUtils.equals(vid, history.v_vid)
                    || TextUtils.isEmpty(history.v_time)) {
                return -1L;
            }
        }
        TVCommonLog.i(TAG, "getHistoryStartTime: history is " + history.v_vid + ", " + history.v_time);

        final long duration = TVMediaPlayerUtils.getVideoDuration(video, history);
        final long additionMs = TimeUnit.SECONDS.toMillis(TimeUtils2.parseSeconds(video.name));
        final boolean isLandscape = TVMediaPlayerUtils.shouldSkipVideoTitle(ApplicationConfig.getAppContext());
        // A stored time of "-2" means the position is derived from the duration, minus the tail
        // seconds (name holds tail_time) when titles are skipped; any other value is seconds
        // converted to milliseconds, for example "90" becomes 90000.
        return TvVideoUtils.calcWatchPosition(Integer.toString(-2).equals(history.v_time)
                ? isLandscape ? duration - additionMs : duration
                : TimeUtils2.parseSeconds(history.v_time) * 1000L, duration, additionMs, 20000L, isLandscape);
    }

    public static boolean isIgnoreHistory() {
        // True only when the config flag is exactly "1"; a null or other value leaves history in
        // use.
        return TextUtils.equals(CommonCfgUtils.getIgnoreHistoryFlag(), "1");
    }

    /**
     * Static, so refreshPlayerIfNeeded can call it on the info's collection. It returns 0 without
     * a current video. History is used when it is positive. Otherwise a position targeted by the
     * external params is used, or 0.
     */
    public static long calcStartTime(boolean isIgnoreHistory, VideoCollection collection,
            final PlayExternalParam playExternalParam) {
        final Video video = collection.getCurrentVideo();
        if (video == null) {
            TVCommonLog.w(TAG, "setStartTime: missing current video");
            return 0;
        }

        // A "default vid play" means the params target this video with position >= 0. For pre-play
        // videos a non-empty source id is enough; other videos need vid equal to the param url.
        boolean isDefVidPlay = false;
        if (playExternalParam != null) {
            if (video instanceof PrePlayVideo) {
                PrePlayVideo preVideo = (PrePlayVideo) video;
                String preId = preVideo.getSourceId();
                boolean isPreVidPlay = !TextUtils.isEmpty(preId) && playExternalParam.position >= 0;
                isDefVidPlay = isPreVidPlay;
            } else {
                isDefVidPlay = TextUtils.equals(video.vid, playExternalParam.url)
                        && playExternalParam.position >= 0;
            }
        }

        // Ignoring history returns 0 only for non-targeted plays. A targeted play still reaches
        // its own position even with the config flag set.
        if (!isDefVidPlay && isIgnoreHistory) {
            TVCommonLog.i(TAG, "setStartTime: skip history");
            return 0;
        }

        long historyTime;
        // Short-circuits before reading muted when the play is not targeted, so a null param is
        // never dereferenced here. A targeted muted play skips history entirely.
        if (!isDefVidPlay || !playExternalParam.muted) {
            historyTime = getHistoryStartTime(collection.id, video);
            TVCommonLog.i(TAG, "historyTime  = " + historyTime);
        } else {
            historyTime = Long.MIN_VALUE;
        }

        // Both -1 (no record) and 0 fall through to the targeted position. For example, history -1
        // with a targeted position of 30000 and autoPlay false gives calcWatchPosition(30000,
        // duration, tail, 0L, landscape).
        if (historyTime > 0) {
            return historyTime;
        }

        long startTime = 0;
        if (isDefVidPlay) {
            final long defTime = playExternalParam.position;
            final long duration = TVMediaPlayerUtils.getVideoDurationMs(video);
            final long additionMs = TimeUnit.SECONDS.toMillis(TimeUtils2.parseSeconds(video.name));
            final boolean isLandscape = TVMediaPlayerUtils.shouldSkipVideoTitle(ApplicationConfig.getAppContext());


            startTime = playExternalParam.autoPlay
                    ? TvVideoUtils.calcWatchPosition(defTime, duration, additionMs, 20000L, isLandscape)
                    : TvVideoUtils.calcWatchPosition(defTime, duration, additionMs, 0L, isLandscape);
        }
        TVCommonLog.i(TAG, "watchedTime  = " + startTime);
        return startTime;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TVCommonLog.i(TAG, "onActivityResult~~ [" + requestCode + ", " + resultCode + "]");
        // Results without data, or with no video info, only reach the base class and the log.
        if (data != null && hasVideoInfo()) {
            onActivityResultExtra(requestCode, resultCode, data);

            MediaPlayerManager mediaPlayerMgr = mMediaPlayerManager;
            getCurrentCollection();
            boolean isPay = data.getBooleanExtra("isPay", false);
            boolean isDoPreview = data.getBooleanExtra("isCanPlayPreview", false);
            boolean isLoginChanged = data.getBooleanExtra("isLoginStateChaged", false);
            // Paying or a login change forces a page refresh, and also stops a handled definition
            // result from reopening early.
            boolean isRefreshPage = isPay || isLoginChanged;
            int from = data.getIntExtra("from", -1);
            boolean isClosePage = data.getBooleanExtra("isClosePage", false);

            PlayDefinition playDefinition = findBusinessModule(PlayDefinition.class);
            // The definition module gets the result first; if it handles it and no refresh is
            // needed, the player reopens and nothing else runs.
            if (playDefinition != null && playDefinition.handleDefinitionResult(requestCode, resultCode, data) && !isRefreshPage) {
                reopenPlayer();
                return;
            }
            mediaPlayerMgr.setFullScreenFlag(false);
            TVCommonLog.i(TAG, "onActivityResult  isRefreshPage = " + isRefreshPage + " isDoPreview = " + isDoPreview);
            String def = mediaPlayerMgr.getPlayerData().getDefinitionName();
            // A definition name that needs a view update also takes the refresh path, even without
            // pay or login changes.
            if (isRefreshPage || PlayerUtil.isSwitchDefNeedViewUpdate(def)) {
                TVCommonLog.i(TAG, "onActivityResult  isRefreshPage execute");
                refreshPage(isPay, isDoPreview);
            } else {
                if (data.getBooleanExtra("IS_ACCTBAN_REOPEN", false)) {
                    reopenPlayer();
                } else {
                    // With preview enabled, a result from source 201 that allows no preview
                    // restores the small window instead of reopening.
                    if (canPreview && from == 201 && !isDoPreview) {
                        TVCommonLog.i(TAG, "onActivityResult isPay false, isCanPlayPreView false stop preview");
                        if (data.getIntExtra("from", -1) != 220) {
                            MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
                        }
                    } else {
                        handleActivityReopen(requestCode, resultCode, isDoPreview, isLoginChanged, isClosePage);
                    }
                }
            }
        }
    }

    protected void onActivityResultExtra(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Decides what the player does after returning from another screen. It returns early when the
     * manager, the info or a current video is missing. An allowed preview reopens from a reset
     * position. Idle, completed or ordinary errors show tips. Otherwise it may reopen and then
     * resume play for certain request codes.
     */
    private void handleActivityReopen(int requestCode, int resultCode, boolean isDoPreview, boolean isLoginChanged, boolean isClosePage) {
        MediaPlayerManager mediaPlayerMgr = mMediaPlayerManager;
        PlayerVideoInfo playerVideoInfo = getCurrentPlayerVideoInfo();
        if (mediaPlayerMgr == null || playerVideoInfo == null || getCurrentVideo() == null) {
            return;
        }

        if (isDoPreview) {
            resetVideoInfoPostion();
            playerVideoInfo.setPlayable(true);
            reopenPlayer();
            return;
        }

        CompareState compareState = mediaPlayerMgr.getPlayerErrorInfo();
        boolean isLimitedVideoPlay = false;
        if (compareState != null && mediaPlayerMgr.isError()) {
            // An error counts as limited when its secondValue is 1300094 or when
            // AccountStrikeStats reports a strike-restricted video. Limited errors skip the tips
            // path.
            isLimitedVideoPlay = compareState.secondValue == 1300094;
            isLimitedVideoPlay = AccountStrikeStats.isStrikeRestrictedVideo(mediaPlayerMgr) || isLimitedVideoPlay;
        }


        boolean isPlayNeedShowTips = mediaPlayerMgr.isIdleState2() || mediaPlayerMgr.isCompleted()
                || (mediaPlayerMgr.isError() && !isLimitedVideoPlay);
        if (isPlayNeedShowTips) {
            handleErrorTips(mediaPlayerMgr, playerVideoInfo);
            if (getPlayModel() instanceof ModuleSupportPlayModel) {
                ((ModuleSupportPlayModel) getPlayModel()).sendToController(this);
            }
            return;
        }

        // A reopen is needed when TvVideoUtils reports a playing change, which also resets the
        // position first, or for request 2345 with RESULT_OK, which keeps the position.
        boolean isPlayingChanged = TvVideoUtils.needReOpenMediaplayer();
        TVCommonLog.i(TAG, "NeedReOpenMediaplayer = " + isPlayingChanged);
        if (isPlayingChanged) {
            resetVideoInfoPostion();
            reopenPlayer();
        } else if (requestCode == 2345 && resultCode == Activity.RESULT_OK) {
            reopenPlayer();
        }


        // After a reopen decision the player also resumes for the deviation-report charge scene
        // unless the page is closing, or for request codes 1235 and 1236. Only 1236 posts
        // login_result.
        if (H5Helper.getChargeInfo() != null
                && "menu.deviation_report".equals(H5Helper.getChargeInfo().reqScene)) {
            if (!isClosePage) {
                mediaPlayerMgr.play();
            }
        } else if (requestCode == 1236 || requestCode == 1235) {
            mediaPlayerMgr.play();
            if (1236 == requestCode) {
                // The posted result is true only when the login state changed and the current
                // login has not expired.
                boolean result = isLoginChanged && UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired();
                TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "login_result", result);
            }
        }
    }

    /**
     * Restores the small window, then posts at most one event, taken in order: DRM (error event
     * when error info exists, else tips 3); vip-only (tips 2); first frame shown (tips 12); ad,
     * vip content and definition together (tips 2, error, 9 or 8); no error (tips 6). An error
     * matching none of these posts nothing.
     */
    private void handleErrorTips(MediaPlayerManager mediaPlayerMgr, PlayerVideoInfo playerVideoInfo) {
        MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
        PlayerVideoModel videoModel = mediaPlayerMgr.getPlayerData();
        if (videoModel.isDrmProtected()) {
            if (mediaPlayerMgr.isError() && mediaPlayerMgr.getPlayerErrorInfo() != null) {
                TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "error", mediaPlayerMgr, mediaPlayerMgr.getPlayerErrorInfo());
            } else {
                TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "showTips", 3);
            }
        } else if (videoModel.isVipOnly()) {
            TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "showTips", 2);
        } else if (playerVideoInfo.isFirstFrameShown()) {
            TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "showTips", 12);
        } else if (playerVideoInfo.isAdEnabled() && playerVideoInfo.isVipContent() && playerVideoInfo.hasDefinition()) {
            // Tips code 2 is shown only when no definition info exists at all: getDuration() is
            // zero, the live style is missing or has payStatus zero, and paid is false.
            boolean noDefInfo = videoModel.getDuration() == 0
                    && ((VideoCollection) playerVideoInfo.getCollection()).hasNoPayStatus();
            if (noDefInfo) {
                TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "showTips", 2);
            } else if (mediaPlayerMgr.isError() && mediaPlayerMgr.getPlayerErrorInfo() != null) {
                TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "error", mediaPlayerMgr, mediaPlayerMgr.getPlayerErrorInfo());
            } else if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "showTips", 9);
            } else {
                TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "showTips", 8);
            }
        } else if (playerVideoInfo.isFirstFrameShown()) {
            TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "showTips", 12);
        } else if (!mediaPlayerMgr.isError()) {
            TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "showTips", 6);
        }
    }

    /**
     * Prepares for the next updatePlayerInfo rather than reopening. It clears the tips-view open
     * flag, resets the scene and recycles preloaded players. With preview allowed and a current
     * item whose payStatus is 0, it moves to the first pay video at start 0.
     */
    private void refreshPage(boolean isPay, boolean isDoPreview) {
        PlayerVideoInfo playerVideoInfo = mMediaPlayerVideoInfo;
        VideoCollection collection = getCurrentCollection();
        PayInfo payInfo = collection.getCurrentVideo();
        MediaPlayerLifecycleManager.setTipsViewNeedOpenVideo(false);
        mMediaPlayerManager.resetMediaPlayerScene();
        mMediaPlayerManager.recyclePreloadedPlayers();
        if (isDoPreview && payInfo != null && payInfo.payStatus == 0) {
            if (collection.items != null && !collection.items.isEmpty()) {
                Video video = TvVideoUtils.findFirstPayVideo(collection);
                if (video != null) {
                    collection.setCurrentVideo(video);
                    playerVideoInfo.setStartPosition(0L);
                }
            }
        }
        // Makes the next updatePlayerInfo honour watch history even when the config flag asks to
        // ignore it.
        suppressNextRefresh = true;
    }

    protected boolean isCurrentVideoPlaying(@NonNull BasePlaylist playlist) {
        MediaPlayerManager mediaPlayerMgr = mMediaPlayerManager;
        VideoCollection collection = getCurrentCollection();
        // Without a manager, with no collection, or in the IDLE state, nothing counts as playing,
        // so openPlayer does a full rebuild.
        if (mediaPlayerMgr == null || collection == null || mediaPlayerMgr.getOverallState().isAnyOf(OverallState.IDLE)) {
            return false;
        }
        Video upcoming = TVMediaPlayerUtils.getPlaylistCurrentVideo(playlist);
        // Url videos are compared by url while hasVideoInfo() holds; everything else is compared by
        // vid.
        if (mediaPlayerMgr.hasVideoInfo() && upcoming instanceof UrlVideo) {
            return TextUtils.equals(mediaPlayerMgr.getPlayerHelper().getPlayUrl(), ((UrlVideo) upcoming).url2);
        }
        return TextUtils.equals(mediaPlayerMgr.getPlayerHelper().getVid(), upcoming.vid);
    }

    /**
     * 替换当前播放列表并刷新播放器中的合集, 不重新初始化播放信息.
     *
     * @param playlist 新播放列表.
     */
    public boolean updatePlaylist(@NonNull BasePlaylist playlist) {
        // Returns false without touching the stored playlist when no collection exists. Otherwise
        // the same collection object is refilled in place rather than replaced, its current video
        // is set from playlist.getVideo(), and the manager receives the updated info.
        final VideoCollection collection = getCurrentCollection();
        if (collection == null) {
            return false;
        }

        this.playlist = playlist;
        this.fillCollection(mMediaPlayerVideoInfo, collection, playlist);
        collection.setCurrentVideo(playlist.getVideo());

        final MediaPlayerManager mediaPlayerMgr = mMediaPlayerManager;
        if (mediaPlayerMgr != null) {
            mediaPlayerMgr.updateVideoInfo(mMediaPlayerVideoInfo);
        }

        return true;
    }

    public void reopenPlayer() {
        // Reopens with the existing info and start position. It does nothing while either the
        // manager or the info is missing.
        if (mMediaPlayerManager != null && mMediaPlayerVideoInfo != null) {
            applyPlayerTypeFlags();
            mMediaPlayerManager.openVideo(mMediaPlayerVideoInfo);
        }
    }

    public void refreshPlayerIfNeeded() {
        // Restarts only when the info's refresh is pending, recomputing the start time with history
        // ignored.
        if (mMediaPlayerManager != null && mMediaPlayerVideoInfo != null && mMediaPlayerVideoInfo.isRefreshPending()) {
            // History is ignored here, so only a position targeted by playExternalParam for this
            // video, or 0, is used.
            final long startTime = PlayListPlayerPresenter.calcStartTime(true, mMediaPlayerVideoInfo.getCollection(), playExternalParam);
            mMediaPlayerVideoInfo.setStartPosition(startTime);
            reopenPlayer();
        }
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        final String eventName = event.getName();
        // On openPlay for a non-live playlist, the collection index of the current video is
        // written back when it is found, differs from the playlist position, and is inside the
        // playlist's list.
        if (TextUtils.equals(eventName, "openPlay")) {
            if (playlist != null && !isLive()) {
                Video cur = getCurrentVideo();
                int pos = TVMediaPlayerUtils.indexOfVideo(cur, getCurrentCollection());
                if (pos > -1 && pos != playlist.getPosition() && pos < playlist.getVideoList().size()) {
                    playlist.setVideoAt(pos, TVMediaPlayerUtils.getVideoKey(cur));
                }
            }
        } else if (TextUtils.equals(eventName, "channelVideoUpdateRequest")) {
            // Argument 3 is the new index, defaulting to Integer.MIN_VALUE so a missing index
            // fails the >= 0 check. Argument 4 is the collection used to find the target playlist.
            int newVidIndex = TVMediaPlayerUtils.getArgumentOr(event, Integer.class, 3, Integer.MIN_VALUE);
            VideoCollection newVidCollection = TVMediaPlayerUtils.getArgumentOfType(event, VideoCollection.class, 4);
            if (newVidIndex >= 0 && DevAssertion.must(newVidCollection != null)) {
                BasePlaylist ivp = findPlaylistToUpdate(playlist, newVidCollection);
                if (ivp != null) {
                    ivp.postIndex(newVidIndex);
                }
            }
        }
        // Returns null for every event, including the two handled here.
        return null;
    }

    @Nullable
    private static BasePlaylist findPlaylistToUpdate(@Nullable BasePlaylist playlist,
            VideoCollection collection) {
        if (playlist == null) {
            TVCommonLog.w(TAG, "findPlaylistToUpdate: current playlist is null");
            return null;
        }

        ControlReader controlReader = playlist.getReader();
        if (!(controlReader instanceof PlaylistGroup)) {
            TVCommonLog.w(TAG, "findPlaylistToUpdate: controlInfoReader is " + controlReader);
            return playlist;
        }

        for (BasePlaylist ivp :
                ((PlaylistGroup) controlReader).getPlaylists()) {
            if (ivp != null && ivp.getId() == collection.collectionId) {
                return ivp;
            }
        }
        TVCommonLog.w(TAG, "findPlaylistToUpdate: didn't find playlist with id " + collection.collectionId);
        return playlist;
    }


    /**
     * Unplayable current videos push the info and show the play error. Playable ones get flags and
     * open by url when the info has a non-empty url, otherwise by vid with the report string. The
     * runtime started flag is set only on that playable path.
     */
    protected void startPlayback() {
        // As in preparePlayer, returns when either is null.
        if (mMediaPlayerManager == null || mMediaPlayerVideoInfo == null) {
            return;
        }
        if (!DetailPageUtils.isVideoPlayable(getCurrentCollection().getCurrentVideo())) {
            mMediaPlayerManager.updateVideoInfo(getPlayerVideoInfo());
            mMediaPlayerManager.showPlayError();
        } else {
            this.applyPlayerTypeFlags();
            final PlayerVideoInfo playerInfo = getPlayerVideoInfo();
            if (playerInfo.getUrlInfo() == null || TextUtils.isEmpty(playerInfo.getUrlInfo().url)) {
                mMediaPlayerManager.openMediaPlayer(playerInfo, getReportString());
            } else {
                mMediaPlayerManager.openMediaPlayerByUrl(playerInfo, null);
            }

            AppRuntimeEnv.get().setIsDetailOrRankPlayStarted(true);
        }

    }

    public void openMatchPlayer() {
        // Reads the match info from the helper's model value keyed by MatchControlListener; a null
        // value makes the overload return at once.
        openMatchPlayer((MatchControlInfo) helper().getModelValue(MatchControlListener.class));
    }

    /**
     * Builds a one-item live collection from the first match camera and starts playback. The
     * info's sourceUrl and ad flag are set before the camera check, so they remain set even when
     * no cameras exist and nothing plays.
     */
    public void openMatchPlayer(MatchControlInfo matchControlInfo) {
        if (matchControlInfo == null) {
            return;
        }

        PlayerVideoInfo playerVideoInfo = getPlayerVideoInfo();
        if (playerVideoInfo == null) {
            playerVideoInfo = initPlayerVideoInfo();
        }
        playerVideoInfo.sourceUrl = matchControlInfo.pid;
        // Ads are enabled unless payStatus is 8.
        playerVideoInfo.setAdEnabled(matchControlInfo.payStatus != 8);
        VideoCollection collection = new VideoCollection();
        collection.id = matchControlInfo.pid;
        collection.live_type = String.valueOf(matchControlInfo.liveStatus);
        collection.liveStyleControl = LiveStyleControl.fromJce(matchControlInfo.liveStyle);
        collection.payStatus = matchControlInfo.payStatus;
        collection.name = matchControlInfo.title;
        if (matchControlInfo.liveStyle != null) {
            int isMultiAngle = matchControlInfo.liveStyle.is_multi_angle;
        }

        ArrayList<MatchCamera> matchCameras = matchControlInfo.matchCameras;
        if (matchCameras != null && matchCameras.size() > 0) {

            Video video = buildMatchVideo(matchControlInfo, matchCameras.get(0));
            collection.items = new ArrayList<>();
            collection.items.add(video);
            collection.setCurrentVideo(video);
            playerVideoInfo.setCollection(collection);
            startPlayback();
        } else {
            TVCommonLog.e(TAG, "matchCameras size is 0");
        }

    }

    /**
     * Maps match and camera fields onto a live Video: pid becomes cid, the stream id becomes vid,
     * the camera name becomes the title, and competitionId is stored in director.
     */
    private static Video buildMatchVideo(MatchControlInfo matchControlInfo, MatchCamera matchCamera) {
        Video v = new Video();
        v.isLive = true;
        v.cid = matchControlInfo.pid;
        v.vid = matchCamera.streamId;
        v.title = matchCamera.name;

        v.imageUrl = matchCamera.pic;
        v.bottomTags = TvVideoUtils.toBottomTags(matchCamera.squareImgtag);
        v.setPayAction(matchCamera.payAction);
        v.matchCamera = com.lanvenex.video.data.jce.MatchCamera.from(matchCamera);
        v.director = matchControlInfo.competitionId;
        v.matchId = matchControlInfo.matchId;
        return v;
    }

    @Override
    protected JSONObject getReportString() {
        // Returns null here, so startPlayback and preparePlayer pass a null report unless a
        // subclass overrides this.
        return null;
    }
}
