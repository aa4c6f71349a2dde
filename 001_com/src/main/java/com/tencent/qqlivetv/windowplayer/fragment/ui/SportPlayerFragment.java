package com.tencent.qqlivetv.windowplayer.fragment.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.base.PlayerEventListener;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.SportPlayerPresenter;

import app.compare.CompareState;
import app.keys.MediaEvent;
import app.player.data.PlayerVideoModel;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;

import anchor.ViewAnchor;

import java.util.ArrayList;

/**
 * Small-window fragment for sport playback. It ignores sync events and reacts mainly to activity
 * results.
 */
public class SportPlayerFragment extends SmallPlayerFragment<SportPlayerPresenter> {
    public SportPlayerFragment(PlayerType playerType) {
        super(playerType);
    }

    private static String TAG = "SportPlayerFragment";

    /**
     * Restores the small window first, then logs one tip code or the player error. DRM is checked
     * first, then VIP-only, then the play info's flags.
     */
    private void showPlaybackTips(MediaPlayerManager mediaPlayer, PlayerVideoInfo playerVideoInfo) {
        MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
        PlayerVideoModel videoModel = mediaPlayer.getPlayerData();
        CompareState errorInfo = mediaPlayer.getPlayerErrorInfo();

        boolean isDrmProtected = videoModel.isDrmProtected();
        if (isDrmProtected) {
            if (mediaPlayer.isError() && errorInfo != null) {
                printLog("error", mediaPlayer, mediaPlayer.getPlayerErrorInfo());
            } else {
                printLog("showTips", 3);
            }
        } else if (videoModel.isVipOnly()) {
            printLog("showTips", 2);
        } else {
            if (playerVideoInfo != null && playerVideoInfo.isFirstFrameShown()) {
                printLog("showTips", 12);
            } else if (playerVideoInfo != null && playerVideoInfo.isAdEnabled()
                    && playerVideoInfo.isVipContent() && playerVideoInfo.hasDefinition()) {
                if (videoModel.getDuration() == 0 && ((VideoCollection) playerVideoInfo.getCollection()).hasNoPayStatus()) {
                    printLog("showTips", 2);
                } else if (mediaPlayer.isError() && errorInfo != null) {
                    printLog("error", mediaPlayer, mediaPlayer.getPlayerErrorInfo());
                } else {
                    if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                        printLog("showTips", 9);
                    } else {
                        printLog("showTips", 8);
                    }
                }
            } else {

                if (playerVideoInfo != null && playerVideoInfo.isFirstFrameShown()) {
                    printLog("showTips", 12);
                } else if (!mediaPlayer.isError()) {
                    printLog("showTips", 6);
                } else if (errorInfo != null) {
                    printLog("error", mediaPlayer, mediaPlayer.getPlayerErrorInfo());
                }
            }
        }
    }

    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent intent) {
        super.dispatchActivityResult(requestCode, resultCode, intent);
        boolean paymentResult = false;
        Intent data = intent;
        // A null result intent is replaced by an empty one, so extras read as their defaults.
        if (data == null) {
            data = new Intent();
        }
        MediaPlayerManager mediaPlayer = createMediaController();
        PlayerVideoInfo playerVideoInfo = mediaPlayer.getCurrentVideoInfo();
        boolean isPreviewResult = data.getBooleanExtra("isCanPlayPreview", false);
        mediaPlayer.setFullScreenFlag(false);
        // A preview result forces the definition flag, replays from the reset position, and skips
        // the refresh check below.
        if (isPreviewResult && playerVideoInfo != null) {
            //如果是 预览 则设置定义 并且重新开始播放
            if (player != null) {
                player.resetVideoInfoPostion();
            }
            playerVideoInfo.setHasDefinition(true);
            mediaPlayer.openVideo(playerVideoInfo);
            return;
        } else if ((playerVideoInfo != null && mediaPlayer.isIdleState2())
                || mediaPlayer.isCompleted() || mediaPlayer.isError()) {
            showPlaybackTips(mediaPlayer, playerVideoInfo);
            return;
        }
        //如果有切换登录等的变化回来 则重新播放
        paymentResult = TvVideoUtils.needRefreshMediaPlayer();
        TVCommonLog.i(TAG, "NeedReOpenMediaplayer = " + paymentResult);
        if (paymentResult) {
            if (player != null) {
                player.resetVideoInfoPostion();
            }
            mediaPlayer.openVideo(playerVideoInfo);
        } else if (requestCode == 1236 || requestCode == 1235 || requestCode == 1234) {
            mediaPlayer.stopMediaPlayer();
        }
    }

    @Override
    public void updateWindowState() {

    }

    @Override
    public void enterPlayer() {
        super.enterPlayer();
    }

    @Override
    public SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent event) {
        return null;
    }

    @Override
    public void exitPlayer() {
        super.exitPlayer();
    }

    /**
     * The controller is appended as an argument, and the event is dropped entirely when there is
     * no controller.
     */
    @Override
    public void dispatchEvent(MediaEvent event) {
        if (mediaController != null) {
            event.addArg(mediaController);
            super.dispatchEvent(event);
        }
    }

    // ---- The calls of the sport match page (SportMatchActivity) on its player ----

    private ViewAnchor matchAnchor;
    private boolean playerFocused = false;
    private String matchCompetitionId = "";
    private String matchId = "";
    private String matchCateId = "";

    /**
     * The page that holds this player, when it is a player activity.
     */
    private BasePlayerActivity getOwnerPage() {
        Object owner = MediaPlayerLifecycleManager.getInstance().getPlayerPage(this);
        return owner instanceof BasePlayerActivity ? (BasePlayerActivity) owner : null;
    }

    /**
     * Makes the player ready on its page: the page's PlayerLayer is set up when the page has one
     * and none is set yet, and the player enters once a layer exists.
     */
    public void prepare() {
        BasePlayerActivity page = getOwnerPage();
        if (page != null && !page.isSupportWindowPlayer() && page.findViewById(R.id.playerLayer) != null) {
            page.enablePlayerLayer();
        }
        if (getPlayerLayer() != null) {
            enterIfReady();
        }
    }

    /**
     * The page's listener of the player's events ("openPlay", window switches, the loading view).
     */
    public void setEventListener(PlayerEventListener listener) {
        getPlayer().setEventListener(listener);
    }

    /**
     * Anchors the player over the page's player view (sport_player_view, or the view its stub
     * inflated), so the player follows that view's bounds in the small and the full window.
     */
    public void attachPlayer() {
        BasePlayerActivity page = getOwnerPage();
        View view = page == null ? null : page.findViewById(R.id.sport_player_view);
        if (view == null) {
            return;
        }
        if (matchAnchor == null) {
            matchAnchor = new ViewAnchor(this);
        }
        matchAnchor.setView(view);
        MediaPlayerLifecycleManager.getInstance().enterAnchor(matchAnchor);
    }

    /**
     * Whether the page's player area holds the focus in the small window; the player's root view
     * shows it as selected.
     */
    public void setPlayerFocused(boolean focused) {
        playerFocused = focused;
        if (rootView != null) {
            rootView.setSelected(focused);
        }
    }

    /**
     * Opens a play info in the page's player; a live video (isLive) plays as a live stream.
     */
    public void openPlay(PlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        prepare();
        attachPlayer();
        Video video = videoInfo.getCurrentVideo();
        if (video != null && video.isLive) {
            videoInfo.setLiveStream(true);
        }
        createMediaController().openMediaPlayer(videoInfo);
    }

    public void openFullScreenPlay(PlayerVideoInfo videoInfo) {
        openPlay(videoInfo);
        doSwitchWindows(MediaPlayerConstants.WindowType.FULL);
    }

    /**
     * Whether the player may start one of these videos: when its current video is unknown, is not
     * among them, or is live; false without a player or play info.
     */
    public boolean canPlayCollections(ArrayList<Video> videos) {
        PlayerVideoInfo videoInfo = getVideoInfo();
        if (videoInfo == null) {
            return false;
        }
        Video currentVideo = videoInfo.getCurrentVideo();
        if (currentVideo == null || videoInfo.isLive()) {
            return true;
        }
        if (videos != null) {
            for (Video video : videos) {
                if (video != null && TextUtils.equals(video.getVid(), currentVideo.getVid())) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isLive() {
        PlayerVideoInfo videoInfo = getVideoInfo();
        return videoInfo != null && videoInfo.isLive();
    }

    /**
     * Replaces the playing info's collection and hands the info back to the player.
     */
    public void updateVideoCollection(VideoCollection videoCollection) {
        PlayerVideoInfo videoInfo = getVideoInfo();
        if (mediaController != null && videoInfo != null) {
            videoInfo.setCollection(videoCollection);
            mediaController.updateVideoInfo(videoInfo);
        }
    }

    /**
     * Whether the live stream may be started: not without a player, nor while a live stream is
     * paused, playing or showing an ad.
     */
    public boolean canPlayLive() {
        if (mediaController == null) {
            return false;
        }
        PlayerVideoInfo videoInfo = getVideoInfo();
        if (videoInfo != null && videoInfo.isLive()) {
            return !(mediaController.isPaused() || mediaController.isPlaying() || mediaController.isAdPlaying());
        }
        return true;
    }

    /**
     * Playing and not paused.
     */
    public boolean isPlaying() {
        return mediaController != null && mediaController.isPlaying() && !mediaController.isPaused();
    }

    /**
     * The vid the player holds now, or null without a player.
     */
    public String getCurrentVid() {
        if (mediaController == null) {
            return null;
        }
        return mediaController.getPlayerData().getVid();
    }

    /**
     * Whether the player takes a click on the page's player area itself; the window player here
     * has no click of its own in the small window, so the page handles it.
     */
    public boolean interceptClick(boolean isSmallWindow) {
        return false;
    }

    /**
     * Sends an event of the page to the player's modules.
     */
    public void notifyEvent(com.tencent.qqlivetv.windowplayer.event.PlayerEvent event) {
        if (event instanceof MediaEvent) {
            dispatchEvent((MediaEvent) event);
        }
    }

    /**
     * Stops playback, saving the history; isByUser is told to the player's listeners.
     */
    public void stopPlay(boolean isByUser) {
        if (mediaController != null) {
            mediaController.stopWithSaveHistory(isByUser);
        }
    }

    /**
     * The stream id of the video the player holds, "" when none.
     */
    public String getStreamId() {
        PlayerVideoInfo videoInfo = getVideoInfo();
        Video video = videoInfo == null ? null : videoInfo.getCurrentVideo();
        return video == null || video.streamId == null ? "" : video.streamId;
    }

    /**
     * The ids of the match the page shows.
     */
    public void setMatchParams(String competitionId, String matchId, String cateId) {
        this.matchCompetitionId = competitionId;
        this.matchId = matchId;
        this.matchCateId = cateId;
    }

    /**
     * Whether the player holds a video to play.
     */
    public boolean hasPlayContent() {
        PlayerVideoInfo videoInfo = getVideoInfo();
        return videoInfo != null && videoInfo.getCurrentVideo() != null;
    }

    /**
     * Whether the player plays the cameras of a multi-camera match.
     */
    public boolean isPlayingCameras() {
        return MultiAngleHelper.getMultiAngleFlag(mediaController);
    }
}
