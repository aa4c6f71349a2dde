/*
 * Declares a second player contract in the same package with the same playback cycle: open by URL,
 * start, pause, seekTo, stop, and getters for position, duration, buffering and video geometry.
 * Its nested PlayerState and PLAYER_AVFRAME_TYPE enums repeat ITVKPlayerBase's constant names but
 * are separate Java types, so values of one cannot be passed where the other is expected.
 * Rendering takes an android.view.Surface directly. A single setAVFrameOutput method takes the
 * frame format where ITVKPlayerBase has separate video and audio setters.
 */
package com.tencent.qqlive.multimedia.tvkplayer.player;

import android.graphics.Bitmap;
import android.view.Surface;

import java.util.Map;

public interface ITVKPlayerBaseNew {

    enum PlayerState {
        IDLE, // 空闲状态
        INITIALIZED, // 初始化完成状态
        PREPARING, // 准备中状态
        PREPARED, // 准备完成状态
        STARTED, // 播放状态
        PAUSED, // 暂停状态
        PAUSED_SEEKING, // 暂停状态下进行seek
        STARTED_SEEKING, // 播放状态下进行seek
        STOPPING, // 停止中
        STOPPED     // 已停止
    }

    /**
     * Its fields line up with getVideoWidth, getVideoHeight, getVideoRotation, getBufferPercent,
     * getPlayingSliceNO and getLastErrNO. All start at 0, so a fresh instance cannot tell an unset
     * value from a real zero.
     */
    class PlaybackInfo {
        public int width = 0;              //视频宽
        public int height = 0;             //视频高
        public int rotation = 0;           //视频角度
        public int bufferPercent = 0;      //缓冲百分比
        public int playingSliceNo = 0;     //当前播放的分片
        public int lastErrNo = 0;          //最后的错误码
    }

    /**
     * This is the format type for setAVFrameOutput. It is distinct from
     * ITVKPlayerBase.PLAYER_AVFRAME_TYPE despite having identical constants.
     */
    enum PLAYER_AVFRAME_TYPE {
        PLAYER_AVFRAME_OUTPUT_FORMAT_NONE,
        PLAYER_AVFRAME_OUTPUT_FORMAT_V_RGB565,
        PLAYER_AVFRAME_OUTPUT_FORMAT_V_YUV,
        PLAYER_AVFRAME_OUTPUT_FORMAT_A_PCM,
    }

    /**
     * It has the same shape as ITVKPlayerBase.IPlayerBaseCallBack but is a different type, so one
     * listener object serves both interfaces only if it implements both.
     */
    interface PlayerCallBack {
        void onEvent(int eventID, int p1, int p2, Object obj);
    }

    //设置回调方法
    void setPlayerCallBack(PlayerCallBack playerCallBack);

    void setRenderSurface(Surface surface);

    /**
     * onCaptureImage reports a result code, a timestamp, the image size, a Bitmap and nowPos.
     * onCaptureEvent reports an event and a phase.
     */
    public interface VideoCaptureCallBack {
        void onCaptureImage(int result, long timeStampMs, int width, int height, Bitmap bmp, long nowPos);
        void onCaptureEvent(int event, int phase);
    }

    void setVideoCaptureCallBack(VideoCaptureCallBack cb);

    public interface AVFrameOutCallBack{
        void onFrame(byte[] frameData, int type, int len, int format, long timeStampMs);
        void onPcmFrame(byte[] samples, int type, int format, long timeStampMs);
        void onYuvFrame(byte[]y, byte[]u, byte[]v, int width, int height, int stridey, long timeStampMs);
    }

    void setAVFrameOutCallBack(AVFrameOutCallBack cb);

    // 设置音视频帧的输出格式
    void setAVFrameOutput(PLAYER_AVFRAME_TYPE type);

    /**
     * All three methods return long, so sizes and byte counts here are not capped at the int
     * range, unlike readData's int len parameter.
     */
    public interface IOReaderCallBack {
       long openSource(String surl);
       long readData(String surl, byte[] data, int len, long offset);
       long getSourceSize(String surl);
    }

    void setIOReaderCallBack(IOReaderCallBack cb);

    long getPlayerTimeMs(int pluginID);

    String getHlsTagInfo(String key);

    //播放器暂停
    void pause();

    // 左右声道增益系数
    void setAudioGainRatio(float ratio);

    // seek操作
    void seekTo(int mode, int position);

    // 设置扩展参数
    void setExtraParameters(int id, int version, long param1, long param2);

    //耳机设备是否插入
    void setHeadPhonePlug(int deviceType, boolean isConnect);

    //设置起始参数，播放位置单位毫秒
    void setStartAndEndPosition(long startMs, long endMs);

    void setCgiVideoHW(int videoCodecType, int bitrate);

    //设置CGI返回的总时长
    void setCgiDurationMs(long durationMs);

    //播放器seek到下一个分片
    void seekToNextClip();

    //设置配置项
    void setConfigMap(String key, String value);

    //切换清晰度
    void switchDefForURL(String surl, String[] backupUrlArray);

    // 按URL打开播放器
    void openPlayerByURL(String surl, String[] backupUrlArr, long totalSize, long dur) throws Exception;

    /**
     * The headers are given as a String-to-String map, so each header name carries at most one
     * value.
     */
    void setHttpHeader(Map<String, String> headerMap);

    // 开始播放
    void start() throws Exception;

    // 设置下一个播放地址
    void setNextDataSource(String surl);

    //切换音轨
    void switchAudioTrackForURL(String audioTrack, String url);

    //设置播放速度
    int setPlaySpeedRatio(float ratio);

    //设置循环播放区间
    void setLoopback(boolean isLoopback, long startms, long endms);

    //设置静音
    boolean setOutputMute(boolean bEnable);

    //设置drm信息
    void setDrmInfo(String headerInfo, String dtcpIpUri);

    // 停止播放
    void stop() throws InterruptedException;

    //是否正在播放
    boolean isPlaying();

    // 获取当前播放位置
    long getCurrentPositionMs();

    //获取播放总时长
    long getDurationMs();

    // 获取码流信息
    String getStreamDumpInfo();

    //获取打开文件的文件耗时
    long getOpenFileTimeMs();

    //获取视频宽
    int getVideoWidth();

    //获取视频高
    int getVideoHeight();

    //获取视频角度
    int getVideoRotation();

    //获取缓冲百分比
    int getBufferPercent();

    //获取当前播放的分片
    int getPlayingSliceNO();

    //获取静音状态
    boolean isOutputMute();

    //获取播放器暂停状态
    boolean isPausing();

    //获取最后的错误码
    int getLastErrNO();

    // 获取当前缓存的时长
    long getPlayerBufferLenMs();

    /**
     * All capture settings are positional ints except cameraName and range. Here pos is an int
     * while the position getters return long, so argument order must match the declaration
     * exactly.
     */
    int captureImageInTime(String cameraName, int width, int height, int savePickerType, int pos, int isGenFile, long range);
}
