// Stand-in for the player SDK's ITVKMediaPlayer: the player interface and its listener interfaces.
package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.ad.logic.AdDisplayStatus;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerState;

import java.util.Map;

public interface ITVKMediaPlayer {
    void addTrack(int trackType, String name, String url) throws IllegalArgumentException;
    ITVKVRControl applyVRControl(boolean enable);
    int captureImageInTime(int width, int height) throws IllegalStateException, IllegalArgumentException, IllegalAccessException;
    void deselectTrack(int trackIndex);
    long getAdCurrentPosition();
    AdDisplayStatus getAdDisplayStatus(int adType);
    int getAdPlayerState();
    int getAdType();
    float getAudioGainRatio();
    float getBufferPercent();
    TVKNetVideoInfo getCurNetVideoInfo();
    float getCurrentPlaySpeed();
    long getCurrentPosition();
    int getDownloadSpeed(int type);
    long getDuration();
    String getHlsTagInfo(String tag);
    boolean getOutputMute();
    long getPlayedTime();
    TVKPlayerState getPlayerState();
    ITVKPlayerProcess getProcess();
    int getSecondBufferPercent();
    int getSelectedTrack(int trackType);
    String getStreamDumpInfo();
    TVKTrackInfo[] getTrackInfo();
    int getVideoHeight();
    int getVideoRotation();
    int getVideoWidth();
    boolean isADRunning();
    boolean isAdMidPagePresent();
    boolean isContinuePlaying();
    boolean isLoopBack();
    boolean isNeedPlayPostRollAd();
    boolean isPausing();
    boolean isPlaying();
    boolean isPlayingAD();
    void onClickPause();
    boolean onKeyEvent(KeyEvent event);
    void onRealTimeInfoChange(int infoKey, Object infoValue) throws IllegalArgumentException;
    void onSkipAdResult(boolean skipped);
    boolean onTouchEvent(View view, MotionEvent event);
    void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, long startPositionMs, long skipEndMs);
    void openMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long startPositionMs, long skipEndMs);
    void openMediaPlayerByUrl(Context context, String url, String definition, long startPositionMs, long skipEndMs);
    void pause();
    void pauseDownload();
    void refreshPlayer();
    void release();
    void removeAdMidPagePresent();
    void resumeDownload();
    void saveReport();
    void seekForLive(long positionMs);
    void seekTo(int positionMs);
    void seekToAccuratePos(int positionMs);
    void seekToAccuratePosFast(int positionMs);
    void selectTrack(int trackIndex);
    void setAudioGainRatio(float ratio);
    void setLoopback(boolean loop);
    void setNextLoopVideoInfo(TVKPlayerVideoInfo videoInfo, String definition);
    void setNextPlayerVideoInfo(TVKPlayerVideoInfo videoInfo);
    void setOnAdClickedListener(OnAdClickedListener listener);
    void setOnAdCustomCommandListener(OnAdCustomCommandListener listener);
    void setOnAdListener(OnAdListener listener);
    void setOnAnchorAdListener(OnAnchorAdListener listener);
    void setOnAudioPcmDataListener(OnAudioPcmDataListener listener);
    void setOnCaptureImageListener(OnCaptureImageListener listener);
    void setOnCompletionListener(OnCompletionListener listener);
    void setOnDefSelfAdaptiveListener(OnDefSelfAdaptiveListener listener);
    void setOnErrorListener(OnErrorListener listener);
    void setOnGetUserInfoListener(OnGetUserInfoListener listener);
    void setOnInfoListener(OnInfoListener listener);
    void setOnLogoPositionListener(OnLogoPositionListener listener);
    void setOnLoopbackChangedListener(OnLoopBackChangedListener listener);
    void setOnMidAdListener(OnMidAdListener listener);
    void setOnNetVideoInfoListener(OnNetVideoInfoListener listener);
    void setOnPauseAdListener(OnPauseAdListener listener);
    void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener);
    void setOnPostRollAdListener(OnPostRollAdListener listener);
    void setOnPreAdListener(OnPreAdListener listener);
    void setOnScrollAdListener(OnScrollAdListener listener);
    void setOnSeekCompleteListener(OnSeekCompleteListener listener);
    void setOnVideoOutputFrameListener(OnVideoOutputFrameListener listener);
    void setOnVideoPreparedListener(OnVideoPreparedListener listener);
    void setOnVideoPreparingListener(OnVideoPreparingListener listener);
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);
    boolean setOutputMute(boolean mute);
    void setPlaySpeedRatio(float ratio);
    void setVideoScaleParam(float scale);
    void setXYaxis(int type);
    void skipAd();
    void start();
    void stop();
    void switchDefinition(String definition) throws IllegalStateException, IllegalArgumentException;
    void switchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition) throws IllegalStateException, IllegalArgumentException;
    void updatePlayerVideoView(ITVKVideoViewBase videoView);
    void updateReportParam(TVKProperties properties);
    void updateUserInfo(TVKUserInfo userInfo);
    void onClickPause(ViewGroup viewGroup);
    void openMediaPlayerByUrl(Context context, String url, String definition, long startPositionMs, long skipEndMs, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo);
    void setLoopback(boolean loop, long loopStartMs, long loopEndMs);
    void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition) throws IllegalStateException, IllegalArgumentException;
    void onClickPause(ViewGroup viewGroup, String tag, boolean show);

    interface OnAdClickedListener {
        void onAdExitFullScreenClick(ITVKMediaPlayer player);
        void onAdFullScreenClick(ITVKMediaPlayer player);
        void onAdReturnClick(ITVKMediaPlayer player);
        void onAdSkipClick(ITVKMediaPlayer player, boolean isForcedAd);
        void onAdWarnerTipClick(ITVKMediaPlayer player);
        void onEnterVipTipClick(ITVKMediaPlayer player);
        void onLandingViewClosed(ITVKMediaPlayer player);
        void onLandingViewFail(ITVKMediaPlayer player);
        void onLandingViewWillPresent(ITVKMediaPlayer player);
        void onVolumeChange(ITVKMediaPlayer player, float volume);
    }

    interface OnAdCustomCommandListener {
        Object onAdCustomCommand(ITVKMediaPlayer player, String command, Object param);
    }

    interface OnAdListener {
        void onAdAttached(ITVKMediaPlayer player, int type, Map<String, ?> map);
        void onAdDetached(ITVKMediaPlayer player, int type, Map<String, ?> map);
    }

    interface OnAnchorAdListener {
        void onAnchorAdClose(ITVKMediaPlayer player);
        void onAnchorAdComplete(ITVKMediaPlayer player);
        void onAnchorAdReceived(ITVKMediaPlayer player);
    }

    interface OnAudioPcmDataListener {
        void onAudioPcmData(TVKAudioPcmDataInfo info);
    }

    interface OnCaptureImageListener {
        void onCaptureImageFailed(ITVKMediaPlayer player, int id, int errCode);
        void onCaptureImageSucceed(ITVKMediaPlayer player, int id, int width, int height, Bitmap bitmap);
    }

    interface OnCompletionListener {
        void onCompletion(ITVKMediaPlayer player);
    }

    interface OnDefSelfAdaptiveListener {
        String onDefSelfAdaptive(ITVKMediaPlayer player, String curDef, String nextDef);
    }

    interface OnErrorListener {
        boolean onError(ITVKMediaPlayer player, int model, int what, int position, String detail, Object info);
    }

    interface OnGetUserInfoListener {
        TVKUserInfo onGetUserInfo(ITVKMediaPlayer player);
    }

    interface OnInfoListener {
        boolean onInfo(ITVKMediaPlayer player, int what, Object extra);
    }

    interface OnLogoPositionListener {
        void onOriginalLogoPosition(ITVKMediaPlayer player, int x, int y, int width, int height, boolean show);
    }

    interface OnLoopBackChangedListener {
        void onLoopBackChanged(ITVKMediaPlayer player);
    }

    interface OnMidAdListener {
        void onMidAdCloseClick(ITVKMediaPlayer player);
        void onMidAdCountdown(ITVKMediaPlayer player, long countdown);
        void onMidAdEndCountdown(ITVKMediaPlayer player, long countdown);
        void onMidAdPlayCompleted(ITVKMediaPlayer player);
        boolean onMidAdRequest(ITVKMediaPlayer player);
        void onMidAdStartCountdown(ITVKMediaPlayer player, long playTime, long countdown);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(ITVKMediaPlayer player, TVKNetVideoInfo netVideoInfo);
    }

    interface OnPauseAdListener {
        void onPauseAdAttached(ITVKMediaPlayer player, int type, Rect rect);
        void onPauseAdDetached(ITVKMediaPlayer player, int type, boolean isUserClick);
    }

    interface OnPermissionTimeoutListener {
        void onPermissionTimeout(ITVKMediaPlayer player);
    }

    interface OnPostRollAdListener {
        void onPostAdCloseClick(ITVKMediaPlayer player);
        void onPostAdPlayCompleted(ITVKMediaPlayer player);
        void onPostrollAdPrepared(ITVKMediaPlayer player, long duration);
        void onPostrollAdPreparing(ITVKMediaPlayer player);
    }

    interface OnPreAdListener {
        void onPreAdCloseClick(ITVKMediaPlayer player);
        void onPreAdEmpty(ITVKMediaPlayer player);
        void onPreAdPlayCompleted(ITVKMediaPlayer player);
        void onPreAdPrepared(ITVKMediaPlayer player, long duration);
        void onPreAdPreparing(ITVKMediaPlayer player);
    }

    interface OnScrollAdListener {
        void onFinishAd(ITVKMediaPlayer player, int adPlayType);
        void onSwitchAd(ITVKMediaPlayer player, int adPlayType, Object arg2, Object arg3);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(ITVKMediaPlayer player);
    }

    interface OnVideoOutputFrameListener {
        void onVideoOutputFrame(byte[] data, int width, int height, int rotation, int format, long pts);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(ITVKMediaPlayer player);
    }

    interface OnVideoPreparingListener {
        void onVideoPreparing(ITVKMediaPlayer player);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(ITVKMediaPlayer player, int width, int height);
    }
}
