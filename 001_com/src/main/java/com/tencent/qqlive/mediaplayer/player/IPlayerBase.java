package com.tencent.qqlive.mediaplayer.player;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.Map;

/**
 * A player engine (the system MediaPlayer or the player's own): opening urls, playback control, its
 * position and tracks, and the events it reports through IPlayerBaseCallBack.
 */
public interface IPlayerBase {

    void setDisplay(Object disHolder);

    void openPlayerByURL(String url, String[] backUrls, long lastPos, long skipEndMilsec) throws Exception;

    void openPlayerByURL(String url, String[] backUrls, long lastPos, long skipEndMilsec, boolean isExternalIo) throws Exception;

    void updateVideoView(IVideoViewBase dispView);

    void pause();

    void start() throws Exception;

    void stop();

    void stopAsync();

    void seekTo(int value, int mode);

    void seekToNextClip();

    long getDuration();

    long getCurrentPostion();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    boolean isPauseing();

    int getPlayerDescriptionId();

    long getPlayerBufferLen();

    int getPlayingSliceNO();

    String getCurrentSubText();

    int getLastErrNO();

    void isForcedToShutdownHardwareAcceleration(boolean isForcedToShutdown);

    void isForcedToShutdownSoftWareDecode(boolean isForcedToShutdown);

    void setExtraParameters(int key, int value);

    void setExtraParameters(int key, int value, long param1, long param2);

    int getBufferPercent();

    void setPlayerCallBack(IPlayerBaseCallBack cb);

    void setHttpHeader(Map<String, String> value);

    String[] getSubtitleList();

    boolean setCurrentSubtitle(int index);

    boolean setExternalSubtitlePath(String path, String fileExtName, int fileType);

    String[] getAudioTrackList();

    boolean setCurrentAudioTrack(int index);

    boolean setOutputMute(boolean mute);

    void setAudioGainRatio(float ratio);

    void setLoopback(boolean isLoopback, long params, long params2);

    boolean isOutputMute();

    String getStreamDumpInfo();

    void setCgiDuration(long time);

    void setCgiVideoHW(int width, int height);

    String getHlsTagInfo(String Mode);

    void switchDefForURL(String url, String[] backUrls);

    long getOpenFileTime();

    void setHeadPhonePlug(boolean isIn);

    void setConfigMap(String key, String value);

    void setVideoFrameOutput(int maxHeight);

    void setAudioPcmOutput(int maxHeight);

    int setPlaySpeedRatio(float playSpeed);

    void switchAudioTrackForURL(String currentAudioTrack, String audioUrl, String[] backUrls);

    /** What a player engine reports: events, and decoded frames, PCM and encrypted-media reads when asked. */
    interface IPlayerBaseCallBack {
        void onEvent(int what, int arg1, int arg2, Object obj);

        void onVideoFrameOut_RGB(byte[] data, int width, int height, int line_size, long timestamp);

        void onVideoFrameOut_YUV(byte[] data_y, byte[] data_u, byte[] data_v, int width, int height, int line_size,
                long timestamp);

        void onAudioPcmData(byte[] data, int size, int type, long timestamp);

        long decryptIOOpen(String filePath);

        long decryptIORead(String filePath, byte[] buf, int bufsize, long keysize);

        long decryptIOClose(String filePath);
    }
}
