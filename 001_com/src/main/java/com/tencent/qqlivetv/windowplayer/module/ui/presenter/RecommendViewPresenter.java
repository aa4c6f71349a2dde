/*
 * Drives the player's recommendation view. It listens on the event bus for player lifecycle
 * events, inflates the view lazily, and passes the view the cover and video ids read from the
 * player's video info so it can schedule or show recommendations. In full screen, the first back
 * press during normal playback shows the exit recommendation instead of leaving and records this
 * in toExitActivity; the next back press lets the exit go ahead. The "recommendToPlaylist" event
 * switches the player to a playlist and suppresses the view until onEnter resets that state.
 * Outgoing "showRemmen" and "hideRemmen" notifications keep isShowing in step with the view.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import app.keys.MediaEvent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.helper.PlayerHelper;
import com.tencent.qqlivetv.windowplayer.helper.RecommendHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.PicTextEpisodeListViewAdapter;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.view.RecommendView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Also serves as the view's ModuleListener, so the view can report an exit request back through
 * onExitRequested.
 */
public class RecommendViewPresenter extends BaseModulePresenter<RecommendView> implements RecommendView.ModuleListener {
    /**
     * Cleared by an "error" event and set again by "openPlay" or "stop"; it is passed to the view
     * whenever recommendations are scheduled or shown.
     */
    private boolean canShowRecommend=true;
    /**
     * Cover and video ids cached from the latest "prepared", "recommendToPlaylist" or exit
     * handling; they keep their previous values when the video info is incomplete.
     */
    private String coverId;
    private String videoId;
    private boolean toExitActivity = false;  //是否要退出Activity
    /**
     * Set after a switch to playlist recommendations; it suppresses the recommendation view and
     * turns on the total-time backfill on "prepared".
     */
    private boolean isPlaylistRecommend = false;
    /**
     * Changed only by the keys this presenter sends through notifyEventBus and by onExit, and
     * combined with the base state in isShowing.
     */
    private boolean isRecommendShowing = false;

    public RecommendViewPresenter(PlayerType playerType, ModuleStub context) {
        super(playerType, context);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_recommend_view);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        // Applies a playlist state that may have been set before the view existed, because the
        // view is inflated lazily.
        mView.setNotNeedRecommendview(isPlaylistRecommend);
    }

    @Override
    public void onEnter(PlayerSession params) {
        super.onEnter(params);
        ArrayList<String> list = new ArrayList<>();
        list.add("player_exit");
        list.add("prepared");
        list.add("stop");
        list.add("error");
        list.add("openPlay");
        list.add("seekComplete");
        list.add("speedCControlComplete");
        list.add("recommendToPlaylist");
        // onEvent is the single dispatcher for all of these names and tells them apart by string
        // comparison.
        getEventBus().addEventListeners(list, this);
        // Each new session starts with no pending exit and without playlist mode.
        resetRecommendState();
    }

    /**
     *  重置推荐状态
     */
    private void resetRecommendState() {
        toExitActivity = false;
        isPlaylistRecommend = false;
        if(mView != null){
            mView.setNotNeedRecommendview(false);
        }
    }

    @Override
    public void notifyEventBus(String key, Object... enevtValues) {
        // Every outgoing key is inspected first, so isRecommendShowing follows what this presenter
        // itself announces.
        updateRecommendShowing(key);
        super.notifyEventBus(key, enevtValues);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // Without a player manager no event is handled; every other branch also ends by returning
        // null.
        if(mMediaPlayerMgr == null){
            return null;
        }
        PlayerVideoInfo videoInfo = mMediaPlayerMgr.getVideoInfo();
        if (TextUtils.equals(event.getName(), "player_exit")) {
            // The exit recommendation is shown only when the current context has recommendations
            // enabled.
            if (PlayerHelper.isRecommendEnabled(MediaPlayerLifecycleManager.getInstance().getCurrentContext())) {
                handlePlayerExit(event);
            }
        } else if (TextUtils.equals(event.getName(), "recommendToPlaylist")) {
            if (videoInfo != null && videoInfo.getVideoCollection() != null && videoInfo.getCurrentVideo() != null) {
                coverId = videoInfo.getVideoCollection().id;
                videoId = videoInfo.getVideoId();
            }
            // The ids are refreshed only when the video info is complete; otherwise the switch
            // uses the ids cached from an earlier event.
            RecommendHelper helper = new RecommendHelper();
            helper.switchToPlaylist(coverId, videoId, mMediaPlayerMgr);
            if (mView != null) {
                mView.setNotNeedRecommendview(true);
            }
            isPlaylistRecommend = true;
        } else if (TextUtils.equals("prepared", event.getName())) {
            if (videoInfo != null && videoInfo.getVideoCollection() != null && videoInfo.getCurrentVideo() != null) {
                coverId = videoInfo.getVideoCollection().id;
                videoId = videoInfo.getVideoId();
            }
            // The view is inflated and scheduled only when the configured show type equals 2,
            // which is also the default used when no value is set.
            if (ConfigManager.getInstance().getConfigWithFlag("player_recommendation_control", "player_recommendation_show_type", 2) == 2) {
                if (!isInflatedView()) {
                    createView();
                }
                mView.setMediaPlayer(mMediaPlayerMgr);

                //小窗推荐
                if (mMediaPlayerMgr != null && videoInfo != null && !videoInfo.isRecommendDisabled()) {
                    mView.scheduleRecommend(canShowRecommend,coverId,videoId);
                }
                TVCommonLog.i("RecommendViewPresenter", "hsh. Prepare Recommendaton View. mCoverId = " + coverId + " mVideoId = " + videoId);
            }
            // In playlist mode, a video whose totalTime is empty gets it from the player's
            // duration. For example, 125000 ms passes the one-second check, toSeconds gives 125,
            // and "125" is formatted into totalTime; then subVideosUpdate is sent with that index
            // as both arguments.
            if (isPlaylistRecommend && mMediaPlayerMgr != null) {
                VideoCollection videoCollection = videoInfo == null ? null : videoInfo.getVideoCollection();
                Video video = mMediaPlayerMgr.getVideo();
                long duration = mMediaPlayerMgr.getDuration();
                TVCommonLog.i("RecommendViewPresenter", "onEvent: duration: " + duration + ", totalTime: " + (video != null ? video.totalTime : ""));
                // Durations under one second are treated as not yet known and skipped.
                if (video != null && TextUtils.isEmpty(video.totalTime) && duration >= TimeUnit.SECONDS.toMillis(1)) {
                    int index = PlayerUtils.findVideoIndex(video, videoCollection);
                    // An index of -1 means the video was not found in the collection, so nothing
                    // is updated or sent.
                    if (index != -1) {
                        video.totalTime = RecordCommonUtils.formatDuration(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(duration)));
                        mMediaPlayerMgr.sendEventWithTrue("subVideosUpdate", index, index);
                    }
                }
            }
        } else if (TextUtils.equals("openPlay", event.getName())) {
            // A new playback lifts any error block and removes the previous video's
            // recommendations, including their data.
            canShowRecommend = true;
            if (mView != null) {
                mView.setMediaPlayer(mMediaPlayerMgr);
                mView.setVisible(false);
                mView.dismissH5Dialog();
                mView.cancelScheduledRecommend();
                mView.clearRecommendationDatas();
            }
        } else if (TextUtils.equals("stop", event.getName())) {
            // Unlike openPlay, stop keeps the loaded recommendation data; it only hides the view
            // and cancels the schedule.
            canShowRecommend = true;
            if (isInflatedView()) {
                mView.setMediaPlayer(mMediaPlayerMgr);
                mView.setVisible(false);
                mView.dismissH5Dialog();
                mView.cancelScheduledRecommend();
            }
        } else if (TextUtils.equals("error", event.getName())) {
            // After an error, recommendations stay disabled until the next openPlay or stop; the
            // view is not hidden here.
            canShowRecommend=false;
            if (isInflatedView()) {
                mView.setMediaPlayer(mMediaPlayerMgr);
                mView.cancelScheduledRecommend();
            }
        } else if (TextUtils.equals("seekComplete", event.getName()) || TextUtils.equals("speedCControlComplete", event.getName())) {
            // Applies only while the view is visible; mMediaPlayerMgr is known to be non-null from
            // the check at the top.
            if (mView != null && mView.getVisibility() == View.VISIBLE) {
                mMediaPlayerMgr.pausePlayback();
            }
        }
        return null;
    }


    /**
     * @desc 处理返回键：全屏播放时首次返回先展示退出推荐View并消费事件，否则返回false。
     */
    public boolean handleBackPressed() {
        // Outside full screen, or without a player, the back key is never consumed.
        if(!mIsFull){
            return false;
        }
        if (mMediaPlayerMgr == null) {
            return false;
        }
        // A back press during playback, with no ad showing, no mid-ad countdown and no exit
        // pending, sets toExitActivity and shows the exit recommendation; the null event keeps the
        // cancel button visible.
        if (!mMediaPlayerMgr.isExitRecommendDisabled()) {
            boolean isPlaying = mMediaPlayerMgr.isPlayerPlaying();
            boolean isShowingAD = mMediaPlayerMgr.isShowingAd();
            boolean isADCountDown = mMediaPlayerMgr.isMidAdCountDown();
            TVCommonLog.i("RecommendViewPresenter", "onBackPressed: isPlaying = [" + isPlaying + "], isShowingAD = [" + isShowingAD + "], isAdCountDown = [" + isADCountDown + "], mToExitActivity = [" + toExitActivity + "]");

            if (isPlaying && !isShowingAD && !isADCountDown && !toExitActivity) {
                toExitActivity = true;
                TVCommonLog.i("RecommendViewPresenter", "send PLAYER_EXIT " + mMediaPlayerMgr);
                handlePlayerExit((PlayerEvent) null);
                return true;
            }
        }
        // Reached on the press after the recommendation was shown, after onExitRequested(true), or
        // when the first press could not show it; the exit flag is set only for the detail player.
        if (toExitActivity && MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType() == PlayerType.detail) {
            mMediaPlayerMgr.setExitFlag(true);
        }
        // Reset so that a later back press starts over by showing the recommendation again.
        toExitActivity = false;

        if(mView != null) {
            mView.hideAndExit(false);
            mView.notifyPresenterHide();
            // Hides the view and marks the player to be kept on exit, then returns false so the
            // caller handles the back press itself.
            mView.keepPlayerOnExit = true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Always returns false, so key events pass on to other handlers.
        return false;
    }

    private void handlePlayerExit(PlayerEvent event) {
        // Requires a player with complete video info; otherwise it only logs an error and shows
        // nothing.
        if (mMediaPlayerMgr != null && mMediaPlayerMgr.getVideoInfo() != null && mMediaPlayerMgr.getVideoInfo().getVideoCollection() != null
                && mMediaPlayerMgr.getVideoInfo().getCurrentVideo() != null) {

            coverId = mMediaPlayerMgr.getVideoInfo().getVideoCollection().id;
            Video video = mMediaPlayerMgr.getVideoInfo().getCurrentVideo();
            videoId = video != null ? video.vid : null;
            TVCommonLog.i("RecommendViewPresenter", "doPlayerExit ~~~~~~~");
            boolean isShowCancelButton = true;

            if (event != null) {
                // When a second event argument is present it decides whether the cancel button is
                // shown; a non-boolean value there throws ClassCastException. With fewer
                // arguments, or the null event from the back key, it stays true.
                if (event.getArgs().size() >= 2) {
                    isShowCancelButton = (boolean) event.getArgs().get(1);
                    TVCommonLog.i("RecommendViewPresenter", "isShowCancelButton " + isShowCancelButton + " size:" + event.getArgs().size());
                }
            }

            // Inflates the view on first use, so the exit recommendation can appear even if
            // "prepared" never created it.
            if (!isInflatedView()) {
                createView();
            }
            if (mView != null) {
                mView.setMediaPlayer(mMediaPlayerMgr);
                mView.showRecommendationView2(isShowCancelButton, canShowRecommend, coverId, videoId);
            }

        } else {
            TVCommonLog.e("RecommendViewPresenter", "can'get player id");
        }
    }

    @Override
    public void notifyKeyEvent(KeyEvent keyEvent) {
    }

    @Override
    public void onExit() {
        super.onExit();
        // Cleanup runs only for an inflated view: pending view messages are removed, the image
        // memory cache is cleared, the view is removed and the showing flag is reset.
        if(isInflatedView()) {
            mView.removePendingMessages();
            //清除图片内存缓存
            InterfaceTools.netWorkService().clearImageCache();
            removeView();
            isRecommendShowing = false;
        }
    }

    @Override
    public void onExitRequested(boolean toExitActivity) {
        // A true value makes the next handleBackPressed skip showing the recommendation and take
        // the exit path.
        this.toExitActivity = toExitActivity;
    }

    private void updateRecommendShowing(String key) {
        // Keys other than these two leave the flag unchanged.
        if(TextUtils.equals("showRemmen", key)){
            isRecommendShowing = true;
        } else if(TextUtils.equals("hideRemmen", key)){
            isRecommendShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        // Showing requires both the base presenter's state and a "showRemmen" that has not yet
        // been followed by "hideRemmen" or onExit.
        return super.isShowing() && isRecommendShowing;
    }

    @Override
    protected boolean onAssignedFocus() {
        // Focus is claimed only while showing in full screen; because of the short-circuit OR,
        // getFocus is called only when the view does not already have focus.
        return isShowing() && mIsFull && (mView.hasFocus() || mView.getFocus());
    }
}
