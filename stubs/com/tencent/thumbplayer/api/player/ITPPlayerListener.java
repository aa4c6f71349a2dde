// Stand-in for the thumbplayer SDK's ITPPlayerListener: the listeners a player core reports to.
package com.tencent.thumbplayer.api.player;

import com.tencent.thumbplayer.api.common.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.common.TPDebugTrackingInfo;
import com.tencent.thumbplayer.api.common.TPError;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.common.TPSubtitleData;
import com.tencent.thumbplayer.api.common.TPVideoFrameBuffer;

/** The listeners a player core reports to. */
public interface ITPPlayerListener {

    interface IOnPreparedListener {
        void onPrepared(ITPPlayer player);
    }

    interface IOnCompletionListener {
        void onCompletion(ITPPlayer player);
    }

    interface IOnInfoListener {
        void onInfo(ITPPlayer player, int infoId, TPOnInfoParam param);
    }

    interface IOnErrorListener {
        void onError(ITPPlayer player, TPError error);
    }

    interface IOnSeekCompleteListener {
        void onSeekComplete(ITPPlayer player, long positionMs);
    }

    interface IOnVideoSizeChangedListener {
        void onVideoSizeChanged(ITPPlayer player, int width, int height);
    }

    interface IOnVideoFrameOutListener {
        void onVideoFrameOut(ITPPlayer player, TPVideoFrameBuffer videoFrame);
    }

    interface IOnAudioFrameOutListener {
        void onAudioFrameOut(ITPPlayer player, TPAudioFrameBuffer audioFrame);
    }

    interface IOnSubtitleDataOutListener {
        void onSubtitleDataOut(ITPPlayer player, TPSubtitleData subtitleData);
    }

    interface IOnStateChangedListener {
        void onStateChanged(ITPPlayer player, int newState, int oldState);
    }

    interface IOnStopAsyncCompleteListener {
        void onStopAsyncComplete(ITPPlayer player);
    }

    interface IOnDebugTrackingInfoListener {
        void onDebugTrackingInfo(ITPPlayer player, TPDebugTrackingInfo info);
    }

    interface IOnSnapshotListener {
        void onSnapshotSuccess(ITPPlayer player, long requestId, long timestampMs, TPVideoFrameBuffer videoFrame);

        void onSnapshotFailed(ITPPlayer player, long requestId, TPError error);
    }

    interface IOnMediaAssetExpireListener {
        void onMediaAssetExpire(ITPPlayer player, ITPMediaAssetRequest request);
    }

    interface IOnGetRemainTimeBeforePlayListener {
        long onGetRemainTimeBeforePlayMs(ITPPlayer player);
    }

    interface IOnAudioProcessFrameOutListener {
    }
}
