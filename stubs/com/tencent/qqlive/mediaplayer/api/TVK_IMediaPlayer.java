// Stand-in for the older player SDK's TVK_IMediaPlayer: the player interface and its listener interfaces.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/** The older SDK's player: opens a video, plays it, and reports to the listeners set on it. */
public interface TVK_IMediaPlayer {

    void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
            String definition, long startPositionMs, long skipEndMs);

    void updatePlayerVideoView(IVideoViewBase videoView);

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(int positionMs);

    void switchDefinition(String definition);

    void switchDefinition(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition);

    void switchAudioTrack(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo);

    void setNextLoopVideoInfo(TVK_PlayerVideoInfo videoInfo, String definition);

    void setPlaySpeedRatio(float ratio);

    boolean setOutputMute(boolean mute);

    void setXYaxis(int type);

    boolean onKeyEvent(KeyEvent event);

    void onClickPause(View adView);

    void skipAd();

    boolean isPlaying();

    boolean isPauseing();

    boolean isPlayingAD();

    long getCurrentPostion();

    long getDuration();

    long getPlayedTime();

    int getVideoWidth();

    int getVideoHeight();

    int getDownloadSpeed(int type);

    String getStreamDumpInfo();

    void setOnVideoPreparingListener(OnVideoPreparingListener listener);

    void setOnVideoPreparedListener(OnVideoPreparedListener listener);

    void setOnNetVideoInfoListener(OnNetVideoInfoListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnLogoPositonlistener(OnLogoPositonlistener listener);

    void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener);

    void setOnCaptureImageListener(OnCaptureImageListener listener);

    void setOnPreAdListener(OnPreAdListener listener);

    void setOnMidAdListener(OnMidAdListener listener);

    void setOnPostrollAdListener(OnPostrollAdListener listener);

    void setOnAdCustonCommandListener(OnAdCustonCommandListener listener);

    void setOnAdClickedListener(OnAdClickedListener listener);

    interface OnVideoPreparingListener {
        void onVideoPreparing(TVK_IMediaPlayer player);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(TVK_IMediaPlayer player);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(TVK_IMediaPlayer player, TVK_NetVideoInfo netVideoInfo);
    }

    interface OnCompletionListener {
        void onCompletion(TVK_IMediaPlayer player);
    }

    interface OnErrorListener {
        boolean onError(TVK_IMediaPlayer player, int model, int what, int position, String detail, Object extra);
    }

    interface OnInfoListener {
        boolean onInfo(TVK_IMediaPlayer player, int what, Object extra);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(TVK_IMediaPlayer player);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(TVK_IMediaPlayer player, int width, int height);
    }

    interface OnLogoPositonlistener {
        void onOriginalLogoPosition(TVK_IMediaPlayer player, int x, int y, int height, int width, boolean show);
    }

    interface OnPermissionTimeoutListener {
        void onPermissionTimeout(TVK_IMediaPlayer player);
    }

    interface OnCaptureImageListener {
        void onCaptureImageSucceed(TVK_IMediaPlayer player, int type, int time, int width, Bitmap bitmap);

        void onCaptureImageFailed(TVK_IMediaPlayer player, int id, int errCode);
    }

    interface OnPreAdListener {
        void onPreAdPreparing(TVK_IMediaPlayer player);

        void onPreAdPrepared(TVK_IMediaPlayer player, long durationMs);
    }

    interface OnMidAdListener {
        void onMidAdStartCountdown(TVK_IMediaPlayer player, long startPositionMs, long endPositionMs);

        void onMidAdCountdown(TVK_IMediaPlayer player, long countDownMs);

        void onMidAdEndCountdown(TVK_IMediaPlayer player, long endPositionMs);

        void onMidAdPlayCompleted(TVK_IMediaPlayer player);

        boolean onMidAdRequest(TVK_IMediaPlayer player);
    }

    interface OnPostrollAdListener {
        void onPostrollAdPreparing(TVK_IMediaPlayer player);

        void onPostrollAdPrepared(TVK_IMediaPlayer player, long durationMs);
    }

    interface OnScrollAdListener {
        void onFinishAd(TVK_IMediaPlayer player, int playType);

        void onSwitchAd(TVK_IMediaPlayer player, int playType, Object arg, Object obj);
    }

    interface OnAdCustonCommandListener {
        Object onAdCustonCommand(TVK_IMediaPlayer player, String command, Object param);
    }

    interface OnAdClickedListener {
        void onAdReturnClick(TVK_IMediaPlayer player);

        void onAdSkipClick(TVK_IMediaPlayer player, boolean isSkip);

        void onAdFullScreenClick(TVK_IMediaPlayer player);

        void onAdExitFullScreenClick(TVK_IMediaPlayer player);

        void onAdWarnerTipClick(TVK_IMediaPlayer player);

        void onLandingViewClosed(TVK_IMediaPlayer player);
    }

    interface OnExternalSubtitleInfoListener {
        void onExernalSubtilteInfo(TVK_IMediaPlayer player, boolean exist, int errorCode);
    }
}
