/*
 * Declares the contract a media player backend fulfils. Callers open a stream by URL, drive it
 * with start, pause, seekTo and stop, and read position, duration, buffering and video geometry
 * through getters. Optional callbacks hand decoded audio and video frames, custom source reads and
 * captured images back to the caller. Setters tune decoding, speed, looping, DRM and HTTP headers.
 * Named integer codes are declared in three ranges (events, informational notices and errors),
 * next to IPlayerBaseCallBack.onEvent, whose eventId is an int.
 */
package com.tencent.qqlive.multimedia.tvkplayer.player;

import android.graphics.Bitmap;

import com.tencent.qqlive.multimedia.tvkmonet.process.MonetProcess;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;

import java.util.Map;

public interface ITVKPlayerBase {
    /**
     * Interface fields are implicitly public, static and final even without the final keyword, so
     * these are compile-time constants that implementations cannot reassign. Callers compiled
     * against them inline the values. The basic event group runs contiguously from 0 to 15.
     */
    public static int PLAYER_BASE_COMPLETE = 0;
    public static int PLAYER_BASE_SEEK_COMPLETED = 1;
    public static int PLAYER_BASE_PREPARED = 2;
    public static int PLAYER_BASE_SIZE_CHANGE = 3;
    public static int PLAYER_BASE_PERMISSION_TIMEOUT = 4;
    public static int PLAYER_BASE_SUB_FINISH = 5;
    public static int PLAYER_BASE_SUB_ERROR = 6;
    public static int PLAYER_BASE_SKIP_LOTS_OF_FRAMES = 7;
    public static int PLAYER_BASE_READY_TO_SWITCH_DEF = 8;
    public static int PLAYER_BASE_SWITCH_DEF_DONE = 9;
    public static int PLAYER_BASE_LOOPBACK_CHANGED = 10;
    public static int PLAYER_BASE_ONE_LOOP_COMPLETE = 11;
    public static int PLAYER_BASE_LOOPBACK_START_ONE_LOOP = 12;
    public static int PLAYER_BASE_READY_TO_SWITCH_AUDIO = 13;
    public static int PLAYER_BASE_SWITCH_AUDIOTRACK_DONE = 14;
    public static int PLAYER_BASE_SWITCH_AUDIOTRACK_FAIL = 15;
    /**
     * Informational codes start at 20, above the basic events, and skip 25, 44 and 45, so a code's
     * value cannot be worked out from its position in this list.
     */
    public static int PLAYER_BASE_INFO_UNKNOW = 20;
    public static int PLAYER_BASE_INFO_START_BUFFERING = 21;
    public static int PLAYER_BASE_INFO_ENDOF_BUFFERING = 22;
    public static int PLAYER_BASE_INFO_START_RENDERING = 23;
    public static int PLAYER_BASE_INFO_SUCC_SET_DECODER_MODE = 24;
    public static int PLAYER_BASE_INFO_NOMORE_DATA = 26;
    public static int PLAYER_BASE_INFO_REDIRECT_IPADDR = 27;
    public static int PLAYER_BASE_INFO_RETRY_CONNECT = 28;
    public static int PLAYER_BASE_INFO_TCP_CONNECT_TIME = 29;
    public static int PLAYER_BASE_INFO_GET_STREAM_DATA_TIME = 30;
    public static int PLAYER_BASE_INFO_GET_SYNC_FRAME_TIME = 31;
    public static int PLAYER_BASE_INFO_USE_DOLBY_DECODE = 32;
    public static int PLAYER_BASE_INFO_SKIP_CURRENT_TS = 33;
    public static int PLAYER_BASE_INFO_SW_DECODE_SLOW_FPS = 34;
    public static int PLAYER_BASE_INFO_HW_DECODE_SLOW_FPS = 35;
    public static int PLAYER_BASE_INFO_NATIVE_SET_DECODER_MODE = 36;
    public static int PLAYER_BASE_INFO_SKIP_MANY_FRAMES = 37;
    public static int PLAYER_BASE_INFO_PRIVATE_HLS_M3U8_TAG = 38;
    public static int PLAYER_BASE_INFO_FIRST_VIDEO_FRAME_RENDERED = 39;
    public static int PLAYER_BASE_INFO_FIRST_AUDIO_FRAME_RENDERED = 40;
    public static int PLAYER_BASE_INFO_VIDEO_PTS_SKIP = 41;
    public static int PLAYER_BASE_INFO_AUDIO_PTS_SKIP = 42;
    public static int PLAYER_BASE_INFO_APPEND_VID_EOF = 43;
    public static int PLAYER_BASE_INFO_APPEND_VID_START = 46;
    public static int PLAYER_BASE_INFO_VIDEO_DECMODE_NOT_SUPPORT = 47;
    public static int PLAYER_BASE_INFO_AUDIO_DECMODE_NOT_SUPPORT = 48;
    public static int PLAYER_BASE_INFO_VIDEO_DROP_FRAME_REACH_LIMIT = 49;
    public static int PLAYER_BASE_INFO_AUDIO_CAP_CHANGE = 50;
    public static int PLAYER_BASE_INFO_PASS_THROUGH = 51;

    /**
     * System-player errors occupy 113000 to 113018 and self-player errors 112100 to 112204.
     * Neither range overlaps the event or informational codes, so a single int identifies its
     * group; for example, 113010 falls in the system-player block and 112142 in the self-player
     * block.
     */
    public static int PLAYER_BASE_ERR_SYSPLAYER_UNKNOW = 113000;
    public static int PLAYER_BASE_ERR_SYSPLAYER_PREPARE_TIMEOUT = 113001;
    public static int PLAYER_BASE_ERR_SYSPLAYER_PREPARED_BUT_NODATA = 113002;
    public static int PLAYER_BASE_ERR_SYSPLAYER_OPEN_ILLEGALSTATE_EXCEPTION = 113003;
    public static int PLAYER_BASE_ERR_SYSPLAYER_OPEN_ILLEGALARGUMENT_EXCEPTION = 113004;
    public static int PLAYER_BASE_ERR_SYSPLAYER_OPEN_SECURITY_EXCEPTION = 113005;
    public static int PLAYER_BASE_ERR_SYSPLAYER_MALFORMED = 113006;
    public static int PLAYER_BASE_ERR_SYSPLAYER_UNSUPPORTED = 113007;
    public static int PLAYER_BASE_ERR_SYSPLAYER_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 113008;
    public static int PLAYER_BASE_ERR_SYSPLAYER_POSITION_NO_CHANGE_LAST_TOO_LONG = 113009;
    public static int PLAYER_BASE_ERR_SYSPLAYER_TIMEOUT = 113010;
    public static int PLAYER_BASE_ERR_SYSPLAYER_SVR_DIED = 113011;
    public static int PLAYER_BASE_ERR_SYSPLAYER_OPEN_IO_EXCEPTION = 113012;
    public static int PLAYER_BASE_ERR_SYSPLAYER_OPEN_GENERAL_EXCEPTION = 113013;
    public static int PLAYER_BASE_ERR_SYSPLAYER_BUFFER_LAST_TOO_LONG = 113014;
    public static int PLAYER_BASE_ERR_SYSPLAYER_EARLY_ONCOMPLETE = 113015;
    public static int PLAYER_BASE_ERR_SYSPLAYER_ON_ERROR_NET_ERR =  113016;
    public static int PLAYER_BASE_ERR_SYSPLAYER_PROXY_ERR =  113017;
    public static int PLAYER_BASE_ERR_LIVE_ON_COMPLETE =  113018;

    public static int PLAYER_BASE_ERR_SELFPLAYER_UNKNOW = 112100;
    public static int PLAYER_BASE_ERR_SELFPLAYER_AVSRC_ERROR = 112101;
    /**
     * Declarations here are not in numeric order: 112106 comes before 112105 on the next line, so
     * reading down the list does not give sorted values.
     */
    public static int PLAYER_BASE_ERR_SELFPLAYER_DECODER_FAILED = 112106;
    public static int PLAYER_BASE_ERR_SELFPLAYER_SET_DEC_FAILED = 112105;
    public static int PLAYER_BASE_ERR_SELFPLAYER_DOLBY_FAILED = 112107;
    public static int PLAYER_BASE_ERR_SELFPLAYER_HEVC_FAILED = 112108;
    public static int PLAYER_BASE_ERR_SELFPLAYER_URL_ERROR = 112111;
    public static int PLAYER_BASE_ERR_SELFPLAYER_OPEN_FAILED = 112112;
    public static int PLAYER_BASE_ERR_SELFPLAYER_START_EXCE = 112113;
    public static int PLAYER_BASE_ERR_SELFPLAYER_NETWORK_ERR = 112141;
    public static int PLAYER_BASE_ERR_SELFPLAYER_TIMEOUT = 112142;
    public static int PLAYER_BASE_ERR_SELFPLAYER_BUFFERING_TIMEOUT = 112160;
    public static int PLAYER_BASE_ERR_SELFPLAYER_SYS_CLOCK_BIG_JUMP = 112161;
    public static int PLAYER_BASE_ERR_SELFPLAYER_PREPARED_TIMEOUT = 112162;
    public static int PLAYER_BASE_ERR_SELFPLAYER_RENDER_INITFAILED = 112163;
    /**
     * DRM codes form their own sub-block starting at 112201, apart from the 1121xx self-player
     * codes above.
     */
    public static int PLAYER_BASE_ERR_SELFPLAYER_DRM_ERROR = 112201;
    public static int PLAYER_BASE_ERR_SELFPLAYER_DRM_UNSUPPORT = 112202;
    public static int PLAYER_BASE_ERR_SELFPLAYER_DRM_CREATE_CRYPTO_ERROR =112203;
    public static int PLAYER_BASE_ERR_SELFPLAYER_DRM_LICENSE_LOAD_ERR = 112204;

    int getBufferPercent();
    int getLastErrNO();
    long getCurrentPositionMs();  //获取播放实时位置
    long getDurationMs(); //获取播放总时长
    long getOpenFileTimeMs();  // 打开文件的耗时
    long getPlayerBufferLenMs();  //获取当前缓存的时长
    long getPlayerBufferedDataSize(); // 获取当前缓存的大小
    boolean isPlaying(); //获取当前是否播放中
    boolean isPausing(); //获取当前播放器是否被暂停状态
    boolean isOutputMute(); //获取当前播放器的静音状态
    int getPlayingSliceNO(); //获取当前分片
    int getPlayerBufferingPayload(); // 获取当前数据buffering 进度比例
    String getStreamDumpInfo(); //获取码流详细信息
    int getVideoWidth();
    int getVideoHeight();
    int getVideoRotation();
    int updateDataProperty(String keyCustom); //更新码流信息
    String getHlsTagInfo(String key);
    int getPlayerDescriptionId();
    /**
     * One listener receives asynchronous notifications. onEvent passes an int id, two int
     * arguments and an Object payload, and how the other three are read depends on the id.
     */
    void setPlayerCallBack(IPlayerBaseCallBack playerCallBack); //设置回调方法
    interface IPlayerBaseCallBack{
        public void onEvent(int eventId, int arg1, int arg2, Object obj);
    }
    void setConfigMap(String key, String value); //设置播放器配置参数
    int setPlaySpeedRatio(float ratio); //设置播放速度
    void switchDefForURL(String url, String[] urlArr);  //切换当前播放的清晰度
    void switchAudioTrackForURL(String url, String audioTrack); //切换音轨
    void forcedToHardareDecoder();  //强制使用硬解
    void forcedToSoftwareDecoder();//强制使用软解
    void setStartAndEndPosition(long startMs, long endMs);  //设置播放起始位置
    void setCgiDurationMs(long durationMs); //设置CGI返回的总时长
    void seekToNextClip();  //播放器seek到下一个分片
    void setNextDataSource(String surl); //设置下一段数据源
    /**
     * Both overloads take a primary URL, an array of backup URLs, a total size and a duration, and
     * both may throw any Exception, so callers must handle failure at open time. The second
     * overload adds the isNotLiveShift flag.
     */
    void openPlayerByURL(String surl, String[] backupUrlArr, long totalSize, long dur) throws Exception; //按URL打开播放器
    void openPlayerByURL(String surl, String[] backupUrlArr, long totalSize, long dur, boolean isNotLiveShift) throws Exception; //按URL打开播放器
    /**
     * The position is an int whose meaning depends on mode, which is one of the PLAYER_SEEK_MODE
     * flags below. Read as milliseconds, it tops out at 2147483647, about 24.8 days, while the
     * position getters return long.
     */
    void seekTo(int mode, int position); //按照模式调整播放位置
    void start() throws Exception; //播放器开始播放
    void pause(); //播放器暂停
    boolean setOutputMute(boolean mute); //设置播放器是否静音
    /**
     * Both stop and stopAsync declare InterruptedException, so callers must handle interruption
     * even on the asynchronous variant.
     */
    void stop() throws InterruptedException; //停止播放
    void stopAsync() throws InterruptedException; //异步停止播放
    void setLoopback(boolean isLoopback, long startms, long endms);
    void setSeekToStartTimeAndLoopBack(boolean isLoopback, long startms, long endms);
    void setHeadPhonePlug(int deviceType, boolean isConnect); //耳机设备是否插入
    void setDrmInfo(String url, String drmInfo); //设置drm的授权信息
    void setExtraParameters(int id, int value); //设置扩展参数
    /**
     * The three setExtraParameters overloads differ only in their parameter lists: (int, int),
     * (int, int, long, long) and (int, String, String, String, String). Java picks one at compile
     * time from the argument types.
     */
    void setExtraParameters(int id, int version, long param1, long param2);
    void setExtraParameters(int id, String param1, String param2, String param3, String param4);
    /**
     * The video and audio output setters share PLAYER_AVFRAME_TYPE. Its constants carry a V_
     * prefix for video formats or an A_ prefix for audio, and NONE belongs to neither.
     */
    void setVideoFrameOutput(PLAYER_AVFRAME_TYPE type); //设置视频解码帧的输出格式
    void setAudioPcmOutput(PLAYER_AVFRAME_TYPE type);  // 设置音频帧的输出格式
    void setAVFrameOutCallBack(AVFrameOutCallBack cb); // 设置音视频帧输出回调
    /**
     * There are three delivery paths. onFrame takes one buffer with an explicit length and format,
     * onPcmFrame takes audio samples, and onYuvFrame takes separate y, u and v planes with width,
     * height and a single luma stride.
     */
    interface AVFrameOutCallBack{
        public void onFrame(byte[] frameData, int type, int len, int format, long timeStampMs);//通用
        public void onPcmFrame(byte[] samples, int type, int format, long timeStampMs);//开放Pcm相关的数据
        public void onYuvFrame(byte[]y, byte[]u, byte[]v, int width, int height, int stridey, long timeStampMs); // 开放YUV相关的数据
    }
    void setIOReaderCallBack(IOReaderCallBack cb); //设置视频IO数据读取回调接口
    /**
     * Each readData call names the source URL, a destination buffer, a byte count and an offset.
     * getSourceSize reports the source's size, so reads can target any offset within it.
     */
    interface IOReaderCallBack{
        public long openSource(String surl);
        public long readData(String surl, byte[] data, int len, long offset);
        public long getSourceSize(String surl);
    }
    void setVideoCaptureCallBack(VideoCaptureCallBack cb);
    interface VideoCaptureCallBack {
        public void onCaptureImage(int result, long timeStampMs, int width, int height, Bitmap bmp, long nowPos);
        public void onCaptureEvent(int event, int phase);
    }
    public int captureImageInTime(String cameraName, int width, int height, int savePickerType, int pos, int isGenFile, long range);
    void updateRenderSurface(RenderSurface surface); //更新渲染window
    void setMonetProcess(MonetProcess monetProcess);
    void setAudioGainRatio(float Ratio);//左右声道增益系数
    void setHttpHeader(Map<String, String> headers);
    void setCgiVideoHW(int videoCodecType, int bitrate);

    /**
     * Seeking has two distinct stages, PAUSED_SEEKING and STARTED_SEEKING, so the state during a
     * seek still records whether playback was paused or running.
     */
    enum PlayerState {
        IDLE,
        INITIALIZED,
        PREPARING,
        PREPARED,
        STARTED,
        PAUSED,
        PAUSED_SEEKING,
        STARTED_SEEKING,
        STOPPING,
        STOPPED
    }

    /**
     * Description ids 0 to 3 reuse the values of event codes 0 to 3. Compare them only against
     * getPlayerDescriptionId's result, never against event ids.
     */
    public static int PLAYER_DESC_ID_UNKNOWN = 0;
    public static int PLAYER_DESC_ID_ANDROIDPLAYER = 1;
    public static int PLAYER_DESC_ID_FFMPEGPLAYER = 2;
    public static int PLAYER_DESC_ID_FFMPEGPLAYER_SOFT_DEC = 3;

    /**
     * Each seek mode is a distinct single bit. OR-ing flags keeps each one recoverable with a
     * mask; for example, TIMESTAMP | AccuratePos = 0x02 | 0x10 = 0x12, and 0x12 & 0x10 is
     * non-zero.
     */
    public static int PLAYER_SEEK_MODE_FILEPOSITION = 0x01;
    public static int PLAYER_SEEK_MODE_TIMESTAMP = 0x02;
    public static int PLAYER_SEEK_MODE_PERCENT = 0x04;
    public static int PLAYER_SEEK_MODE_SEQNUMNBER = 0x08;
    public static int PLAYER_SEEK_MODE_AccuratePos = 0x10;		//精准寻址模式，即精准定位到寻址点
    public static int PLAYER_SEEK_MODE_FrameFastDecode = 0x20;	//快速解帧模式

    /**
     * These are the formats passed to setVideoFrameOutput and setAudioPcmOutput.
     */
    public enum PLAYER_AVFRAME_TYPE {
        PLAYER_AVFRAME_OUTPUT_FORMAT_NONE,
        PLAYER_AVFRAME_OUTPUT_FORMAT_V_RGB565,
        PLAYER_AVFRAME_OUTPUT_FORMAT_V_YUV,
        PLAYER_AVFRAME_OUTPUT_FORMAT_A_PCM,
    }
}
