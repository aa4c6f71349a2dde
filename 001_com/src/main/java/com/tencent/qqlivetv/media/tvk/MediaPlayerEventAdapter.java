/*
 * Adapts every TVK player listener callback into a MediaCall sent through PlayerContext's
 * dispatchCall, with the callback's values passed as extras in their original order. Callbacks
 * with no matching call are left empty, so those events stop here. Dispatch and the remaining
 * PlayerContext and ViewProvider members are left to concrete subclasses. The values returned to
 * the player are fixed: false from onError, onInfo and onMidAdRequest, and null from
 * onAdCustomCommand, whatever the receivers of the dispatched call do.
 */
package com.tencent.qqlivetv.media.tvk;

import android.graphics.Rect;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlivetv.media.base.MediaCall;

import java.util.Map;

import app.player.base.BasePlayerData;

/**
 * ITVKMediaPlayer 播放核心事件的adapter
 */
public abstract class MediaPlayerEventAdapter<P extends BasePlayerData> implements PlayerContext<P>, ViewProvider, ITVKMediaPlayer.OnNetVideoInfoListener, ITVKMediaPlayer.OnVideoPreparingListener, ITVKMediaPlayer.OnVideoPreparedListener, ITVKMediaPlayer.OnPreAdListener, ITVKMediaPlayer.OnMidAdListener, ITVKMediaPlayer.OnPostRollAdListener, ITVKMediaPlayer.OnCompletionListener, ITVKMediaPlayer.OnErrorListener, ITVKMediaPlayer.OnInfoListener, ITVKMediaPlayer.OnSeekCompleteListener, ITVKMediaPlayer.OnAdClickedListener, ITVKMediaPlayer.OnAdCustomCommandListener, ITVKMediaPlayer.OnLogoPositionListener, ITVKMediaPlayer.OnVideoSizeChangedListener, ITVKMediaPlayer.OnDefSelfAdaptiveListener, ITVKMediaPlayer.OnPauseAdListener, ITVKMediaPlayer.OnAdListener {
    public MediaPlayerEventAdapter() {
    }

    /*------------ 以下为 ITVKMediaPlayer的 callback ------------*/

    @Override
    public void onNetVideoInfo(ITVKMediaPlayer iTVKMediaPlayer, TVKNetVideoInfo tvkNetVideoInfo) {
        // The info object is forwarded even when null; MediaCallDispatcher skips a null one.
        dispatchCall(MediaCall.OnNetVideoInfoCall, tvkNetVideoInfo);
    }

    @Override
    public void onVideoPreparing(ITVKMediaPlayer iTVKMediaPlayer) {
        // Preparing and prepared carry no extras, only the call itself.
        dispatchCall(MediaCall.PreparingCall);
    }

    @Override
    public void onVideoPrepared(ITVKMediaPlayer iTVKMediaPlayer) {
        dispatchCall(MediaCall.PreparedCall);
    }

    @Override
    public void onVolumeChange(ITVKMediaPlayer iTVKMediaPlayer, float v) {
        // donothing
    }

    @Override
    public void onCompletion(ITVKMediaPlayer iTVKMediaPlayer) {
        dispatchCall(MediaCall.CompletionCall);
    }

    @Override
    public boolean onError(ITVKMediaPlayer iTVKMediaPlayer, int what, int extra, int errType, String errorMsg, Object info) {
        // Arguments go in callback order, so receivers read what at index 0 through info at index
        // 4.
        dispatchCall(MediaCall.ErrorCall, what, extra, errType, errorMsg, info);
        // The player gets false back in every case, after the dispatch.
        return false;
    }

    @Override
    public boolean onInfo(ITVKMediaPlayer iTVKMediaPlayer, int what, Object extra) {
        // what lands at index 0 and extra at index 1, the slots MediaCallDispatcher reads for
        // onInfo.
        dispatchCall(MediaCall.OnInfoCall, what, extra);
        return false;
    }

    @Override
    public void onSeekComplete(ITVKMediaPlayer iTVKMediaPlayer) {
        dispatchCall(MediaCall.SeekCompleteCall);
    }

    @Override
    public void onPreAdPreparing(ITVKMediaPlayer iTVKMediaPlayer) {
        dispatchCall(MediaCall.PreAdPreparingCall);
    }

    @Override
    public void onPreAdPrepared(ITVKMediaPlayer iTVKMediaPlayer, long duration) {
        // The ad duration travels boxed as a Long in the single extra.
        dispatchCall(MediaCall.PreAdPreparedCall, duration);
    }

    @Override
    public void onPreAdEmpty(ITVKMediaPlayer iTVKMediaPlayer) {
        // do nothing
    }

    @Override
    public void onPreAdCloseClick(ITVKMediaPlayer iTVKMediaPlayer) {
        // do nothing
    }

    @Override
    public void onPreAdPlayCompleted(ITVKMediaPlayer iTVKMediaPlayer) {
        // do nothing
    }

    @Override
    public boolean onMidAdRequest(ITVKMediaPlayer iTVKMediaPlayer) {
        // Never dispatches anything and always answers false.
        return false;
    }

    @Override
    public void onMidAdStartCountdown(ITVKMediaPlayer iTVKMediaPlayer, long videoPlayTime, long countdown) {
        // Only the countdown is forwarded; videoPlayTime is dropped.
        dispatchCall(MediaCall.MidAdCountDownStartCall, countdown);
    }

    @Override
    public void onMidAdEndCountdown(ITVKMediaPlayer iTVKMediaPlayer, long i) {
        // The single long value is forwarded unchanged as the only extra.
        dispatchCall(MediaCall.MidAdCountDownEndCall, i);
    }

    @Override
    public void onMidAdCountdown(ITVKMediaPlayer iTVKMediaPlayer, long l) {
        // do nothing
    }

    @Override
    public void onMidAdPlayCompleted(ITVKMediaPlayer iTVKMediaPlayer) {
        // No extras; only completion of the mid ad is signalled.
        dispatchCall(MediaCall.MidAdCompleteCall);
    }

    @Override
    public void onMidAdCloseClick(ITVKMediaPlayer iTVKMediaPlayer) {
        // do nothing
    }

    @Override
    public void onPostrollAdPreparing(ITVKMediaPlayer iTVKMediaPlayer) {
        // do nothing
    }

    @Override
    public void onPostrollAdPrepared(ITVKMediaPlayer iTVKMediaPlayer, long l) {
        // Forwards the post-roll value as the only extra; the preparing callback above dispatches
        // nothing.
        dispatchCall(MediaCall.PostAdPreparedCall, l);
    }

    @Override
    public void onPostAdPlayCompleted(ITVKMediaPlayer iTVKMediaPlayer) {
        // do nothing
    }

    @Override
    public void onPostAdCloseClick(ITVKMediaPlayer iTVKMediaPlayer) {
        // do nothing
    }

    @Override
    public void onAdAttached(ITVKMediaPlayer iTVKMediaPlayer, int type, Map<String, ?> map) {
        // The ad type is placed before the map in both attach and detach calls.
        dispatchCall(MediaCall.AdAttachedCall, type, map);
    }

    @Override
    public void onAdDetached(ITVKMediaPlayer iTVKMediaPlayer, int i, Map<String, ?> map) {
        dispatchCall(MediaCall.AdDetachedCall, i, map);
    }

    @Override
    public void onEnterVipTipClick(ITVKMediaPlayer iTVKMediaPlayer) {
        // do nothing
    }

    @Override
    public void onAdFullScreenClick(ITVKMediaPlayer iTVKMediaPlayer) {
        // do nothing
    }

    @Override
    public void onAdExitFullScreenClick(ITVKMediaPlayer iTVKMediaPlayer) {
        // do nothing
    }

    @Override
    public void onAdReturnClick(ITVKMediaPlayer iTVKMediaPlayer) {
        // do nothing
    }

    @Override
    public void onAdWarnerTipClick(ITVKMediaPlayer iTVKMediaPlayer) {
        // do nothing
    }

    @Override
    public void onAdSkipClick(ITVKMediaPlayer iTVKMediaPlayer, boolean b) {
        // Boxed into a Boolean at index 0, the value MediaCallDispatcher requires before calling
        // onSkipClick.
        dispatchCall(MediaCall.AdSkipClickCall, b);
    }

    @Override
    public void onLandingViewWillPresent(ITVKMediaPlayer iTVKMediaPlayer) {
        // do nothing
    }

    @Override
    public void onLandingViewClosed(ITVKMediaPlayer iTVKMediaPlayer) {
        // do nothing
    }

    @Override
    public void onLandingViewFail(ITVKMediaPlayer iTVKMediaPlayer) {
        // do nothing
    }

    @Override
    public Object onAdCustomCommand(ITVKMediaPlayer iTVKMediaPlayer, String s, Object o) {
        // The key goes at index 0 and the payload at index 1; MediaCallDispatcher drops the
        // command when the key is null.
        dispatchCall(MediaCall.AdCustomCommandCall, s, o);
        // Null is returned regardless of how the dispatched call is handled.
        return null;
    }

    @Override
    public void onOriginalLogoPosition(ITVKMediaPlayer iTVKMediaPlayer, int logo_x, int logo_y, int logo_w, int logo_h, boolean logo_enable) {
        // Appends the player's video height and then width, read at callback time, to give seven
        // extras with the enable flag last at index 6.
        dispatchCall(MediaCall.LogoPositionCall, logo_x, logo_y, logo_w, logo_h, iTVKMediaPlayer.getVideoHeight(), iTVKMediaPlayer.getVideoWidth(), logo_enable);
    }

    @Override
    public void onVideoSizeChanged(ITVKMediaPlayer iTVKMediaPlayer, int w, int h) {
        // Width at index 0 and height at index 1, both required by MediaCallDispatcher.
        dispatchCall(MediaCall.VideoSizeChangeCall, w, h);
    }

    @Override
    public void onPauseAdAttached(ITVKMediaPlayer iTVKMediaPlayer, int type, Rect rect) {
        // Type and the ad's Rect are passed through as given.
        dispatchCall(MediaCall.PauseAdAttachedCall, type, rect);
    }

    @Override
    public void onPauseAdDetached(ITVKMediaPlayer iTVKMediaPlayer, int type, boolean res) {
        // Type then the boolean result, in callback order.
        dispatchCall(MediaCall.PauseAdDetachedCall, type, res);
    }
}
