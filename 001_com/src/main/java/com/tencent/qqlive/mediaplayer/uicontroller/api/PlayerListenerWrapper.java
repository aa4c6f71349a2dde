package com.tencent.qqlive.mediaplayer.uicontroller.api;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

/**
 * The player UI's own listeners: each one wraps the listener it is given and passes every callback
 * on to it (nothing when it wraps null). ListenerManager tells these internal listeners from the
 * app's by their type, so they never replace the app's current listener.
 */
public class PlayerListenerWrapper {

    public static class PreAdListener implements TVK_IMediaPlayer.OnPreAdListener {
        private final TVK_IMediaPlayer.OnPreAdListener mListener;

        public PreAdListener(TVK_IMediaPlayer.OnPreAdListener listener) {
            mListener = listener;
        }

        @Override
        public void onPreAdPreparing(TVK_IMediaPlayer player) {
            if (mListener != null) {
                mListener.onPreAdPreparing(player);
            }
        }

        @Override
        public void onPreAdPrepared(TVK_IMediaPlayer player, long durationMs) {
            if (mListener != null) {
                mListener.onPreAdPrepared(player, durationMs);
            }
        }
    }

    public static class MidAdListener implements TVK_IMediaPlayer.OnMidAdListener {
        private final TVK_IMediaPlayer.OnMidAdListener mListener;

        public MidAdListener(TVK_IMediaPlayer.OnMidAdListener listener) {
            mListener = listener;
        }

        @Override
        public void onMidAdStartCountdown(TVK_IMediaPlayer player, long startPositionMs, long endPositionMs) {
            if (mListener != null) {
                mListener.onMidAdStartCountdown(player, startPositionMs, endPositionMs);
            }
        }

        @Override
        public void onMidAdCountdown(TVK_IMediaPlayer player, long countDownMs) {
            if (mListener != null) {
                mListener.onMidAdCountdown(player, countDownMs);
            }
        }

        @Override
        public void onMidAdEndCountdown(TVK_IMediaPlayer player, long endPositionMs) {
            if (mListener != null) {
                mListener.onMidAdEndCountdown(player, endPositionMs);
            }
        }

        @Override
        public void onMidAdPlayCompleted(TVK_IMediaPlayer player) {
            if (mListener != null) {
                mListener.onMidAdPlayCompleted(player);
            }
        }

        @Override
        public boolean onMidAdRequest(TVK_IMediaPlayer player) {
            return mListener != null ? mListener.onMidAdRequest(player) : false;
        }
    }

    public static class PostrollAdListener implements TVK_IMediaPlayer.OnPostrollAdListener {
        private final TVK_IMediaPlayer.OnPostrollAdListener mListener;

        public PostrollAdListener(TVK_IMediaPlayer.OnPostrollAdListener listener) {
            mListener = listener;
        }

        @Override
        public void onPostrollAdPreparing(TVK_IMediaPlayer player) {
            if (mListener != null) {
                mListener.onPostrollAdPreparing(player);
            }
        }

        @Override
        public void onPostrollAdPrepared(TVK_IMediaPlayer player, long durationMs) {
            if (mListener != null) {
                mListener.onPostrollAdPrepared(player, durationMs);
            }
        }
    }

    public static class ScrollAdListener implements TVK_IMediaPlayer.OnScrollAdListener {
        private final TVK_IMediaPlayer.OnScrollAdListener mListener;

        public ScrollAdListener(TVK_IMediaPlayer.OnScrollAdListener listener) {
            mListener = listener;
        }

        @Override
        public void onFinishAd(TVK_IMediaPlayer player, int playType) {
            if (mListener != null) {
                mListener.onFinishAd(player, playType);
            }
        }

        @Override
        public void onSwitchAd(TVK_IMediaPlayer player, int playType, Object arg, Object obj) {
            if (mListener != null) {
                mListener.onSwitchAd(player, playType, arg, obj);
            }
        }
    }

    public static class CustonCommandListener implements TVK_IMediaPlayer.OnAdCustonCommandListener {
        private final TVK_IMediaPlayer.OnAdCustonCommandListener mListener;

        public CustonCommandListener(TVK_IMediaPlayer.OnAdCustonCommandListener listener) {
            mListener = listener;
        }

        @Override
        public Object onAdCustonCommand(TVK_IMediaPlayer player, String command, Object param) {
            return mListener != null ? mListener.onAdCustonCommand(player, command, param) : null;
        }
    }

    public static class AdClickedListener implements TVK_IMediaPlayer.OnAdClickedListener {
        private final TVK_IMediaPlayer.OnAdClickedListener mListener;

        public AdClickedListener(TVK_IMediaPlayer.OnAdClickedListener listener) {
            mListener = listener;
        }

        @Override
        public void onAdReturnClick(TVK_IMediaPlayer player) {
            if (mListener != null) {
                mListener.onAdReturnClick(player);
            }
        }

        @Override
        public void onAdSkipClick(TVK_IMediaPlayer player, boolean isSkip) {
            if (mListener != null) {
                mListener.onAdSkipClick(player, isSkip);
            }
        }

        @Override
        public void onAdFullScreenClick(TVK_IMediaPlayer player) {
            if (mListener != null) {
                mListener.onAdFullScreenClick(player);
            }
        }

        @Override
        public void onAdExitFullScreenClick(TVK_IMediaPlayer player) {
            if (mListener != null) {
                mListener.onAdExitFullScreenClick(player);
            }
        }

        @Override
        public void onAdWarnerTipClick(TVK_IMediaPlayer player) {
            if (mListener != null) {
                mListener.onAdWarnerTipClick(player);
            }
        }

        @Override
        public void onLandingViewClosed(TVK_IMediaPlayer player) {
            if (mListener != null) {
                mListener.onLandingViewClosed(player);
            }
        }
    }

    public static class VideoPreparingListener implements TVK_IMediaPlayer.OnVideoPreparingListener {
        private final TVK_IMediaPlayer.OnVideoPreparingListener mListener;

        public VideoPreparingListener(TVK_IMediaPlayer.OnVideoPreparingListener listener) {
            mListener = listener;
        }

        @Override
        public void onVideoPreparing(TVK_IMediaPlayer player) {
            if (mListener != null) {
                mListener.onVideoPreparing(player);
            }
        }
    }

    public static class VideoPreparedListener implements TVK_IMediaPlayer.OnVideoPreparedListener {
        private final TVK_IMediaPlayer.OnVideoPreparedListener mListener;

        public VideoPreparedListener(TVK_IMediaPlayer.OnVideoPreparedListener listener) {
            mListener = listener;
        }

        @Override
        public void onVideoPrepared(TVK_IMediaPlayer player) {
            if (mListener != null) {
                mListener.onVideoPrepared(player);
            }
        }
    }

    public static class NetVideoInfoListener implements TVK_IMediaPlayer.OnNetVideoInfoListener {
        private final TVK_IMediaPlayer.OnNetVideoInfoListener mListener;

        public NetVideoInfoListener(TVK_IMediaPlayer.OnNetVideoInfoListener listener) {
            mListener = listener;
        }

        @Override
        public void onNetVideoInfo(TVK_IMediaPlayer player, TVK_NetVideoInfo netVideoInfo) {
            if (mListener != null) {
                mListener.onNetVideoInfo(player, netVideoInfo);
            }
        }
    }

    public static class CompletionListener implements TVK_IMediaPlayer.OnCompletionListener {
        private final TVK_IMediaPlayer.OnCompletionListener mListener;

        public CompletionListener(TVK_IMediaPlayer.OnCompletionListener listener) {
            mListener = listener;
        }

        @Override
        public void onCompletion(TVK_IMediaPlayer player) {
            if (mListener != null) {
                mListener.onCompletion(player);
            }
        }
    }

    public static class PermissionTimeoutListener implements TVK_IMediaPlayer.OnPermissionTimeoutListener {
        private final TVK_IMediaPlayer.OnPermissionTimeoutListener mListener;

        public PermissionTimeoutListener(TVK_IMediaPlayer.OnPermissionTimeoutListener listener) {
            mListener = listener;
        }

        @Override
        public void onPermissionTimeout(TVK_IMediaPlayer player) {
            if (mListener != null) {
                mListener.onPermissionTimeout(player);
            }
        }
    }

    public static class SeekCompleteListener implements TVK_IMediaPlayer.OnSeekCompleteListener {
        private final TVK_IMediaPlayer.OnSeekCompleteListener mListener;

        public SeekCompleteListener(TVK_IMediaPlayer.OnSeekCompleteListener listener) {
            mListener = listener;
        }

        @Override
        public void onSeekComplete(TVK_IMediaPlayer player) {
            if (mListener != null) {
                mListener.onSeekComplete(player);
            }
        }
    }

    public static class CaptureImageListener implements TVK_IMediaPlayer.OnCaptureImageListener {
        private final TVK_IMediaPlayer.OnCaptureImageListener mListener;

        public CaptureImageListener(TVK_IMediaPlayer.OnCaptureImageListener listener) {
            mListener = listener;
        }

        @Override
        public void onCaptureImageSucceed(TVK_IMediaPlayer player, int type, int time, int width, Bitmap bitmap) {
            if (mListener != null) {
                mListener.onCaptureImageSucceed(player, type, time, width, bitmap);
            }
        }

        @Override
        public void onCaptureImageFailed(TVK_IMediaPlayer player, int id, int errCode) {
            if (mListener != null) {
                mListener.onCaptureImageFailed(player, id, errCode);
            }
        }
    }

    public static class ErrorListener implements TVK_IMediaPlayer.OnErrorListener {
        private final TVK_IMediaPlayer.OnErrorListener mListener;

        public ErrorListener(TVK_IMediaPlayer.OnErrorListener listener) {
            mListener = listener;
        }

        @Override
        public boolean onError(TVK_IMediaPlayer player, int model, int what, int position, String detail, Object extra) {
            return mListener != null ? mListener.onError(player, model, what, position, detail, extra) : false;
        }
    }

    public static class InfoListener implements TVK_IMediaPlayer.OnInfoListener {
        private final TVK_IMediaPlayer.OnInfoListener mListener;

        public InfoListener(TVK_IMediaPlayer.OnInfoListener listener) {
            mListener = listener;
        }

        @Override
        public boolean onInfo(TVK_IMediaPlayer player, int what, Object extra) {
            return mListener != null ? mListener.onInfo(player, what, extra) : false;
        }
    }

    public static class LogoPositonlistener implements TVK_IMediaPlayer.OnLogoPositonlistener {
        private final TVK_IMediaPlayer.OnLogoPositonlistener mListener;

        public LogoPositonlistener(TVK_IMediaPlayer.OnLogoPositonlistener listener) {
            mListener = listener;
        }

        @Override
        public void onOriginalLogoPosition(TVK_IMediaPlayer player, int x, int y, int height, int width, boolean show) {
            if (mListener != null) {
                mListener.onOriginalLogoPosition(player, x, y, height, width, show);
            }
        }
    }

    public static class VideoSizeChangedListener implements TVK_IMediaPlayer.OnVideoSizeChangedListener {
        private final TVK_IMediaPlayer.OnVideoSizeChangedListener mListener;

        public VideoSizeChangedListener(TVK_IMediaPlayer.OnVideoSizeChangedListener listener) {
            mListener = listener;
        }

        @Override
        public void onVideoSizeChanged(TVK_IMediaPlayer player, int width, int height) {
            if (mListener != null) {
                mListener.onVideoSizeChanged(player, width, height);
            }
        }
    }

    public static class ExternalSubtitleInfoListener implements TVK_IMediaPlayer.OnExternalSubtitleInfoListener {
        private final TVK_IMediaPlayer.OnExternalSubtitleInfoListener mListener;

        public ExternalSubtitleInfoListener(TVK_IMediaPlayer.OnExternalSubtitleInfoListener listener) {
            mListener = listener;
        }

        @Override
        public void onExernalSubtilteInfo(TVK_IMediaPlayer player, boolean exist, int errorCode) {
            if (mListener != null) {
                mListener.onExernalSubtilteInfo(player, exist, errorCode);
            }
        }
    }
}
