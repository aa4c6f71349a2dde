/*
 * Serves as the single listener object for the player wrapper: it implements many listener
 * interfaces and forwards each callback to one stored listener field. Every field starts as the
 * shared EmptyListener, and each setter maps null back to it. As a result, the forwarding methods
 * call through without null checks, and an unset callback only produces a log line. Callbacks that
 * return a value pass back the stored listener's result, so an unset error or info listener yields
 * false and an unset data listener yields null. recycle returns the listener fields it names to
 * the empty listener, and logContext replaces the tag the empty listener logs under.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.qqlivetv.uikit.widget.Recyclable;

import android.graphics.Bitmap;

import com.tencent.qqlive.tvkplayer.api.TVKAudioPcmDataInfo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.thumbplayer.api.common.TPSubtitleData;

import util.LogUtil;

/**
 * @Description 该类为tvkplayer各listener 的统一管理器
 */
class WrapperListenerManager
        implements PlayerApi.CgiListener,
        PlayerApi.StartListener,
        PlayerApi.PrepareListener,
        PlayerApi.NetVideoInfoListener,
        PlayerApi.CompletionListener,
        PlayerApi.RenderListener,
        PlayerApi.PreparingListener,
        PlayerApi.SeekCompleteListener,
        PlayerApi.CaptureListener,
        PlayerApi.ErrorListener,
        PlayerApi.InfoListener,
        PlayerApi.ViewChangedListener,
        PlayerApi.LogoListener,
        PlayerApi.SeekListener,
        PlayerApi.ProgressListener,
        PlayerApi.FrameListener,
        PlayerApi.AudioListener,
        PlayerApi.SubtitleListener,
        PlayerApi.SizeChangedListener,
        TVKPlayerState.StateChangeListener,
        Recyclable,
        PlayerEventListener,
        PlayerApi.DataListener {

    /**
     * Must stay declared before the listener fields, because field initializers run in textual
     * order and every field below reads it. Moving it after them would leave those fields null.
     * This one instance serves every listener kind.
     */
    private final EmptyListener emptyListener = new EmptyListener();

    private PlayerApi.CgiListener cgiListener = emptyListener;

    private PlayerApi.StartListener startListener = emptyListener;

    private PlayerApi.PrepareListener prepareListener = emptyListener;

    private PlayerApi.NetVideoInfoListener netVideoInfoListener = emptyListener;

    private PlayerApi.CompletionListener completionListener = emptyListener;
    private PlayerApi.RenderListener renderListener = emptyListener;

    private PlayerApi.PreparingListener preparingListener = emptyListener;
    private PlayerApi.SeekCompleteListener seekCompleteListener = emptyListener;

    private PlayerApi.CaptureListener captureListener = emptyListener;

    private PlayerApi.ErrorListener errorListener = emptyListener;
    private PlayerApi.InfoListener infoListener = emptyListener;
    private PlayerApi.ViewChangedListener viewChangedListener = emptyListener;

    private PlayerApi.LogoListener logoListener = emptyListener;
    private PlayerApi.SeekListener seekListener = emptyListener;
    private PlayerApi.ProgressListener progressListener = emptyListener;
    private PlayerApi.FrameListener frameListener = emptyListener;
    private PlayerApi.AudioListener audioListener = emptyListener;

    private PlayerApi.SubtitleListener subtitleListener = emptyListener;

    /**
     * Receives onStateChanged, which reaches this class through TVKPlayerState.StateChangeListener
     * rather than through a PlayerApi interface.
     */
    private PlayerApi.StateListener stateListener = emptyListener;

    private PlayerApi.SizeChangedListener sizeChangedListener = emptyListener;
    private PlayerApi.DataListener dataListener = emptyListener;
    /**
     * Replaced by logContext. EmptyListener is a non-static inner class and reads this field at
     * call time, so its log lines always use the latest tag.
     */
    public String logTag = "TVKPlayer[TVKPlayerWrapperListeners]";

    /**
     * Like every setter here, null installs the empty listener instead of null, which keeps the
     * forwarding methods free of null checks.
     */
    public void setPreparingListener(PlayerApi.PreparingListener preparingListener) {
        this.preparingListener = preparingListener != null ? preparingListener : emptyListener;
    }

    public void setStateListener(PlayerApi.StateListener stateListener) {
        this.stateListener = stateListener != null ? stateListener : emptyListener;
    }

    public void setSizeChangedListener(PlayerApi.SizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener != null ? sizeChangedListener : emptyListener;
    }

    public void setSeekCompleteListener(PlayerApi.SeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener != null ? seekCompleteListener : emptyListener;
    }

    public void setSubtitleListener(PlayerApi.SubtitleListener subtitleListener) {
        this.subtitleListener = subtitleListener != null ? subtitleListener : emptyListener;
    }

    public void setCgiListener(PlayerApi.CgiListener cgiListener) {
        this.cgiListener = cgiListener != null ? cgiListener : emptyListener;
    }

    public void setFrameListener(PlayerApi.FrameListener frameListener) {
        this.frameListener = frameListener != null ? frameListener : emptyListener;
    }

    public void setPrepareListener(PlayerApi.PrepareListener prepareListener) {
        this.prepareListener = prepareListener != null ? prepareListener : emptyListener;
    }

    public void setStartListener(PlayerApi.StartListener startListener) {
        this.startListener = startListener != null ? startListener : emptyListener;
    }

    public void setSeekListener(PlayerApi.SeekListener seekListener) {
        this.seekListener = seekListener != null ? seekListener : emptyListener;
    }

    public void setProgressListener(PlayerApi.ProgressListener progressListener) {
        this.progressListener = progressListener != null ? progressListener : emptyListener;
    }

    @Override
    public void onStateChanged(final TVKPlayerState state) {
        // Bridges the two interfaces: a TVKPlayerState.StateChangeListener callback is passed on
        // to the PlayerApi.StateListener set through setStateListener.
        stateListener.onStateChanged(state);
    }

    @Override
    public boolean onError(final PlayerApi player,
                           final int what,
                           final int retryType,
                           final int retryCount,
                           final String errorMessage,
                           final Object extraInfo) {
        // Reports to the caller whatever the registered listener returns.
        return errorListener.onError(player, what, retryType, retryCount, errorMessage, extraInfo);
    }

    /**
     * Passes the key and the value argument through unchanged and returns whatever the data
     * listener answers.
     */
    @Override
    public String getConfigValue(String key, String value) {
        if (dataListener != null) {
            return dataListener.getConfigValue(key, value);
        }

        return null;
    }

    @Override
    public void onVideoPrepared(PlayerApi player) {
        prepareListener.onVideoPrepared(player);
    }

    @Override
    public void onPermissionTimeout(final PlayerApi player) {
        preparingListener.onPermissionTimeout(player);
    }

    @Override
    public void onVideoViewChanged(PlayerApi player, int left, int top) {
        progressListener.onVideoViewChanged(player, left, top);
    }

    @Override
    public boolean onInfo(final PlayerApi player,
                          final int what,
                          final long arg1,
                          final long arg2,
                          final Object extraInfo) {
        // Returns whatever the registered listener returns.
        return infoListener.onInfo(player, what, arg1, arg2, extraInfo);
    }

    @Override
    public void onNetVideoInfo(PlayerApi player, TVKNetVideoInfo info) {
        netVideoInfoListener.onNetVideoInfo(player, info);
    }

    @Override
    public void onCaptureImageFailed(final PlayerApi player,
                                     final int time,
                                     final int errType) {
        captureListener.onCaptureImageFailed(player, time, errType);
    }

    @Override
    public void onCompletion(final PlayerApi player) {
        completionListener.onCompletion(player);
    }

    @Override
    public void onVideoPreparing(final PlayerApi player) {
        startListener.onVideoPreparing(player);
    }

    @Override
    public void onVideoSizeChanged(final PlayerApi player,
                                   final int videoWidth,
                                   final int videoHeight) {
        seekListener.onVideoSizeChanged(player, videoWidth, videoHeight);
    }

    @Override
    public void logContext(LogContext c) {
        // Replaces the default tag set at construction. The new tag applies to later log lines
        // from recycle and from the empty listener.
        logTag = LogContext.buildLogTag(c);
    }

    @Override
    public void onCaptureImageSucceed(final PlayerApi player,
                                      final int index,
                                      final int time,
                                      final int customRet,
                                      final Bitmap bitmap) {
        captureListener.onCaptureImageSucceed(player, index, time, customRet, bitmap);
    }

    @Override
    public void onOriginalLogoPosition(final PlayerApi player,
                                       final int x,
                                       final int y,
                                       final int width,
                                       final int height,
                                       final boolean isHideWaterMaskWhenOpenPanel) {
        logoListener.onOriginalLogoPosition(player, x, y, width, height, isHideWaterMaskWhenOpenPanel);
    }

    @Override
    public void onSeekComplete(final PlayerApi player) {
        seekCompleteListener.onSeekComplete(player);
    }

    @Override
    public void onAudioPcmData(final TVKAudioPcmDataInfo audioPcmData) {
        audioListener.onAudioPcmData(audioPcmData);
    }

    @Override
    public void onSubtitleData(final TPSubtitleData subtitleData) {
        subtitleListener.onSubtitleData(subtitleData);
    }

    @Override
    public void onVideoOutputFrame(final byte[] data,
                                   final int width,
                                   final int height,
                                   final int pixelFormat,
                                   final int rotation,
                                   final long pts) {
        // The frame bytes are passed on as received. This class keeps no reference to them.
        frameListener.onVideoOutputFrame(data, width, height, pixelFormat, rotation, pts);
    }

    @Override
    public void onVideoCgied(final PlayerApi player, final TVKNetVideoInfo info) {
        cgiListener.onVideoCgied(player, info);
    }

    public void setAudioListener(PlayerApi.AudioListener audioListener) {
        this.audioListener = audioListener != null ? audioListener : emptyListener;
    }

    public void setCaptureListener(PlayerApi.CaptureListener captureListener) {
        this.captureListener = captureListener != null ? captureListener : emptyListener;
    }

    /**
     * Sets these listener fields back to the empty listener, so callbacks arriving after recycle
     * log instead of reaching the previous owner. New listeners can be installed through the
     * setters afterwards.
     */
    @Override
    public void recycle() {
        startListener = emptyListener;
        prepareListener = emptyListener;
        completionListener = emptyListener;
        netVideoInfoListener = emptyListener;
        preparingListener = emptyListener;
        seekCompleteListener = emptyListener;
        captureListener = emptyListener;
        errorListener = emptyListener;
        infoListener = emptyListener;
        viewChangedListener = emptyListener;
        logoListener = emptyListener;
        renderListener = emptyListener;
        seekListener = emptyListener;
        frameListener = emptyListener;
        audioListener = emptyListener;
        dataListener = emptyListener;

        LogUtil.e(logTag, "wrapper models recycle : wrapper listeners model recycled");
    }

    public void setCompletionListener(PlayerApi.CompletionListener completionListener) {
        this.completionListener = completionListener != null ? completionListener : emptyListener;
    }

    public void setDataListener(PlayerApi.DataListener dataListener) {
        this.dataListener = dataListener != null ? dataListener : emptyListener;
    }

    public void setErrorListener(PlayerApi.ErrorListener errorListener) {
        this.errorListener = errorListener != null ? errorListener : emptyListener;
    }

    public void setViewChangedListener(PlayerApi.ViewChangedListener viewChangedListener) {
        this.viewChangedListener = viewChangedListener != null ? viewChangedListener : emptyListener;
    }

    public void setInfoListener(PlayerApi.InfoListener infoListener) {
        this.infoListener = infoListener != null ? infoListener : emptyListener;
    }

    public void setLogoListener(PlayerApi.LogoListener logoListener) {
        this.logoListener = logoListener != null ? logoListener : emptyListener;
    }

    public void setRenderListener(PlayerApi.RenderListener renderListener) {
        this.renderListener = renderListener != null ? renderListener : emptyListener;
    }

    public void setNetVideoInfoListener(PlayerApi.NetVideoInfoListener netVideoInfoListener) {
        this.netVideoInfoListener = netVideoInfoListener != null ? netVideoInfoListener : emptyListener;
    }

    /**
     * Null object that implements every listener interface this class forwards to. Its void
     * callbacks only log, onError and onInfo return false, and getConfigValue returns null. Being
     * non-static, it logs under the enclosing instance's current logTag.
     */
    private class EmptyListener
            implements PlayerApi.CgiListener,
            PlayerApi.StartListener,
            PlayerApi.PrepareListener,
            PlayerApi.NetVideoInfoListener,
            PlayerApi.CompletionListener,
            PlayerApi.RenderListener,
            PlayerApi.SeekCompleteListener,
            PlayerApi.PreparingListener,
            PlayerApi.CaptureListener,
            PlayerApi.ErrorListener,
            PlayerApi.InfoListener,
            PlayerApi.ViewChangedListener,
            PlayerApi.LogoListener,
            PlayerApi.SeekListener,
            PlayerApi.ProgressListener,
            PlayerApi.FrameListener,
            PlayerApi.AudioListener,
            PlayerApi.SubtitleListener,
            PlayerApi.SizeChangedListener,
            PlayerApi.StateListener,
            PlayerApi.DataListener {

        @Override
        public void onStateChanged(final TVKPlayerState state) {
            LogUtil.e(logTag, "empty wrapper listener , onVideoOutputFrame");
        }

        /**
         * This false is what the outer onError passes back to the player when no error listener is
         * set.
         */
        @Override
        public boolean onError(PlayerApi player, int what, int retryType, int retryCount,
                               String errorMessage, Object extraInfo) {
            LogUtil.e(logTag, "empty wrapper listener , onError");
            return false;
        }

        @Override
        public void onVideoPrepared(PlayerApi player) {
            LogUtil.e(logTag, "empty wrapper listener , onVideoPrepared");
        }

        @Override
        public void onPermissionTimeout(PlayerApi player) {
            LogUtil.e(logTag, "empty wrapper listener , onPermissionTimeout");
        }

        @Override
        public void onVideoViewChanged(PlayerApi player, int l, int t) {
            LogUtil.e(logTag, "empty wrapper listener , onVideoViewChanged");
        }

        @Override
        public boolean onInfo(PlayerApi player, int what, long arg1, long arg2, Object extraInfo) {
            LogUtil.e(logTag, "empty wrapper listener , onInfo");
            return false;
        }

        @Override
        public void onNetVideoInfo(PlayerApi player, TVKNetVideoInfo info) {
            LogUtil.e(logTag, "empty wrapper listener , onNetVideoInfo");
        }

        @Override
        public void onCaptureImageFailed(PlayerApi player, int time, int errType) {
            LogUtil.e(logTag, "empty wrapper listener , onCaptureImageFailed");
        }

        @Override
        public void onCompletion(PlayerApi player) {
            LogUtil.e(logTag, "empty wrapper listener , onCompletion");
        }

        @Override
        public void onVideoPreparing(PlayerApi player) {
            LogUtil.e(logTag, "empty wrapper listener , onVideoPreparing");
        }

        @Override
        public void onVideoSizeChanged(PlayerApi player, int width, int height) {
            LogUtil.e(logTag, "empty wrapper listener , onVideoSizeChanged");
        }

        @Override
        public void onCaptureImageSucceed(PlayerApi player, int index, int time, int customRet, Bitmap bitmap) {
            LogUtil.e(logTag, "empty wrapper listener , onCaptureImageSucceed");
        }

        @Override
        public void onOriginalLogoPosition(PlayerApi player, int x, int y, int width, int height,
                                           boolean isHideWaterMaskWhenOpenPanel) {
            LogUtil.e(logTag, "empty wrapper listener , onOriginalLogoPosition");
        }

        @Override
        public void onSeekComplete(PlayerApi player) {
            LogUtil.e(logTag, "empty wrapper listener , onSeekComplete");
        }

        @Override
        public void onAudioPcmData(TVKAudioPcmDataInfo audioPcmData) {
            LogUtil.e(logTag, "empty wrapper listener , onAudioPcmData");
        }

        @Override
        public void onSubtitleData(TPSubtitleData subtitleData) {
            LogUtil.e(logTag, "empty wrapper listener , onSubtitleData");
        }

        @Override
        public void onVideoOutputFrame(byte[] data, int width, int height, int pixelFormat, int rotation,
                                       long pts) {
            LogUtil.e(logTag, "empty wrapper listener , onVideoOutputFrame");
        }

        @Override
        public void onVideoCgied(PlayerApi player, TVKNetVideoInfo info) {
            LogUtil.e(logTag, "empty wrapper listener , onVideoCGIed");
        }

        /**
         * Returns null without logging, unlike the other callbacks here. The outer getConfigValue
         * then returns that null to its caller.
         */
        @Override
        public String getConfigValue(String key, String value) {

            return null;
        }
    }
}
