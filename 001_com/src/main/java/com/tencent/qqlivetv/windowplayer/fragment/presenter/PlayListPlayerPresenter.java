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

    protected BasePlaylist playlist;
    private boolean suppressNextRefresh = false;
    protected boolean canPreview = false;

    private PlayExternalParam playExternalParam = null;


    @Override
    protected PlayerVideoInfo createVideoInfo() {
        return super.createVideoInfo();
    }

    private void updatePlayerInfo(@NonNull BasePlaylist playlist, boolean isRefresh) {
        PlayerVideoInfo playerVideoInfo = getPlayerVideoInfo();
        // A fresh PlayerVideoInfo is built when none exists or when the incoming playlist is not
        // the same content as the current one; a different instance with the same content keeps
        // the existing info.
        boolean isNeedInit = playerVideoInfo == null || (this.playlist != null && !this.playlist.isSameAs(playlist));
        if (isNeedInit) {
            playerVideoInfo = initPlayerVideoInfo();
        }

        // The collection is rebuilt when the info is uninitialised, when the playlist instance
        // changed, or when the live state differs from the refresh flag.
        boolean isNeedUpdate = !playerVideoInfo.isInit() || this.playlist != playlist || isLive() != isRefresh;
        if (isNeedUpdate) {
            playerVideoInfo.q0(false);
            playerVideoInfo.E0(helper().p0());
            playerVideoInfo.s0(helper().j());
            fillCollection(playerVideoInfo, new VideoCollection(), playlist);
        }

        // The playlist field must be assigned before choosing the current video, because
        // setFirstVideoAsCurrent and initCurVodVideoAt read the collection that fillCollection
        // just installed.
        this.playlist = playlist;
        if (isRefresh) {
            setFirstVideoAsCurrent();
        } else {
            initCurVodVideoAt(playlist.o());
        }

        // isRefresh is reused here: from now on it means "ignore watch history", and a pending
        // suppressNextRefresh forces it false exactly once.
        isRefresh = suppressNextRefresh ? false : isIgnoreHistory();
        // The suppression set by refreshPage applies to one update only, so it is cleared as soon
        // as it has been read.
        suppressNextRefresh = false;

        playerVideoInfo.H0(playlist.j());
        applyStartTime(isRefresh);

        final String sourceId = playerVideoInfo.a();
        playerVideoInfo.V0(computeAdFlag(sourceId));

        playerVideoInfo.W0(getDefaultCategory());

        ModuleSupportPlayModel playModel = TvVideoUtils.castIfInstance(getPlayModel(), ModuleSupportPlayModel.class);
        if (playModel != null) {
            playerVideoInfo.o("ottSceneFields", playModel.q0("ottSceneFields", String.class, ""));
        }

        Video video = getCurrentVideo();
        playerVideoInfo.l(buildUrlVideoInfo(video));

        // getCurrentVideo is dereferenced without a null check, so a collection with no current
        // video throws here.
        playerVideoInfo.Z0(video.k());
    }

    protected int getDefaultCategory() {
        return 3;
    }

    protected int computeAdFlag(final String sourceId) {
        final boolean canShowAd = helper().A0() && !AdExposureUtils.isExposedToday(sourceId);
        return canShowAd ? 1 : 0;
    }

    @Override
    protected void onBatchRegisterEvents(Set<String> set) {
        super.onBatchRegisterEvents(set);
        set.add("channelVideoUpdateRequest");
    }

    private void resetPlayExternalParam() {
        playExternalParam = null;
    }

    @Override
    public void onExit() {
        super.onExit();

        resetPlayExternalParam();
    }

    @Nullable
    private UrlVideoInfo buildUrlVideoInfo(Video video) {
        if (!(video instanceof UrlVideo)) {
            return null;
        }

        String url = ((UrlVideo) video).url2;
        return new UrlVideoInfo(video.d, url, null, BaseUrlVideoInfo.ContentType.VIDEO.typeName, 0L, 0L, true, null);
    }

    private void fillCollection(PlayerVideoInfo playerInfo, VideoCollection collection, BasePlaylist playlist) {
        ControlReader controller = playlist.f();
        collection.b = playlist.l();
        if (controller != null) {
            collection.d = controller.d();
            collection.c = controller.f();
            collection.h = controller.i();
            if (controller instanceof PlaylistGroup) {
                PlaylistGroup group = (PlaylistGroup) controller;
                if (group.q() instanceof CoverControlReader) {
                    CoverControlReader reader = (CoverControlReader) group.q();
                    if (reader != null) {
                        CoverControlInfo coverControlInfo = reader.b;
                        if (coverControlInfo != null) {
                            collection.k = coverControlInfo.type;
                        }
                    }

                }
            }
        }
        collection.f = new ArrayList<>();
        collection.f.addAll(playlist.u());
        collection.v = playlist.w();
        collection.B = playlist.s();
        collection.y = playlist.k();
        collection.z = playlist.q();
        collection.A = playlist.g();
        if (!TextUtils.isEmpty(collection.A)) {
            collection.c = collection.A;
        }
        collection.m(playlist.e());

        collection.C = playExternalParam;
        if (collection.C == null) {
            TVCommonLog.i(TAG, "mPlayExternalParam  is empty~");
        } else {
            TVCommonLog.i(TAG, "mPlayExternalParam  midSubVid = " + playExternalParam.extra
                    + "startTime = " + playExternalParam.position);
        }
        playerInfo.A0(collection);

        onCollectionSet(playerInfo, playlist);
    }

    protected void onCollectionSet(PlayerVideoInfo playerInfo, BasePlaylist playlist) {
    }

    public void openPlaylist(@NonNull BasePlaylist playlist, PlayExternalParam params) {
        this.openPlayer(playlist, false, params);
    }

    /**
     * Caller-supplied external parameters are kept only while helper().o0() is false; otherwise
     * any earlier parameter is dropped so start-time and flag logic ignore it.
     */
    public void openPlayer(@NonNull BasePlaylist playlist, boolean isRefresh, PlayExternalParam params) {
        if (!helper().o0()) {
            playExternalParam = params;
        } else {
            playExternalParam = null;
        }

        // If the same content is already playing, the player is not restarted: a new playlist
        // instance only refreshes the collection, and playback resumes if x0() reports it paused.
        if (isCurrentVideoPlaying(playlist) && playlist.isSameAs(this.playlist)) {
            if (playlist != this.playlist) {
                TVCommonLog.i(TAG, "openPlayer: update playlist!");
                updatePlaylist(playlist);
                this.playlist = playlist;
            }

            if (mMediaPlayerManager.x0()) {
                mMediaPlayerManager.q();
            }

            TVCommonLog.w(TAG, "openPlayer: skipped");
            return;
        }

        updatePlayerInfo(playlist, isRefresh);
        startPlayback();
    }

    // Pre-play videos go straight to the player with the current collection and video
    public void preparePlayer(@NonNull BasePlaylist playlist, boolean isRefresh, PlayExternalParam params) {
        playExternalParam = params;
        updatePlayerInfo(playlist, isRefresh);
        // The guard returns only when both are null; if just one is null, the calls below can
        // still throw.
        if (mMediaPlayerManager == null && mMediaPlayerVideoInfo == null) {
            return;
        }
        final VideoCollection collection = getCurrentCollection();
        final Video video = collection.a();
        // Videos that are neither pre-play nor pass F0 only update the player info and are not
        // started.
        if (!(video instanceof PrePlayVideo) && !DetailPageUtils.F0(video)) {
            mMediaPlayerManager.Q1(getPlayerVideoInfo());
            return;
        }
        applyPlayerTypeFlags();
        mMediaPlayerManager.i1(getPlayerVideoInfo(), collection, video, getReportString());
    }

    private void setFirstVideoAsCurrent() {
        final VideoCollection collection = mMediaPlayerVideoInfo.d();
        final List<Video> videos = collection.f != null ? collection.f : Collections.emptyList();
        collection.p(DetailPageUtils.Z(videos, 0), 0);
    }

    private void initCurVodVideoAt(int position) {
        initCurVodVideo(null, position);
    }

    /**
     * Candidate order: explicit position, then preDefaultId if the position gave nothing F0
     * accepts, then the collection's current video, then the first video h0 picks, and finally
     * index 0.
     */
    private void initCurVodVideo(final String preDefaultId, final int position) {
        final VideoCollection collection = mMediaPlayerVideoInfo.d();
        if (collection == null) {
            return;
        }

        final List<Video> videos = collection.f != null ? collection.f : Collections.emptyList();
        Video candidate = null;
        // candidateIdx keeps the requested position even when that slot is empty, unless a later
        // step replaces it.
        int candidateIdx = position;

        // use position
        if (position > -1) {
            candidate = DetailPageUtils.Z(videos, position);
            TVCommonLog.i(TAG, "initCurVodVideo: position " + position);
        }

        // use pre-default id
        if (!TextUtils.isEmpty(preDefaultId) && !DetailPageUtils.F0(candidate)) {
            candidateIdx = DetailPageUtils.U(preDefaultId, videos);
            candidate = DetailPageUtils.Z(videos, candidateIdx);
            TVCommonLog.i(TAG, "initCurVodVideo: use " + preDefaultId + " located at " + candidateIdx);
        }

        // use current video in collection
        if (candidate == null) {
            candidate = collection.a();
            int curPos = collection.d();

            // The current video is kept only if its recorded position still exists in the list;
            // otherwise it is relocated by its v id when E0 holds, or dropped.
            boolean needFix = candidate != null && DetailPageUtils.Z(videos, curPos) == null;
            if (needFix) {
                TVCommonLog.w(TAG, "initCurVodVideo: missing position = " + curPos);
                if (TVMediaPlayerUtils.E0(candidate)) {
                    int officialIdx = DetailPageUtils.U(candidate.v, videos);
                    candidate = DetailPageUtils.Z(videos, officialIdx);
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
        if (!DetailPageUtils.F0(candidate)) {
            candidateIdx = DetailPageUtils.h0(videos);
            candidate = DetailPageUtils.Z(videos, candidateIdx);
            TVCommonLog.i(TAG, "initCurVodVideo: use first playable video " + TVMediaPlayerUtils.Y(candidate) + " at " + candidateIdx);
        }

        // If the list is empty this still yields null at index 0, so the collection may end up
        // with no current video.
        if (candidate == null) {
            candidate = DetailPageUtils.Z(videos, 0);
            TVCommonLog.w(TAG, "initCurVodVideo: no playable video use first one");
            candidateIdx = 0;
        }

        collection.p(candidate, candidateIdx);
    }

    private void applyStartTime(boolean isIgnoreHistory) {
        final long startTime = calcStartTime(isIgnoreHistory, getCurrentCollection(), playExternalParam);
        getPlayerVideoInfo().j(startTime);
    }

    private void applyPlayerTypeFlags() {
        final PlayerVideoInfo videoInfo = getPlayerVideoInfo();
        if (videoInfo == null) {
            return;
        }

        IPlayerType playerType = getPlayerType();
        if (playerType != null && playerType.isImmerse()) {
            videoInfo.n(2);
        }
        if (playerType != null && playerType.isFeeds()) {
            ControlHandler feedPlayReport = helper().C(ControlHandler.class);
            if (feedPlayReport != null && feedPlayReport.x(videoInfo.b())) {
                videoInfo.m(1);
                feedPlayReport.f();
            }
        }
        if (playerType != null && (playerType.isNoAd() || playerType.isShortVideo())) {
            videoInfo.T0("DISABLED");
        }
        if (playExternalParam != null) {
            BasePlayModel playModel = getPlayModel();
            if (playModel instanceof ModuleSupportPlayModel) {
                Object params = ((ModuleSupportPlayModel) playModel).n0().getValue();
                if (params instanceof DetailCoverInfoParams
                        && !TextUtils.isEmpty(playExternalParam.url)
                        && !TextUtils.isEmpty(playExternalParam.extra)) {
                    videoInfo.m(1);
                }
            }
        }
    }

    /**
     * Returns -1 when there is no usable history for this video; the caller treats any value not
     * above zero as no history.
     */
    private static long getHistoryStartTime(String coverId, Video video) {
        final String vid = video.c;

        VideoInfo history;
        if (video instanceof PrePlayVideo) {
            // Pre-play videos look history up by cover id, falling back to the video's own b id
            // when the cover id is empty.
            history = HistoryManager.n(TextUtils.isEmpty(coverId) ? video.b : coverId);
            if (history == null || TextUtils.isEmpty(history.v_time)) {
                return -1L;
            }
            PrePlayVideo preVideo = (PrePlayVideo) video;
            String historyPreVid = preVideo.z();
            SpecifyVidInfo specifyVid = preVideo.A();
            boolean isPreVidPlay = specifyVid != null && specifyVid.f();
            // When the pre-play video targets a specific vid, history recorded for a different vid
            // is ignored.
            if (isPreVidPlay && !TextUtils.isEmpty(historyPreVid)
                    && !TextUtils.equals(historyPreVid, history.v_vid)) {
                return -1L;
            }
        } else {
            history = HistoryManager.o(coverId, vid);
            if (history == null || !TextUtils.equals(vid, history.v_vid)
                    || TextUtils.isEmpty(history.v_time)) {
                return -1L;
            }
        }
        TVCommonLog.i(TAG, "getHistoryStartTime: history is " + history.v_vid + ", " + history.v_time);

        final long duration = TVMediaPlayerUtils.X(video, history);
        final long additionMs = TimeUnit.SECONDS.toMillis(TimeUtils2.e(video.C));
        final boolean isLandscape = TVMediaPlayerUtils.R(ApplicationConfig.getAppContext());
        // A stored time of "-2" means the position is derived from the duration, minus the extra
        // seconds in C when landscape; any other value is seconds converted to milliseconds, for
        // example "90" becomes 90000.
        return TvVideoUtils.calcWatchPosition(Integer.toString(-2).equals(history.v_time)
                ? isLandscape ? duration - additionMs : duration
                : TimeUtils2.e(history.v_time) * 1000L, duration, additionMs, 20000L, isLandscape);
    }

    public static boolean isIgnoreHistory() {
        return TextUtils.equals(CommonCfgUtils.t(), "1");
    }

    /**
     * Priority: a positive history time wins, then the external default position, else 0. History
     * is skipped when the configuration says to ignore it, unless an external default video
     * applies.
     */
    public static long calcStartTime(boolean isIgnoreHistory, VideoCollection collection,
            final PlayExternalParam playExternalParam) {
        final Video video = collection.a();
        if (video == null) {
            TVCommonLog.w(TAG, "setStartTime: missing current video");
            return 0;
        }

        boolean isDefVidPlay = false;
        if (playExternalParam != null) {
            if (video instanceof PrePlayVideo) {
                PrePlayVideo preVideo = (PrePlayVideo) video;
                String preId = preVideo.z();
                // For pre-play videos any non-negative external position counts, without matching
                // vid; for other videos the url must equal the video's c id.
                boolean isPreVidPlay = !TextUtils.isEmpty(preId) && playExternalParam.position >= 0;
                isDefVidPlay = isPreVidPlay;
            } else {
                isDefVidPlay = TextUtils.equals(video.c, playExternalParam.url)
                        && playExternalParam.position >= 0;
            }
        }

        if (!isDefVidPlay && isIgnoreHistory) {
            TVCommonLog.i(TAG, "setStartTime: skip history");
            return 0;
        }

        long historyTime;
        // A muted external default skips the history lookup; MIN_VALUE just makes the history
        // check below fail.
        if (!isDefVidPlay || !playExternalParam.muted) {
            historyTime = getHistoryStartTime(collection.c, video);
            TVCommonLog.i(TAG, "historyTime  = " + historyTime);
        } else {
            historyTime = Long.MIN_VALUE;
        }

        if (historyTime > 0) {
            return historyTime;
        }

        long startTime = 0;
        if (isDefVidPlay) {
            final long defTime = playExternalParam.position;
            final long duration = TVMediaPlayerUtils.W(video);
            final long additionMs = TimeUnit.SECONDS.toMillis(TimeUtils2.e(video.C));
            final boolean isLandscape = TVMediaPlayerUtils.R(ApplicationConfig.getAppContext());

            // Autoplay passes 20000 ms to R0 where non-autoplay passes 0, matching the 20000 ms
            // used for history.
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
        if (data != null && hasVideoInfo()) {
            onActivityResultExtra(requestCode, resultCode, data);

            MediaPlayerManager mediaPlayerMgr = mMediaPlayerManager;
            getCurrentCollection();
            boolean isPay = data.getBooleanExtra("isPay", false);
            boolean isDoPreview = data.getBooleanExtra("isCanPlayPreview", false);
            boolean isLoginChanged = data.getBooleanExtra("isLoginStateChaged", false);
            boolean isRefreshPage = isPay || isLoginChanged;
            int from = data.getIntExtra("from", -1);
            boolean isClosePage = data.getBooleanExtra("isClosePage", false);

            PlayDefinition playDefinition = findBusinessModule(PlayDefinition.class);
            // A definition change handled by PlayDefinition reopens the player directly, unless a
            // payment or login change requires a full page refresh.
            if (playDefinition != null && playDefinition.f(requestCode, resultCode, data) && !isRefreshPage) {
                reopenPlayer();
                return;
            }
            mediaPlayerMgr.y1(false);
            TVCommonLog.i(TAG, "onActivityResult  isRefreshPage = " + isRefreshPage + " isDoPreview = " + isDoPreview);
            String vid = mediaPlayerMgr.e().h();
            if (isRefreshPage || PlayerUtil.isSwitchDefNeedViewUpdate(vid)) {
                TVCommonLog.i(TAG, "onActivityResult  isRefreshPage execute");
                refreshPage(isPay, isDoPreview);
            } else {
                if (data.getBooleanExtra("IS_ACCTBAN_REOPEN", false)) {
                    reopenPlayer();
                } else {
                    // Closing the pay page during preview without preview permission restores the
                    // small window instead of reopening, except when the second "from" read equals
                    // 220.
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

    private void handleActivityReopen(int requestCode, int resultCode, boolean isDoPreview, boolean isLoginChanged, boolean isClosePage) {
        MediaPlayerManager mediaPlayerMgr = mMediaPlayerManager;
        PlayerVideoInfo playerVideoInfo = getCurrentPlayerVideoInfo();
        if (mediaPlayerMgr == null || playerVideoInfo == null || getCurrentVideo() == null) {
            return;
        }

        if (isDoPreview) {
            resetVideoInfoPostion();
            playerVideoInfo.r0(true);
            reopenPlayer();
            return;
        }

        CompareState compareState = mediaPlayerMgr.V();
        boolean isLimitedVideoPlay = false;
        if (compareState != null && mediaPlayerMgr.q0()) {
            // 1300094 marks a limited-play error, as does an account strike; such errors do not
            // trigger tips.
            isLimitedVideoPlay = compareState.b == 1300094;
            isLimitedVideoPlay = AccountStrikeStats.b(mediaPlayerMgr) || isLimitedVideoPlay;
        }


        boolean isPlayNeedShowTips = mediaPlayerMgr.L0() || mediaPlayerMgr.r0()
                || (mediaPlayerMgr.q0() && !isLimitedVideoPlay);
        if (isPlayNeedShowTips) {
            handleErrorTips(mediaPlayerMgr, playerVideoInfo);
            if (getPlayModel() instanceof ModuleSupportPlayModel) {
                ((ModuleSupportPlayModel) getPlayModel()).w0(this);
            }
            return;
        }

        boolean isPlayingChanged = TvVideoUtils.needReOpenMediaplayer();
        TVCommonLog.i(TAG, "NeedReOpenMediaplayer = " + isPlayingChanged);
        if (isPlayingChanged) {
            resetVideoInfoPostion();
            reopenPlayer();
        } else if (requestCode == 2345 && resultCode == Activity.RESULT_OK) {
            reopenPlayer();
        }


        // The deviation-report page resumes playback only if it did not request the page to close.
        if (H5Helper.getChargeInfo() != null
                && "menu.deviation_report".equals(H5Helper.getChargeInfo().reqScene)) {
            if (!isClosePage) {
                mediaPlayerMgr.q();
            }
        } else if (requestCode == 1236 || requestCode == 1235) {
            mediaPlayerMgr.q();
            if (1236 == requestCode) {
                // The login result is true only if the login state changed and the account check
                // c() passes.
                boolean result = isLoginChanged && UserAccountInfoServer.a().d().c();
                TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "login_result", result);
            }
        }
    }

    private void handleErrorTips(MediaPlayerManager mediaPlayerMgr, PlayerVideoInfo playerVideoInfo) {
        MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
        PlayerVideoModel videoModel = mediaPlayerMgr.e();
        if (videoModel.i0()) {
            if (mediaPlayerMgr.q0() && mediaPlayerMgr.V() != null) {
                TVMediaPlayerUtils.Q0(mTVMediaPlayerEventBus, "error", mediaPlayerMgr, mediaPlayerMgr.V());
            } else {
                TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "showTips", 3);
            }
        } else if (videoModel.f0()) {
            TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "showTips", 2);
        } else if (playerVideoInfo.G()) {
            TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "showTips", 12);
        } else if (playerVideoInfo.d0() && playerVideoInfo.k0() && playerVideoInfo.c0()) {
            // Tips code 2 is shown only when no definition info exists at all: J() is zero, the
            // live style is missing or has b of zero, and m is zero.
            boolean noDefInfo = videoModel.J() == 0
                    && (((VideoCollection) playerVideoInfo.d()).r == null
                    || ((VideoCollection) playerVideoInfo.d()).r.b == 0)
                    && ((VideoCollection) playerVideoInfo.d()).m == 0;
            if (noDefInfo) {
                TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "showTips", 2);
            } else if (mediaPlayerMgr.q0() && mediaPlayerMgr.V() != null) {
                TVMediaPlayerUtils.Q0(mTVMediaPlayerEventBus, "error", mediaPlayerMgr, mediaPlayerMgr.V());
            } else if (UserAccountInfoServer.a().d().isLogin()) {
                TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "showTips", 9);
            } else {
                TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "showTips", 8);
            }
        } else if (playerVideoInfo.G()) {
            TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "showTips", 12);
        } else if (!mediaPlayerMgr.q0()) {
            TVMediaPlayerUtils.postEventWithArgs(mTVMediaPlayerEventBus, "showTips", 6);
        }
    }

    private void refreshPage(boolean isPay, boolean isDoPreview) {
        PlayerVideoInfo playerVideoInfo = (PlayerVideoInfo) mMediaPlayerVideoInfo;
        VideoCollection collection = getCurrentCollection();
        PayInfo payInfo = collection.a();
        MediaPlayerLifecycleManager.setTipsViewNeedOpenVideo(false);
        mMediaPlayerManager.h0();
        mMediaPlayerManager.y();
        // A preview with a y of zero moves the collection to the video chosen by f0 and restarts
        // from position 0.
        if (isDoPreview && payInfo != null && payInfo.y == 0) {
            if (collection.f != null && !collection.f.isEmpty()) {
                Video video = TvVideoUtils.f0(collection);
                if (video != null) {
                    collection.o(video);
                    playerVideoInfo.j(0L);
                }
            }
        }
        // The next player-info update will not ignore history even if configuration says to.
        suppressNextRefresh = true;
    }

    protected boolean isCurrentVideoPlaying(@NonNull BasePlaylist playlist) {
        MediaPlayerManager mediaPlayerMgr = mMediaPlayerManager;
        VideoCollection collection = getCurrentCollection();
        // An idle player is never considered to be playing the upcoming video.
        if (mediaPlayerMgr == null || collection == null || mediaPlayerMgr.b().b(OverallState.IDLE)) {
            return false;
        }
        Episode upcoming = TVMediaPlayerUtils.n(playlist);
        // Url videos are compared by url while A0() holds; everything else is compared by vid.
        if (mediaPlayerMgr.A0() && upcoming instanceof UrlVideo) {
            return TextUtils.equals(mediaPlayerMgr.W().O(), ((UrlVideo) upcoming).url2);
        }
        return TextUtils.equals(mediaPlayerMgr.W().P(), upcoming.c);
    }

    /**
     * 替换当前播放列表并刷新播放器中的合集, 不重新初始化播放信息.
     *
     * @param playlist 新播放列表.
     */
    public boolean updatePlaylist(@NonNull BasePlaylist playlist) {
        final VideoCollection collection = getCurrentCollection();
        if (collection == null) {
            return false;
        }

        this.playlist = playlist;
        this.fillCollection(mMediaPlayerVideoInfo, collection, playlist);
        // The current video is reset to the playlist's own choice after the collection is rebuilt.
        collection.o(playlist.i());

        final MediaPlayerManager mediaPlayerMgr = mMediaPlayerManager;
        if (mediaPlayerMgr != null) {
            mediaPlayerMgr.Q1(mMediaPlayerVideoInfo);
        }

        return true;
    }

    public void reopenPlayer() {
        if (mMediaPlayerManager != null && mMediaPlayerVideoInfo != null) {
            applyPlayerTypeFlags();
            mMediaPlayerManager.p(mMediaPlayerVideoInfo);
        }
    }

    public void refreshPlayerIfNeeded() {
        // Restarts only when h() holds, recomputing the start time with history ignored.
        if (mMediaPlayerManager != null && mMediaPlayerVideoInfo != null && ((PlayerVideoInfo) mMediaPlayerVideoInfo).h()) {
            final long startTime = PlayListPlayerPresenter.calcStartTime(true, mMediaPlayerVideoInfo.d(), playExternalParam);
            mMediaPlayerVideoInfo.j(startTime);
            reopenPlayer();
        }
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        final String eventName = event.getName();
        if (TextUtils.equals(eventName, "openPlay")) {
            if (playlist != null && !isLive()) {
                Video cur = getCurrentVideo();
                int pos = TVMediaPlayerUtils.J(cur, getCurrentCollection());
                // Syncs the playlist's position to the video now opened, skipping unknown,
                // unchanged or out-of-range positions.
                if (pos > -1 && pos != playlist.o() && pos < playlist.u().size()) {
                    playlist.J(pos, TVMediaPlayerUtils.Y(cur));
                }
            }
        } else if (TextUtils.equals(eventName, "channelVideoUpdateRequest")) {
            // Argument 3 is the new index and argument 4 the collection; a missing index defaults
            // to MIN_VALUE and is rejected below.
            int newVidIndex = TVMediaPlayerUtils.v(event, Integer.class, 3, Integer.MIN_VALUE);
            VideoCollection newVidCollection = TVMediaPlayerUtils.u(event, VideoCollection.class, 4);
            if (newVidIndex >= 0 && DevAssertion.must(newVidCollection != null)) {
                BasePlaylist ivp = findPlaylistToUpdate(playlist, newVidCollection);
                if (ivp != null) {
                    ivp.G(newVidIndex);
                }
            }
        }
        return null;
    }

    @Nullable
    private static BasePlaylist findPlaylistToUpdate(@Nullable BasePlaylist playlist,
            VideoCollection collection) {
        if (playlist == null) {
            TVCommonLog.w(TAG, "findPlaylistToUpdate: current playlist is null");
            return null;
        }

        ControlReader controlReader = playlist.f();
        if (!(controlReader instanceof PlaylistGroup)) {
            TVCommonLog.w(TAG, "findPlaylistToUpdate: controlInfoReader is " + controlReader);
            return playlist;
        }

        // Inside a group, the sub-playlist whose k() id matches the collection's y is updated; if
        // none matches, the top playlist is used.
        for (BasePlaylist ivp :
                ((PlaylistGroup) controlReader).A()) {
            if (ivp != null && ivp.k() == collection.y) {
                return ivp;
            }
        }
        TVCommonLog.w(TAG, "findPlaylistToUpdate: didn't find playlist with id " + collection.y);
        return playlist;
    }


    protected void startPlayback() {
        // As in preparePlayer, returns only when both are null.
        if (mMediaPlayerManager == null && mMediaPlayerVideoInfo == null) {
            return;
        }
        if (!DetailPageUtils.F0(getCurrentCollection().a())) {
            mMediaPlayerManager.Q1(getPlayerVideoInfo());
            mMediaPlayerManager.S0();
        } else {
            this.applyPlayerTypeFlags();
            final PlayerVideoInfo playerInfo = getPlayerVideoInfo();
            // Without an f() entry holding a non-empty b, the plain open path is used; otherwise
            // a1 is called with a null report object.
            if (playerInfo.f() == null || TextUtils.isEmpty(playerInfo.f().b)) {
                mMediaPlayerManager.X0(playerInfo, getReportString());
            } else {
                mMediaPlayerManager.a1(playerInfo, null);
            }

            AppRuntimeEnv.get().setIsDetailOrRankPlayStarted(true);
        }

    }

    public void openMatchPlayer() {
        openMatchPlayer((MatchControlInfo) helper().K0(MatchControlListener.class));
    }

    public void openMatchPlayer(MatchControlInfo matchControlInfo) {
        if (matchControlInfo == null) {
            return;
        }

        PlayerVideoInfo playerVideoInfo = getPlayerVideoInfo();
        if (playerVideoInfo == null) {
            playerVideoInfo = initPlayerVideoInfo();
        }
        playerVideoInfo.sourceUrl = matchControlInfo.pid;
        // payStatus 8 is the only value for which t0 receives false.
        playerVideoInfo.t0(matchControlInfo.payStatus != 8);
        VideoCollection collection = new VideoCollection();
        collection.c = matchControlInfo.pid;
        collection.s = String.valueOf(matchControlInfo.liveStatus);
        collection.r = LiveStyleControl.fromJce(matchControlInfo.liveStyle);
        collection.h = matchControlInfo.payStatus;
        collection.d = matchControlInfo.title;
        if (matchControlInfo.liveStyle != null) {
            int isMultiAngle = matchControlInfo.liveStyle.is_multi_angle;
        }

        ArrayList<MatchCamera> matchCameras = matchControlInfo.matchCameras;
        // Only the first camera becomes the playable video; with no cameras nothing starts and the
        // collection is not attached.
        if (matchCameras != null && matchCameras.size() > 0) {

            Video video = buildMatchVideo(matchControlInfo, matchCameras.get(0));
            collection.f = new ArrayList<>();
            collection.f.add(video);
            collection.o(video);
            playerVideoInfo.A0(collection);
            startPlayback();
        } else {
            TVCommonLog.e(TAG, "matchCameras size is 0");
        }

    }

    private static Video buildMatchVideo(MatchControlInfo matchControlInfo, MatchCamera matchCamera) {
        Video v = new Video();
        v.e = true;
        v.b = matchControlInfo.pid;
        v.c = matchCamera.streamId;
        v.d = matchCamera.name;
        v.O = matchCamera.pic;
        v.Q = TvVideoUtils.S2(matchCamera.squareImgtag);
        v.p(matchCamera.payAction);
        v.W = com.lanvenex.video.data.jce.MatchCamera.from(matchCamera);
        v.K = matchControlInfo.competitionId;
        v.L = matchControlInfo.matchId;
        return v;
    }

    @Override
    protected JSONObject getReportString() {
        return null;
    }
}
