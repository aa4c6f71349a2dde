package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.common.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.common.TPSubtitleData;
import com.tencent.thumbplayer.api.common.TPTrackInfo;
import com.tencent.thumbplayer.api.common.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import com.tencent.thumbplayer.api.player.ITPMediaAssetRequest;
import com.tencent.thumbplayer.api.report.v1.ITPBusinessReportManager;
import com.tencent.thumbplayer.api.snapshot.TPSnapshotParams;

import java.io.IOException;

/**
 * @brief 播放器接口
 *
 * 播放器的交互以方法调用 & 事件回调的方式实现
 */
public interface PlayerCore {
    /**
     * 请求资产资源回调监听器
     */
    interface AssetRequestListener {
        /**
         * 当请求资产资源时回调
         *
         * @param iPlayer player
         * @param assetRequest 请求资产资源的句柄
         */
        void onAssetRequest(PlayerCore iPlayer, ITPMediaAssetRequest assetRequest);
    }

    /**
     * 准备完成的回调监听器
     */
    interface PreparedListener {
        /**
         * Fired once asynchronous preparation finishes. Adding external audio, subtitle or track
         * sources depends on this point having been reached.
         */
        void onPrepared(PlayerCore iPlayer);
    }

    /**
     * 播放完成的回调监听器
     */
    interface CompletionListener {
        /**
         * Called when playback reaches the end of the media.
         */
        void onCompletion(PlayerCore iPlayer);
    }

    /**
     * seek 完成的回调监听器
     */
    interface SeekCompleteListener {
        /**
         * Called when a seekTo request has completed.
         */
        void onSeekComplete(PlayerCore iPlayer);
    }

    /**
     * 截图的回调监听器
     */
    interface SnapshotListener {
        /**
         * 截图成功的回调
         *
         * @param bitmap 图片
         */
        void onSnapshot(Bitmap bitmap);
        /**
         * 截图失败的回调
         *
         * @param errorCode 错误码
         */
        void onSnapshotFailed(int errorCode);
    }

    /**
     * 错误的回调监听器
     */
    interface ErrorListener {
        /**
         * 播放器遇到错误时的回调
         *
         * @param iPlayer      the player core
         * @param category     the category of error
         * @param code         a player internal code, which is used for quote specific error
         * @param extraInfo1   extra info
         * @param extraInfo2   extra info
         */
        void onError(PlayerCore iPlayer, int category, int code, long extraInfo1, long extraInfo2);
    }

    /**
     * 视频大小改变时的回调监听器
     */
    interface VideoSizeChangedListener {
        /**
         * Width and height arrive as long here, but getVideoWidth and getVideoHeight return int.
         * Narrow them explicitly when storing the values.
         */
        void onVideoSizeChanged(PlayerCore iPlayer, long width, long height);
    }

    /**
     * 播放器info事件的回调监听器
     */
    interface InfoListener {
        /**
         * 当播放器info事件回调
         *
         * @param iPlayer  player
         * @param event 回调事件码
         * @param param 回调信息结构体，详见 {@link TPOnInfoParam}
         */
        void onInfo(PlayerCore iPlayer, int event,TPOnInfoParam param);
    }

    /**
     * 参数配置
     *
     * @param optionalParam 可选参数
     */
    void setOptionalParam(TPOptionalParam optionalParam);

    /**
     * 获取上报管理器
     *
     * @return ITPBusinessReportManager object
     */
    ITPBusinessReportManager getReportManager();

    /**
     * 获取播放器内部的状态
     */
    int getState();

    /**
     * 获取视频宽度
     *
     * @return video width
     */
    int getVideoWidth();

    /**
     * 获取视频高度
     *
     * @return video height
     */
    int getVideoHeight();

    /**
     * 获取播放的位置信息，单位ms
     *
     * @return current position
     */
    long getCurrentPositionMs();

    /**
     * 获取视频时长，单位ms
     *
     * @return duration
     */
    long getDurationMs();

    /**
     * 获取Track相关信息，详见{@link TPTrackInfo}
     *
     * @return track info
     */
    TPTrackInfo[] getTrackInfo();

    /**
     * 获取Track的语言信息
     *
     * @param trackIndex track在所有track数组里的索引值
     * @return 该track的语言信息
     * @throws IllegalStateException 当前不能调用该函数
     */
    String getTrackLanguage(int trackIndex) throws IllegalStateException;

    /**
     * 获取持续时间，单位ms
     *
     * @param trackIndex track在所有track数组里的index值
     * @return this track's duration
     * @throws IllegalStateException 当前不能调用该函数
     */
    long getTrackDurationMs(int trackIndex) throws IllegalStateException;

    /**
     * 获取缓冲百分比
     *
     * @return buffer percent
     */
    int getBufferPercent();

    /**
     * 设置准备完成的回调监听器
     *
     * @param listener the listener to be registered
     */
    void setOnPreparedListener(PreparedListener listener);

    /**
     * 设置播放完成的回调监听器
     *
     * @param listener the listener to be registered
     */
    void setOnCompletionListener(CompletionListener listener);

    /**
     * 设置seek完成的回调监听器
     *
     * @param listener the listener to be registered
     */
    void setOnSeekCompleteListener(SeekCompleteListener listener);

    /**
     * 设置截图的回调监听器
     *
     * @param listener the listener to be registered
     */
    void setOnSnapshotListener(SnapshotListener listener);

    /**
     * 设置出错的回调监听器
     *
     * @param listener the listener to be registered
     */
    void setOnErrorListener(ErrorListener listener);

    /**
     * 设置视频大小改变时的回调监听器
     *
     * @param listener the listener to be registered
     */
    void setOnVideoSizeChangedListener(VideoSizeChangedListener listener);

    /**
     * 设置 audio frame 数据回调, 参考{@link TPAudioFrameBuffer}
     *
     * @param listener the listener to be registered
     */
    void setOnAudioFrameListener(AudioFrameListener listener) throws IllegalStateException;

    /**
     * 设置 video frame 数据回调, 参考{@link TPVideoFrameBuffer}
     *
     * @param listener the listener to be registered
     */
    void setOnVideoFrameListener(VideoFrameListener listener) throws IllegalStateException;

    /**
     * 设置播放器Info事件的回调监听器
     *
     * @param listener the listener to be registered
     */
    void setOnInfoListener(InfoListener listener);

    /**
     * 设置请求资产资源时的回调监听器
     *
     * @param listener the listener to be registered
     */
    void setOnAssetRequestListener(AssetRequestListener listener);

    /**
     * 设置音频输出静音
     *
     * @param mute true: 静音，false: 取消静音
     */
    void setOutputMute(boolean mute);

    /**
    * 设置音量增益
    *
    * @param gain 音量增益
    */
    void setAudioGainRatio(float gain);

    /**
     * Loop variant with a range: start and end positions are in milliseconds, like
     * getCurrentPositionMs. It declares IllegalArgumentException for a bad range and
     * IllegalStateException when the current state does not allow looping.
     */
    void setLoopback(boolean loopback, long startPositionMs, long endPositionMs) throws IllegalStateException, IllegalArgumentException;

    /**
     * Registers the receiver of SubtitleDataListener callbacks.
     */
    void setOnSubtitleDataListener(SubtitleDataListener listener);

    /**
     * Preparation is asynchronous: completion is reported through PreparedListener.onPrepared, not
     * by this call returning. It may throw IOException as well as IllegalStateException.
     */
    void prepareAsync() throws IllegalStateException, IOException;

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void pause() throws IllegalStateException;

    /**
     * Unlike reset and stop, this declares no checked-state exception, so callers need not guard
     * it.
     */
    void release();

    /**
     * Declares IllegalStateException; callers must tolerate it when resetting from an unsupported
     * state.
     */
    void reset() throws IllegalStateException;

    /**
     * Overload that only switches looping on or off, with no range. Both overloads can be called,
     * so keep their behaviour consistent when changing either one.
     */
    void setLoopback(boolean loopback);

    /**
     * The seek position is an int in milliseconds, while positions and durations elsewhere are
     * long. A long value from getDurationMs must be narrowed before it is passed here.
     */
    void seekTo(int msec) throws IllegalStateException;

    /**
     * Seeks with a seek mode (the wrapper passes the mode its caller asked for).
     */
    void seekTo(int msec, int mode) throws IllegalStateException;

    void setPlaySpeedRatio(float ratio);

    void setDataSource(ITPMediaAsset mediaAsset) throws IllegalArgumentException, IllegalStateException, UnsupportedOperationException;

    /**
     * Same declared exceptions as setDataSource, plus a start time for playback. Callers must
     * handle all three exception types.
     */
    void setDataSourceAt(ITPMediaAsset mediaAsset, long startTime) throws IllegalStateException,
            IllegalArgumentException, UnsupportedOperationException;

    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    void setSurface(Surface surface);

    void pauseDownload();

    void resumeDownload();

    /**
     * The result is delivered through SnapshotListener, either onSnapshot or onSnapshotFailed, so
     * set that listener before calling.
     */
    void snapshotAsync(TPSnapshotParams tpSnapshotParams, long timeInNanos) throws IllegalStateException;

    /**
     * Switches to the track at trackIndex in the getTrackInfo array. The second argument is named
     * as a seek option in milliseconds.
     */
    void selectTrack(int trackIndex, int seekOptionMSec) throws IllegalStateException;

    /**
     * Turns off the track at trackIndex in the getTrackInfo array. The opaque value (the wrapper
     * passes its switch task id) comes back with the select-track result so it can be matched.
     */
    void deselectTrack(int trackIndex, long opaque) throws IllegalStateException;

    /**
     * The seek position is a long, unlike seekTo, which takes an int.
     */
    void setTrackSeekPosition(int trackIndex, long seekPosition);

    void setTrackOffsetMs(int index, long offset);

    /**
     * 添加外部音频源
     *
     * 需要通过{@link PlayerCore.PreparedListener}确保添加的时机
     *
     * @param assetItem asset item
     * @param url 数据源路径
     * @throws IllegalArgumentException 无效的源地址
     * @throws UnsupportedOperationException
     */
    void addAudioTrackSource(ITPMediaAsset assetItem, String url) throws IllegalArgumentException, UnsupportedOperationException;

    /**
     * 添加外部字幕源
     *
     * 需要通过{@link PlayerCore.PreparedListener}确保添加的时机
     *
     * @param assetItem asset item
     * @param url 数据源路径
     * @throws IllegalArgumentException 无效的源地址
     * @throws UnsupportedOperationException
     */
    void addSubtitleSource(ITPMediaAsset assetItem, String url) throws IllegalArgumentException, UnsupportedOperationException;

    /**
     * 添加外部音/播源
     *
     * 需要通过{@link PlayerCore.PreparedListener}确保添加的时机
     *
     * @param mediaAsset
     * @param type
     * @param offsetMs
     * @throws IllegalArgumentException mediaAsset无效
     * @throws IllegalStateException
     * @throws UnsupportedOperationException
     */
    void addTrackSource(ITPMediaAsset mediaAsset, int type, long offsetMs) throws IllegalStateException, IllegalArgumentException, UnsupportedOperationException;

    interface AudioFrameListener {
        /**
         * Each decoded audio frame is delivered with the player that produced it, so one listener
         * can serve several players.
         */
        void onAudioFrame(PlayerCore playerCore, TPAudioFrameBuffer tpAudioFrameBuffer);
    }

    interface VideoFrameListener {
        /**
         * Same pattern as AudioFrameListener, for video frames.
         */
        void onVideoFrame(PlayerCore playerCore, TPVideoFrameBuffer tpVideoFrameBuffer);
    }

    interface SubtitleDataListener {
        /**
         * Delivers subtitle data together with the player that produced it.
         */
        void onSubtitleData(PlayerCore mediaPlayer, TPSubtitleData subtitleData);
    }
}
