package com.tencent.qqlivetv.windowplayer.fragment.ui;

import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.SportPlayerPresenter;

import app.compare.CompareState;
import app.keys.MediaEvent;
import app.player.data.PlayerVideoModel;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;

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
}
