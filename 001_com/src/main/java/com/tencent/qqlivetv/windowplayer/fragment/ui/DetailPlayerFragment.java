/*
 * Drives the window player on a detail page: each list model (a line of videos) is paired with a
 * VideoCollection in collectionMap, one line is chosen as current, a video and start position are
 * picked, and the media player is opened or told about the new info. setDataWrapper is expected
 * before any play call, and setListModels builds or refills the collections; playListModel and
 * switchPlay then branch to openLivePlayer or openVodPlayer, which both end in openPlayerNow.
 * Player events subscribed in onBeforeCreate keep curListModel matched, by object identity, with
 * the collection the player actually holds. On completion, playback moves to the next line or a
 * pay flow or tips are started. Results from pay and login pages come back through
 * dispatchActivityResult, which reopens, refreshes or shows failure tips.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.detail.DetailBaseActivity;
import com.lanvenex.video.data.jce.PrePlayVideo;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.liveDetails.LogoInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverPrePlayInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarVipInfo;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.tvplayer.model.LiveStyleControl;
import com.tencent.qqlivetv.tvplayer.model.PlayExternalParam;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter2;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.DetailPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.helper.DetailPlayerDataWrapper;
import com.tencent.qqlivetv.windowplayer.module.business.PlayDefinition;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.BaseVideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.LoadingViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SvipHighLevelTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TipsViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad.IncentiveAdPresenter;

import app.response2.ApiResponse;

import collection.ObserverSet;
import collection.ParamMap;

import app.config5.CommonCfgUtils;

import playback.control.ControlReader;

import app.util.TimeUtils2;

import cover.CoverControlViewModel;

import app.detail2.DetailPageUtils;

import app.compare.CompareState;

import app.keys.MediaEvent;

import app.session.EventProductFactory;

import app.media.player.PlayerViewHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.model.line.VideoDataListModel2;

import app.player2.MediaPlayerManager;

import app.player.data.PlayerVideoModel;

import operation.monitor.OperationMonitor;

import org.json.JSONException;
import org.json.JSONObject;

import ad2.PlayerStatReporter;
import ad2.TVMediaPlayerUtils;

import app.player.base.BasePlayerData;
import app.player.base.PlayerApi;

import app.player4.LivePlayLogoInfo;
import app.player4.PlayerVideoInfo;

import app.frame.ActionReportCache;

import app.config2.ActivityResultListener;
import app.config2.PlayerUtils;

import account.strike.AccountStrikeStats;

import app.watermask.WaterMaskManager;

/**
 * The type argument fixes getPlayer() and the player field to DetailPlayerPresenter, which is why
 * their results are used here without checks and the field is cast to it.
 */
public class DetailPlayerFragment extends BinderPlayerFragment<DetailPlayerPresenter> {
    /**
     * Lines in the order last given to setListModels; handleCompletionNext takes the entry after
     * curListModel from this order, so the order decides what plays next.
     */
    private final List<VideoDataListModel2> listModels = new ArrayList<>();
    /**
     * One collection per line. Collections are compared with == in syncCurListModel,
     * updateCurListModel, onChannelVideoUpdate and setListModels, so an existing entry is refilled
     * in place and never swapped for a new object while its line stays.
     */
    private final ParamMap<VideoDataListModel2, VideoCollection> collectionMap = new ParamMap<>();

    /**
     * One shared observer, registered on both the data list and the playing position of every
     * line; any change rebuilds all collections through refreshListModels, and the delivered value
     * is ignored.
     */
    private final Observer<Object> listModelObserver = model -> onModelsChanged(model);
    /**
     * Returned by getLifecycle and moved to RESUMED in enterPlayer and CREATED in exitPlayer;
     * LiveData only delivers to observers whose owner is at least STARTED, so line changes reach
     * listModelObserver only while the player is entered.
     */
    private final LifecycleRegistry lifecycleRegistry2 = new LifecycleRegistry(this);

    private DetailPlayerDataWrapper dataWrapper;
    /**
     * Null means getCollection falls back to the live backup, then the pre-play collection, then a
     * fresh collection built from the wrapper.
     */
    private VideoDataListModel2 curListModel = null;
    /**
     * Cached one-video live collection; getLiveCollectionBackup rebuilds it when the wrapper's
     * audioTrack no longer equals its id and drops it when the wrapper leaves live mode.
     */
    private VideoCollection liveCollection = null;
    /**
     * Built only while the first entry of the wrapper's videoList is the very object held in
     * prePlayVideo (a reference check, not equals).
     */
    private VideoCollection prePlayCollection = null;
    private PrePlayVideo prePlayVideo = null;
    /**
     * One-shot flag: openVodPlayer clears it and, for that call only, takes history into account
     * even when the ignore-history switch is on.
     */
    private boolean needRefreshPage = false;
    /**
     * Set by setSpecifyFirstPlay and read by getStartTime; cleared after the open is done or in
     * exitPlayer, so it applies to a single open.
     */
    private PlayExternalParam externalPlayParam;
    /**
     * Created lazily by getPlayerVideoInfo; this one object is what every updateVideoInfo and
     * openMediaPlayer call passes to the player.
     */
    private PlayerVideoInfo playerVideoInfo = null;
    /**
     * Read only in openPlayerNow, which turns looping on once and resets it to false.
     */
    private boolean forbidHistoryTips = false;

    public DetailPlayerFragment(PlayerType type) {
        super(type);
    }

    /**
     * Runs on the "videosUpdate" event so that curListModel follows the collection the player has
     * switched to by itself.
     */
    private void onVideosUpdated() {
        TVCommonLog.i("DetailPlayerFragment", "onVideosUpdate: ");
        updateCurListModel();
    }

    /**
     * Logs that setDataWrapper should come first; in the branch DevAssertion lets through, an
     * empty wrapper is created and kept so later reads of its fields do not hit null.
     */
    private DetailPlayerDataWrapper getDataWrapper() {
        if (DevAssertion.mustNot(this.dataWrapper == null)) {
            TVCommonLog.w("DetailPlayerFragment", "getDataWrapper: you should call setDataWrapper first");
            this.dataWrapper = new DetailPlayerDataWrapper();
        }
        return this.dataWrapper;
    }

    /**
     * Live path: sets the current collection on the info, picks the live video, sets the start
     * time, then opens or only updates the player.
     */
    private void openLivePlayer() {
        final PlayerVideoInfo playerInfo = getPlayerVideoInfo();
        playerInfo.setCollection(getCurCollection());
        // Read before the video is chosen; true when the common config flag equals "1", in which
        // case history is ignored unless an external start applies.
        boolean needSkipHistory = isSwitchOn();
        initCurLiveVideo();
        VideoCollection liveCollection2 = getCurCollection();
        // With no videos there is nothing to open; "showTips" with 16 is handed to printLog and
        // the player is left untouched.
        if (liveCollection2.items.isEmpty()) {
            DevAssertion.must(printLog("showTips", 16));
            return;
        }
        applyStartTime(needSkipHistory);
        Video curVideo = liveCollection2.getCurrentVideo();
        // An unplayable current video still gets its info pushed with updateVideoInfo, but the
        // player is not opened.
        if (!DetailPageUtils.isVideoPlayable(curVideo)) {
            getPlayerMgr().updateVideoInfo(playerInfo);
        } else {
            openPlayerNow();
        }
    }

    /**
     * Returns the live collection only in live mode, which here is hasTrailer together with
     * startPosition 2; otherwise it clears the cache and returns null.
     */
    private VideoCollection getLiveCollectionBackup() {
        DetailPlayerDataWrapper wrapper = this.dataWrapper;
        boolean isLive = wrapper != null && wrapper.hasTrailer && wrapper.startPosition == 2;
        if (isLive) {
            VideoCollection collection = this.liveCollection;
            // Reuse rule, e.g. a cache with id "p1" is kept while audioTrack is "p1"; once
            // audioTrack becomes "p2" a new locked collection is built and replaces it.
            if (collection == null || !TextUtils.equals(collection.id, wrapper.audioTrack)) {
                VideoCollection liveCollection2 = new VideoCollection();
                liveCollection2.setLocked(true);
                initLiveCollectionWithControl(liveCollection2, this.dataWrapper);
                this.liveCollection = liveCollection2;
            }
        } else {
            if (this.liveCollection != null) {
                TVCommonLog.i("DetailPlayerFragment", "getLiveCollectionBackUp: cleared live");
            }
            this.liveCollection = null;
        }
        return this.liveCollection;
    }

    /**
     * Common open step for the live and VOD paths; expects the current collection to already be on
     * the info with a current video and start position chosen.
     */
    private void openPlayerNow() {
        DetailPlayerDataWrapper wrapper = getDataWrapper();
        VideoCollection videoCollection = getCurCollection();
        StarVipInfo starInfo = null;
        // The tips view gets the wrapper's star vip text, or null to clear any earlier text when
        // the wrapper carries no star info.
        if (this.svipTipsView != null) {
            if (wrapper.starVipInfo != null) {
                starInfo = wrapper.starVipInfo;
            }
            if (starInfo != null) {
                this.svipTipsView.showTips(starInfo.v8TipsForPlayer);
            } else {
                this.svipTipsView.showTips(null);
            }
        }
        boolean isNeedHistoryTips = wrapper.hasTrailer;
        DetailPlayerPresenter presenter = getPlayer();
        // Prepares the presenter before updateVideoInfo so the presenter holds the new info when
        // the report fields are read from it just below.
        presenter.prepareQuickPlay(wrapper.pageIndex, isNeedHistoryTips, false);
        PlayerVideoInfo playerInfo = getPlayerVideoInfo();
        playerInfo.setLanguage(wrapper.extraInfo);
        DetailPlayerPresenter presenter2 = getPlayer();
        presenter2.updateVideoInfo(playerInfo);
        // Report fields come from the presenter and are extended with cached action data keyed by
        // the collection id before being handed to the player.
        JSONObject reportFields = presenter2.getReportString();
        appendReportParams(reportFields);
        MediaPlayerManager manager = getPlayerMgr();
        // When a preview is already running for the current collection's vid, the player is not
        // reopened; only the definition is synced and the external start is dropped.
        if (isPreviewPlaying(videoCollection.getCurrentVid())) {
            TVCommonLog.w("DetailPlayerFragment", "openPlayerNow: doing pre play or succeeded");
            getPlayerHelper().syncDefinitionFromPlayer();
            clearSpecifyFirstPlayInfo();
        } else {
            // Opening also marks in AppRuntimeEnv that detail playback started and gives the
            // loading view the pictures for the collection's payType.
            manager.openMediaPlayer(playerInfo, reportFields);
            AppRuntimeEnv.get().setIsDetailOrRankPlayStarted(true);
            LoadingViewPresenter loadingViewPresenter = this.loadingView;
            if (loadingViewPresenter != null) {
                loadingViewPresenter.updateLoadingPicIndex(videoCollection.payType);
            }
        }
        // Consumed once: the next openPlayerNow sees it false again.
        if (this.forbidHistoryTips) {
            TVCommonLog.i("DetailPlayerFragment", "openPlayerNow : forbidHistoryTips");
            playerInfo.setLoopEnabled(true);
            this.forbidHistoryTips = false;
        }
    }

    /**
     * VOD path: applies the wrapper's playable flag, picks the video from history or fallbacks,
     * sets the start time and opens when the video is playable.
     */
    private void openVodPlayer() {
        boolean needSkipHistory;
        resetPlayerCache();
        DetailPlayerDataWrapper dataWrapper2 = getDataWrapper();
        // A pending page refresh overrides the ignore-history switch for this open only; the flag
        // is cleared here so the next open reads the switch again.
        if (this.needRefreshPage) {
            this.needRefreshPage = false;
            needSkipHistory = false;
        } else {
            needSkipHistory = isSwitchOn();
        }
        initCurVodVideo(dataWrapper2, needSkipHistory);
        VideoCollection videoCollection = getCurCollection();
        // An empty line means no video to pick; "showTips" with 5 is handed to printLog and
        // nothing is opened.
        if (videoCollection.items.isEmpty()) {
            DevAssertion.must(printLog("showTips", 5, null));
            return;
        }
        applyStartTime(needSkipHistory);
        PlayerVideoInfo playerInfo = getPlayerVideoInfo();
        Video curVideo = videoCollection.getCurrentVideo();
        // Unplayable current video: the player only receives the info update and the method stops
        // before openPlayerNow.
        if (!DetailPageUtils.isVideoPlayable(curVideo)) {
            getPlayerMgr().updateVideoInfo(playerInfo);
            return;
        }
        // The collection is set on the info only on the playable path, right before openPlayerNow
        // reads it back.
        playerInfo.setCollection(videoCollection);
        openPlayerNow();
    }

    /**
     * Does nothing when the same model is passed; otherwise releases the old line, marks the new
     * one requested and puts its collection on the player info.
     */
    private void setCurListModel(VideoDataListModel2 listModel) {
        if (listModel != this.curListModel) {
            if (this.curListModel != null) {
                // The old line is only released when another line takes over; passing null leaves
                // the old line marked as requested.
                if (listModel != null) {
                    this.curListModel.setLineRequested(false);
                    this.curListModel.getChildrenSnapshot();
                }
                this.curListModel = null;
            }
            this.curListModel = listModel;
            PlayerVideoInfo playerInfo = getPlayerVideoInfo();
            if (listModel != null) {
                String lineId = listModel.getLineId();
                TVCommonLog.i("DetailPlayerFragment", "setCurListModel: " + lineId + ", isLive: " + listModel.isSingleColumn());
                listModel.setLineRequested(true);
                playerInfo.setCollection(getCollection(listModel));
                // Single-column lines report an empty component id; other lines use their line id.
                if (listModel.isSingleColumn()) {
                    playerInfo.componentId = "";
                } else {
                    playerInfo.componentId = lineId;
                }
            } else {
                // For null only logs whether a live backup exists; the info keeps whatever
                // collection it had, and calling getLiveCollectionBackup here also refreshes or
                // drops the cached live collection.
                if (getLiveCollectionBackup() == null) {
                    TVCommonLog.i("DetailPlayerFragment", "setCurListModel: cleared");
                } else {
                    TVCommonLog.i("DetailPlayerFragment", "setCurListModel: living");
                }
                playerInfo.componentId = "";
            }
        }
    }

    /**
     * Start position in milliseconds: an external start wins, then skipHistory returns 0, then a
     * history record is used; 0 when nothing applies or there is no current video.
     */
    private long getStartTime(boolean skipHistory, VideoCollection collection) {
        Video curVideo = collection.getCurrentVideo();
        if (curVideo == null) {
            TVCommonLog.w("DetailPlayerFragment", "setStartTime: missing current video");
            return 0;
        }
        boolean hasExtra = false;
        boolean isPrePlay = curVideo instanceof PrePlayVideo;
        if (this.externalPlayParam != null) {
            // An external start applies when its position is at least 0 and, for a pre-play video,
            // the source id is non-empty, or otherwise the video's vid equals the param's url.
            hasExtra = isPrePlay ? !TextUtils.isEmpty(((PrePlayVideo) curVideo).getSourceId()) && this.externalPlayParam.position >= 0 : TextUtils.equals(curVideo.vid, this.externalPlayParam.url) && this.externalPlayParam.position >= 0;
        }
        // Skipping history only takes effect when no external start applies.
        if (!hasExtra && skipHistory) {
            TVCommonLog.i("DetailPlayerFragment", "setStartTime: skip history");
            return 0;
        }
        long duration = TVMediaPlayerUtils.getVideoDurationMs(curVideo);
        // headTime is parsed as seconds and turned into milliseconds, e.g. "90" becomes 90000.
        long headLength = TimeUnit.SECONDS.toMillis(TimeUtils2.parseSeconds(curVideo.headTime));
        boolean isSmallScreen = TVMediaPlayerUtils.shouldSkipVideoTitle(this.context);
        // External start: calcWatchPosition gets 20000 as its fourth argument when the param's
        // autoPlay is set and 0 otherwise.
        if (hasExtra) {
            long startPosition = this.externalPlayParam.position;
            if (this.externalPlayParam.autoPlay) {
                return TvVideoUtils.calcWatchPosition(startPosition, duration, headLength, 20000, isSmallScreen);
            }
            return TvVideoUtils.calcWatchPosition(startPosition, duration, headLength, 0, isSmallScreen);
        }
        String cid = collection.id;
        String vid = curVideo.vid;
        boolean needMatchCoverId = isPrePlay;
        VideoInfo info = null;
        // Pre-play videos look history up by cover id alone, using the collection id or, when that
        // is empty, the video's cid; the record only needs a non-empty v_time.
        if (needMatchCoverId) {
            VideoInfo record = HistoryManager.getRecordByCoverId(TextUtils.isEmpty(cid) ? curVideo.cid : cid);
            if (record != null && !TextUtils.isEmpty(record.v_time)) {
                info = record;
            }
        } else {
            // Regular videos look up by cid and vid and the record must also name the same vid, so
            // a record for another episode of the same cover is not used.
            VideoInfo record2 = HistoryManager.getRecordByIds(cid, vid);
            if (record2 != null && TextUtils.equals(vid, record2.v_vid) && !TextUtils.isEmpty(record2.v_time)) {
                info = record2;
            }
        }
        if (info != null) {
            TVCommonLog.i("DetailPlayerFragment", "getStartTime: history is " + info.v_vid + ", " + info.v_time);
            long duration2 = TVMediaPlayerUtils.getVideoDuration(curVideo, info);
            // When v_time equals "-2" the duration is passed as the position, minus headLength
            // when shouldSkipVideoTitle is true; otherwise v_time seconds become milliseconds,
            // e.g. "95" gives 95000.
            return TvVideoUtils.calcWatchPosition(Integer.toString(-2).equals(info.v_time) ? isSmallScreen ? duration2 - headLength : duration2 : TimeUtils2.parseSeconds(info.v_time) * 1000, duration2, headLength, 20000, isSmallScreen);
        }
        return 0;
    }

    /**
     * Finds the line whose collection is the very object on the player info and makes it current
     * if it is not already; no match leaves curListModel as it is.
     */
    private void syncCurListModel() {
        PlayerVideoInfo videoInfo = getPlayerVideoInfo();
        VideoCollection collection = videoInfo.getCollection();
        int i = 0;
        while (i < this.collectionMap.size()) {
            if (this.collectionMap.valueAt(i) != collection) {
                i++;
            } else {
                VideoDataListModel2 listModel = this.collectionMap.keyAt(i);
                if (this.curListModel != listModel) {
                    // postDataClear asks the page to show (focus) this line, as consumeViewInfo does.
                    listModel.postDataClear();
                    setCurListModel(listModel);
                    return;
                }
                return;
            }
        }
    }

    /**
     * Asks for play auth of the wrapper's audioTrack only when the pid checks pass and the current
     * video is the last one.
     */
    private void requestPlayAuth2() {
        if (isPidValid() && isLastVideo()) {
            DetailInfoManager.getInstance().requestPlayAuth(this.dataWrapper.audioTrack, null);
        }
    }

    /**
     * After the lines were refilled, restarts a single-column line at position 0 when the vid that
     * was playing is no longer in the player's list.
     */
    private void onDataUpdated(String lastVid) {
        boolean z = false;
        if (this.curListModel != null && this.curListModel.isSingleColumn() && !TextUtils.isEmpty(lastVid)) {
            List<Video> videos = getPlayerVideoInfo().getVideoList();
            if (videos == null) {
                return;
            }
            Iterator<Video> it = videos.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Video mv = it.next();
                if (mv != null && TextUtils.equals(lastVid, mv.vid)) {
                    z = true;
                    break;
                }
            }
            TVCommonLog.i("DetailPlayerFragment", "onDataUpdated: lastVid: " + lastVid + ", exist: " + z);
            // switchPlay with false keeps the current window mode; it re-enters the play path from
            // index 0 of the same line.
            if (!z) {
                switchPlay(this.curListModel, 0, false);
            }
        }
    }

    /**
     * Moves on to the next line on completion, or finishes playback when the current line is the
     * last one; every branch returns true.
     */
    private boolean handleCompletionNext(PlayerVideoInfo videoInfo) {
        int index;
        // Next-line case needs a current line found in listModels that is not the last entry, e.g.
        // lines [A, B, C] with B current give index 1 and C plays; with C current the index is 2
        // and handleVideoFinished runs.
        if (!(this.listModels == null || this.listModels.size() <= 0 || this.curListModel == null || (index = this.listModels.indexOf(this.curListModel)) < 0 || index >= this.listModels.size() - 1)) {
            VideoDataListModel2 next = this.listModels.get(index + 1);
            if (next == null) {
                TVCommonLog.e("DetailPlayerFragment", "onCompletion next model invalid");
                return true;
            }
            DetailPlayerDataWrapper wrapper = this.dataWrapper;
            int playableIndex = DetailPageUtils.getFirstPlayableIndex(next);
            String vid = DetailPageUtils.getLegalVid(next, playableIndex);
            String currentVid = TVMediaPlayerUtils.getVideoId(this.mediaController);
            // A variety-full line whose first playable video is the one just played skips ahead to
            // the next playable index so the same episode does not replay.
            if (this.curListModel.isVarietyFull() && TextUtils.equals(vid, currentVid)) {
                playableIndex = DetailPageUtils.getPlayableIndexFrom(next, playableIndex + 1);
            }
            Video video = DetailPageUtils.getLegalVideo(next, playableIndex);
            if (video != null) {
                // The chosen vid and the next line's videos are written into the wrapper so
                // initCurVodVideo can locate that video when the line opens.
                wrapper.coverImageUrl = video.vid;
                wrapper.videoList = next.getVideoList();
            }
            TVCommonLog.i("DetailPlayerFragment", "onCompletion play next model");
            next.postDataClear();
            playListModel(next);
            return true;
        } else if (this.listModels == null || this.listModels.size() <= 0 || this.curListModel == null) {
            return true;
        } else {
            // Its result is ignored; completion is reported as handled whatever it returns.
            handleVideoFinished(videoInfo);
            return true;
        }
    }

    /**
     * Returns true when the completion was handled here; only acts when the current video is the
     * last one in its collection.
     */
    private boolean handleLastVideoEvent(PlayerVideoInfo videoInfo) {
        boolean lastVideo = isLastVideo();
        StringBuilder sb = new StringBuilder();
        sb.append("onEvent: isLast = [");
        sb.append(lastVideo);
        sb.append("], isDefault: [");
        DetailPlayerDataWrapper dataWrapper2 = this.dataWrapper;
        sb.append((dataWrapper2 == null || !dataWrapper2.isFirstPlay) ? "0" : "1");
        sb.append("]");
        TVCommonLog.i("DetailPlayerFragment", sb.toString());
        if (lastVideo) {
            // A pay requirement is checked first; when it applies nothing moves to the next line.
            if (handleNeedPay()) {
                return true;
            }
            if (videoInfo != null) {
                boolean isIdle = isUninitialized();
                if (this.dataWrapper != null && !isIdle) {
                    return handleCompletionNext(videoInfo);
                }
            }
        }
        return false;
    }

    /**
     * For a wrapper that is not enabled, copies its isPlayable onto the info and clears it in the
     * wrapper, so only the first open after setDataWrapper receives a true value.
     */
    private void resetPlayerCache() {
        PlayerVideoInfo playerVideoInfo2 = getPlayerVideoInfo();
        DetailPlayerDataWrapper dataWrapper2 = getDataWrapper();
        if (!dataWrapper2.isEnabled) {
            playerVideoInfo2.setPlayable(dataWrapper2.isPlayable);
            dataWrapper2.isPlayable = false;
        }
    }

    /**
     * Passes "showTips" with 15 to printLog and returns true only when the pid checks pass and the
     * current video is the last one.
     */
    private boolean checkLastTips() {
        if (!isPidValid() || !isLastVideo()) {
            return false;
        }
        printLog("showTips", 15);
        return true;
    }

    /**
     * End of playback with no next line: either starts a preview pay flow or reports the finish
     * and returns the window; returns true only for the pay flow.
     */
    private boolean handleVideoFinished(PlayerVideoInfo videoInfo) {
        String definitionName = null;
        PlayerViewHost playerViewHost = this.mediaController;
        BasePlayerData videoModel = playerViewHost == null ? null : ((MediaPlayerManager) playerViewHost).getPlayerData();
        boolean isLive = videoModel != null && videoModel.isLive();
        if (videoModel != null) {
            definitionName = videoModel.getDefinitionName();
        }
        // The pay flow runs only in full window, for live player data and while the controller is
        // not stopped.
        if (this.fullWindow && isLive) {
            PlayerViewHost playerViewHost2 = this.mediaController;
            if (playerViewHost2 != null && !((MediaPlayerManager) playerViewHost2).isStopped()) {
                boolean isFirstSource = videoInfo.hasDefinition();
                // Collection types 7 and 4 give 206 with a definition and 201 without; every other
                // type gives 240.
                int previewPayInfo = videoInfo.getCollectionType() != 7 && videoInfo.getCollectionType() != 4 ? 240 : isFirstSource ? 206 : 201;
                long currentPosition = videoInfo.getDuration();
                videoInfo.setStartPosition(currentPosition);
                videoInfo.setSessionId(definitionName);
                TVCommonLog.i("DetailPlayerFragment", "definition preview completion~~~ currentPosition =  " + currentPosition);
                VipSourceManager.getInstance().setFirstSource(726);
                // The start position was set to the duration first; the collection id goes into
                // the fourth argument when hasDefinition is true and into the third when it is
                // false.
                MediaPlayerLifecycleManager.getInstance().startPay(-1, 1, isFirstSource ? "" : ((VideoCollection) videoInfo.getCollection()).id, isFirstSource ? ((VideoCollection) videoInfo.getCollection()).id : "", videoInfo.getVid(), previewPayInfo, "", videoInfo.getExtras());
                NullableProperties properties = new NullableProperties();
                UniformStatData mPageStatData = StatUtil.getInitedStatData();
                mPageStatData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, (String) null, (String) null, (String) null, (String) null, (String) null);
                StatUtil.setUniformStatData(mPageStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "end", UniformStatConstants.Page.PAGE_CHARGE_ACTIVITY.pageName);
                StatUtil.reportUAStream(mPageStatData);
                StatUtil.reportCustomEvent("player_preview_end", properties);
                return true;
            }
        }
        // The presenter's finish report is sent on every non-pay path before the wrapper is
        // checked.
        BasePlayerPresenter2 presenter = this.player;
        if (presenter != null) {
            ((DetailPlayerPresenter) presenter).reportMtaPlayFinished();
        }
        DetailPlayerDataWrapper wrapper = this.dataWrapper;
        // With no wrapper or a wrapper that is not enabled, "player_exit" goes to printLog;
        // otherwise the small window is restored and exit tips are shown.
        if (wrapper == null || !wrapper.isEnabled) {
            printLog("player_exit", this.mediaController, Boolean.FALSE);
            return false;
        }
        MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
        showExitTips();
        return false;
    }

    /**
     * Reconciles the wrapper and collection cover id with the line's current video; the first
     * matching branch wins, so the order of the checks matters.
     */
    private void handleVarietyRefresh() {
        if (this.curListModel == null) {
            TVCommonLog.w("DetailPlayerFragment", "handleVarietyFullRefresh: missing model");
            return;
        }
        VideoCollection videoCollection = getCollection(this.curListModel);
        Video video = videoCollection.getCurrentVideo();
        if (video == null) {
            TVCommonLog.w("DetailPlayerFragment", "handleVarietyFullRefresh: missing current");
            return;
        }
        String currentCid = video.cid;
        String currentVid = video.vid;
        DetailPlayerDataWrapper dataWrapper2 = getDataWrapper();
        ControlReader coverInfo = getVideoInfoProvider();
        // Lines that are not variety full and whose video does not ask for a page refresh are left
        // alone.
        if (!this.curListModel.isVarietyFull() && !video.needRefreshPage) {
            TVCommonLog.i("DetailPlayerFragment", "handleFullRefresh: not variety full or not need refresh page");
        } else if (TextUtils.equals(coverInfo.getCoverId(), currentCid) && TextUtils.equals(coverInfo.getPageContentVid(), currentVid)) {
            TVCommonLog.i("DetailPlayerFragment", "handleFullRefresh: same cid and vid, not need refresh");
        } else if (this.curListModel.isVarietyFull() && !TextUtils.isEmpty(currentCid) && !TextUtils.equals(currentCid, dataWrapper2.episodeId)) {
            TVCommonLog.i("DetailPlayerFragment", "handleVarietyRefresh: refresh override cid");
            dataWrapper2.episodeId = currentCid;
            videoCollection.id = currentCid;
        } else if (video.needRefreshPage && !TextUtils.equals(coverInfo.getPageContentVid(), currentVid) && !TextUtils.isEmpty(coverInfo.getCoverId())) {
            TVCommonLog.i("DetailPlayerFragment", "handleVarietyRefresh: refresh override vid");
        }
    }

    /**
     * Copies page-level fields from the wrapper into a collection without touching its items.
     */
    private void fillCollectionFromWrapper(VideoCollection collection, DetailPlayerDataWrapper wrapper) {
        collection.subtitle = wrapper.subtitle;
        // The id is kept while the current line is variety full, so a cid set by
        // handleVarietyRefresh is not overwritten.
        if (this.curListModel == null || !this.curListModel.isVarietyFull()) {
            collection.id = wrapper.episodeId;
        }
        collection.name = wrapper.videoId;
        collection.episodeCount = wrapper.pageIndex;
        // Live pages (hasTrailer) take payType from retryCount, others from payType;
        // applyPlayOptions picks between the same two fields for its ad setting.
        collection.payType = wrapper.hasTrailer ? wrapper.retryCount : wrapper.payType;
        collection.updateInfo = wrapper.updateInfo;
        collection.coverImageUrl = wrapper.coverImageUrl;
    }

    /**
     * Follows the collection the player now holds: when it belongs to another line, that line
     * becomes current, gets the playing index and asks to be shown.
     */
    private void updateCurListModel() {
        PlayerVideoInfo videoInfo = getPlayerVideoInfo();
        VideoCollection collection = videoInfo.getCollection();
        // Integer.MIN_VALUE marks "not found"; any real match is at index 0 or higher.
        int lastIndex = Integer.MIN_VALUE;
        int i = 0;
        while (true) {
            if (i >= this.collectionMap.size()) {
                break;
            } else if (this.collectionMap.valueAt(i) == collection) {
                lastIndex = i;
                break;
            } else {
                i++;
            }
        }
        if (lastIndex < 0) {
            TVCommonLog.w("DetailPlayerFragment", "updateCurListModel: not exists");
        } else if (getCurCollection() != collection) {
            TVCommonLog.i("DetailPlayerFragment", "updateCurListModel: collection changed");
            VideoDataListModel2 listModel = this.collectionMap.keyAt(lastIndex);
            if (listModel != null) {
                listModel.setLineRequested(true);
                listModel.setPlayingPosition(collection.getCurrentIndex());
                setCurListModel(listModel);
                updatePlayingPosition();
                listModel.postDataClear();
            }
        }
    }

    /**
     * Copies the line's own fields into the collection; items is a new list, so later changes to
     * the line only show after another refill.
     */
    private void fillCollectionFromListModel(VideoCollection collection, VideoDataListModel2 listModel) {
        collection.displayStyle = listModel.getUiType();
        collection.isVertical = listModel.isVarietyFull();
        // Variety-full lines are flagged as vertical in the collection.
        collection.items = new ArrayList<>(listModel.getVideoList());
        collection.videoType = listModel.getListType();
        collection.lineId = listModel.getLineId();
        collection.listTitle = listModel.getListTitle();
    }

    /**
     * Copies the collection's current index to the line and reports the current vid to the page;
     * an empty list or missing line returns before any report.
     */
    private void updatePlayingPosition() {
        if (this.curListModel == null) {
            TVCommonLog.w("DetailPlayerFragment", "updatePlayingPosition: missing model");
            return;
        }
        List<Video> videos = this.curListModel.getVideoList();
        if (videos.isEmpty()) {
            TVCommonLog.w("DetailPlayerFragment", "updatePlayingPosition: empty list");
            return;
        }
        int playingPos = getCurCollection().getCurrentIndex();
        TVCommonLog.i("DetailPlayerFragment", "updatePlayingPosition: position = " + playingPos);
        // An index outside the line, e.g. 5 in a 3-video line, is logged and not applied, but the
        // report below still runs.
        if (playingPos < 0 || playingPos >= videos.size()) {
            TVCommonLog.w("DetailPlayerFragment", "updatePlayingPosition: invalid");
        } else {
            this.curListModel.setPlayingPosition(playingPos);
            // The line loads its videos around the playing one (VideoDataListModel2.loadPage).
            this.curListModel.loadPage(playingPos);
        }
        // An empty string is reported when the helper has no current video.
        String vid = getPlayerHelper().getCurrentVideo() != null ? getPlayerHelper().getCurrentVideo().vid : "";
        Context context = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        if (context instanceof Activity) {
            DatongReportHelper.setParam(context, "pg_vid", vid);
            if (context instanceof DetailBaseActivity) {
                ((DetailBaseActivity) context).updatePageReportParam(Collections.singletonMap("pg_vid", vid));
            }
        }
    }

    /**
     * Wrapper fields go in first and line fields second, so line values win where both set a
     * field.
     */
    private void initCollection(VideoCollection collection, VideoDataListModel2 listModel, DetailPlayerDataWrapper wrapper) {
        if (wrapper != null) {
            fillCollectionFromWrapper(collection, wrapper);
        } else {
            TVCommonLog.w("DetailPlayerFragment", "initCollection: no extra data for " + (listModel == null ? "" : listModel.getLineId()));
        }
        if (listModel != null) {
            // Single-column lines get live page fields plus a copy of the line's videos instead of
            // the regular line fields.
            if (listModel.isSingleColumn()) {
                initLiveCollectionWithModel(collection, listModel, wrapper);
            } else {
                fillCollectionFromListModel(collection, listModel);
            }
        } else {
            collection.items = new ArrayList<>();
            TVCommonLog.w("DetailPlayerFragment", "initCollection: no video list");
        }
    }

    /**
     * Recomputes the pre-play collection and refills every mapped collection from a new wrapper;
     * items are kept in both branches.
     */
    private void initCollections(DetailPlayerDataWrapper wrapper) {
        boolean hasPrePlay = wrapper.videoList != null && !wrapper.videoList.isEmpty() && wrapper.videoList.get(0) == this.prePlayVideo;
        if (hasPrePlay) {
            this.prePlayCollection = createPrePlayCollection(wrapper);
        } else {
            if (this.prePlayCollection != null) {
                TVCommonLog.i("DetailPlayerFragment", "initCollections: cleared pre play");
            }
            this.prePlayCollection = null;
        }
        // Null collections are only logged and skipped.
        for (int i = 0; i < this.collectionMap.size(); i++) {
            VideoCollection collection = this.collectionMap.valueAt(i);
            VideoDataListModel2 model = this.collectionMap.keyAt(i);
            if (collection == null) {
                TVCommonLog.w("DetailPlayerFragment", "initCollections: contains null");
            } else if (model != null && model.isSingleColumn()) {
                initLiveCollectionWithPageData(collection, wrapper);
            } else {
                fillCollectionFromWrapper(collection, wrapper);
            }
        }
    }

    /**
     * Only when the helper has no current video is the first entry (index 0) chosen; otherwise the
     * collection keeps its current video.
     */
    private void initCurLiveVideo() {
        VideoCollection collection = getCurCollection();
        List<Video> videoList = collection.items;
        if (videoList == null) {
            videoList = Collections.emptyList();
        }
        if (getPlayerHelper().getCurrentVideo() == null) {
            TVCommonLog.w("DetailPlayerFragment", "initCurLiveVideo: missing open first stream");
            collection.setCurrentVideoWithIndex(DetailPageUtils.getLegalVideoAt(videoList, 0), 0);
        }
    }

    /**
     * Chooses the video at the given index, with that index stored even when getLegalVideoAt finds
     * nothing, then reconciles cover ids.
     */
    private void initCurVideo(int index) {
        TVCommonLog.i("DetailPlayerFragment", "initCurVideo: position = " + index);
        VideoCollection collection = getCurCollection();
        List<Video> videoList = collection.items;
        if (videoList == null) {
            videoList = Collections.emptyList();
        }
        collection.setCurrentVideoWithIndex(DetailPageUtils.getLegalVideoAt(videoList, index), index);
        handleVarietyRefresh();
    }

    /**
     * Picks the VOD video with fallbacks: the collection's current one, a video located by
     * trailerUrl, the wrapper's coverImageUrl vid, the first playable one, and finally the first
     * entry.
     */
    private void initCurVodVideo(DetailPlayerDataWrapper wrapper, boolean skipHistory) {
        int index;
        VideoCollection collection = getCurCollection();
        List<Video> videos = collection.items;
        if (videos == null) {
            videos = Collections.emptyList();
        }
        int index2 = 0;
        Video video = null;
        // With skipHistory the history steps are skipped and video stays null, so the first
        // playable video is used, e.g. playable from index 2 gives index 2.
        if (!skipHistory) {
            Video currentVideo = collection.getCurrentVideo();
            index = collection.getCurrentIndex();
            // The current video counts as lost when no legal video sits at its stored index
            // anymore.
            if (currentVideo != null && DetailPageUtils.getLegalVideoAt(videos, index) == null) {
                TVCommonLog.w("DetailPlayerFragment", "initCurVodVideo: missing " + currentVideo.vid);
                // A video with a trailer url is looked up again by that url in the new list.
                if (!TVMediaPlayerUtils.hasTrailerUrl(currentVideo)) {
                    TVCommonLog.w("DetailPlayerFragment", "initCurVodVideo: lost current video");
                } else {
                    index = DetailPageUtils.findVideoIndexByVid(currentVideo.trailerUrl, videos);
                    currentVideo = DetailPageUtils.getLegalVideoAt(videos, index);
                    if (currentVideo != null) {
                        TVCommonLog.i("DetailPlayerFragment", "initCurVodVideo: located official film at " + index);
                    }
                    video = currentVideo;
                }
            } else {
                video = currentVideo;
            }
            // Not playable yet: the vid the wrapper holds in coverImageUrl is tried next;
            // switchPlay and handleCompletionNext write the target vid there.
            if (!DetailPageUtils.isVideoPlayable(video)) {
                index = DetailPageUtils.findVideoIndexByVid(wrapper.coverImageUrl, videos);
                video = DetailPageUtils.getLegalVideoAt(videos, index);
                TVCommonLog.i("DetailPlayerFragment", "initCurVodVideo: use " + wrapper.coverImageUrl + " located at " + index);
            }
        } else {
            index = 0;
        }
        // Still not playable: the first playable index in the list is used.
        if (!DetailPageUtils.isVideoPlayable(video)) {
            index = DetailPageUtils.getFirstPlayableIndexInList(videos);
            video = DetailPageUtils.getLegalVideoAt(videos, index);
            TVCommonLog.i("DetailPlayerFragment", "initCurVodVideo: use first playable video " + TVMediaPlayerUtils.getVideoKey(video) + " at " + index);
        }
        // Nothing found at all: the first entry is used with index 0, and the index computed above
        // is discarded.
        if (video == null) {
            video = DetailPageUtils.getLegalVideoAt(videos, 0);
            TVCommonLog.w("DetailPlayerFragment", "initCurVodVideo: no playable video use first one");
        } else {
            index2 = index;
        }
        collection.setCurrentVideoWithIndex(video, index2);
        handleVarietyRefresh();
    }

    /**
     * Live page fields first, then a copy of the line's videos.
     */
    private static void initLiveCollectionWithModel(VideoCollection destCollection, VideoDataListModel2 listModel, DetailPlayerDataWrapper wrapper) {
        initLiveCollectionWithPageData(destCollection, wrapper);
        destCollection.items = new ArrayList<>(listModel.getVideoList());
    }

    /**
     * Builds a frozen live collection with a single synthetic live Video whose cid is the
     * wrapper's audioTrack and whose vid is its streamId.
     */
    private static void initLiveCollectionWithControl(VideoCollection destCollection, DetailPlayerDataWrapper wrapper) {
        destCollection.id = wrapper.audioTrack;
        destCollection.director = String.valueOf(wrapper.liveSubType);
        // paid is true for any non-zero volume value.
        destCollection.paid = wrapper.volume != 0;
        destCollection.name = wrapper.videoId;
        TVCommonLog.i("DetailPlayerFragment", "initLiveCollectionWithControlData: paid = " + destCollection.paid);
        destCollection.liveStyleControl = new LiveStyleControl(wrapper.liveStyleControl);
        // Frozen and, at the call site, locked, so the one-video list is built once per
        // audioTrack.
        destCollection.setFreeze(true);
        Video video = new Video();
        video.isLive = true;
        video.cid = wrapper.audioTrack;
        video.vid = wrapper.streamId;
        video.title = wrapper.videoId;
        destCollection.items = new ArrayList<>();
        destCollection.items.add(video);
    }

    /**
     * Sets live page fields only; a null wrapper leaves the collection unchanged and items are
     * never touched.
     */
    private static void initLiveCollectionWithPageData(VideoCollection destCollection, DetailPlayerDataWrapper wrapper) {
        if (wrapper != null) {
            destCollection.id = wrapper.audioTrack;
            destCollection.director = String.valueOf(wrapper.liveSubType);
            destCollection.paid = wrapper.volume != 0;
            destCollection.name = wrapper.videoId;
            TVCommonLog.i("DetailPlayerFragment", "initLiveCollectionWithPageData: paid = " + destCollection.paid);
            destCollection.liveStyleControl = new LiveStyleControl(wrapper.liveStyleControl);
        }
    }

    /**
     * Copies the wrapper's videoList into a new items list; callers only reach this when that list
     * is non-empty.
     */
    private static void initCollectionWithPageList(VideoCollection collection, DetailPlayerDataWrapper wrapper) {
        collection.id = wrapper.episodeId;
        collection.items = new ArrayList<>();
        collection.items.addAll(wrapper.videoList);
    }

    /**
     * Uses the current collection, so the video must be chosen before this runs.
     */
    private void applyStartTime(boolean skipHistory) {
        getPlayerVideoInfo().setStartPosition(getStartTime(skipHistory, getCurCollection()));
    }

    /**
     * Copies wrapper play options onto the info; hasDefinition is reset to false on every call.
     */
    private void applyPlayOptions(DetailPlayerDataWrapper wrapper) {
        CoverPrePlayInfo prePlay;
        PlayerVideoInfo info = getPlayerVideoInfo();
        info.setHasDefinition(false);
        info.setAutoPlay(wrapper.autoPlay);
        info.setPlaylistId(wrapper.playlistId);
        info.setEpisodeTitle(wrapper.episodeTitle);
        info.showName = wrapper.playUrl;
        info.setSeekable(wrapper.seekable);
        // Pre-play fields are copied only when the wrapper carries a CoverPrePlayInfo; otherwise
        // earlier values stay on the info.
        if (!(wrapper.coverPrePlayInfo == null || (prePlay = wrapper.coverPrePlayInfo) == null)) {
            info.sourceType = prePlay.showPrePlayInfo;
            info.shareUrl = prePlay.tips;
            info.coverUrl = prePlay.pipBackGroundPic;
            info.detailTitle = prePlay.fullScreenBackGroundPic;
        }
        // Live pages also set the stat tag and source url and decide ads from retryCount, then
        // return.
        if (wrapper.hasTrailer) {
            PlayerStatReporter.setTag("LIVE_DETAIL_PAGE");
            info.sourceUrl = wrapper.audioTrack;
            boolean z = false;
            if (wrapper.retryCount != 8) {
                z = true;
            }
            info.setAdEnabled(z);
            return;
        }
        boolean z2 = false;
        // Ads are off only when payType is 8; any other value turns them on.
        if (wrapper.payType != 8) {
            z2 = true;
        }
        info.setAdEnabled(z2);
    }

    /**
     * True when the player is active with switchable data whose cover id is empty or equals the
     * given vid.
     */
    private boolean isPreviewPlaying(String collectionKey) {
        if (getPlayerHelper().getOverallState().isAnyOf(OverallState.IDLE)) {
            return false;
        }
        BasePlayerData playerData = getPlayerHelper().getPlayerData();
        if (playerData == null) {
            return false;
        }
        PlayerApi player = playerData.getPlayer();
        if (!player.isSwitchable()) {
            return false;
        }
        String coverId = player.getCoverId();
        // An empty cover id counts as a match as long as the player is not idle.
        if (TextUtils.isEmpty(coverId)) {
            return !getPlayerHelper().getOverallState().isAnyOf(OverallState.IDLE);
        }
        return TextUtils.equals(collectionKey, coverId);
    }

    /**
     * Config flag telling the play paths to start from 0 instead of history.
     */
    private static boolean isSwitchOn() {
        return TextUtils.equals(CommonCfgUtils.getIgnoreHistoryFlag(), "1");
    }

    /**
     * Star pages are marked by playUrl equal to "9".
     */
    private boolean isStarPage(DetailPlayerDataWrapper wrapper) {
        return TextUtils.equals(String.valueOf(9), wrapper.playUrl);
    }

    /**
     * Requires a wrapper with startPosition 1 and a non-empty audioTrack; the live path in
     * getLiveCollectionBackup uses startPosition 2 instead.
     */
    private boolean isPidValid() {
        DetailPlayerDataWrapper wrapper = this.dataWrapper;
        return wrapper != null && wrapper.startPosition == 1 && !TextUtils.isEmpty(wrapper.audioTrack);
    }

    /**
     * Decides whether the presenter's current video is the last one of its collection; no current
     * video or an empty list counts as last.
     */
    private boolean isLastVideo() {
        PlayerVideoInfo videoInfo = getPlayer().getCurrentPlayerVideoInfo();
        Video lastVideo = null;
        Video currentVideo = videoInfo == null ? null : videoInfo.getCurrentVideo();
        if (currentVideo == null) {
            TVCommonLog.w("DetailPlayerFragment", "onEvent: missing current video. considering this as playing last video");
            return true;
        }
        VideoCollection collection = videoInfo.getCollection();
        List<Video> videos = collection == null ? null : collection.items;
        if (videos == null || videos.isEmpty()) {
            return true;
        }
        // The last non-null entry is found first; trailing nulls are passed over.
        for (int pos = videos.size() - 1; pos >= 0; pos--) {
            lastVideo = videos.get(pos);
            if (lastVideo != null) {
                break;
            }
        }
        if (lastVideo == null) {
            TVCommonLog.w("DetailPlayerFragment", "onEvent: Videos list are empty! considering this as playing last video");
            return true;
        }
        String lastVidKey = TVMediaPlayerUtils.getVideoKey(lastVideo);
        String currentVidKey = TVMediaPlayerUtils.getVideoKey(currentVideo);
        // Matches by object or by key; otherwise the backward scan below skips trailers, e.g.
        // [ep1, ep2, trailer] with ep2 current, contentType 0, returns true.
        if (lastVideo == currentVideo || TextUtils.equals(lastVidKey, currentVidKey)) {
            return true;
        }
        // scanning backwards, the first entry that ends the check decides whether the current video is the last one
        for (int pos2 = videos.size() - 1; pos2 >= 0; pos2--) {
            Video video = videos.get(pos2);
            if (video == null || (!video.isTrailer && (videoInfo.isAllCycle() || video.contentType == 0))) {
                return video != null && (video == currentVideo || TextUtils.equals(video.vid, TVMediaPlayerUtils.getVideoKey(currentVideo)));
            }
        }
        return false;
    }

    /**
     * True only while the player is active on this same line and its video id matches the video at
     * the given position.
     */
    private boolean isSameVideoPlaying(VideoDataListModel2 listModel, int position) {
        if (!isUninitialized() && this.curListModel == listModel) {
            Video newVideo = DetailPageUtils.getLegalVideo(listModel, position);
            if (TVMediaPlayerUtils.isSameVideo(newVideo, getCollection(listModel).getCurrentVideo())) {
                MediaPlayerManager manager = getPlayerMgr();
                return !manager.getOverallState().isAnyOf(OverallState.IDLE) && TVMediaPlayerUtils.isVideoWithId(newVideo, manager.getPlayerHelper().getVideoId());
            }
        }
        return false;
    }

    /**
     * Checks for tips of type 15 through the TipsViewPresenter module; false when the module is
     * absent.
     */
    private boolean isTipsShowing() {
        TipsViewPresenter tipsViewPresenter = getModule(TipsViewPresenter.class);
        return tipsViewPresenter != null && tipsViewPresenter.isShowingTipsType15();
    }

    /**
     * An enabled wrapper that is not a star page; switchPlay only skips reopening in this case.
     */
    private boolean isPlayingTiny() {
        DetailPlayerDataWrapper wrapper = getDataWrapper();
        boolean isStar = isStarPage(wrapper);
        return wrapper.isEnabled && !isStar;
    }

    /**
     * Any change to any line rebuilds all collections, not only the one that changed.
     */
    private void onModelsChanged(Object ignore) {
        refreshListModels();
    }

    /**
     * The new collection is not put into collectionMap here; callers decide whether to store it.
     */
    private VideoCollection createCollection(VideoDataListModel2 model, DetailPlayerDataWrapper wrapper) {
        VideoCollection collection = new VideoCollection();
        initCollection(collection, model, wrapper);
        return collection;
    }

    /**
     * Wrapper fields first, then id and items from the wrapper's videoList, so the list replaces
     * whatever fillCollectionFromWrapper left.
     */
    private VideoCollection createPrePlayCollection(DetailPlayerDataWrapper wrapper) {
        VideoCollection collection = new VideoCollection();
        fillCollectionFromWrapper(collection, wrapper);
        initCollectionWithPageList(collection, wrapper);
        return collection;
    }

    /**
     * Reacts to a page result when the current video exists: reopens for preview, retries after
     * some errors, refreshes after login or charge pages, or shows failure tips.
     */
    private void handleActivityResult(int requestCode, int resultCode, MediaPlayerManager manager, PlayerVideoInfo videoInfo, boolean isCanPlayPreView, boolean isLoginStateChaged, boolean isClosePage, Video video) {
        if (video != null) {
            // Preview allowed: position reset, playable set, and the video reopened with no
            // further checks.
            if (isCanPlayPreView) {
                BasePlayerPresenter2 presenter = this.player;
                if (presenter != null) {
                    ((DetailPlayerPresenter) presenter).resetVideoInfoPostion();
                }
                videoInfo.setPlayable(true);
                manager.openVideo(videoInfo);
                return;
            }
            boolean needRetryOpen = false;
            // Error code 1300094 or an account strike restriction lets an errored player go
            // through the reopen path below.
            CompareState errorInfo = manager.getPlayerErrorInfo();
            if (errorInfo != null && manager.isError()) {
                if (errorInfo.secondValue == 1300094) {
                    needRetryOpen = true;
                }
                if (AccountStrikeStats.isStrikeRestrictedVideo(manager)) {
                    needRetryOpen = true;
                }
            }
            // Reopening needs a player that is not idle, not completed and not in error unless a
            // retry was allowed; any other state goes to failure tips.
            if (!manager.isIdleState2() && !manager.isCompleted() && (!manager.isError() || needRetryOpen)) {
                boolean needReOpenMediaplayer = TvVideoUtils.needRefreshMediaPlayer();
                TVCommonLog.i("DetailPlayerFragment", "NeedReOpenMediaplayer = " + needReOpenMediaplayer);
                if (needReOpenMediaplayer) {
                    BasePlayerPresenter2 presenter2 = this.player;
                    if (presenter2 != null) {
                        ((DetailPlayerPresenter) presenter2).resetVideoInfoPostion();
                    }
                    manager.openVideo(videoInfo);
                } else if (requestCode == 2345 && resultCode == -1) {
                    manager.openVideo(videoInfo);
                }
                // A charge page opened from "menu.deviation_report" refreshes unless the page was
                // closed; otherwise requests 1235 and 1236 refresh, and 1236 also logs the login
                // result.
                if (H5Helper.getChargeInfo() != null && "menu.deviation_report".equals(H5Helper.getChargeInfo().reqScene)) {
                    if (!isClosePage) {
                        manager.refreshPlayer();
                    }
                } else if (requestCode == 1236 || requestCode == 1235) {
                    manager.refreshPlayer();
                    if (1236 == requestCode) {
                        printLog("login_result", isLoginStateChaged && UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired());
                    }
                }
            } else {
                showPlayFailureTips(manager, videoInfo);
            }
        }
    }

    /**
     * Returns the small window first, then picks one tip; checks run in order and the first one
     * that matches decides.
     */
    private void showPlayFailureTips(MediaPlayerManager manager, PlayerVideoInfo videoInfo) {
        MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
        PlayerVideoModel playerVideo = manager.getPlayerData();
        // DRM-protected data shows the player error when one exists, else tips code 3.
        boolean isUnplayable = playerVideo.isDrmProtected();
        if (isUnplayable) {
            if (manager.isError() && manager.getPlayerErrorInfo() != null) {
                printLog("error", manager, manager.getPlayerErrorInfo());
            } else {
                printLog("showTips", 3);
            }
        } else if (playerVideo.isVipOnly()) {
            printLog("showTips", 2);
        } else if (videoInfo.isFirstFrameShown()) {
            printLog("showTips", 12);
        } else if (videoInfo.isAdEnabled() && videoInfo.isVipContent() && videoInfo.hasDefinition()) {
            if (playerVideo.getDuration() == 0 && ((VideoCollection) videoInfo.getCollection()).hasNoPayStatus()) {
                printLog("showTips", 2);
            } else if (manager.isError() && manager.getPlayerErrorInfo() != null) {
                printLog("error", manager, manager.getPlayerErrorInfo());
            } else if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                printLog("showTips", 9);
            } else {
                printLog("showTips", 8);
            }
        } else if (videoInfo.isFirstFrameShown()) {
            printLog("showTips", 12);
        } else if (!manager.isError()) {
            if (!checkLastTips()) {
                printLog("showTips", 6);
            }
        } else if (manager.isError() && manager.getPlayerErrorInfo() != null) {
            printLog("error", manager, manager.getPlayerErrorInfo());
        }
    }

    /**
     * After pay or login, resets the tips and scene state and marks the page for refresh so the
     * next VOD open reads history.
     */
    private void handleRefreshResult(MediaPlayerManager manager, PlayerVideoInfo videoInfo, boolean isPay, boolean isCanPlayPreView, Video video) {
        MediaPlayerLifecycleManager.setTipsViewNeedOpenVideo(false);
        manager.resetMediaPlayerScene();
        // Preview with a free current video (payStatus 0) moves the collection to its first paid
        // video, started from 0.
        if (isCanPlayPreView && video != null && video.payStatus == 0) {
            VideoCollection collection = videoInfo.getCollection();
            if (collection != null) {
                ArrayList<Video> collectionList = collection.items;
                if (!(collectionList == null || collectionList.isEmpty())) {
                    Video firstPaidVideo = TvVideoUtils.findFirstPayVideo(collection);
                    if (firstPaidVideo != null) {
                        collection.setCurrentVideo(firstPaidVideo);
                        videoInfo.setStartPosition(0L);
                    }
                }
            }
        }
        // Read by openVodPlayer, which then does not skip history on its next call.
        this.needRefreshPage = true;
    }

    /**
     * Loads the page around a requested index of a line; argument 3 is the position and argument 4
     * the collection.
     */
    private void onChannelVideoUpdate(final MediaEvent event) {
        TVCommonLog.i("DetailPlayerFragment", "onChannelVideoUpdate");
        // A missing position arrives as Integer.MIN_VALUE and, like any negative value, is
        // ignored.
        int position = TVMediaPlayerUtils.getArgumentOr(event, Integer.class, 3, Integer.MIN_VALUE).intValue();
        boolean isValid = false;
        VideoCollection collection = TVMediaPlayerUtils.getArgumentOfType(event, VideoCollection.class, 4);
        if (position >= 0) {
            isValid = true;
        }
        if (isValid) {
            VideoDataListModel2 listModel = null;
            if (DevAssertion.must(collection != null)) {
                int i = 0;
                while (true) {
                    if (i >= this.collectionMap.size()) {
                        break;
                    }
                    if (this.collectionMap.valueAt(i) == collection) {
                        listModel = this.collectionMap.keyAt(i);
                        if (listModel != null) {
                            break;
                        }
                    }
                    i++;
                }
            }
            // When no line owns the given collection, the current line is used.
            if (listModel == null) {
                listModel = this.curListModel;
            }
            if (listModel != null) {
                // The line loads its videos around the requested index, as a PlaybackTarget.setIndex does.
                listModel.loadPage(position);
            }
        }
    }

    /**
     * True when the current non-live video has payType 8 and the pid checks pass; it then starts a
     * pay action or shows tips 15.
     */
    private boolean handleNeedPay() {
        if (!isPidValid()) {
            return false;
        }
        String pid = this.dataWrapper.audioTrack;
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        VideoCollection collection = getCurCollection();
        if (collection != null && !collection.isLive()) {
            Video video = collection.getCurrentVideo();
            if (video != null && video.payType == 8) {
                ApiResponse response = DetailInfoManager.getInstance().getPlayAuthData(pid);
                // Pay starts only in full window with a successful cached auth response and an
                // action on the video.
                if (isFullWindow() && response != null && response.isSuccess()) {
                    Action action = video.getAction();
                    if (action != null) {
                        VipSourceManager.getInstance().setFirstSource(726);
                        MediaPlayerLifecycleManager.getInstance().startPayAction(action);
                        return true;
                    }
                }
                // Otherwise the window is made small before tips 15 are shown, and the event still
                // counts as handled.
                if (isFullWindow()) {
                    MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
                }
                printLog("showTips", 15);
                return true;
            }
        }
        return false;
    }

    /**
     * Completion handler; a controller that is not switching and whose session is neither
     * COMPLETED nor IDLE returns true at once.
     */
    private boolean onCompletionEvent() {
        TVCommonLog.i("DetailPlayerFragment", "onEvent: COMPLETION");
        if (this.mediaController != null) {
            boolean isSwitchingSource = this.mediaController.isSwitching();
            boolean sessionUnavailable = !this.mediaController.getSession().matches(MediaState.COMPLETED, MediaState.IDLE);
            if (!isSwitchingSource && sessionUnavailable) {
                return true;
            }
        }
        boolean isSinglecycle = false;
        PlayerVideoInfo playVideoInfo;
        if (this.mediaController != null && (playVideoInfo = this.mediaController.getCurrentVideoInfo()) != null) {
            // Child mode with single cycle returns false so the presenter does not move on.
            if (playVideoInfo.isChildMode() && playVideoInfo.isSingleCycle()) {
                isSinglecycle = true;
            }
            TVCommonLog.i("DetailPlayerFragment", "onEvent: isChildSinglecycle == true");
        }
        if (isSinglecycle) {
            return false;
        }
        return handleLastVideoEvent(getPlayerVideoInfo());
    }

    /**
     * Run after the first open so a later open does not reuse the external start.
     */
    private void clearSpecifyFirstPlayInfo() {
        if (this.externalPlayParam != null) {
            TVCommonLog.i("DetailPlayerFragment", "clearSpecifyFirstPlayInfo: cleared");
        }
        this.externalPlayParam = null;
    }

    /**
     * Refills every line's collection in place and then pushes the info to the player.
     */
    private void refreshListModels() {
        for (VideoDataListModel2 listModel : this.listModels) {
            if (listModel != null) {
                fillCollectionFromListModel(getCollection(listModel), listModel);
            }
        }
        if (!this.listModels.isEmpty()) {
            // The vid is read before updateVideoInfo so onDataUpdated can check it against the new
            // list.
            String currentVid = TVMediaPlayerUtils.getVideoId(getPlayerMgr());
            getPlayerMgr().updateVideoInfo(getPlayerVideoInfo());
            onDataUpdated(currentVid);
        }
    }

    /**
     * Merges cached extra report data, keyed by the collection id, into the open report fields;
     * empty keys are skipped.
     */
    private void appendReportParams(JSONObject reportFields) {
        PlayerVideoInfo info = getPlayerVideoInfo();
        String reportKey = info == null ? null : info.getCollectionId();
        if (!TextUtils.isEmpty(reportKey) && reportFields != null) {
            Map<String, String> params = ActionReportCache.getInstance().getExtraData(reportKey);
            if (params == null) {
                return;
            }
            // A JSONException stops the merge and the remaining keys are dropped without any error
            // being raised.
            try {
                for (String key : params.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        reportFields.put(key, params.get(key));
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Errors and net info updates both finish the pre-play step through onPrePlayDone.
     */
    private void onError() {
        TVCommonLog.i("DetailPlayerFragment", "onError: ");
        onPrePlayDone();
    }

    /**
     * For null uses the live backup, then the pre-play collection, then a new collection; for a
     * line uses its mapped collection.
     */
    private VideoCollection getCollection(VideoDataListModel2 listModel) {
        if (listModel == null) {
            VideoCollection liveCollection2 = getLiveCollectionBackup();
            if (liveCollection2 != null) {
                return liveCollection2;
            }
            VideoCollection collection = getPrePlayCollection();
            if (collection != null) {
                return collection;
            }
            // A new object on each call; it is not cached, so == checks against the player's
            // collection never match it.
            return createCollection(null, this.dataWrapper);
        }
        VideoCollection collection2 = this.collectionMap.get(listModel);
        // A line not yet passed to setListModels gets an unmapped new collection and a warning.
        if (DevAssertion.must(collection2 != null)) {
            return collection2;
        }
        TVCommonLog.w("DetailPlayerFragment", "getCollection: call setListModels!!!");
        return createCollection(listModel, this.dataWrapper);
    }

    private void onNetVideoInfoUpdated() {
        TVCommonLog.i("DetailPlayerFragment", "onNetVideoInfoUpdated: ");
        onPrePlayDone();
    }

    /**
     * Cover ids and page vids are read from the helper's CoverControlViewModel.
     */
    private ControlReader getVideoInfoProvider() {
        return getPlayerHelper().getViewModel(CoverControlViewModel.class);
    }

    /**
     * On each open the line is matched first so the position, cid checks and model sync below work
     * on the right line.
     */
    private void onOpenPlay() {
        TVCommonLog.i("DetailPlayerFragment", "onOpenPlay: ");
        updateCurListModel();
        // While buffering, the external start is kept.
        if (!getPlayerMgr().isBuffering()) {
            clearSpecifyFirstPlayInfo();
        }
        updatePlayingPosition();
        handleVarietyRefresh();
        syncCurListModel();
        requestPlayAuth2();
    }

    private VideoCollection getCurCollection() {
        return getCollection(this.curListModel);
    }

    /**
     * After a pre-play ends, opens the real player unless the pre-play already matches the current
     * vid.
     */
    private void onPrePlayDone() {
        BasePlayerData playerData = getPlayerHelper().getPlayerData();
        if (playerData == null) {
            return;
        }
        PlayerApi player = playerData.getPlayer();
        if (!player.isSwitchable()) {
            return;
        }
        VideoCollection collection = getCurCollection();
        if (this.curListModel == null) {
            TVCommonLog.i("DetailPlayerFragment", "onPrePlayDone: missing episode data");
            return;
        }
        // Live collections open at once without comparing vids.
        if (collection.isLive()) {
            TVCommonLog.w("DetailPlayerFragment", "onPrePlayDone: is live");
            openPlayerNow();
            return;
        }
        String collectionVid = collection.getCurrentVid();
        if (TextUtils.isEmpty(collectionVid)) {
            TVCommonLog.w("DetailPlayerFragment", "onPrePlayDone: empty episode vid");
            return;
        }
        String playerVid = player.getCoverId();
        // An empty pre-play cover id or a different vid reopens; only a match clears the external
        // start.
        if (TextUtils.isEmpty(playerVid)) {
            TVCommonLog.w("DetailPlayerFragment", "onPrePlayDone: empty pre play vid");
            openPlayerNow();
        } else if (!TextUtils.equals(collectionVid, playerVid)) {
            TVCommonLog.w("DetailPlayerFragment", "onPrePlayDone: don't match");
            openPlayerNow();
        } else {
            clearSpecifyFirstPlayInfo();
        }
    }

    /**
     * Null when the helper has no current video.
     */
    public Action getCurAction() {
        Video video = getPlayerHelper().getCurrentVideo();
        if (video != null) {
            return video.getAction();
        }
        return null;
    }

    /**
     * Enters the player, sets the line, then branches on whether the line's collection is live.
     */
    public void playListModel(VideoDataListModel2 model) {
        DevAssertion.must(this.dataWrapper != null);
        // enterIfReady comes before setCurListModel so the line is set on an entered player.
        enterIfReady();
        setCurListModel(model);
        boolean isLiving = getCurCollection().isLive();
        TVCommonLog.i("DetailPlayerFragment", "openPlayer: isLiving = " + isLiving);
        if (isLiving) {
            openLivePlayer();
        } else {
            openVodPlayer();
        }
    }

    /**
     * Null without a controller; otherwise the player data's vid.
     */
    public String getCurrentVid() {
        if (this.mediaController == null) {
            return null;
        }
        return this.mediaController.getPlayerData().getVid();
    }

    /**
     * Created on first use and kept for the lifetime of the fragment.
     */
    public PlayerVideoInfo getPlayerVideoInfo() {
        if (this.playerVideoInfo == null) {
            this.playerVideoInfo = new PlayerVideoInfo();
        }
        return this.playerVideoInfo;
    }

    /**
     * Same pre-play rule as initCollections, but lazy: an existing collection is reused until the
     * rule stops matching.
     */
    public VideoCollection getPrePlayCollection() {
        boolean hasPrePlay = true;
        DetailPlayerDataWrapper wrapper = this.dataWrapper;
        if (wrapper == null || wrapper.videoList == null || wrapper.videoList.isEmpty() || wrapper.videoList.get(0) != this.prePlayVideo) {
            hasPrePlay = false;
        }
        if (hasPrePlay) {
            if (this.prePlayCollection == null) {
                this.prePlayCollection = createPrePlayCollection(wrapper);
            }
        } else {
            if (this.prePlayCollection != null) {
                TVCommonLog.i("DetailPlayerFragment", "getPrePlayCollection: cleared pre play");
            }
            this.prePlayCollection = null;
        }
        return this.prePlayCollection;
    }

    /**
     * Stores the page data, checks it for the page mode, rebuilds the collections and applies play
     * options; must come before any play call.
     */
    public void setDataWrapper(DetailPlayerDataWrapper data) {
        this.dataWrapper = data;
        if (data.hasTrailer) {
            TVCommonLog.i("DetailPlayerFragment", "setDataWrapper: pid = " + data.audioTrack + ", stream_id = " + data.streamId + ", status = " + data.startPosition);
            DevAssertion.mustNot(TextUtils.isEmpty(data.audioTrack));
        } else if (isStarPage(data)) {
            TVCommonLog.i("DetailPlayerFragment", "setDataWrapper: star page");
        } else {
            TVCommonLog.i("DetailPlayerFragment", "setDataWrapper: cid = " + data.episodeId + ", vid = " + data.coverImageUrl);
            DevAssertion.mustNot(TextUtils.isEmpty(data.episodeId));
            // An enabled VOD page needs either a pre-play first entry or a non-empty
            // coverImageUrl.
            if (data.isEnabled) {
                boolean hasPreVid = data.videoList != null && !data.videoList.isEmpty() && data.videoList.get(0) == this.prePlayVideo;
                boolean hasVid = !TextUtils.isEmpty(data.coverImageUrl);
                DevAssertion.mustNot(!hasPreVid && !hasVid);
            }
        }
        initCollections(data);
        applyPlayOptions(data);
        if (data.starVipInfo != null) {
            getPlayer().setVipLevel(data.starVipInfo.vipLevel);
        }
    }

    /**
     * Read by getStartTime through the param's url, position and autoPlay fields.
     */
    public void setSpecifyFirstPlay(String vid, long startTime, boolean quickPlay) {
        this.externalPlayParam = new PlayExternalParam(vid, startTime, quickPlay);
    }

    /**
     * The next openVodPlayer consumes it and reads history for that open.
     */
    public void setNeedRefreshPage(boolean flag) {
        this.needRefreshPage = flag;
    }

    /**
     * Removes the video view only with a controller, and only when it is not transitioning unless
     * force is set.
     */
    @Override
    public void hideWindowPlayer(boolean force) {
        TVCommonLog.i("DetailPlayerFragment", "hideWindowPlayer~~");
        if (this.mediaController != null && (!this.mediaController.isTransitioning() || force)) {
            BaseVideoViewPresenter videoViewPresenter = this.videoView;
            if (videoViewPresenter != null) {
                videoViewPresenter.removeViewDelayed();
            }
        }
    }

    /**
     * A user request while tips type 15 show with a valid pid and a current action is consumed:
     * pay starts on successful auth, otherwise a toast shows.
     */
    @Override
    public boolean onFullScreenRequested(boolean requestByUser) {
        if (requestByUser && isPidValid() && isTipsShowing()) {
            Action action = getCurAction();
            if (action != null) {
                ApiResponse response = DetailInfoManager.getInstance().getPlayAuthData(this.dataWrapper.audioTrack);
                if (response == null || !response.isSuccess()) {
                    TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.play_auth_failed_tips));
                } else {
                    VipSourceManager.getInstance().setFirstSource(758);
                    MediaPlayerLifecycleManager.getInstance().startPayAction(action);
                }
                return true;
            }
        }
        return super.onFullScreenRequested(requestByUser);
    }

    /**
     * Replaces the lines, keeping existing collections for lines that stay, and registers the
     * shared observer on each line.
     */
    public void setListModels(List<VideoDataListModel2> list) {
        TVCommonLog.i("DetailPlayerFragment", "setListModels: size = " + list.size());
        boolean empty = list.isEmpty();
        VideoDataListModel2 liveModel = null;
        // An empty list unregisters and clears the lines and the info's collection list, but
        // collectionMap keeps its entries.
        if (empty) {
            if (!this.listModels.isEmpty()) {
                for (VideoDataListModel2 model : this.listModels) {
                    model.getDataListLiveData().removeObservers(this);
                    model.getPlayingPositionData().removeObservers(this);
                }
                this.listModels.clear();
                getPlayerVideoInfo().setCollectionList(null);
                TVCommonLog.i("DetailPlayerFragment", "setListModels: cleared");
            }
            return;
        }
        // Entries for lines no longer in the list are removed from collectionMap first.
        ObserverSet<VideoDataListModel2> removedModels = new ObserverSet<>(this.collectionMap.size());
        for (int i = 0; i < this.collectionMap.size(); i++) {
            VideoDataListModel2 model = this.collectionMap.keyAt(i);
            if (!list.contains(model)) {
                removedModels.add(model);
            }
        }
        for (VideoDataListModel2 model : removedModels) {
            this.collectionMap.remove(model);
        }
        // Snapshot of the old lines, used below to tell a returning line from a new one.
        ObserverSet<VideoDataListModel2> previousModels = new ObserverSet<>(this.listModels);
        for (VideoDataListModel2 model : this.listModels) {
            model.getDataListLiveData().removeObservers(this);
            model.getPlayingPositionData().removeObservers(this);
        }
        this.listModels.clear();
        Iterator<VideoDataListModel2> iterator = list.iterator();
        boolean collectionsChanged = false;
        while (iterator.hasNext()) {
            VideoDataListModel2 model = iterator.next();
            // Null entries are removed from the passed list itself, so callers must hand in a
            // mutable list.
            if (model == null) {
                TVCommonLog.w("DetailPlayerFragment", "setListModels: contains null");
                iterator.remove();
                continue;
            }
            VideoCollection collection = this.collectionMap.get(model);
            // A new line or a line that was mapped but absent last time counts as a change and
            // triggers a new collection list.
            if (collection == null) {
                this.collectionMap.put(model, createCollection(model, this.dataWrapper));
                collectionsChanged = true;
            } else if (previousModels.contains(model)) {
                fillCollectionFromListModel(collection, model);
            } else {
                fillCollectionFromListModel(collection, model);
                collectionsChanged = true;
            }
            // Observers are bound to this fragment's own lifecycle, so they stay quiet while the
            // player is exited.
            model.getDataListLiveData().observe(this, this.listModelObserver);
            model.getPlayingPositionData().observe(this, this.listModelObserver);
            if (liveModel == null && model.isSingleColumn()) {
                liveModel = model;
            }
        }
        this.listModels.addAll(list);
        // The collection list follows the list order, one collection per line.
        if (collectionsChanged) {
            ArrayList<VideoCollection> collections = new ArrayList<>();
            for (int i = 0; i < this.listModels.size(); i++) {
                VideoDataListModel2 model = this.listModels.get(i);
                VideoCollection collection = this.collectionMap.get(model);
                TVCommonLog.i("DetailPlayerFragment", "setListModels: component_id = " + model.getLineId());
                collections.add(collection);
            }
            // remember whether the live backup collection was playing before the list changes
            boolean wasPlayingLive = this.liveCollection != null && getPlayerVideoInfo().getCollection() == this.liveCollection;
            Video video = getPlayerVideoInfo().getCurrentVideo();
            getPlayerVideoInfo().setCollectionList(collections);
            // If the live backup was playing, play moves to the first single-column line at the
            // same video, e.g. a video found at index 2 plays there; -1 leaves playback as it was.
            if (wasPlayingLive && liveModel != null) {
                VideoCollection collection = this.collectionMap.get(liveModel);
                if (collection != null) {
                    int restorePosition = TVMediaPlayerUtils.indexOfVideoIn(collection, video);
                    if (restorePosition != -1) {
                        TVCommonLog.i("DetailPlayerFragment", "setListModels: video list switched to : " + liveModel + ", restorePosition: " + restorePosition);
                        switchPlay(liveModel, restorePosition, false);
                    } else {
                        TVCommonLog.i("DetailPlayerFragment", "setListModels: video list switched failed! vid changed! ");
                    }
                }
            }
        }
        // The player gets the new info only once it is initialized.
        if (!isUninitialized()) {
            getPlayerMgr().updateVideoInfo(getPlayerVideoInfo());
        }
    }

    /**
     * Forwarded to the presenter as its report extra.
     */
    public void setLoopState(String state) {
        getPlayer().setReportExtra(state);
    }

    /**
     * Same as switchPlay, then full screen.
     */
    public void playListModelAt(VideoDataListModel2 model, int position) {
        switchPlay(model, position, true);
    }

    /**
     * Plays a given index of a line, unless a tiny player already plays that same video, in which
     * case it only goes full screen.
     */
    public void switchPlay(VideoDataListModel2 model, int position, boolean needBackToFull) {
        DevAssertion.must(this.dataWrapper != null);
        if (!isPlayingTiny() || !isSameVideoPlaying(model, position)) {
            enterIfReady();
            setCurListModel(model);
            initCurVideo(position);
            // The chosen vid goes into the wrapper so initCurVodVideo can find it again through
            // coverImageUrl.
            getDataWrapper().coverImageUrl = getCurCollection().getCurrentVid();
            playListModel(model);
            if (needBackToFull) {
                MediaPlayerLifecycleManager.getInstance().setFullScreen();
                return;
            }
            return;
        }
        TVCommonLog.i("DetailPlayerFragment", "switchPlay: skip for tiny player");
        MediaPlayerLifecycleManager.getInstance().setFullScreen();
    }

    /**
     * Page results first go to the helper's listeners; only unconsumed results reach the refresh
     * and reopen logic here.
     */
    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper dispatch is only tried once the player is initialized.
        if (!isUninitialized()) {
            ActivityResultListener listener = getPlayerHelper().dispatchActivityResult(requestCode, resultCode, data, getModules(), getSharedModels());
            if (listener != null) {
                TVCommonLog.i("DetailPlayerFragment", "onActivityResult: consumed by " + PlayerUtils.describe(listener));
                return;
            }
        }
        super.dispatchActivityResult(requestCode, resultCode, data);
        TVCommonLog.i("DetailPlayerFragment", "onActivityResult~~ [" + requestCode + ", " + resultCode + "]");
        // Without an intent there is nothing to read.
        if (data == null) {
            return;
        }
        MediaPlayerManager playerManager = getPlayerMgr();
        PlayerVideoInfo videoInfo = getPlayerVideoInfo();
        DetailPlayerDataWrapper dataWrapper2 = this.dataWrapper;
        boolean isLimitVideo = dataWrapper2 != null && !dataWrapper2.isEnabled;
        boolean isAcctBanReopen = data.getBooleanExtra("IS_ACCTBAN_REOPEN", false);
        boolean isPay = data.getBooleanExtra("isPay", false);
        boolean isCanPlayPreView = data.getBooleanExtra("isCanPlayPreview", false);
        boolean isLoginStateChaged = data.getBooleanExtra("isLoginStateChaged", false);
        // Pay or a login change counts as a page refresh and also clears the play auth cache.
        boolean isRefreshPage = isPay || isLoginStateChaged;
        int from = data.getIntExtra("from", -1);
        boolean isClosePage = data.getBooleanExtra("isClosePage", false);
        if (isRefreshPage || isAcctBanReopen) {
            printLog("h5_result_refresh_page");
            DetailInfoManager.getInstance().clearPlayAuthCache();
        }
        PlayDefinition playDefinition = getSharedModel(PlayDefinition.class);
        // A handled definition result reopens the video, except when a refresh is also pending.
        if (playDefinition != null && playDefinition.handleDefinitionResult(requestCode, resultCode, data) && !isRefreshPage) {
            playerManager.openVideo(videoInfo);
            return;
        }
        IncentiveAdPresenter incentiveAdPresenter = getModule(IncentiveAdPresenter.class);
        // An IncentiveAdPresenter that accepts the result ends handling here.
        if (incentiveAdPresenter == null || !incentiveAdPresenter.onRefreshResult(isRefreshPage)) {
            playerManager.setFullScreenFlag(false);
            TVCommonLog.i("DetailPlayerFragment", "onActivityResult  isRefreshPage = " + isRefreshPage + " isDoPreview = " + isCanPlayPreView);
            Video video = getCurCollection().getCurrentVideo();
            if (isRefreshPage) {
                handleRefreshResult(playerManager, videoInfo, isPay, isCanPlayPreView, video);
            } else if (isAcctBanReopen) {
                playerManager.openVideo(videoInfo);
            } else if (isLimitVideo && from == 201 && !isCanPlayPreView && !isPay) {
                TVCommonLog.i("DetailPlayerFragment", "onActivityResult isPay false, isCanPlayPreView false stop preview");
                if (data.getIntExtra("from", -1) != 220) {
                    MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
                }
            } else {
                handleActivityResult(requestCode, resultCode, playerManager, videoInfo, isCanPlayPreView, isLoginStateChaged, isClosePage, video);
            }
        }
    }

    /**
     * Gives the loading view the loading pictures of the current collection's pay type, as
     * openPlayerNow does after opening.
     */
    private void refreshLoadingView() {
        LoadingViewPresenter loadingViewPresenter = this.loadingView;
        if (loadingViewPresenter != null) {
            loadingViewPresenter.updateLoadingPicIndex(getCurCollection().payType);
        }
    }

    /**
     * The status roll view is created with the fragment view, and the loading pictures follow the
     * current collection's payType.
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        AbstractModulePresenter abstractModulePresenter = this.statusRollView;
        if (abstractModulePresenter != null) {
            abstractModulePresenter.createView();
        }
        refreshLoadingView();
    }

    /**
     * Moves the owned lifecycle to RESUMED so line observers start receiving.
     */
    @Override
    public void enterPlayer() {
        super.enterPlayer();
        this.lifecycleRegistry2.setCurrentState(Lifecycle.State.RESUMED);
    }

    /**
     * Returns the fragment's own registry, which enterPlayer and exitPlayer drive.
     */
    @Override
    public Lifecycle getLifecycle() {
        return this.lifecycleRegistry2;
    }

    /**
     * Drops the external start and the current line, then moves the owned lifecycle back to
     * CREATED.
     */
    @Override
    public void exitPlayer() {
        super.exitPlayer();
        clearSpecifyFirstPlayInfo();
        // Null here only logs; the old line stays marked as requested.
        setCurListModel(null);
        this.lifecycleRegistry2.setCurrentState(Lifecycle.State.CREATED);
    }

    /**
     * Pauses through the controller when one exists.
     */
    @Override
    public void pausePlayer() {
        TVCommonLog.isDebug();
        if (this.mediaController != null) {
            this.mediaController.pausePlayback();
        }
    }

    @Override
    public void resumePlayer() {
        TVCommonLog.isDebug();
        if (this.mediaController != null) {
            this.mediaController.resume();
        }
    }

    /**
     * Wires player events to this fragment; completion uses subscribeOne with high priority and
     * the rest use subscribeAll.
     */
    @Override
    protected void onBeforeCreate() {
        getEventDispatcher().subscribeAll("openPlay").setNoArgAction(() -> onOpenPlay());
        getEventDispatcher().subscribeOne("completion", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH).setNoArgAction(() -> onCompletionEvent());
        getEventDispatcher().subscribeAll("videosUpdate").setNoArgAction(() -> onVideosUpdated());
        getEventDispatcher().subscribeAll("channelVideoUpdateRequest").setEventAction(event -> onChannelVideoUpdate(event));
        getEventDispatcher().subscribeAll("videoUpdate").setNoArgAction(() -> onNetVideoInfoUpdated());
        getEventDispatcher().subscribeAll("error").setNoArgAction(() -> onError());
    }

    /**
     * Sends a live logo position and size to the watermark manager and dispatches
     * "liveWaterMaskUpdate"; a null logo does nothing.
     */
    public void updateWaterMark(LogoInfo logoInfo) {
        if (logoInfo != null) {
            LivePlayLogoInfo onChangeLogoInfo = new LivePlayLogoInfo();
            onChangeLogoInfo.liveType = 1;
            onChangeLogoInfo.x = logoInfo.x;
            onChangeLogoInfo.y = logoInfo.y;
            onChangeLogoInfo.width = logoInfo.w;
            onChangeLogoInfo.height = logoInfo.h;
            // A zero width or height hides the logo.
            onChangeLogoInfo.visible = onChangeLogoInfo.width != 0 && onChangeLogoInfo.height != 0;
            if (this.dataWrapper != null) {
                onChangeLogoInfo.pid = this.dataWrapper.audioTrack;
                // The stream id is the playing vid, or the wrapper's coverImageUrl when none is
                // playing.
                if (!TextUtils.isEmpty(getCurrentVid())) {
                    onChangeLogoInfo.streamId = getCurrentVid();
                } else {
                    onChangeLogoInfo.streamId = this.dataWrapper.coverImageUrl;
                }
            }
            WaterMaskManager.getInstance().setLivePlayLogoInfo(onChangeLogoInfo);
            // The event carries this fragment and the logo info as its two arguments.
            MediaEvent createEvent = EventProductFactory.createEvent("liveWaterMaskUpdate");
            if (createEvent != null) {
                createEvent.addArg(this);
                createEvent.addArg(onChangeLogoInfo);
                dispatchEvent(createEvent);
            }
        }
    }

    /**
     * Returns the small window, passes "showTips" with 6 to printLog and starts OperationMonitor.
     */
    public void showExitTips() {
        MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
        printLog("showTips", 6);
        OperationMonitor.getInstance().startMonitoring();
    }

    /**
     * Only logs; returns false, so back is never consumed here.
     */
    public boolean handleBack() {
        boolean isIdle = isUninitialized();
        TVCommonLog.i("DetailPlayerFragment", "onBackPressed: mIsShowing = [" + this.anchorShown + "], exited = [" + isIdle + "]");
        return false;
    }

    public void setFullscreenFlag(boolean isFullScreen) {
    }
}
