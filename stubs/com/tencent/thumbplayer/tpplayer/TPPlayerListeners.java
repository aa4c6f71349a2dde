// Stand-in for the thumbplayer SDK's TPPlayerListeners: holds a player's listeners and hands each event on.
package com.tencent.thumbplayer.tpplayer;

import com.tencent.thumbplayer.api.common.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.common.TPDebugTrackingInfo;
import com.tencent.thumbplayer.api.common.TPError;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.common.TPSubtitleData;
import com.tencent.thumbplayer.api.common.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.player.ITPMediaAssetRequest;
import com.tencent.thumbplayer.api.player.ITPPlayer;
import com.tencent.thumbplayer.api.player.ITPPlayerListener;

/**
 * Holds one listener of each kind for a player core and hands each event to it; an event with
 * no listener set is dropped (and a remaining time asked for is 0).
 */
public class TPPlayerListeners {
    private final String tag;
    private volatile ITPPlayerListener.IOnPreparedListener preparedListener;
    private volatile ITPPlayerListener.IOnCompletionListener completionListener;
    private volatile ITPPlayerListener.IOnInfoListener infoListener;
    private volatile ITPPlayerListener.IOnErrorListener errorListener;
    private volatile ITPPlayerListener.IOnSeekCompleteListener seekCompleteListener;
    private volatile ITPPlayerListener.IOnVideoSizeChangedListener videoSizeChangedListener;
    private volatile ITPPlayerListener.IOnVideoFrameOutListener videoFrameOutListener;
    private volatile ITPPlayerListener.IOnAudioFrameOutListener audioFrameOutListener;
    private volatile ITPPlayerListener.IOnSubtitleDataOutListener subtitleDataOutListener;
    private volatile ITPPlayerListener.IOnStateChangedListener stateChangedListener;
    private volatile ITPPlayerListener.IOnStopAsyncCompleteListener stopAsyncCompleteListener;
    private volatile ITPPlayerListener.IOnDebugTrackingInfoListener debugTrackingInfoListener;
    private volatile ITPPlayerListener.IOnSnapshotListener snapshotListener;
    private volatile ITPPlayerListener.IOnMediaAssetExpireListener mediaAssetExpireListener;
    private volatile ITPPlayerListener.IOnGetRemainTimeBeforePlayListener remainTimeListener;
    private volatile ITPPlayerListener.IOnAudioProcessFrameOutListener audioProcessFrameOutListener;

    public TPPlayerListeners(String tag) {
        this.tag = tag;
    }

    public void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    public void setOnVideoFrameOutListener(ITPPlayerListener.IOnVideoFrameOutListener listener) {
        videoFrameOutListener = listener;
    }

    public void setOnAudioFrameOutListener(ITPPlayerListener.IOnAudioFrameOutListener listener) {
        audioFrameOutListener = listener;
    }

    public void setOnSubtitleDataOutListener(ITPPlayerListener.IOnSubtitleDataOutListener listener) {
        subtitleDataOutListener = listener;
    }

    public void setOnStateChangedListener(ITPPlayerListener.IOnStateChangedListener listener) {
        stateChangedListener = listener;
    }

    public void setOnStopAsyncCompleteListener(ITPPlayerListener.IOnStopAsyncCompleteListener listener) {
        stopAsyncCompleteListener = listener;
    }

    public void setOnDebugTrackingInfoListener(ITPPlayerListener.IOnDebugTrackingInfoListener listener) {
        debugTrackingInfoListener = listener;
    }

    public void setOnSnapshotListener(ITPPlayerListener.IOnSnapshotListener listener) {
        snapshotListener = listener;
    }

    public void setOnMediaAssetExpireListener(ITPPlayerListener.IOnMediaAssetExpireListener listener) {
        mediaAssetExpireListener = listener;
    }

    public void setOnGetRemainTimeBeforePlayListener(ITPPlayerListener.IOnGetRemainTimeBeforePlayListener listener) {
        remainTimeListener = listener;
    }

    public void setOnAudioProcessFrameOutListener(ITPPlayerListener.IOnAudioProcessFrameOutListener listener) {
        audioProcessFrameOutListener = listener;
    }

    /** Forgets every listener. */
    public void clear() {
        preparedListener = null;
        completionListener = null;
        infoListener = null;
        errorListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        videoFrameOutListener = null;
        audioFrameOutListener = null;
        subtitleDataOutListener = null;
        stateChangedListener = null;
        stopAsyncCompleteListener = null;
        debugTrackingInfoListener = null;
        snapshotListener = null;
        mediaAssetExpireListener = null;
        remainTimeListener = null;
        audioProcessFrameOutListener = null;
    }

    public void onPrepared(ITPPlayer player) {
        ITPPlayerListener.IOnPreparedListener l = preparedListener;
        if (l != null) l.onPrepared(player);
    }

    public void onCompletion(ITPPlayer player) {
        ITPPlayerListener.IOnCompletionListener l = completionListener;
        if (l != null) l.onCompletion(player);
    }

    public void onInfo(ITPPlayer player, int infoId, TPOnInfoParam param) {
        ITPPlayerListener.IOnInfoListener l = infoListener;
        if (l != null) l.onInfo(player, infoId, param);
    }

    public void onError(ITPPlayer player, TPError error) {
        ITPPlayerListener.IOnErrorListener l = errorListener;
        if (l != null) l.onError(player, error);
    }

    public void onSeekComplete(ITPPlayer player, long positionMs) {
        ITPPlayerListener.IOnSeekCompleteListener l = seekCompleteListener;
        if (l != null) l.onSeekComplete(player, positionMs);
    }

    public void onVideoSizeChanged(ITPPlayer player, int width, int height) {
        ITPPlayerListener.IOnVideoSizeChangedListener l = videoSizeChangedListener;
        if (l != null) l.onVideoSizeChanged(player, width, height);
    }

    public void onVideoFrameOut(ITPPlayer player, TPVideoFrameBuffer videoFrame) {
        ITPPlayerListener.IOnVideoFrameOutListener l = videoFrameOutListener;
        if (l != null) l.onVideoFrameOut(player, videoFrame);
    }

    public void onAudioFrameOut(ITPPlayer player, TPAudioFrameBuffer audioFrame) {
        ITPPlayerListener.IOnAudioFrameOutListener l = audioFrameOutListener;
        if (l != null) l.onAudioFrameOut(player, audioFrame);
    }

    public void onSubtitleDataOut(ITPPlayer player, TPSubtitleData subtitleData) {
        ITPPlayerListener.IOnSubtitleDataOutListener l = subtitleDataOutListener;
        if (l != null) l.onSubtitleDataOut(player, subtitleData);
    }

    public void onStateChanged(ITPPlayer player, int newState, int oldState) {
        ITPPlayerListener.IOnStateChangedListener l = stateChangedListener;
        if (l != null) l.onStateChanged(player, newState, oldState);
    }

    public void onStopAsyncComplete(ITPPlayer player) {
        ITPPlayerListener.IOnStopAsyncCompleteListener l = stopAsyncCompleteListener;
        if (l != null) l.onStopAsyncComplete(player);
    }

    public void onDebugTrackingInfo(ITPPlayer player, TPDebugTrackingInfo info) {
        ITPPlayerListener.IOnDebugTrackingInfoListener l = debugTrackingInfoListener;
        if (l != null) l.onDebugTrackingInfo(player, info);
    }

    public void onSnapshotSuccess(ITPPlayer player, long requestId, long timestampMs, TPVideoFrameBuffer videoFrame) {
        ITPPlayerListener.IOnSnapshotListener l = snapshotListener;
        if (l != null) l.onSnapshotSuccess(player, requestId, timestampMs, videoFrame);
    }

    public void onSnapshotFailed(ITPPlayer player, long requestId, TPError error) {
        ITPPlayerListener.IOnSnapshotListener l = snapshotListener;
        if (l != null) l.onSnapshotFailed(player, requestId, error);
    }

    public void onMediaAssetExpire(ITPPlayer player, ITPMediaAssetRequest request) {
        ITPPlayerListener.IOnMediaAssetExpireListener l = mediaAssetExpireListener;
        if (l != null) l.onMediaAssetExpire(player, request);
    }

    public long onGetRemainTimeBeforePlayMs(ITPPlayer player) {
        ITPPlayerListener.IOnGetRemainTimeBeforePlayListener l = remainTimeListener;
        return l != null ? l.onGetRemainTimeBeforePlayMs(player) : 0;
    }
}
