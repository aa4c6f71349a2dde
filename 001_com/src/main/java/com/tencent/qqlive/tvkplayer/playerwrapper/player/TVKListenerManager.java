/*
 * Gathers every playback, advertising and frame callback a player emits into one object, so the
 * player needs only this one receiver while the caller attaches or swaps individual client
 * listeners through setters. Each callback method copies its listener field into a local variable
 * and null-checks that local, so the check and the call always see the same reference even if a
 * setter or clearListeners runs in between. Callbacks that return a value fall back to a fixed
 * default when no listener is set. Several callbacks also write a log line, but only when a
 * listener is present.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnAdClickedListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnAdCustomCommandListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnAdListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnAnchorAdListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnAudioPcmDataListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnCaptureImageListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnCompletionListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnDefSelfAdaptiveListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnErrorListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnGetUserInfoListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnInfoListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnLogoPositionListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnLoopBackChangedListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnMidAdListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnNetVideoInfoListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPauseAdListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPermissionTimeoutListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPostRollAdListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPreAdListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnScrollAdListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnSeekCompleteListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoOutputFrameListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparedListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparingListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoSizeChangedListener;
import com.tencent.qqlive.tvkplayer.api.TVKAudioPcmDataInfo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.Map;

import util.LogUtil;

/**
 * Holds one optional client listener per callback group. Some groups are consumed through more
 * than one method: for example, onVolumeChange and the landing-view events all go to the ad-click
 * listener.
 */
public class TVKListenerManager implements OnPreAdListener, OnMidAdListener, OnPostRollAdListener, OnPauseAdListener,
        OnAdListener, OnAdClickedListener, OnScrollAdListener, OnAdCustomCommandListener, OnVideoPreparingListener,
        OnVideoPreparedListener, OnNetVideoInfoListener, OnCompletionListener, OnLoopBackChangedListener,
        OnPermissionTimeoutListener, OnSeekCompleteListener, OnCaptureImageListener, OnErrorListener, OnInfoListener,
        OnLogoPositionListener, OnVideoSizeChangedListener, OnVideoOutputFrameListener, OnAudioPcmDataListener,
        OnAnchorAdListener, OnDefSelfAdaptiveListener {

    /**
     * Tag passed to every LogUtil.e call below, so all notify lines from this dispatcher share one
     * prefix.
     */
    private static final String TAG = "TVKPlayer[TVKListenerManager.java]";

    /**
     * Each slot holds at most one listener. A setter replaces the previous value, and passing null
     * detaches it. A null slot makes the matching callback a no-op, or makes it return its
     * default.
     */
    private OnCaptureImageListener captureImageListener = null;
    private OnErrorListener errorListener = null;
    private OnInfoListener infoListener = null;
    private OnAdClickedListener adClickedListener = null;
    private OnLogoPositionListener logoPositionListener = null;
    private OnVideoSizeChangedListener videoSizeChangedListener = null;
    private OnPreAdListener preAdListener = null;
    private OnMidAdListener midAdListener = null;
    private OnPostRollAdListener postRollAdListener = null;
    private OnPauseAdListener pauseAdListener = null;
    private OnAdListener adListener = null;
    private OnVideoPreparingListener videoPreparingListener = null;
    private OnVideoPreparedListener videoPreparedListener = null;
    private OnNetVideoInfoListener netVideoInfoListener = null;
    private OnCompletionListener completionListener = null;
    private OnLoopBackChangedListener loopBackChangedListener = null;
    private OnPermissionTimeoutListener permissionTimeoutListener = null;
    private OnSeekCompleteListener seekCompleteListener = null;
    private OnScrollAdListener scrollAdListener = null;
    private OnAdCustomCommandListener adCustomCommandListener = null;
    /**
     * Unlike the other slots, this type is not one of the implemented interfaces. It is read only
     * by getUserInfo, not by a callback override.
     */
    private OnGetUserInfoListener getUserInfoListener = null;
    private OnVideoOutputFrameListener videoOutputFrameListener = null;
    private OnAudioPcmDataListener audioPcmDataListener = null;
    private OnAnchorAdListener anchorAdListener = null;
    private OnDefSelfAdaptiveListener defSelfAdaptiveListener = null;

    @Override
    public void onEnterVipTipClick(ITVKMediaPlayer player) {

    }

    public void setVideoOutputFrameListener(OnVideoOutputFrameListener onVideoOutputFrameListener) {
        this.videoOutputFrameListener = onVideoOutputFrameListener;
    }

    public void setVideoPreparedListener(OnVideoPreparedListener onVideoPreparedListener) {
        this.videoPreparedListener = onVideoPreparedListener;
    }

    public void setVideoPreparingListener(OnVideoPreparingListener onVideoPreparingListener) {
        this.videoPreparingListener = onVideoPreparingListener;
    }

    public void setVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.videoSizeChangedListener = onVideoSizeChangedListener;
    }


    /**
     * Lets the caller check whether anyone is listening before it takes on permission-timeout
     * work. Returns false initially, after clearListeners, or after
     * setPermissionTimeoutListener(null).
     */
    public boolean hasPermissionTimeoutListener() {
        return permissionTimeoutListener != null;
    }

    /**
     * Same presence check for the post-roll ad slot. It mirrors only whether the field is
     * non-null, not whether the listener does anything.
     */
    public boolean hasPostRollAdListener() {
        return postRollAdListener != null;
    }

    /**
     * Same presence check for the pre-roll ad slot. Only these three slots expose such a query.
     */
    public boolean hasPreAdListener() {
        return preAdListener != null;
    }

    /**
     * Returns the listener's answer whenever a listener is set, even if that answer is null. The
     * caller's defaultUserInfo is used only when the slot is empty, so with no listener
     * getUserInfo(p, d) returns d unchanged.
     */
    public TVKUserInfo getUserInfo(ITVKMediaPlayer player, TVKUserInfo defaultUserInfo) {
        // Reading the field once into a local keeps the null check and the call on the same
        // reference.
        OnGetUserInfoListener listener = getUserInfoListener;
        if (listener != null) {
            return listener.onGetUserInfo(player);
        }
        return defaultUserInfo;
    }

    @Override
    public void onMidAdCloseClick(ITVKMediaPlayer player) {

    }

    @Override
    public void onPostAdCloseClick(ITVKMediaPlayer player) {


    }

    @Override
    public void onPostAdPlayCompleted(ITVKMediaPlayer player) {

    }

    /**
     * Resets all 25 listener slots, including the user-info provider, to null. Afterwards every
     * void callback does nothing, and the value-returning ones give their defaults: null from
     * onAdCustomCommand and onDefSelfAdaptive, true from onError and onMidAdRequest, false from
     * onInfo.
     */
    public void clearListeners() {
        captureImageListener = null;
        errorListener = null;
        infoListener = null;
        adClickedListener = null;
        logoPositionListener = null;
        videoSizeChangedListener = null;
        preAdListener = null;
        midAdListener = null;
        postRollAdListener = null;
        pauseAdListener = null;
        adListener = null;
        videoPreparingListener = null;
        videoPreparedListener = null;
        netVideoInfoListener = null;
        completionListener = null;
        loopBackChangedListener = null;
        permissionTimeoutListener = null;
        seekCompleteListener = null;
        scrollAdListener = null;
        adCustomCommandListener = null;
        getUserInfoListener = null;
        videoOutputFrameListener = null;
        audioPcmDataListener = null;
        anchorAdListener = null;
        defSelfAdaptiveListener = null;
    }

    /**
     * Receives the skip, full-screen, return, warner-tip, landing-view and volume-change callbacks
     * below.
     */
    public void setAdClickedListener(OnAdClickedListener listener) {
        adClickedListener = listener;
    }

    /**
     * The only source of a non-null result from onAdCustomCommand.
     */
    public void setAdCustomCommandListener(OnAdCustomCommandListener listener) {
        adCustomCommandListener = listener;
    }

    /**
     * Serves both onAdAttached and onAdDetached.
     */
    public void setAdListener(OnAdListener listener) {
        adListener = listener;
    }

    public void setAnchorAdListener(OnAnchorAdListener listener) {
        anchorAdListener = listener;
    }

    /**
     * Feeds onAudioPcmData, one of the callbacks that carry no player argument.
     */
    public void setAudioPcmDataListener(OnAudioPcmDataListener listener) {
        audioPcmDataListener = listener;
    }

    public void setCaptureImageListener(OnCaptureImageListener listener) {
        captureImageListener = listener;
    }

    public void setCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * The only source of a non-null result from onDefSelfAdaptive.
     */
    public void setDefSelfAdaptiveListener(OnDefSelfAdaptiveListener listener) {
        defSelfAdaptiveListener = listener;
    }

    /**
     * Controls the boolean that onError reports back. Without a listener, that boolean is true.
     */
    public void setErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setGetUserInfoListener(OnGetUserInfoListener listener) {
        getUserInfoListener = listener;
    }

    /**
     * The type code and the map are forwarded as received. The map's contents are not inspected
     * here.
     */
    @Override
    public void onAdAttached(ITVKMediaPlayer player, int type, Map<String, ?> map) {
        OnAdListener listener = adListener;
        if (listener != null) listener.onAdAttached(player, type, map);
    }

    /**
     * Returns null when no listener is set, so callers cannot tell "no listener" apart from a
     * listener that itself returned null.
     */
    @Override
    public Object onAdCustomCommand(ITVKMediaPlayer player, String command, Object param) {
        OnAdCustomCommandListener listener = adCustomCommandListener;
        if (listener != null) {
            return listener.onAdCustomCommand(player, command, param);
        }
        return null;
    }

    @Override
    public void onAdDetached(ITVKMediaPlayer player, int type, Map<String, ?> map) {
        OnAdListener listener = adListener;
        if (listener != null) listener.onAdDetached(player, type, map);
    }

    /**
     * Several click-style events share the single adClickedListener. Replacing it moves all of
     * them at once.
     */
    @Override
    public void onAdExitFullScreenClick(ITVKMediaPlayer player) {
        OnAdClickedListener listener = adClickedListener;
        if (listener != null) {
            listener.onAdExitFullScreenClick(player);
        }
    }

    @Override
    public void onAdFullScreenClick(ITVKMediaPlayer player) {
        OnAdClickedListener listener = adClickedListener;
        if (listener != null) {
            listener.onAdFullScreenClick(player);
        }
    }

    @Override
    public void onAdReturnClick(ITVKMediaPlayer player) {
        OnAdClickedListener listener = adClickedListener;
        if (listener != null) {
            listener.onAdReturnClick(player);
        }
    }

    /**
     * The isForcedAd flag is passed through untouched, so any decision about forced ads rests with
     * the listener.
     */
    @Override
    public void onAdSkipClick(ITVKMediaPlayer player, boolean isForcedAd) {
        OnAdClickedListener listener = adClickedListener;
        if (listener != null) {
            listener.onAdSkipClick(player, isForcedAd);
        }
    }

    @Override
    public void onAdWarnerTipClick(ITVKMediaPlayer player) {
        OnAdClickedListener listener = adClickedListener;
        if (listener != null) {
            listener.onAdWarnerTipClick(player);
        }
    }

    /**
     * The three anchor-ad events (close, complete, received) share the same slot and forward only
     * the player.
     */
    @Override
    public void onAnchorAdClose(ITVKMediaPlayer player) {
        OnAnchorAdListener listener = anchorAdListener;
        if (listener != null) {
            listener.onAnchorAdClose(player);
        }
    }

    @Override
    public void onAnchorAdComplete(ITVKMediaPlayer player) {
        OnAnchorAdListener listener = anchorAdListener;
        if (listener != null) {
            listener.onAnchorAdComplete(player);
        }
    }

    @Override
    public void onAnchorAdReceived(ITVKMediaPlayer player) {
        OnAnchorAdListener listener = anchorAdListener;
        if (listener != null) {
            listener.onAnchorAdReceived(player);
        }
    }

    /**
     * Not logged and carries no player reference. The info object is handed on as received.
     */
    @Override
    public void onAudioPcmData(TVKAudioPcmDataInfo tvkAudioPcmDataInfo) {
        OnAudioPcmDataListener listener = audioPcmDataListener;
        if (listener != null) {
            listener.onAudioPcmData(tvkAudioPcmDataInfo);
        }
    }

    /**
     * Forwards the requested width and height on failure, so the listener can tell which capture
     * failed.
     */
    @Override
    public void onCaptureImageFailed(ITVKMediaPlayer player, int width, int height) {
        OnCaptureImageListener listener = captureImageListener;
        if (listener != null) {
            listener.onCaptureImageFailed(player, width, height);
        }
    }

    /**
     * All four numbers and the bitmap go to the listener unchanged. Nothing here takes ownership
     * of the bitmap or recycles it.
     */
    @Override
    public void onCaptureImageSucceed(ITVKMediaPlayer player, int width, int height, int dx, Bitmap bitmap) {
        OnCaptureImageListener listener = captureImageListener;
        if (listener != null) {
            listener.onCaptureImageSucceed(player, width, height, dx, bitmap);
        }
    }

    /**
     * Logs the completion at error level before forwarding. When no listener is set, nothing is
     * logged.
     */
    @Override
    public void onCompletion(ITVKMediaPlayer player) {
        OnCompletionListener listener = completionListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : video completion");
            listener.onCompletion(player);
            return;
        }
    }

    /**
     * Both host strings pass straight through. With no listener, the result is null.
     */
    @Override
    public String onDefSelfAdaptive(ITVKMediaPlayer player, String host, String host1) {
        OnDefSelfAdaptiveListener listener = defSelfAdaptiveListener;
        if (listener != null) {
            return listener.onDefSelfAdaptive(player, host, host1);
        }
        return null;
    }

    /**
     * With no listener, the result is true. Otherwise the listener's own return value is handed
     * back to the player as-is.
     */
    @Override
    public boolean onError(ITVKMediaPlayer player, int what, int extra, int detailWhat, String url, Object object) {
        OnErrorListener listener = errorListener;
        if (listener != null) {
            return listener.onError(player, what, extra, detailWhat, url, object);
        }
        return true;
    }

    /**
     * Shares scrollAdListener with onSwitchAd. Both log only when a listener is present.
     */
    @Override
    public void onFinishAd(ITVKMediaPlayer player, int adPlayType) {
        OnScrollAdListener listener = scrollAdListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : on finish ad");
            listener.onFinishAd(player, adPlayType);
        }
    }

    /**
     * The log line includes the what code, for example "cmd : 21" when what is 21. With no
     * listener, the result is false.
     */
    @Override
    public boolean onInfo(ITVKMediaPlayer player, int what, Object object) {
        OnInfoListener listener = infoListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : on info " + " , cmd : " + what);
            return listener.onInfo(player, what, object);
        }
        return false;
    }

    /**
     * Landing-view closed, fail and will-present are also routed to the ad-click listener rather
     * than to a separate slot.
     */
    @Override
    public void onLandingViewClosed(ITVKMediaPlayer player) {
        OnAdClickedListener listener = adClickedListener;
        if (listener != null) {
            listener.onLandingViewClosed(player);
        }

    }

    @Override
    public void onLandingViewFail(ITVKMediaPlayer player) {
        OnAdClickedListener listener = adClickedListener;
        if (listener != null) {
            listener.onLandingViewFail(player);
        }
    }

    @Override
    public void onLandingViewWillPresent(ITVKMediaPlayer player) {
        OnAdClickedListener listener = adClickedListener;
        if (listener != null) {
            listener.onLandingViewWillPresent(player);
        }
    }

    /**
     * Forwards only the player. No log line is written for this event.
     */
    @Override
    public void onLoopBackChanged(ITVKMediaPlayer player) {
        OnLoopBackChangedListener listener = loopBackChangedListener;
        if (listener != null) {
            listener.onLoopBackChanged(player);
            return;
        }
    }

    /**
     * Logs the interval value before forwarding. For example, an interval of 5000 produces "mid ad
     * count down : 5000".
     */
    @Override
    public void onMidAdCountdown(ITVKMediaPlayer player, long interval) {
        OnMidAdListener listener = midAdListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : mid ad count down : " + interval);
            listener.onMidAdCountdown(player, interval);
            return;
        }
    }

    /**
     * Unlike the countdown callback, this log line omits the interval, though the interval is
     * still forwarded.
     */
    @Override
    public void onMidAdEndCountdown(ITVKMediaPlayer player, long interval) {
        OnMidAdListener listener = midAdListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : mid ad end count down");
            listener.onMidAdEndCountdown(player, interval);
            return;
        }
    }

    /**
     * Signals the end of a mid-roll ad to the same midAdListener as the countdown events.
     */
    @Override
    public void onMidAdPlayCompleted(ITVKMediaPlayer player) {
        OnMidAdListener listener = midAdListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : mid ad play completed");
            listener.onMidAdPlayCompleted(player);
            return;
        }
    }

    /**
     * With no listener, the result is true. Otherwise the listener's answer is returned unchanged.
     */
    @Override
    public boolean onMidAdRequest(ITVKMediaPlayer player) {
        OnMidAdListener listener = midAdListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : mid ad request");
            return listener.onMidAdRequest(player);
        }
        return true;
    }

    /**
     * Only arg1 appears in the log. Both arg1 and arg2 are forwarded unchanged.
     */
    @Override
    public void onMidAdStartCountdown(ITVKMediaPlayer player, long arg1, long arg2) {
        OnMidAdListener listener = midAdListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : mid ad start count down : " + arg1);
            listener.onMidAdStartCountdown(player, arg1, arg2);
        }
    }


    /**
     * The net video info object is forwarded as received, after a log line.
     */
    @Override
    public void onNetVideoInfo(ITVKMediaPlayer player, TVKNetVideoInfo netVideoInfo) {
        OnNetVideoInfoListener listener = netVideoInfoListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : net video info");
            listener.onNetVideoInfo(player, netVideoInfo);
            return;
        }
    }

    /**
     * The rectangle values and the hasLogo flag go to the listener unchanged. Nothing is logged.
     */
    @Override
    public void onOriginalLogoPosition(ITVKMediaPlayer player, int x, int y, int width, int height, boolean hasLogo) {
        OnLogoPositionListener listener = logoPositionListener;
        if (listener != null) {
            listener.onOriginalLogoPosition(player, x, y, width, height, hasLogo);
        }
    }

    /**
     * The Rect is passed on as the same object.
     */
    @Override
    public void onPauseAdAttached(ITVKMediaPlayer player, int type, Rect rect) {
        OnPauseAdListener listener = pauseAdListener;
        if (listener != null) {
            listener.onPauseAdAttached(player, type, rect);
        }
    }

    /**
     * The isUserClick flag is passed through, letting the listener separate user dismissal from
     * other detach causes.
     */
    @Override
    public void onPauseAdDetached(ITVKMediaPlayer player, int type, boolean isUserClick) {
        OnPauseAdListener listener = pauseAdListener;
        if (listener != null) {
            listener.onPauseAdDetached(player, type, isUserClick);
        }
    }

    /**
     * Pairs with hasPermissionTimeoutListener: that query reports whether this forward has a
     * target.
     */
    @Override
    public void onPermissionTimeout(ITVKMediaPlayer player) {
        OnPermissionTimeoutListener listener = permissionTimeoutListener;
        if (listener != null) {
            listener.onPermissionTimeout(player);
            return;
        }
    }

    /**
     * The duration value is forwarded but not included in the log line.
     */
    @Override
    public void onPostrollAdPrepared(ITVKMediaPlayer player, long duration) {
        OnPostRollAdListener listener = postRollAdListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : post ad prepared");
            listener.onPostrollAdPrepared(player, duration);
            return;
        }
    }

    /**
     * Preparing comes before prepared for the post-roll slot. Each is forwarded only if
     * postRollAdListener is set at the moment of the call.
     */
    @Override
    public void onPostrollAdPreparing(ITVKMediaPlayer player) {
        OnPostRollAdListener listener = postRollAdListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : post ad preparing");
            listener.onPostrollAdPreparing(player);
            return;
        }
    }

    /**
     * All five pre-roll callbacks (close click, empty, play completed, prepared, preparing) share
     * preAdListener, and each logs before forwarding.
     */
    @Override
    public void onPreAdCloseClick(ITVKMediaPlayer player) {
        OnPreAdListener listener = preAdListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : pre ad close click");
            listener.onPreAdCloseClick(player);
            return;
        }
    }

    /**
     * Reports that no pre-roll ad is available.
     */
    @Override
    public void onPreAdEmpty(ITVKMediaPlayer player) {
        OnPreAdListener listener = preAdListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : pre ad empty");
            listener.onPreAdEmpty(player);
        }
    }

    @Override
    public void onPreAdPlayCompleted(ITVKMediaPlayer player) {
        OnPreAdListener listener = preAdListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : pre ad play complete");
            listener.onPreAdPlayCompleted(player);
            return;
        }
    }

    /**
     * As with the post-roll variant, the duration is forwarded but not logged.
     */
    @Override
    public void onPreAdPrepared(ITVKMediaPlayer player, long duration) {
        OnPreAdListener listener = preAdListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : pre ad prepared");
            listener.onPreAdPrepared(player, duration);
            return;
        }
    }

    @Override
    public void onPreAdPreparing(ITVKMediaPlayer player) {
        OnPreAdListener listener = preAdListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : pre ad preparing");
            listener.onPreAdPreparing(player);
            return;
        }
    }

    /**
     * Forwards only the player and writes no log line.
     */
    @Override
    public void onSeekComplete(ITVKMediaPlayer player) {
        OnSeekCompleteListener listener = seekCompleteListener;
        if (listener != null) {
            listener.onSeekComplete(player);
        }
    }

    /**
     * The two Object arguments are forwarded untouched, without any type checks.
     */
    @Override
    public void onSwitchAd(ITVKMediaPlayer player, int adPlayType, Object arg2, Object arg3) {
        OnScrollAdListener listener = scrollAdListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : on switch ad");
            listener.onSwitchAd(player, adPlayType, arg2, arg3);
            return;
        }
    }

    /**
     * Carries no player argument. The same frame array reference is handed to the listener without
     * copying, and no log line is written.
     */
    @Override
    public void onVideoOutputFrame(byte[] data, int width, int height, int rotation, int format, long pts) {
        OnVideoOutputFrameListener listener = videoOutputFrameListener;
        if (listener != null) {
            listener.onVideoOutputFrame(data, width, height, rotation, format, pts);
        }
    }

    /**
     * Logs, then forwards. With no listener, the event is silently dropped.
     */
    @Override
    public void onVideoPrepared(ITVKMediaPlayer player) {
        OnVideoPreparedListener listener = videoPreparedListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : video prepared");
            listener.onVideoPrepared(player);
            return;
        }
    }

    /**
     * Mirrors onVideoPrepared for the earlier preparing stage, using a separate slot.
     */
    @Override
    public void onVideoPreparing(ITVKMediaPlayer player) {
        OnVideoPreparingListener listener = videoPreparingListener;
        if (listener != null) {
            LogUtil.e(TAG, "notify : video preparing");
            listener.onVideoPreparing(player);
        }
    }

    /**
     * The new width and height are forwarded as reported, with no validation.
     */
    @Override
    public void onVideoSizeChanged(ITVKMediaPlayer player, int width, int height) {
        OnVideoSizeChangedListener listener = videoSizeChangedListener;
        if (listener != null) {
            listener.onVideoSizeChanged(player, width, height);
        }
    }

    /**
     * Volume changes are delivered to the ad-click listener, so they are lost whenever that slot
     * is null.
     */
    @Override
    public void onVolumeChange(ITVKMediaPlayer player, float volume) {
        OnAdClickedListener listener = adClickedListener;
        if (listener != null) {
            listener.onVolumeChange(player, volume);
        }
    }

    /**
     * Controls the boolean that onInfo reports back. Without a listener, that boolean is false.
     */
    public void setInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setLogoPositionListener(OnLogoPositionListener listener) {
        logoPositionListener = listener;
    }

    public void setLoopBackChangedListener(OnLoopBackChangedListener listener) {
        loopBackChangedListener = listener;
    }

    /**
     * One listener receives all five mid-roll callbacks, including the request whose answer
     * defaults to true.
     */
    public void setMidAdListener(OnMidAdListener listener) {
        midAdListener = listener;
    }

    public void setNetVideoInfoListener(OnNetVideoInfoListener listener) {
        netVideoInfoListener = listener;
    }

    public void setPauseAdListener(OnPauseAdListener listener) {
        pauseAdListener = listener;
    }

    /**
     * Also determines the result of hasPermissionTimeoutListener.
     */
    public void setPermissionTimeoutListener(OnPermissionTimeoutListener listener) {
        permissionTimeoutListener = listener;
    }

    /**
     * Also determines the result of hasPostRollAdListener.
     */
    public void setPostRollAdListener(OnPostRollAdListener listener) {
        postRollAdListener = listener;
    }

    /**
     * Also determines the result of hasPreAdListener.
     */
    public void setPreAdListener(OnPreAdListener listener) {
        preAdListener = listener;
    }

    /**
     * Serves both onSwitchAd and onFinishAd.
     */
    public void setScrollAdListener(OnScrollAdListener listener) {
        scrollAdListener = listener;
    }

    /**
     * Like every other setter, this replaces the previous listener outright. Only one
     * seek-complete listener can be attached at a time.
     */
    public void setSeekCompleteListener(OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

}
