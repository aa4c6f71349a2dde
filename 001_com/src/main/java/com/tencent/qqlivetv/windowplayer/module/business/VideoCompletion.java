/*
 * Decides what happens when playback ends in the window player. On a "completion" event,
 * onCompletion tries a fixed chain of handlers: a live end posted as an error event,
 * definition-preview pay, the pay page, pay tips, a child single-cycle replay, the immersive or
 * cid-list hand-off, and finally the next episode. Each handler returns true when it has taken the
 * completion, and the later ones are then skipped. The pay paths share the manager's
 * preview-pay-shown flag. jump2PayPage sets that flag, and the "complete_handle_pay" event clears
 * it before running handlePay again. Choosing the next episode moves the collection's current
 * video forward, then either opens a variety item directly at its resume position or asks the
 * manager to open the next video.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlive.tvkplayer.tools.auth.TVKAppKeyManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfoRequest;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelViewModel;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import app.home.JceDeepCopy;

import ad2.TVMediaPlayerUtils;

import operation.monitor.OperationMonitor;

import app.player2.MediaPlayerManager;

import app.player.base.BasePlayerData;

import app.config2.PlayerUtils;

import playmodel.BaseCoverModel;

import app.util.TimeUtils2;

import app.compare.CompareState;

import app.player4.PlayerVideoInfo;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 播放结束
 *
 */
/**
 * 完成事件
 */
@EnterTrack(enterEvent = "completion", enterTime = EnterTime.custom)
public class VideoCompletion extends BaseDataPlayerPresenter {

    private static final String TAG = "TVMediaPlayerVideoCompletion";


    /**
     * Returns the start position in milliseconds for a video, taken from the watch history of its
     * cover. The result is 0 when the cover has no record, when the record's last vid is a
     * different video, or when the record has no time. Otherwise a playing duration is derived and
     * passed, with the total duration, the head length and a fixed 20000 ms argument, to
     * calcWatchPosition, which produces the final position.
     */
    private long calculateResumePosition(Video video) {

        final boolean isHighEndDevice = TVMediaPlayerUtils.shouldSkipVideoTitle(ApplicationConfig.getAppContext());
        // The head time is parsed as seconds and converted to milliseconds, so a parsed value of
        // 90 gives 90000.
        final long vipHead = TimeUnit.SECONDS.toMillis(TimeUtils2.parseSeconds(video.headTime));
        VideoInfo playHisInfo = HistoryManager.getRecordByCoverId(video.cid);

        if (playHisInfo == null) return 0L;

        // The history record belongs to the whole cover. Its time is only used when the record's
        // last-watched vid is this same video.
        if (!TextUtils.equals(video.vid, playHisInfo.v_vid))
            return 0L;

        if (TextUtils.isEmpty(playHisInfo.v_time)) {
            return 0L;
        }

        final long totalDuration = TVMediaPlayerUtils.getVideoDuration(video, playHisInfo);
        long playingDuration = 0;
        // A history time of "-2" marks a fully watched record. On a high-end device the skip-head
        // length is subtracted, so a 600 s video with a 90 s headTime yields 510000 ms before
        // adjustment.
        if (TextUtils.equals(String.valueOf(-2), playHisInfo.v_time)) {
            playingDuration = isHighEndDevice ? totalDuration - vipHead : totalDuration;
        } else {
            // Any other history time is read as seconds and scaled to milliseconds, so 125 gives
            // 125000 before calcWatchPosition adjusts it.
            playingDuration = TimeUtils2.parseSeconds(playHisInfo.v_time) * 1000L;
        }
        return TvVideoUtils.calcWatchPosition(playingDuration, totalDuration, vipHead, 20000L, isHighEndDevice);

    }

    /**
     * Handles completion only for children mode combined with single cycle, and then always
     * returns true. If the preview pay UI is showing, it does nothing more, so that UI stays up
     * and the video is not replayed.
     */
    private boolean handleChildSingleCycle(MediaPlayerManager mgr, PlayerVideoInfo videoInfo) {
        if (videoInfo.isChildrenMode() && videoInfo.isSingleCycle()) {
            TVCommonLog.i(TAG, "handleChildSingleCycle: child mode and single cycle");
            if (mgr.isPreviewPayShow()) {
                TVCommonLog.w(TAG, "handleChildSingleCycle: preview pay is shown");
                return true;
            }
            // The start position is reset so that the reopen plays the same video from the
            // beginning instead of resuming.
            videoInfo.setStartPosition(0L);
            mgr.reopenMediaPlayer();
            return true;
        }
        return false;
    }

    /**
     * Takes the completion when payment is needed in full screen and either pay tips are not
     * requested or the pay panel is required anyway. The pay page opens only when a collection
     * exists and the pay UI is not already showing. The preview-end report is sent in every case
     * this method takes.
     */
    private boolean handlePay(MediaPlayerManager mgr, PlayerVideoInfo videoInfo, VideoCollection videoCollection) {
        if (mgr.getPlayerData().isNeedPay() && mIsFull && (!mgr.shouldShowPayTips() || PayPanelViewModel.isNeedPayPanelAnyway())) {
            TVCommonLog.i(TAG, "handlePay: mPreviewPayIsShow:" + mgr.isPreviewPayShow());
            // When the H5 pay page is forbidden (preview pay tips are shown instead), the shown
            // flag is cleared first. This lets the pay tips come again on every completion.
            if (DeviceHelper.isForbidH5()) {
                mgr.setPreviewPayShow(false);
            }
            // jump2PayPage sets the shown flag, so a second completion does not open the pay page
            // again unless the flag was cleared first.
            if (videoCollection != null && !mgr.isPreviewPayShow()) {
                TVCommonLog.i(TAG, "handlePay: video need pay,isFullScreen = true,start pay h5");
                jump2PayPage(videoInfo, videoCollection);
            }
            reportPreviewEnd();
            return true;
        }
        return false;
    }

    /**
     * Covers the need-pay cases that handlePay leaves: small window, or full screen with tips
     * requested and no forced panel. Tracing the conditions shows that any completion needing
     * payment is taken by one of the two methods.
     */
    private boolean handlePayTips(MediaPlayerManager mgr, BasePlayerData<?> playData) {
        if (mgr.getPlayerData().isNeedPay() && (!mIsFull || mgr.shouldShowPayTips())) {
            // The player returns to the small window before the tips are posted. Argument 3 is
            // used for a preview movie and 2 otherwise.
            MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
            boolean isPreViewMovie = playData.isPreviewMovie();
            TVCommonLog.i(TAG, "handlePayTips: show tips! isPreViewMovie = " + isPreViewMovie);
            if (isPreViewMovie) {
                TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "showTips", 3);
            } else {
                TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "showTips", 2);
            }
            return true;
        }
        return false;
    }

    /**
     * Opens the next video directly when the collection is a variety collection or the next video
     * is flagged isVarietyFull. It returns false when there is no collection or no next video, and
     * the caller then falls back to openNextVideo.
     */
    private boolean handleVarietyFullNext(MediaPlayerManager mgr, PlayerVideoInfo videoInfo) {
        VideoCollection videoCollection = videoInfo.getVideoCollection();
        if (videoCollection == null) {
            TVCommonLog.w(TAG, "handleVarietyFullNext: missing collection");
            return false;
        }
        Video nextVideo = videoInfo.getNextVideo(false);
        if (nextVideo == null) {
            TVCommonLog.w(TAG, "handleVarietyFullNext: no next");
            return false;
        }
        String cid = nextVideo.cid;
        if (TVMediaPlayerUtils.isVarietyCollection(videoCollection) || nextVideo.isVarietyFull) {
            // A variety collection takes the next video's cid as its id when that cid is non-empty
            // and different. startPay3 later reads this id.
            if (TVMediaPlayerUtils.isVarietyCollection(videoCollection) && !TextUtils.isEmpty(cid) && !TextUtils.equals(videoCollection.id, cid)) {
                videoCollection.id = cid;
            }
            videoCollection.setCurrentVideo(nextVideo);
            // The resume position comes from the next video's own history, and it is set before
            // the video is opened.
            videoInfo.setStartPosition(calculateResumePosition(nextVideo));
            mgr.openVideo(videoInfo);
            return true;
        }
        return false;
    }


    /**
     * True for every player type except movie_rank. It is used to keep the children-mode automatic
     * loop off the movie-rank player.
     */
    private boolean isNotMovieRankPlayer() {
        return MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType() != PlayerType.movie_rank;
    }

    /**
     * True for an immersive player type, for cid_list_player, or when the session's play model is
     * a BaseCoverModel. A null type or a null session falls through to the model check, and then
     * to false.
     */
    private boolean isImmerseOrCidList() {
        IPlayerType playerType = getPlayerType();
        if (playerType != null && playerType.isImmerse()) {
            return true;
        }
        if (playerType == PlayerType.cid_list_player) {
            return true;
        }
        final PlayerSession context = this.mPlayerContext;
        Object model = context == null ? null : context.getPlayModel();
        if (model instanceof BaseCoverModel) {
            return true;
        }
        return false;
    }


    /**
     * Opens payment for the current video. On devices that forbid H5, it also leaves full screen
     * and posts tips (3 for a preview, 2 otherwise), then carries on. Pay type 206 is used when
     * the video is live and 201 otherwise. Source 726 becomes 789 for immersive players. Exactly
     * one of three routes is then taken: the deferrable pay panel, a copied action carrying extra
     * parameters, or startPay3.
     */
    private void jump2PayPage(PlayerVideoInfo videoInfo, VideoCollection videoCollection) {
        if (DeviceHelper.isForbidH5()) {
            if (BaseLifecycleManager.isFullScreen()) {
                MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
            }
            boolean isPreviewMovie = mMediaPlayerMgr.isPreview();
            TVCommonLog.i(TAG, "jump2PayPage: video need pay,isFullScreen = false,send SHOW_TIPS,videoInfo.isPreViewMovie():" + isPreviewMovie);
            if (isPreviewMovie) {
                TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "showTips", 3);
            } else {
                TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "showTips", 2);
            }
        }

        if (mMediaPlayerEventBus != null) {
            TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "previewPay");
        }
        // The flag is set before any route starts, so that handlePay will not reopen the page on a
        // later completion.
        mMediaPlayerMgr.setPreviewPayShow(true);
        boolean isVipContent = videoInfo.isLive();
        int payType = isVipContent ? 206 : 201;
        int sourceID = 726;
        IPlayerType playerType = getPlayerType();
        if (playerType != null && playerType.isImmerse()) {
            sourceID = 789;
        }
        VipSourceManager.getInstance().setFirstSource(sourceID);
        Video currentVideo = videoInfo.getCurrentVideo();
        Action action = currentVideo == null ? null : currentVideo.getAction();

        // The pay-panel route returns here, so the requestCode below is never set on this route.
        if (!mMediaPlayerMgr.isPreview() && PayPanelViewModel.isCurrentNeedPayPanel()) {
            PayPanelViewModel.startPayPanelDeferrable(1, PayPanelInfoRequest.buildParams(mMediaPlayerMgr.getPlayerData(), String.valueOf(payType), String.valueOf(sourceID), ""), action, true);
            return;
        }
        final String vid = currentVideo == null ? "" : currentVideo.vid;
        // requestCode 1235 is set on the current video's action before the copy below is taken.
        TvVideoUtils.setLongArg(action, "requestCode", 1235L);
        if (action != null && TVMediaPlayerUtils.isSupportEvvivoAction(action)) {
            Action payAction = JceDeepCopy.copyAction(action);
            // The progress value is the current position excluding ads.
            TvVideoUtils.appendParamToAction(payAction, true, "video_progress", getCurrentPositionWithoutAd());
            TvVideoUtils.appendParamToAction(payAction, false, "vid", vid);
            TvVideoUtils.appendParamToAction(payAction, true, "adchid", TVKAppKeyManager.getAdChid());
            MediaPlayerLifecycleManager.getInstance().startPayAction(payAction);

        } else {
            startPay3(isVipContent, videoCollection, vid, payType, videoInfo);
        }
    }

    /**
     * For live content the collection cid is passed in the second id slot and the first is empty;
     * otherwise the reverse. A null videoCollection passes an empty cid, so the pay page still
     * opens.
     */
    private void startPay3(boolean isVipContent, VideoCollection videoCollection, String vid, int payType, PlayerVideoInfo videoInfo) {
        String cid = videoCollection == null ? "" : videoCollection.id;
        // For live content the cid goes into the second id slot, and into the first slot
        // otherwise. The start argument -1, mode 1 and the player extras are passed through
        // unchanged.
        MediaPlayerLifecycleManager.getInstance().startPay(-1,
                1,
                isVipContent ? "" : cid,
                isVipContent ? cid : "", vid,
                payType, "", videoInfo.getExtras());
    }


    /**
     * Applies only to the new_sport player type. It leaves full screen if needed and posts
     * showTips with argument 6. It is called after the whole collection has finished and playback
     * has stopped.
     */
    private void handleNewSportCompletion() {
        if (MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType() != PlayerType.new_sport) {
            return;
        }
        if (mIsFull) {
            MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
        }
        TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "showTips", 6);
    }

    private void onCompletion(MediaPlayerManager mgr) {
        //let screen saver refresh when completion.
        OperationMonitor.getInstance().notifyScreensaverReset();
        TVCommonLog.i(TAG, "onCompletion: ");
        if (mgr == null) {
            TVCommonLog.e(TAG, "onCompletion: missing mgr");
            return;
        }
        PlayerVideoInfo videoInfo = mgr.getCurrentVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.e(TAG, "onCompletion: missing videoInfo");
            return;
        }
        VideoCollection videoCollection = videoInfo.getVideoCollection();
        Video currentVideo = videoInfo.getCurrentVideo();
        // The autoPlay report flag is set before the player-data check, so it still applies when
        // the method returns early because data is missing.
        mgr.updateReportString2("autoPlay", "1");
        BasePlayerData playData = getPlayerData();
        if (playData == null) {
            TVCommonLog.w(TAG, "onCompletion: missing player data");
            return;
        }
        // A live video that is not a preview movie ends through the error event. Live preview
        // movies continue to the pay checks below.
        if (playData.isLive() && !playData.isPreviewMovie()) {
            onLiveVideoCompleted(mgr, videoInfo, currentVideo);
            return;
        }

        // A definition preview in full screen without requested tips pays for the definition. In a
        // small window, or when tips are requested, it falls through to handlePay and
        // handlePayTips.
        if (mIsFull && playData.isDefinitionPreview() && !mgr.shouldShowPayTips()) {
            startDefPreviewPay(videoInfo, videoCollection, playData);
            reportPreviewEnd();
            return;
        }
        if (handlePay(mgr, videoInfo, videoCollection)) {
            return;
        }
        if (handlePayTips(mgr, playData)) {
            return;
        }
        if (handleChildSingleCycle(mgr, videoInfo)) {
            return;
        }


        // Immersive and cid-list players receive the completion as immerse_completion, and no next
        // episode is chosen here.
        if (isImmerseOrCidList()) {
            TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "immerse_completion");
            return;
        }

        // The next episode needs a non-empty item list and a known current video. Anything else
        // stops the player.
        if (videoCollection != null
                && videoCollection.items != null
                && !videoCollection.items.isEmpty()
                && currentVideo != null
        ) {
            tryPlayNextVideo(mgr, videoInfo, videoCollection, currentVideo);
        } else {
            TVCommonLog.i(TAG, "can't find videos,call stop,currentVideo:" + currentVideo);
            mgr.stop();
        }
    }

    /**
     * Reports the end of a live stream through the same "error" channel as playback errors. It
     * uses a CompareState holding fixed values and no label or tag.
     */
    private void onLiveVideoCompleted(MediaPlayerManager mgr, PlayerVideoInfo videoInfo, Video currentVideo) {
        TVCommonLog.i(TAG, "onLiveVideoCompleted: send live end msg");
        final CompareState endState = new CompareState();
        endState.firstValue = 1006;
        endState.secondValue = 1;
        endState.thirdValue = 0;
        endState.label = null;
        endState.tag = null;
        // Posted like TipsViewPresenter's "error" event: the player, then its error info.
        TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "error", mgr, endState);
    }

    /**
     * Builds stat data for the player page, with the recent paths JSON, action "end" and the
     * charge page name. The same properties object is sent to the UA stream and to the
     * player_preview_end custom event.
     */
    private void reportPreviewEnd() {
        final NullableProperties pro = new NullableProperties();
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(
                UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, null, null, null, null, null);

        StatUtil.setUniformStatData(statData, pro,
                PathRecorder.getInstance().getRecentPathsJson(),
                "end",
                UniformStatConstants.Page.PAGE_CHARGE_ACTIVITY.pageName);

        StatUtil.reportUAStream(statData);
        StatUtil.reportCustomEvent("player_preview_end", pro);
    }

    private void startDefPreviewPay(PlayerVideoInfo videoInfo,
                                    VideoCollection videoCollection,
                                    BasePlayerData playData) {
        boolean isVipContent = playData.isLive();
        // Collection pay types 7 and 4 use the normal pay types, 206 for live and 201 otherwise.
        // Any other type uses 240.
        int payType = videoInfo.getCollectionType() == 7
                || videoInfo.getCollectionType() == 4 ? (isVipContent ? 206 : 201) : 240;
        long currentPosition = getCurrentPositionWithoutAd();
        // The trial position and definition are stored on videoInfo before the pay page starts, so
        // they are recorded at the point where the preview ended.
        videoInfo.setTrialPosition(currentPosition);
        videoInfo.setTrialDefinition(playData.getDefinitionName());
        TVCommonLog.i(TAG, "starDefPreviewPay: definition preview completion~~~ currentPosition =  " + currentPosition);
        int sourceID = 726;
        VipSourceManager.getInstance().setFirstSource(sourceID);
        startPay3(isVipContent, videoCollection, videoInfo.getVid(), payType, videoInfo);

    }


    /**
     * Moves playback to the episode after the current one. With 10 items and the current video at
     * index 9, nextVideo is 10. That is not below 10, so the end-of-list branch decides between
     * wrapping to 0 and stopping.
     */
    private void tryPlayNextVideo(MediaPlayerManager mgr,
                                  PlayerVideoInfo videoInfo,
                                  VideoCollection videoCollection,
                                  Video currentVideo) {
        int totalVideos = videoCollection.items.size();
        int nextVideo = com.tencent.qqlivetv.tvplayer.PlayerUtils.findVideoIndex(currentVideo.vid, videoCollection.items) + 1;
        TVCommonLog.i(TAG, "tryPlayNextVideo current Video" + currentVideo.vid + " | " + currentVideo.title);


        if (nextVideo >= totalVideos) {

            TVCommonLog.i(TAG, "tryPlayNextVideo next:" + nextVideo + " tvMediaPlayerMgr.getTvMediaPlayerVideoInfo().isAllcycle():" + mgr.getCurrentVideoInfo().isAllcycle() + " ChildrenMode:" + videoInfo.isChildrenMode());
            // All-cycle wraps to the start. Children mode with no children info, no cover ids, or
            // at most one cover id (outside movie rank) switches all-cycle on and wraps. That flag
            // is then passed to openNextVideo below.
            if (videoInfo.isAllcycle()) {
                nextVideo = 0;
            } else if (videoInfo.isChildrenMode()
                    && (videoInfo.getChildrenInfo() == null || videoInfo.getChildrenInfo().coverIdArray == null || videoInfo.getChildrenInfo().coverIdArray.length <= 1)
                    && isNotMovieRankPlayer()) {
                TVCommonLog.i(TAG, "tryPlayNextVideo ChildrenMode mCoverIdArray is empty");
                videoInfo.setAllcycle(true);
                nextVideo = 0;
            } else {
                TVCommonLog.i(TAG, "tryPlayNextVideo All videos is finish，stop");
                // Once the list is finished, playback stops before the new-sport end tips are
                // posted.
                mMediaPlayerMgr.stop();
                handleNewSportCompletion();
                return;
            }
        }

        // Walks forward until a playable entry: canPlay, force play, or play status 0. Each
        // unplayable entry that has tips shows them and becomes the current video, so openNext
        // then moves past it.
        // Force play: the player was opened ignoring copyright (the player intent's flag).
        PlayerIntent playerIntent = videoInfo.getPlayerIntent();
        boolean forcePlay = playerIntent != null && playerIntent.isIgnoreCopyRight;
        // The loop opens nothing itself. It does not keep the index where it stops, and the steps
        // after it work from the collection's current video.
        for (int i = nextVideo; i < totalVideos; i++) {
            Video tempVideo = videoCollection.items.get(i);
            if (tempVideo != null) {
                TVCommonLog.i(TAG, "tryPlayNextVideo next Video" + tempVideo.vid + " | " + tempVideo.title + " playStatus:" + tempVideo.playStatus + " " + forcePlay);
                if (tempVideo.playable
                        || forcePlay
                        || tempVideo.playStatus == 0) {
                    break;
                }
                if (!TextUtils.isEmpty(tempVideo.tips)) {
                    if (mIsFull) {
                        // Full screen shows a toast with the tip and the text "auto-play next
                        // episode". A small window posts showTips 5 with the tip instead.
                        TipsToastManager.getInstance().showText(tempVideo.tips + "\n自动播放下一集");
                    } else {
                        TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "showTips", 5, tempVideo.tips);
                    }
                    videoCollection.setCurrentVideo(tempVideo);
                }
            }
        }

        // The variety path is tried first. Both successful paths post episode_switch.
        if (handleVarietyFullNext(mgr, videoInfo)) {
            TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "episode_switch");
            return;
        }

        // openNextVideo receives the all-cycle flag, which the children-mode branch above may have
        // just set. If it fails, playback stops and no episode_switch is posted.
        if (!mgr.openNextVideo(videoInfo.isAllcycle(), true)) {
            TVCommonLog.i(TAG, "tryPlayNextVideo openNext fail，stop");
            mgr.stop();
            return;
        }

        // The video info is pushed to the manager only after the next video has opened
        // successfully.
        mgr.updateVideoInfo(videoInfo);
        TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "episode_switch");

    }


    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);

    }

    /**
     * Subscribes this presenter to the two events that onEvent handles. The superclass setup runs
     * first.
     */
    @Override
    public void onEnter(PlayerSession context) {
        super.onEnter(context);
        ArrayList<String> events = new ArrayList<>();
        events.add("completion");
        events.add("complete_handle_pay");
        mMediaPlayerEventBus.addEventListeners(events, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (TextUtils.equals(event.getEventName(), "completion")) {
            onCompletion(mMediaPlayerMgr);
        } else if (TextUtils.equals(event.getEventName(), "complete_handle_pay")) {
            mMediaPlayerMgr.setPreviewPayShow(false);
            handlePay(mMediaPlayerMgr, getVideoInfo(), (VideoCollection) getCurrentVideoCollection());
        }
        // Both events are handled synchronously, and no result is returned.
        return null;
    }


    @Override
    public void onExit() {
        super.onExit();
    }

    /**
     * No asynchronous events are handled, and it always returns null.
     */
    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent event) {
        return null;
    }

}
