/*
 * Shows and hides a recommendation overlay for the player window, driven by player events, back
 * presses and exit. attachPlayer subscribes to eight event names and resets the exit flags.
 * onEvent then refreshes the cached cover and video ids from the current video info and tells the
 * RecommendView to schedule, show, hide or clear itself. recommendShowing is kept from the
 * "showRemmen" and "hideRemmen" names seen by notifyEventBus. canShowRecommend, toExitActivity and
 * notNeedRecommend carry state between events, back presses and doPlayerExit, and each call that
 * shows the view passes in the cached ids.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.module.menu.PicTextEpisodeListViewAdapter;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.view.RecommendView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 推荐浮层
 */
public class RecommendViewPresenter extends Presenter implements RecommendView.ModuleListener {

    /**
     * Ids of the current collection and video. Every path only overwrites them when the collection
     * and current video are both present, so otherwise the last known values, or null at first,
     * are used.
     */
    private String coverId;
    private String videoId;

    @Override
    public ModuleView createView(WindowHost windowHost) {
        return initView(windowHost);
    }


    private final String logTag = "RecommendViewPresenter";
    /**
     * Set to false by "error" and back to true by "openPlay" and "stop". Passed to scheduleRefresh
     * and showRecommendationView2.
     */
    private boolean canShowRecommend;
    private final RecommendToPlaylistHelper recommendToPlaylistHelper = new RecommendToPlaylistHelper();

    public RecommendViewPresenter(String name, WindowHost playerWindow) {
        super(name, playerWindow);
        canShowRecommend = true;
    }

    public RecommendView initView(WindowHost playerWindow) {
        // Inflates through the host and then takes the host's current view as moduleView. The
        // listener and the current notNeedRecommend flag are pushed into it, so a view built after
        // "recommendToPlaylist" already carries that flag.
        playerWindow.inflate(2131361998);
        moduleView = (RecommendView) playerWindow.getView();
        ((RecommendView) moduleView).setModuleListener(this);
        ((RecommendView) moduleView).setNotNeedRecommendview(notNeedRecommend);
        return (RecommendView) moduleView;
    }

    @Override
    public void attachPlayer(MediaPlayerManager player, PlayerContext playerContext) {
        super.attachPlayer(player, playerContext);
        // onEvent handles exactly these names; registration must follow super.attachPlayer so the
        // presenter's player event bus is available.
        ArrayList<String> filter = new ArrayList<>();
        filter.add("player_exit");
        filter.add("prepared");
        filter.add("stop");
        filter.add("error");
        filter.add("openPlay");
        filter.add("seekComplete");
        filter.add("speedCControlComplete");
        filter.add("recommendToPlaylist");
        getPlayerEventBus().register(filter, this);
        // Runs on every attach, so exit and playlist flags from an earlier player do not carry
        // over.
        resetState();
    }

    private void resetState() {
        toExitActivity = false;
        notNeedRecommend = false;
        if (moduleView != null) {
            ((RecommendView) moduleView).setNotNeedRecommendview(false);
        }
    }

    /**
     * Changed only in updateRecommendState, from event names that pass through notifyEventBus.
     */
    private boolean recommendShowing = false;
    /**
     * Set by the first qualifying back press and by onExitActivity. While true, a back press does
     * not reopen the view.
     */
    private boolean toExitActivity = false;
    /**
     * Set by "recommendToPlaylist" and cleared by resetState. Also turns on the total-time fill in
     * the "prepared" branch.
     */
    private boolean notNeedRecommend = false;

    @Override
    public void notifyEventBus(String eventName, Object... params) {
        // Local state is updated before the event goes on to the base class.
        updateRecommendState(eventName);
        super.notifyEventBus(eventName, params);
    }

    private void updateRecommendState(String eventName) {
        if (TextUtils.equals("showRemmen", eventName)) {
            recommendShowing = true;
        } else if (TextUtils.equals("hideRemmen", eventName)) {
            recommendShowing = false;
        }
    }

    @Override
    public boolean isModuleShowing() {
        // A removed view reports not showing even if recommendShowing is still true.
        if (!isShowing()) {
            return false;
        }
        return recommendShowing;
    }

    @Override
    protected boolean onAssignedFocus() {
        // getFocus is only tried when the view does not already have focus, because of
        // short-circuit evaluation.
        return isModuleShowing() && isInflated() && moduleView != null
                && (((RecommendView) moduleView).hasFocus()
                        || ((RecommendView) moduleView).getFocus());
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        // With no player attached nothing is handled; every branch returns null.
        if (mediaPlayerManager == null) {
            return null;
        }
        TVMediaPlayerVideoInfo info = mediaPlayerManager.getVideoInfo();

        if (TextUtils.equals(event.getName(), "player_exit")) {
            // A player exit only brings up recommendations in full screen.
            boolean isRecommendAttached = WindowPlayerManager.getInstance().isFullScreen();
            if (isRecommendAttached) {
                doPlayerExit(event);
            }
        } else if (TextUtils.equals(event.getName(), "recommendToPlaylist")) {
            if (info != null && info.getVideoCollection() != null && info.getCurrentVideo() != null) {
                coverId = info.getVideoCollection().id;
                videoId = info.getCurrentVideoId();
            }
            recommendToPlaylistHelper.prepareRecommendationData(coverId, videoId, mediaPlayerManager);
            if (moduleView != null) {
                ((RecommendView) moduleView).setNotNeedRecommendview(true);
            }
            // Both the view and this presenter keep the flag, so it still holds for a view added
            // later.
            notNeedRecommend = true;

        } else if (TextUtils.equals("prepared", event.getName())) {
            if (info != null && info.getVideoCollection() != null && info.getCurrentVideo() != null) {
                coverId = info.getVideoCollection().id;
                videoId = info.getCurrentVideoId();
            }

            // Defaults to 2 when the config has no value. Only show type 2 prepares the view on
            // "prepared".
            int showType = ConfigManager.getInstance().getConfigWithFlag("player_recommendation_control", "player_recommendation_show_type", 2);
            if (showType == 2) {
                if (!isShowing()) {
                    // The view is added when it is not showing, before it is cast and used below.
                    addModuleView();
                }

                ((RecommendView) moduleView).setMediaPlayer(mediaPlayerManager);
                // Refresh is skipped for VIP videos and when info is null.
                if (info != null && !info.isVipVideo()) {
                    ((RecommendView) moduleView).scheduleRefresh(canShowRecommend, coverId, videoId);
                }

                TVCommonLog.i(logTag, "hsh. Prepare Recommendaton View. mCoverId = " + coverId + " mVideoId = " + videoId);
            }

            // 总时长为空时用播放时长补全
            if (notNeedRecommend && mediaPlayerManager != null) {
                VideoCollection videoCollection = info == null ? null : info.getVideoCollection();
                // Uses the player's current Video object, so totalTime is written onto that
                // instance.
                Video video = mediaPlayerManager.getCurrentVideo();
                long duration = mediaPlayerManager.getDuration();
                TVCommonLog.i(logTag, "onEvent: duration: " + duration + ", totalTime: " + (video != null ? video.totalTime : ""));
                if (video != null && TextUtils.isEmpty(video.totalTime) && duration >= TimeUnit.SECONDS.toMillis(1)) {
                    int index = PlayerUtils.indexOfVideo(video, videoCollection);
                    if (index != -1) {
                        video.totalTime = PicTextEpisodeListViewAdapter.getDurationString(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(duration)));
                        mediaPlayerManager.notifyEvent("subVideosUpdate", new Object[]{index, index});
                    }
                }
            }
        } else if (TextUtils.equals("openPlay", event.getName())) {
            // A new play hides the view, cancels its refresh and clears its data, doing so
            // whenever the view exists.
            canShowRecommend = true;
            if (moduleView != null) {
                ((RecommendView) moduleView).setMediaPlayer(mediaPlayerManager);
                ((RecommendView) moduleView).setVisible(false);
                ((RecommendView) moduleView).cancelRefresh();
                ((RecommendView) moduleView).hideRecommendationView();
                ((RecommendView) moduleView).clearRecommendationData();
            }
        } else if (TextUtils.equals("stop", event.getName())) {
            // Same reset as "openPlay", but the data is kept and nothing is done unless the view
            // is showing.
            canShowRecommend = true;
            if (isShowing()) {
                ((RecommendView) moduleView).setMediaPlayer(mediaPlayerManager);
                ((RecommendView) moduleView).setVisible(false);
                ((RecommendView) moduleView).cancelRefresh();
                ((RecommendView) moduleView).hideRecommendationView();
            }
        } else if (TextUtils.equals("error", event.getName())) {
            // Recommendations stay off until the next "openPlay" or "stop".
            canShowRecommend = false;
            if (isShowing()) {
                ((RecommendView) moduleView).setMediaPlayer(mediaPlayerManager);
                ((RecommendView) moduleView).hideRecommendationView();
            }
        } else if (TextUtils.equals("seekComplete", event.getName())
                || TextUtils.equals("speedCControlComplete", event.getName())) {
            // After a seek or speed change finishes while the view is visible, playback is paused
            // again.
            if (moduleView != null && ((RecommendView) moduleView).getVisibility() == View.VISIBLE) {
                mediaPlayerManager.pause();
            }
        }
        return null;
    }

    @Override
    public void onKeyUp(KeyEvent event) {

    }

    @Override
    public boolean onKeyDown(KeyEvent event) {
        return false;
    }

    /**
     * Returns true when the press was used to show recommendations. The first press while playing,
     * with no ad and no countdown, sets toExitActivity and shows the view. The next press falls
     * through: it clears the flag, hides the view, marks finishOnExit and returns false so the
     * caller can go on. The same happens straight away when recommendations are disabled.
     */
    public boolean onBackPressed() {
        if (!isInflated()) {
            return false;
        }

        if (!mediaPlayerManager.isRecommendDisabled()) {
            boolean isPlaying = mediaPlayerManager.isPlaying();
            boolean isShowingAD = mediaPlayerManager.isShowingAd();
            boolean isAdCountDown = mediaPlayerManager.isAdCountDown();
            TVCommonLog.i(logTag, "onBackPressed: isPlaying = [" + isPlaying + "], isShowingAD = [" + isShowingAD
                    + "], isAdCountDown = [" + isAdCountDown + "], mToExitActivity = [" + toExitActivity + "]");
            if (isPlaying && !isShowingAD && !isAdCountDown && !toExitActivity) {

                toExitActivity = true;
                TVCommonLog.i(logTag, "send PLAYER_EXIT " + mediaPlayerManager);
                // 处理PLAYER_EXIT
                doPlayerExit((PlayerEvent) null);
                return true;
            }
        }
        toExitActivity = false;
        if (moduleView != null) {
            ((RecommendView) moduleView).hideView(false);
            ((RecommendView) moduleView).cancelStatReport();
            ((RecommendView) moduleView).finishOnExit = true;
        }
        return false;
    }

    /**
     * Needs the player, video info, collection and current video; otherwise it only logs an error.
     */
    private void doPlayerExit(PlayerEvent event) {
        if (mediaPlayerManager != null && mediaPlayerManager.getVideoInfo() != null
                && mediaPlayerManager.getVideoInfo().getVideoCollection() != null
                && mediaPlayerManager.getVideoInfo().getCurrentVideo() != null) {
            coverId = mediaPlayerManager.getVideoInfo().getVideoCollection().id;
            Video v = mediaPlayerManager.getVideoInfo().getCurrentVideo();
            // Here the id comes from Video.vid, while the event paths use getCurrentVideoId.
            videoId = (v != null ? v.vid : null);
            TVCommonLog.i(logTag, "doPlayerExit ~~~~~~~");

            boolean isShowCancelButton = true;
            // The second event parameter is read as a Boolean for the cancel button. With fewer
            // than two parameters, for example a size of 1, the default true stays.
            if (event != null && event.getParams().size() >= 2) {
                isShowCancelButton = (Boolean) event.getParams().get(1);
                TVCommonLog.i(logTag, "isShowCancelButton " + isShowCancelButton + " size:" + event.getParams().size());
            }

            // Any interaction overlay that is showing is hidden before the recommendation view is
            // shown.
            InteractionPresenter interactionPresenter = (InteractionPresenter) getModulePresenter(InteractionPresenter.class.getSimpleName());
            if (interactionPresenter != null && interactionPresenter.isModuleShowing()) {
                interactionPresenter.hideInteractionView();
            }
            if (!isShowing()) {
                addModuleView();
            }
            if (moduleView != null) {
                ((RecommendView) moduleView).setMediaPlayer(mediaPlayerManager);
                ((RecommendView) moduleView).showRecommendationView2(isShowCancelButton, canShowRecommend, coverId, videoId);
            }
        } else {
            TVCommonLog.e(logTag, "can'get player id");
        }
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        // Cleanup only runs when the view is showing: pending view messages are dropped, the image
        // cache is cleared, the view is removed, and recommendShowing is reset so isModuleShowing
        // stays false.
        if (isShowing()) {
            ((RecommendView) moduleView).removePendingMessages();
            // Clears the in-memory image cache.
            InterfaceTools.netWorkService().clearImageCache();
            removeModuleView();
            recommendShowing = false;
        }
    }

    @Override
    public void onExitActivity(boolean toExit) {
        // Lets the host set or clear the flag that makes the next back press exit rather than show
        // recommendations.
        this.toExitActivity = toExit;
    }
}
