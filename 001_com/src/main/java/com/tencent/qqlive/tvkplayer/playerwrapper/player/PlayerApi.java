package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.graphics.Bitmap;

import com.tencent.qqlive.tvkplayer.api.TVKAudioPcmDataInfo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.thumbplayer.api.common.TPSubtitleData;

/**
 * The player wrapper as its listeners see it, and the listeners WrapperListenerManager dispatches
 * the wrapper's events to: one listener kind per slot of the manager.
 */
public interface PlayerApi {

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
