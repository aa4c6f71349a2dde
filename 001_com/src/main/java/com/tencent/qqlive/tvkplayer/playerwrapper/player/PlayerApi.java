package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.tencent.qqlive.tvkplayer.api.TVKAudioPcmDataInfo;
import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.thumbplayer.api.common.TPSubtitleData;

/**
 * The player wrapper as its listeners see it, and the listeners WrapperListenerManager dispatches
 * the wrapper's events to: one listener kind per slot of the manager.
 */
public interface PlayerApi {

    // The wrapper's own calls, as PlayerWrapperImpl implements them (the first commit marks 28 of them,
    // in PlayerWrapperImpl.6, "@Override // ...PlayerApi").
    void seekForLive(long timeShiftMs);
    void setOnCaptureImageListener(CaptureListener captureListener);
    void setOnVideoSizeChangedListener(SeekListener videoSizeChangedListener);
    void setOnSeekCompleteListener(SeekCompleteListener listener);
    int captureImageInTime(int x, int y) throws IllegalStateException, IllegalArgumentException;
    void addTrackInfo(TVKTrackInfo trackInfo);
    void deselectTrack(int index);
    void setOnPermissionTimeoutListener(PreparingListener preparingListener);
    void setOnLoopbackChangedListener(RenderListener renderListener);
    void setOnErrorListener(ErrorListener errorListener);
    float getAudioGainRatio();
    float getBufferPercent();
    TVKNetVideoInfo getCurNetVideoInfo();
    float getCurrentPlaySpeed();
    long getCurrentPosition();
    int getDownloadSpeed(int i);
    long getDuration();
    boolean getOutputMute();
    TVKPlayerState getPlayerState();
    int getSecondBufferPercent();
    int getSelectedTrack(int i);
    String getStreamDumpInfo();
    TVKTrackInfo[] getTrackInfo();
    int getVideoHeight();
    int getVideoRotation();
    int getVideoWidth();
    void setOnVideoViewChangedListener(ProgressListener progressListener);
    void setOnAudioPcmDataListener(AudioListener listener);
    boolean isLoopBack();
    boolean isPausing();
    boolean isPlaying();
    void setOnVideoOutputFrameListener(FrameListener frameListener);
    void setOnPlayStateChangeListener(StateListener stateListener);
    void setOnPlayerListener(SizeChangedListener listener);
    void setOnVideoPreparedListener(PrepareListener listener);
    void setOnCompletionListener(CompletionListener listener);
    void onRealTimeInfoChange(int arg, Object obj) throws IllegalArgumentException;
    void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, long startPosMs, long skipEndPosMs);
    void openMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long startPosMs, long skipPosMs);
    void openMediaPlayerByUrl(Context context, String url, String formatId, long startPosMs, long skipEndPosMs, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo) throws TVKPlayerWrapperException;
    void setOnDefSelfAdaptiveListener(DataListener listener);
    void pause();
    void pauseDownload();
    void prepare();
    void setOnSubtileDataListener(SubtitleListener listener);
    void setOnGetUserInfoListener(ViewChangedListener listener);
    void refreshPlayer();
    void release();
    void reset();
    void resumeDownload();
    void setFlowId(String flowId);
    void seekTo(int msec);
    void seekToAccuratePos(int msec);
    void seekToAccuratePosFast(int msec);
    void selectTrack(int index);
    void start();
    void stop();
    void switchDefinition(String definition) throws IllegalStateException, IllegalArgumentException;
    void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition);
    void switchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition) throws IllegalStateException, IllegalArgumentException;
    void updatePlayerVideoView(ITVKVideoViewBase view);
    void updateUserInfo(TVKUserInfo useInfo);
    void setOnLogoPositionListener(LogoListener listener);
    void setOnVideoCgiedListener(CgiListener listener);
    void setOnVideoPreparingListener(StartListener listener);
    void setOnNetVideoInfoListener(NetVideoInfoListener listener);
    ITVKVRControl getVRControl(boolean isVRMode);
    void setOnInfoListener(InfoListener listener);
    void setLoopback(boolean isLoop);
    void setLoopback(boolean isLoop, long startPos, long endPos);
    void setNextLoopVideoInfo(TVKPlayerVideoInfo videoInfo, String definition);
    boolean setOutputMute(boolean muted);
    void setAudioGainRatio(float ratio);
    void setPlaySpeedRatio(float ratio);
    void setVideoScaleParam(float scale);
    void setXYaxis(int xyAxis);
    void preload();

    /** Told when the video info CGI answered. */
    interface CgiListener {
        void onVideoCgied(PlayerApi player, TVKNetVideoInfo info);
    }

    /** Told when the player starts preparing. */
    interface StartListener {
        void onVideoPreparing(PlayerApi player);
    }

    /** Told when the player is prepared. */
    interface PrepareListener {
        void onVideoPrepared(PlayerApi player);
    }

    /** Told when the player's permission (preview) time ran out. */
    interface PreparingListener {
        void onPermissionTimeout(PlayerApi player);
    }

    interface NetVideoInfoListener {
        void onNetVideoInfo(PlayerApi player, TVKNetVideoInfo info);
    }

    interface CompletionListener {
        void onCompletion(PlayerApi player);
    }

    interface SeekCompleteListener {
        void onSeekComplete(PlayerApi player);
    }

    interface CaptureListener {
        void onCaptureImageSucceed(PlayerApi player, int index, int time, int customRet, Bitmap bitmap);

        void onCaptureImageFailed(PlayerApi player, int time, int errType);
    }

    interface ErrorListener {
        boolean onError(PlayerApi player, int what, int retryType, int retryCount, String errorMessage, Object extraInfo);
    }

    interface InfoListener {
        boolean onInfo(PlayerApi player, int what, long arg1, long arg2, Object extraInfo);
    }

    /** Told when the video view moved. */
    interface ProgressListener {
        void onVideoViewChanged(PlayerApi player, int left, int top);
    }

    /** Told of the original logo's position. */
    interface LogoListener {
        void onOriginalLogoPosition(PlayerApi player, int x, int y, int width, int height, boolean isHideWaterMaskWhenOpenPanel);
    }

    /** Told when the video size changed. */
    interface SeekListener {
        void onVideoSizeChanged(PlayerApi player, int videoWidth, int videoHeight);
    }

    interface FrameListener {
        void onVideoOutputFrame(byte[] data, int width, int height, int pixelFormat, int rotation, long pts);
    }

    interface AudioListener {
        void onAudioPcmData(TVKAudioPcmDataInfo audioPcmData);
    }

    interface SubtitleListener {
        void onSubtitleData(TPSubtitleData subtitleData);
    }

    interface StateListener {
        void onStateChanged(TVKPlayerState state);
    }

    /** Answers the wrapper's config queries. */
    interface DataListener {
        String getConfigValue(String key, String value);
    }

    /** Slots WrapperListenerManager keeps; no event is dispatched to them yet. */
    interface RenderListener {
    }

    interface ViewChangedListener {
    }

    interface SizeChangedListener {
    }
}
