/*
 * Adapts the player's many listener interfaces to one TVKListenerManager, moving most callbacks
 * onto a looper thread. Each on* callback packs its arguments into a Message and posts it to
 * DispatchHandler under a fixed what code. Primitives go in arg1 and arg2, single values are boxed
 * into obj, and multi-field payloads go in a small holder class. handleMessage looks the code up
 * in the actions map filled by registerHandlers, and the action unpacks the message and calls the
 * matching dispatch* method. Every dispatch* method reads the weakly held player and listener
 * manager at that moment and calls the listener only when both are still reachable. The few
 * callbacks that return a value or carry frame or PCM data skip the queue and are forwarded on the
 * caller's thread.
 */
package ad.bridge;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKAudioPcmDataInfo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKListenerManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives player callbacks and re-posts most of them through a handler, so the wrapped
 * listener is called on the looper thread that created this bridge.
 */
public class AdListenerBridge implements ITVKMediaPlayer.OnPreAdListener, ITVKMediaPlayer.OnMidAdListener, ITVKMediaPlayer.OnPostRollAdListener, ITVKMediaPlayer.OnPauseAdListener, ITVKMediaPlayer.OnAdListener, ITVKMediaPlayer.OnAdClickedListener, ITVKMediaPlayer.OnScrollAdListener, ITVKMediaPlayer.OnAdCustomCommandListener, ITVKMediaPlayer.OnVideoPreparingListener, ITVKMediaPlayer.OnVideoPreparedListener, ITVKMediaPlayer.OnNetVideoInfoListener, ITVKMediaPlayer.OnCompletionListener, ITVKMediaPlayer.OnLoopBackChangedListener, ITVKMediaPlayer.OnPermissionTimeoutListener, ITVKMediaPlayer.OnSeekCompleteListener, ITVKMediaPlayer.OnCaptureImageListener, ITVKMediaPlayer.OnErrorListener, ITVKMediaPlayer.OnInfoListener, ITVKMediaPlayer.OnLogoPositionListener, ITVKMediaPlayer.OnVideoSizeChangedListener, ITVKMediaPlayer.OnVideoOutputFrameListener, ITVKMediaPlayer.OnAudioPcmDataListener, ITVKMediaPlayer.OnAnchorAdListener, ITVKMediaPlayer.OnDefSelfAdaptiveListener {
    // Message.what -> action run on the handler's thread
    public Map<Integer, MessageAction> actions = new HashMap<>();
    /**
     * Every queued callback goes through this handler, so listener calls happen on its looper's
     * thread in the order the messages were enqueued.
     */
    private AdListenerBridge.DispatchHandler handler;
    /**
     * Weak so the bridge does not keep the player alive. Each dispatch reads it again at delivery
     * time, so a message queued before the player is collected results in no listener call.
     */
    private WeakReference<ITVKMediaPlayer> playerRef;
    /**
     * Receives every forwarded callback. It can be cleared independently of playerRef, and either
     * reference being gone stops delivery.
     */
    private WeakReference<TVKListenerManager> listenerRef;

    /**
     * The player passed here, not the one given to each later callback, is the player that
     * listeners receive as their argument.
     */
    public AdListenerBridge(ITVKMediaPlayer player, TVKListenerManager listenerManager) {
        this.playerRef = new WeakReference<>(player);
        this.listenerRef = new WeakReference<>(listenerManager);
        // Prefer the calling thread's looper, fall back to the main looper
        Looper looper = Looper.myLooper();
        if (looper != null) {
            // Binding to the constructing thread's looper means callbacks are delivered there,
            // even when the player calls from another thread.
            this.handler = new AdListenerBridge.DispatchHandler(player, listenerManager, looper);
        } else {
            // A thread without a looper gets the main looper, so delivery then happens on the
            // application's main thread.
            looper = Looper.getMainLooper();
            if (looper != null) {
                this.handler = new AdListenerBridge.DispatchHandler(player, listenerManager, looper);
            } else {
                this.handler = null;
            }
        }

        // Actions are looked up only when a message is handled, so the table has to be complete
        // only before the looper processes the first queued message.
        this.registerHandlers();
    }

    /**
     * Reached from code 45. adType travelled in arg1 and the Rect in obj.
     */
    private void dispatchPauseAdAttached(int adType, Rect rect) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onPauseAdAttached(player, adType, rect);
        }

    }

    /**
     * Reached from code 46. The flag is unboxed from the Boolean that onPauseAdDetached stored in
     * obj.
     */
    private void dispatchPauseAdDetached(int adType, boolean flag) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onPauseAdDetached(player, adType, flag);
        }

    }

    /**
     * Reached from code 44, which onPreAdEmpty sends as an empty message.
     */
    private void dispatchPreAdEmpty() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onPreAdEmpty(player);
        }

    }

    /**
     * Called directly by onVideoOutputFrame, so the listener gets the same byte array without
     * queueing. No player is passed on, but a collected player still suppresses the call.
     */
    private void dispatchVideoOutputFrame(byte[] data, int size, int width, int height, int rotation, long timestamp) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onVideoOutputFrame(data, size, width, height, rotation, timestamp);
        }

    }

    /**
     * Each handle* helper is the message-side half of a pair: it unpacks the Message fields and
     * hands them to the matching dispatch* method.
     */
    private void handlePreAdEmpty(Message msg) {
        this.dispatchPreAdEmpty();
    }

    /**
     * arg1 holds adType and obj the Rect, as packed by onPauseAdAttached.
     */
    private void handlePauseAdAttached(Message msg) {
        this.dispatchPauseAdAttached(msg.arg1, (Rect) msg.obj);
    }

    /**
     * The Boolean cast matches the boxed flag onPauseAdDetached put in obj, and unboxing happens
     * on the call.
     */
    private void handlePauseAdDetached(Message msg) {
        this.dispatchPauseAdDetached(msg.arg1, (Boolean) msg.obj);
    }

    /**
     * The raw Map cast matches the Map<String, ?> that onAdAttached put in obj. The entries are
     * passed through unchanged.
     */
    private void handleAdAttached(Message msg) {
        this.dispatchAdAttached(msg.arg1, (Map) msg.obj);
    }

    /**
     * Reached via code 47.
     */
    private void dispatchAdAttached(int adType, Map<String, ?> params) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onAdAttached(player, adType, params);
        }

    }

    /**
     * Mirror of handleAdAttached for code 48.
     */
    private void handleAdDetached(Message msg) {
        this.dispatchAdDetached(msg.arg1, (Map) msg.obj);
    }

    /**
     * Runs on the caller's thread and returns the listener's answer. When either weak reference
     * has been cleared, the command gets null.
     */
    private Object dispatchAdCustomCommand(String command, Object param) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        return player != null && listener != null ? listener.onAdCustomCommand(player, command, param) : null;
    }

    /**
     * Each code here must match the one the corresponding on* method posts. For example,
     * onPreAdPrepared posts code 2 with a Long, and entry 2 unboxes that Long. Keys are unique, so
     * a second put with the same code replaces the first. Anonymous classes and lambdas both
     * implement MessageAction and behave the same.
     */
    private void registerHandlers() {
        this.actions.put(1, new MessageAction() {
            @Override
            public void handle(Message msg) {
                // Code 1 carries no payload and is sent by onPreAdPreparing.
                AdListenerBridge.this.dispatchPreAdPreparing();
            }
        });
        this.actions.put(2, new MessageAction() {
            @Override
            public void handle(Message msg) {
                // Unboxes the Long duration. For example, onPreAdPrepared(p, 15000) posts
                // obj=15000L, and the listener then gets onPreAdPrepared(player, 15000).
                AdListenerBridge.this.dispatchPreAdPrepared((Long) msg.obj);
            }
        });
        this.actions.put(3, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchPreAdCloseClick();
            }
        });
        this.actions.put(4, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchPreAdPlayCompleted();
            }
        });
        // Codes 44 to 48 route through the handle* helpers instead of inline bodies. The effect is
        // the same as calling dispatch* directly.
        this.actions.put(44, (AdListenerBridge.MessageAction) (msg) -> {
                handlePreAdEmpty(msg);
        });
        this.actions.put(5, new MessageAction() {
            @Override
            public void handle(Message msg) {
                // arg1 and arg2 are ints narrowed by onMidAdStartCountdown and widen back to long
                // when passed to dispatchMidAdStartCountdown.
                AdListenerBridge.this.dispatchMidAdStartCountdown(msg.arg1, msg.arg2);
            }
        });
        this.actions.put(6, new MessageAction() {
            @Override
            public void handle(Message msg) {
                // obj is a Long boxed by onMidAdCountdown.
                AdListenerBridge.this.dispatchMidAdCountdown((Long) msg.obj);
            }
        });
        this.actions.put(7, new MessageAction() {
            @Override
            public void handle(Message msg) {
                // Same shape as code 6, but posted by onMidAdEndCountdown.
                AdListenerBridge.this.dispatchMidAdEndCountdown((Long) msg.obj);
            }
        });
        this.actions.put(8, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchMidAdPlayCompleted();
            }
        });
        // Code 10 is sent by onMidAdCloseClick.
        this.actions.put(10, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchMidAdCloseClick();
            }
        });
        this.actions.put(11, new MessageAction() {
            @Override
            public void handle(Message msg) {
                // Codes 11 to 14 cover the post-roll ad: preparing, prepared with a Long duration,
                // play completed and close click.
                AdListenerBridge.this.dispatchPostrollAdPreparing();
            }
        });
        this.actions.put(12, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchPostrollAdPrepared((Long) msg.obj);
            }
        });
        this.actions.put(13, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchPostAdPlayCompleted();
            }
        });
        this.actions.put(14, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchPostAdCloseClick();
            }
        });
        // For codes 45 to 48, arg1 carries adType, while obj carries the Rect, the Boolean or the
        // params Map respectively.
        this.actions.put(45, (AdListenerBridge.MessageAction) (msg) -> {
                handlePauseAdAttached(msg);
        });
        this.actions.put(46, (AdListenerBridge.MessageAction) (msg) -> {
            handlePauseAdDetached(msg);
        });
        this.actions.put(47, (AdListenerBridge.MessageAction) (msg) -> {
            handleAdAttached(msg);
        });
        this.actions.put(48, (AdListenerBridge.MessageAction) (msg) -> {
            handleAdDetached(msg);
        });
        // Codes 15 to 17 forward anchor ad completion, close and reception, with no payload.
        this.actions.put(15, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchAnchorAdComplete();
            }
        });
        this.actions.put(16, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchAnchorAdClose();
            }
        });
        this.actions.put(17, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchAnchorAdReceived();
            }
        });
        // Codes 18 and 19 report preparation of the video and carry no payload.
        this.actions.put(18, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchVideoPreparing();
            }
        });
        this.actions.put(19, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchVideoPrepared();
            }
        });
        this.actions.put(20, new MessageAction() {
            @Override
            public void handle(Message msg) {
                // The TVKNetVideoInfo reference posted by onNetVideoInfo is passed on as is.
                AdListenerBridge.this.dispatchNetVideoInfo((TVKNetVideoInfo) msg.obj);
            }
        });
        this.actions.put(21, new MessageAction() {
            @Override
            public void handle(Message msg) {
                // onError bundles its five arguments into ErrorData2 because a Message has only
                // two int slots and one object. The boolean from dispatchError is discarded here,
                // since onError already returned true.
                AdListenerBridge.ErrorData2 data = (AdListenerBridge.ErrorData2) msg.obj;
                AdListenerBridge.this.dispatchError(data.errorType, data.errorCode, data.subCode, data.message, data.extra);
            }
        });
        this.actions.put(22, new MessageAction() {
            @Override
            public void handle(Message msg) {
                // arg1 is the info code and obj the extra. As with code 21, the dispatchInfo
                // result is ignored.
                AdListenerBridge.this.dispatchInfo(msg.arg1, msg.obj);
            }
        });
        this.actions.put(23, new MessageAction() {
            @Override
            public void handle(Message msg) {
                // Codes 23 and 24 are posted with Message.obtain and a null obj rather than
                // sendEmptyMessage, and their actions read no fields.
                AdListenerBridge.this.dispatchCompletion();
            }
        });
        this.actions.put(24, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchLoopBackChanged();
            }
        });
        this.actions.put(25, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchPermissionTimeout();
            }
        });
        this.actions.put(26, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchSeekComplete();
            }
        });
        this.actions.put(27, new MessageAction() {
            @Override
            public void handle(Message msg) {
                // The Bitmap travels inside CaptureImageData with index, width and height, because
                // those three ints would not all fit in arg1 and arg2.
                AdListenerBridge.CaptureImageData data = (AdListenerBridge.CaptureImageData) msg.obj;
                AdListenerBridge.this.dispatchCaptureImageSucceed(data.index, data.width, data.height, data.bitmap);
            }
        });
        this.actions.put(28, new MessageAction() {
            @Override
            public void handle(Message msg) {
                // arg1 is the capture id and arg2 the error code, as set by onCaptureImageFailed.
                AdListenerBridge.this.dispatchCaptureImageFailed(msg.arg1, msg.arg2);
            }
        });
        this.actions.put(29, new MessageAction() {
            @Override
            public void handle(Message msg) {
                // Codes 29 to 34 forward ad UI clicks. Only code 30 has a payload, the skip flag
                // boxed as a Boolean.
                AdListenerBridge.this.dispatchAdReturnClick();
            }
        });
        this.actions.put(30, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchAdSkipClick((Boolean) msg.obj);
            }
        });
        this.actions.put(31, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchAdFullScreenClick();
            }
        });
        this.actions.put(32, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchAdExitFullScreenClick();
            }
        });
        this.actions.put(33, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchAdWarnerTipClick();
            }
        });
        this.actions.put(34, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchEnterVipTipClick();
            }
        });
        this.actions.put(35, new MessageAction() {
            @Override
            public void handle(Message msg) {
                // Codes 35 to 37 report landing view events from the matching onLandingView*
                // callbacks.
                AdListenerBridge.this.dispatchLandingViewClosed();
            }
        });
        this.actions.put(36, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchLandingViewWillPresent();
            }
        });
        this.actions.put(37, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.this.dispatchLandingViewFail();
            }
        });
        this.actions.put(38, new MessageAction() {
            @Override
            public void handle(Message msg) {
                // arg1 is the adType set by onFinishAd.
                AdListenerBridge.this.dispatchFinishAd(msg.arg1);
            }
        });
        this.actions.put(39, new MessageAction() {
            @Override
            public void handle(Message msg) {
                // SwitchAdData keeps adType together with both ad objects, which are passed on
                // untouched.
                AdListenerBridge.SwitchAdData data = (AdListenerBridge.SwitchAdData) msg.obj;
                AdListenerBridge.this.dispatchSwitchAd(data.adType, data.oldAd, data.newAd);
            }
        });
        this.actions.put(41, new MessageAction() {
            @Override
            public void handle(Message msg) {
                AdListenerBridge.LogoPositionData data = (AdListenerBridge.LogoPositionData) msg.obj;
                // LogoPositionData restores the four edges and the visibility flag packed by
                // onOriginalLogoPosition.
                AdListenerBridge.this.dispatchOriginalLogoPosition(data.left, data.top, data.right, data.bottom, data.visible);
            }
        });
        this.actions.put(42, new MessageAction() {
            @Override
            public void handle(Message msg) {
                // arg1 is width and arg2 height. For example, a change to 1920 by 1080 arrives as
                // arg1=1920, arg2=1080.
                AdListenerBridge.this.dispatchVideoSizeChanged(msg.arg1, msg.arg2);
            }
        });
        this.actions.put(43, new MessageAction() {
            @Override
            public void handle(Message msg) {
                // obj is a Float boxed by onVolumeChange and unboxed to float here.
                AdListenerBridge.this.dispatchVolumeChange((Float) msg.obj);
            }
        });
    }

    /**
     * Reached via code 48, with adType from arg1 and params from obj.
     */
    private void dispatchAdDetached(int adType, Map<String, ?> params) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onAdDetached(player, adType, params);
        }

    }

    /**
     * Called directly by onAudioPcmData, so PCM buffers reach the listener on the calling thread
     * without queueing. As with frames, the player must still be reachable.
     */
    private void dispatchAudioPcmData(TVKAudioPcmDataInfo info) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onAudioPcmData(info);
        }

    }

    /**
     * The public dispatch* methods can also be called directly. They then run on the caller's
     * thread and bypass the handler. This one is reached from code 37.
     */
    public void dispatchLandingViewFail() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onLandingViewFail(player);
        }

    }

    /**
     * Reached from code 36.
     */
    public void dispatchLandingViewWillPresent() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onLandingViewWillPresent(player);
        }

    }

    /**
     * Reached from code 24.
     */
    public void dispatchLoopBackChanged() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onLoopBackChanged(player);
        }

    }

    /**
     * Reached from code 10.
     */
    public void dispatchMidAdCloseClick() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onMidAdCloseClick(player);
        }

    }

    /**
     * remaining comes from the Long in obj of code 6.
     */
    public void dispatchMidAdCountdown(long remaining) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onMidAdCountdown(player, remaining);
        }

    }

    /**
     * remaining comes from the Long in obj of code 7.
     */
    public void dispatchMidAdEndCountdown(long remaining) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onMidAdEndCountdown(player, remaining);
        }

    }

    public void dispatchMidAdPlayCompleted() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onMidAdPlayCompleted(player);
        }

    }

    /**
     * Receives the int arg1 and arg2 of code 5, widened to long.
     */
    public void dispatchMidAdStartCountdown(long countdown, long duration) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onMidAdStartCountdown(player, countdown, duration);
        }

    }

    /**
     * Reached from code 20.
     */
    public void dispatchNetVideoInfo(TVKNetVideoInfo info) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onNetVideoInfo(player, info);
        }

    }

    /**
     * Reached from code 41 after LogoPositionData is unpacked.
     */
    public void dispatchOriginalLogoPosition(int left, int top, int right, int bottom, boolean visible) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onOriginalLogoPosition(player, left, top, right, bottom, visible);
        }

    }

    /**
     * Reached from code 25.
     */
    public void dispatchPermissionTimeout() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onPermissionTimeout(player);
        }

    }

    public void dispatchPostAdCloseClick() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onPostAdCloseClick(player);
        }

    }

    public void dispatchPostAdPlayCompleted() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onPostAdPlayCompleted(player);
        }

    }

    /**
     * Reached from code 12, with the Long duration from obj.
     */
    public void dispatchPostrollAdPrepared(long duration) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onPostrollAdPrepared(player, duration);
        }

    }

    public void dispatchPostrollAdPreparing() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onPostrollAdPreparing(player);
        }

    }

    public void dispatchPreAdCloseClick() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onPreAdCloseClick(player);
        }

    }

    public void dispatchPreAdPlayCompleted() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onPreAdPlayCompleted(player);
        }

    }

    /**
     * Reached from code 2.
     */
    public void dispatchPreAdPrepared(long duration) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onPreAdPrepared(player, duration);
        }

    }

    public void dispatchPreAdPreparing() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onPreAdPreparing(player);
        }

    }

    /**
     * Reached from code 26.
     */
    public void dispatchSeekComplete() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onSeekComplete(player);
        }

    }

    /**
     * Reached from code 39.
     */
    public void dispatchSwitchAd(int adType, Object oldAd, Object newAd) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onSwitchAd(player, adType, oldAd, newAd);
        }

    }

    public void dispatchVideoPrepared() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onVideoPrepared(player);
        }

    }

    public void dispatchVideoPreparing() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onVideoPreparing(player);
        }

    }

    /**
     * Reached from code 42. Width and height come straight from arg1 and arg2.
     */
    public void dispatchVideoSizeChanged(int width, int height) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onVideoSizeChanged(player, width, height);
        }

    }

    /**
     * Reached from code 43.
     */
    public void dispatchVolumeChange(float volume) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onVolumeChange(player, volume);
        }

    }

    public void dispatchAdExitFullScreenClick() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onAdExitFullScreenClick(player);
        }

    }

    public void dispatchAdFullScreenClick() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onAdFullScreenClick(player);
        }

    }

    public void dispatchAdReturnClick() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onAdReturnClick(player);
        }

    }

    /**
     * Reached from code 30 with the unboxed skip flag.
     */
    public void dispatchAdSkipClick(boolean skip) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onAdSkipClick(player, skip);
        }

    }

    public void dispatchAdWarnerTipClick() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onAdWarnerTipClick(player);
        }

    }

    public void dispatchAnchorAdClose() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onAnchorAdClose(player);
        }

    }

    /**
     * Posts code 47 with adType in arg1, 0 in arg2 and the params map in obj. The map is queued by
     * reference, so the listener sees its contents as they are when the looper handles the
     * message.
     */
    @Override
    public void onAdAttached(ITVKMediaPlayer player, int adType, Map<String, ?> params) {
        Message.obtain(this.handler, 47, adType, 0, params).sendToTarget();
    }

    // Answered synchronously, since the caller needs the result
    @Override
    public Object onAdCustomCommand(ITVKMediaPlayer player, String command, Object param) {
        return this.dispatchAdCustomCommand(command, param);
    }

    /**
     * Counterpart of onAdAttached, posting code 48.
     */
    @Override
    public void onAdDetached(ITVKMediaPlayer player, int adType, Map<String, ?> params) {
        Message.obtain(this.handler, 48, adType, 0, params).sendToTarget();
    }

    /**
     * The player argument of each on* callback is not put in the message. The listener later gets
     * the weakly held player instead.
     */
    @Override
    public void onAdExitFullScreenClick(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(32);
    }

    @Override
    public void onAdFullScreenClick(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(31);
    }

    @Override
    public void onAdReturnClick(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(29);
    }

    /**
     * The flag travels boxed in obj and is unboxed by the code 30 action.
     */
    @Override
    public void onAdSkipClick(ITVKMediaPlayer player, boolean skip) {
        Message.obtain(this.handler, 30, Boolean.valueOf(skip)).sendToTarget();
    }

    @Override
    public void onAdWarnerTipClick(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(33);
    }

    @Override
    public void onAnchorAdClose(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(16);
    }

    @Override
    public void onAnchorAdComplete(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(15);
    }

    @Override
    public void onAnchorAdReceived(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(17);
    }

    /**
     * Not queued: PCM data goes straight to dispatchAudioPcmData on the calling thread.
     */
    @Override
    public void onAudioPcmData(TVKAudioPcmDataInfo info) {
        this.dispatchAudioPcmData(info);
    }

    /**
     * id and errorCode fit the two int slots, so code 28 needs no holder object.
     */
    @Override
    public void onCaptureImageFailed(ITVKMediaPlayer player, int id, int errorCode) {
        Message.obtain(this.handler, 28, id, errorCode).sendToTarget();
    }

    /**
     * Four values exceed the two int slots, so they are grouped in a CaptureImageData. arg1 and
     * arg2 are left at 0.
     */
    @Override
    public void onCaptureImageSucceed(ITVKMediaPlayer player, int index, int width, int height, Bitmap bitmap) {
        AdListenerBridge.CaptureImageData data = new AdListenerBridge.CaptureImageData();
        data.index = index;
        data.width = width;
        data.height = height;
        data.bitmap = bitmap;
        Message.obtain(this.handler, 27, 0, 0, data).sendToTarget();
    }

    @Override
    public void onCompletion(ITVKMediaPlayer player) {
        Message.obtain(this.handler, 23, 0, 0, null).sendToTarget();
    }

    /**
     * Answered on the caller's thread because the return value goes back to the player. It returns
     * an empty string when either the player or the listener manager has been collected. The
     * player argument is ignored in favour of the weakly held one.
     */
    @Override
    public String onDefSelfAdaptive(ITVKMediaPlayer player, String definition, String extra) {
        ITVKMediaPlayer currentPlayer = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        return currentPlayer != null && listener != null ? listener.onDefSelfAdaptive(currentPlayer, definition, extra) : "";
    }

    @Override
    public void onEnterVipTipClick(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(34);
    }

    /**
     * Returns true as soon as the error is queued, before the listener has seen it, so the
     * listener's own return value never reaches the player.
     */
    @Override
    public boolean onError(ITVKMediaPlayer player, int errorType, int errorCode, int subCode, String message, Object extra) {
        AdListenerBridge.ErrorData2 data = new AdListenerBridge.ErrorData2();
        data.errorType = errorType;
        data.errorCode = errorCode;
        data.subCode = subCode;
        data.message = message;
        data.extra = extra;
        Message.obtain(this.handler, 21, data).sendToTarget();
        return true;
    }

    /**
     * adType travels in arg1, with arg2 unused.
     */
    @Override
    public void onFinishAd(ITVKMediaPlayer player, int adType) {
        Message.obtain(this.handler, 38, adType, 0).sendToTarget();
    }

    /**
     * Like onError, this reports the info as handled right after queuing it. what goes in arg1 and
     * extra in obj.
     */
    @Override
    public boolean onInfo(ITVKMediaPlayer player, int what, Object extra) {
        Message.obtain(this.handler, 22, what, 0, extra).sendToTarget();
        return true;
    }

    @Override
    public void onLandingViewClosed(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(35);
    }

    @Override
    public void onLandingViewFail(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(37);
    }

    @Override
    public void onLandingViewWillPresent(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(36);
    }

    @Override
    public void onLoopBackChanged(ITVKMediaPlayer player) {
        Message.obtain(this.handler, 24, 0, 0, null).sendToTarget();
    }

    @Override
    public void onMidAdCloseClick(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(10);
    }

    @Override
    public void onMidAdCountdown(ITVKMediaPlayer player, long remaining) {
        Message.obtain(this.handler, 6, Long.valueOf(remaining)).sendToTarget();
    }

    @Override
    public void onMidAdEndCountdown(ITVKMediaPlayer player, long remaining) {
        Message.obtain(this.handler, 7, Long.valueOf(remaining)).sendToTarget();
    }

    @Override
    public void onMidAdPlayCompleted(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(8);
    }

    /**
     * Answered without consulting the listener: it returns false and posts nothing.
     */
    @Override
    public boolean onMidAdRequest(ITVKMediaPlayer player) {
        return false;
    }

    /**
     * The two longs are narrowed to int to fit arg1 and arg2. Values in int range, such as
     * countdown 5 and duration 30, survive the round trip, while larger ones keep only their low
     * 32 bits.
     */
    @Override
    public void onMidAdStartCountdown(ITVKMediaPlayer player, long countdown, long duration) {
        Message.obtain(this.handler, 5, (int) countdown, (int) duration).sendToTarget();
    }

    @Override
    public void onNetVideoInfo(ITVKMediaPlayer player, TVKNetVideoInfo info) {
        Message.obtain(this.handler, 20, info).sendToTarget();
    }

    /**
     * Five values are packed into LogoPositionData for code 41.
     */
    @Override
    public void onOriginalLogoPosition(ITVKMediaPlayer player, int left, int top, int right, int bottom, boolean visible) {
        AdListenerBridge.LogoPositionData data = new AdListenerBridge.LogoPositionData();
        data.left = left;
        data.top = top;
        data.right = right;
        data.bottom = bottom;
        data.visible = visible;
        Message.obtain(this.handler, 41, data).sendToTarget();
    }

    /**
     * Posts code 45 with adType in arg1 and the Rect in obj. The Rect is queued by reference.
     */
    @Override
    public void onPauseAdAttached(ITVKMediaPlayer player, int adType, Rect rect) {
        Message.obtain(this.handler, 45, adType, 0, rect).sendToTarget();
    }

    /**
     * Posts code 46 with adType in arg1 and the flag boxed in obj.
     */
    @Override
    public void onPauseAdDetached(ITVKMediaPlayer player, int adType, boolean flag) {
        Message.obtain(this.handler, 46, adType, 0, Boolean.valueOf(flag)).sendToTarget();
    }

    @Override
    public void onPermissionTimeout(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(25);
    }

    @Override
    public void onPostAdCloseClick(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(14);
    }

    @Override
    public void onPostAdPlayCompleted(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(13);
    }

    @Override
    public void onPostrollAdPrepared(ITVKMediaPlayer player, long duration) {
        Message.obtain(this.handler, 12, Long.valueOf(duration)).sendToTarget();
    }

    @Override
    public void onPostrollAdPreparing(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(11);
    }

    @Override
    public void onPreAdCloseClick(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(3);
    }

    /**
     * Code 44 is handled by handlePreAdEmpty.
     */
    @Override
    public void onPreAdEmpty(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(44);
    }

    @Override
    public void onPreAdPlayCompleted(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(4);
    }

    /**
     * The duration is boxed as a Long for code 2 rather than split across the int slots, so its
     * full range is kept.
     */
    @Override
    public void onPreAdPrepared(ITVKMediaPlayer player, long duration) {
        Message.obtain(this.handler, 2, Long.valueOf(duration)).sendToTarget();
    }

    @Override
    public void onPreAdPreparing(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(1);
    }

    @Override
    public void onSeekComplete(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(26);
    }

    /**
     * Code 39 carries adType and both ad objects in one SwitchAdData.
     */
    @Override
    public void onSwitchAd(ITVKMediaPlayer player, int adType, Object oldAd, Object newAd) {
        AdListenerBridge.SwitchAdData data = new AdListenerBridge.SwitchAdData();
        data.adType = adType;
        data.oldAd = oldAd;
        data.newAd = newAd;
        Message.obtain(this.handler, 39, data).sendToTarget();
    }

    // Frames are forwarded directly on the calling thread
    @Override
    public void onVideoOutputFrame(byte[] data, int size, int width, int height, int rotation, long timestamp) {
        this.dispatchVideoOutputFrame(data, size, width, height, rotation, timestamp);
    }

    @Override
    public void onVideoPrepared(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(19);
    }

    @Override
    public void onVideoPreparing(ITVKMediaPlayer player) {
        this.handler.sendEmptyMessage(18);
    }

    /**
     * Width and height map to arg1 and arg2 for code 42.
     */
    @Override
    public void onVideoSizeChanged(ITVKMediaPlayer player, int width, int height) {
        Message.obtain(this.handler, 42, width, height).sendToTarget();
    }

    /**
     * The volume is boxed as a Float for code 43.
     */
    @Override
    public void onVolumeChange(ITVKMediaPlayer player, float volume) {
        Message.obtain(this.handler, 43, Float.valueOf(volume)).sendToTarget();
    }

    /**
     * Reached from code 15.
     */
    public void dispatchAnchorAdComplete() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onAnchorAdComplete(player);
        }

    }

    /**
     * Reached from code 17.
     */
    public void dispatchAnchorAdReceived() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onAnchorAdReceived(player);
        }

    }

    /**
     * Reached from code 28, with arguments taken from arg1 and arg2.
     */
    public void dispatchCaptureImageFailed(int id, int errorCode) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onCaptureImageFailed(player, id, errorCode);
        }

    }

    /**
     * Reached from code 27 after CaptureImageData is unpacked.
     */
    public void dispatchCaptureImageSucceed(int index, int width, int height, Bitmap bitmap) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onCaptureImageSucceed(player, index, width, height, bitmap);
        }

    }

    /**
     * Reached from code 23.
     */
    public void dispatchCompletion() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onCompletion(player);
        }

    }

    /**
     * Reached from code 34.
     */
    public void dispatchEnterVipTipClick() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onEnterVipTipClick(player);
        }

    }

    /**
     * Returns the listener's answer, or false when either reference has been cleared. When reached
     * through code 21, that value is discarded.
     */
    public boolean dispatchError(int errorType, int errorCode, int subCode, String message, Object extra) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            return listener.onError(player, errorType, errorCode, subCode, message, extra);
        }
        return false;
    }

    /**
     * Reached from code 38.
     */
    public void dispatchFinishAd(int adType) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onFinishAd(player, adType);
        }

    }

    /**
     * Same pattern as dispatchError, for code 22: the listener's result, or false if the player or
     * listener manager is gone.
     */
    public boolean dispatchInfo(int what, Object extra) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            return listener.onInfo(player, what, extra);
        }
        return false;
    }

    /**
     * Reached from code 35.
     */
    public void dispatchLandingViewClosed() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKListenerManager listener = this.listenerRef.get();
        if (player != null && listener != null) {
            listener.onLandingViewClosed(player);
        }

    }

    /**
     * Resolves each message through the outer class's actions map, so it runs actions one at a
     * time in the order messages arrive on its looper.
     */
    private class DispatchHandler extends Handler {
        private WeakReference<ITVKMediaPlayer> playerRef;
        private WeakReference<TVKListenerManager> listenerRef;

        /**
         * super(looper) binds message handling to the given looper's thread.
         */
        DispatchHandler(ITVKMediaPlayer player, TVKListenerManager listenerManager, Looper looper) {
            super(looper);
            this.playerRef = new WeakReference<>(player);
            this.listenerRef = new WeakReference<>(listenerManager);
        }

        @Override
        public void handleMessage(Message msg) {
            // A what code with no entry in actions is ignored without error.
            AdListenerBridge.MessageAction action = AdListenerBridge.this.actions.get(msg.what);
            if (action != null) {
                action.handle(msg);
            }

        }
    }

    /**
     * One entry of the actions table. handle runs on the handler's looper thread and reads
     * whatever fields its on* counterpart filled in.
     */
    interface MessageAction {
        void handle(Message msg);
    }

    /**
     * Holder for code 41, since five values do not fit a Message's two int slots.
     */
    private static class LogoPositionData {
        int left;
        int top;
        int right;
        int bottom;
        boolean visible;
    }

    /**
     * Holder for code 39, created fresh by each onSwitchAd call.
     */
    private static class SwitchAdData {
        int adType;
        Object oldAd;
        Object newAd;
    }

    /**
     * Holder for code 27, created fresh by each onCaptureImageSucceed call.
     */
    private static class CaptureImageData {
        int index;
        int width;
        int height;
        Bitmap bitmap;
    }

    /**
     * Holder for code 21. A new instance is created per error, so queued errors never share state.
     */
    private static class ErrorData2 {
        int errorType;
        int errorCode;
        int subCode;
        String message;
        Object extra;
    }
}
