/*
 * Implements the player controller on top of a TvkPlayerProxy. Requests that change playback are
 * turned into MediaCalls dispatched on the proxy, where state handlers act on them; queries read
 * the proxy directly. pause, prepare and start first ask the proxy to change the overall state
 * from a playing state, and they dispatch their calls only if it agrees and the previous state
 * calls for them. switchStream creates a new PlaybackContext for every opened stream, and
 * getActivePlayer prefers the proxy's copy over it.
 */
package com.tencent.qqlivetv.media.tvk;

import app.media.player.MediaCallDispatcher;
import app.config2.PlayerUtils;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.tvkplayer.ad.logic.AdDisplayStatus;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;
import com.tencent.qqlive.tvkplayer.view.TVKSurfaceView;
import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import ui.pausedad.PausedAdViews;
import app.player.options.LoadStrategy;
import app.player.base.PlayerApi;
import app.playback.model.PlaybackContext;
import app.playback.model.TvVideoData;
import app.media.player.MediaCallHandler;
import app.media.player.MediaPlayerController;
import app.dispatch.Matcher2;

public class TvkMediaPlayer implements MediaPlayerController<PlaybackContext> {
    /**
     * Static counter used only to make each instance's log tag distinct. For example, the first
     * player logs as TvMediaPlayer_0 and the next as TvMediaPlayer_1.
     */
    private static int instanceCount = 0;

    private final String tag = "TvMediaPlayer_" + (instanceCount++);
    private final Context context;
    private final TvkPlayerProxy core;
    private final MediaCallDispatcher listener;
    /**
     * Context of the stream opened last. It starts as PlaybackContext.DEFAULT_INSTANCE and is
     * replaced by each successful switchStream. The scale, speed and mute setters write into it
     * before dispatching their calls.
     */
    private PlaybackContext mediaInfo;

    public TvkMediaPlayer(Context context) {
        this.context = context;
        mediaInfo = PlaybackContext.DEFAULT_INSTANCE;
        // The dispatcher is built before the proxy because the proxy receives it, and handlers
        // added through addHandler are registered on this dispatcher.
        listener = new MediaCallDispatcher(this);
        core = new TvkPlayerProxy(context, listener);
    }

    @Override
    public Matcher2 getSession() {
        return core.getStateSnapshot();
    }

    @Override
    public OverallState getOverallState() {
        return core.getOverallState();
    }

    /**
     * Leaves playback state alone.
     */
    @Override
    public void updateReportParams() {
        core.dispatchCall(MediaCall.UpdateReportParams);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return core.dispatchKeyEvent(event);
    }

    @Override
    public void updateProgress(long op, long ed) {
        TVCommonLog.i(tag, "updateSkipSettings: " + op + ", " + ed);
        core.dispatchCall(MediaCall.UpdateSkipSettings, op, ed);
    }

    @Override
    public View getVideoView() {
        return core.getView();
    }

    @Override
    public AdDisplayStatus getAdDisplayStatus(int layer) {
        return core.getAdDisplayStatus(layer);
    }

    @Override
    public float getAudioGainRatio() {
        return core.getAudioGainRatio();
    }

    /**
     * The proxy's getErrorCode is its reading of ITVKMediaPlayer.getDownloadSpeed(1), the current
     * download speed in KB/s (it logs its failures as getCurrentDownloadSpeed).
     */
    @Override
    public int getCurrentDownloadSpeed() {
        return core.getErrorCode();
    }

    // get player speed
    @Override
    public float getCurrentPlaySpeed() {
        return core.getCurrentPlaySpeed();
    }

    @Override
    public void setBuffering(boolean secure) {
        // Below API level 17 the secure flag is not touched.
        if (Build.VERSION.SDK_INT < 17) {
            return;
        }

        // Only a TVKPlayerVideoView whose current display view is a TVKSurfaceView is changed; any
        // other view returns silently.
        ITVKVideoViewBase vb = core.getVideoView2();
        if (!(vb instanceof TVKPlayerVideoView)) {
            return;
        }

        TVKPlayerVideoView pvv = (TVKPlayerVideoView) vb;
        View daem = pvv.getCurrentDisplayView();
        if (!(daem instanceof TVKSurfaceView)) {
            return;
        }

        // When the flag already matches, the surface is not detached at all.
        if (((TVKSurfaceView) daem).getLastSecureState() == secure) {
            TVCommonLog.i(tag, "secure setting already exists: " + secure);
            return;
        }

        // The surface is detached, flagged and re-added at its former child index, so its order
        // among its siblings is kept.
        int idx = pvv.indexOfChild(daem);
        pvv.removeView(daem);
        ((TVKSurfaceView) daem).setSecure(secure);
        pvv.addView(daem, idx);
    }

    @Override
    public PausedAdViews getPlaybackInfo() {
        return core.getAdInfo();
    }

    @Override
    public boolean isPlayingAD() {
        return core.isPlayingAd();
    }

    @Override
    public void prepare() {
        // Moves to USER_PAUSED only if the proxy accepts the change from a playing state.
        // ResetPauseView and UserPauseCall go out only when the previous state was STARTED; from
        // any other accepted state only the recorded state changes.
        OverallState prev = getOverallState();
        TVCommonLog.i(tag, "pauseByUser: " + prev);
        if (!core.setOverallState(OverallState.USER_PAUSED, OverallState.getPlayingStates())) {
            return;
        }

        if (prev.isState(OverallState.STARTED)) {
            core.dispatchCall(MediaCall.ResetPauseView);
            core.dispatchCall(MediaCall.UserPauseCall);
        }
    }

    @Override
    public void restore() {
        // Refreshes the active video data's user info and passes the result to the proxy.
        TvVideoData info = getActivePlayer().getPlayer();
        info.setUserInfoForOpening();
        core.updateUserInfo(info.getUserInfo());
    }

    @Override
    public void addHandler(MediaCallHandler handler) {
        listener.addListener(handler);
    }

    /**
     * Stores the scale on the current playback context, then asks the proxy to apply it. The
     * result is always true.
     */
    @Override
    public boolean isSupported(int val) {
        TVCommonLog.i(tag, "setPlayerScale: " + val);
        mediaInfo.setScale(val);
        core.dispatchCall(MediaCall.SetPlayerScaleCall);
        return true;
    }

    @Override
    public void notifyEvent(int category, int code, String desc, Object extra, int exInt) {
        TVCommonLog.i(tag, "feedError: " + category + ", " + code);
        // The position comes from the active player. The call's arguments are category, code,
        // position, description, extra, extra int and the playback context, which sits at index 6.
        long posMs = getActivePlayer().getPosition();
        core.dispatchCall(MediaCall.ErrorCall, category, code, posMs, desc, extra, exInt, mediaInfo);
    }

    @Override
    public void setConfig(LoadStrategy strategy) {
        TVCommonLog.i(tag, "setLoadStrategy: " + strategy.type);
        // Types 1 and 2 both turn preload on and differ only in ForegroundCall versus
        // BackgroundCall. Type 3 caches, 4 pends, and any other type turns preload off in the
        // foreground. No context or OpenCall is passed here.
        switch (strategy.type) {
            case 3:
                core.dispatchCall(MediaCall.CacheCall);
                break;
            case 1:
                core.dispatchCall(MediaCall.PreloadOnCall);
                core.dispatchCall(MediaCall.ForegroundCall);
                break;
            case 2:
                core.dispatchCall(MediaCall.PreloadOnCall);
                core.dispatchCall(MediaCall.BackgroundCall);
                break;
            case 4:
                core.dispatchCall(MediaCall.PendingCall);
                break;
            default:
                core.dispatchCall(MediaCall.PreloadOffCall);
                core.dispatchCall(MediaCall.ForegroundCall);
                break;
        }
    }

    @Override
    public void pause() {
        OverallState prev = getOverallState();
        TVCommonLog.i(tag, "pause: " + prev);
        // Same pattern as prepare with PAUSED: ResetPauseView and PauseCall follow only a change
        // away from STARTED.
        if (!core.setOverallState(OverallState.PAUSED, OverallState.getPlayingStates())) {
            return;
        }

        if (prev.isState(OverallState.STARTED)) {
            core.dispatchCall(MediaCall.ResetPauseView);
            core.dispatchCall(MediaCall.PauseCall);
        }
    }

    @Override
    public boolean switchStream(PlayerApi info, LoadStrategy strategy) {
        // A request that is not TvVideoData returns false before anything changes; past this check
        // the method always returns true.
        TvVideoData req = PlayerUtils.castTo(info, TvVideoData.class);
        if (req == null) {
            return false;
        }

        String vid = req.getVideoId();
        if (TextUtils.isEmpty(vid)) {
            TVCommonLog.i(tag, "open: " + req.getCoverId() + " " + strategy.type);
        } else {
            TVCommonLog.i(tag, "open: " + vid + " " + strategy.type);
        }

        // The new context replaces mediaInfo before any call is dispatched, so getPlayer and the
        // later setters see it at once.
        PlaybackContext data = (mediaInfo = new PlaybackContext(req));

        // The previous stream is stopped and the proxy initialized before the state is forced to
        // STARTED, with no allowed-state check, unlike start.
        core.dispatchCall(MediaCall.StopCall);
        core.dispatchCall(MediaCall.InitializeCall);
        core.setOverallState(OverallState.STARTED);
        // Because && binds tighter than ||, the view is fetched either for a ready auto-play
        // stream while the config is not visible, or for any demo stream.
        if (getActivePlayer().getPlayer().isReady() && info.isAutoPlayEnabled()
                && !core.getConfig().isVisible() || info.isDemo()) {
            core.getVideoView();
        }

        // Types 1 and 2 open without starting, and types 3 and 4 hand the context to CacheCall or
        // PendingCall with no OpenCall. Only the default path also dispatches StartCall after
        // opening.
        switch (strategy.type) {
            case 1:
                core.dispatchCall(MediaCall.PreloadOnCall);
                core.dispatchCall(MediaCall.ForegroundCall);
                core.dispatchCall(MediaCall.OpenCall, data);
                break;
            case 2:
                core.dispatchCall(MediaCall.PreloadOnCall);
                core.dispatchCall(MediaCall.BackgroundCall);
                core.dispatchCall(MediaCall.OpenCall, data);
                break;
            case 3:
                core.dispatchCall(MediaCall.CacheCall, data);
                break;
            case 4:
                core.dispatchCall(MediaCall.PendingCall, data);
                break;
            default:
                core.dispatchCall(MediaCall.PreloadOffCall);
                core.dispatchCall(MediaCall.ForegroundCall);
                core.dispatchCall(MediaCall.OpenCall, data);
                core.dispatchCall(MediaCall.StartCall);
        }

        return true;
    }

    @Override
    public void setPlaySpeed(PlaySpeed ratio) {
        TVCommonLog.i(tag, "setPlaySpeedRatio: " + ratio);
        mediaInfo.setPlaySpeed(ratio);
        core.dispatchCall(MediaCall.SetSpeedRatioCall);
    }

    @Override
    public void release() {
        core.release();
    }

    @Override
    public PlaybackContext getActivePlayer() {
        // Prefers the proxy's data. While the proxy still holds DEFAULT_INSTANCE, it falls back to
        // the context created by the last switchStream.
        PlaybackContext ret = core.getPlayerData();
        return ret == PlaybackContext.DEFAULT_INSTANCE ? mediaInfo : ret;
    }

    @Override
    public void seekTo(long ms) {
        TVCommonLog.i(tag, "seekTo: " + ms);
        core.dispatchCall(MediaCall.SeekCall, ms);
    }

    @Override
    public void setAudioGainRatio(float ratio) {
        core.setAudioGainRatio(ratio);
    }

    @Override
    public void setOutputMute(boolean val) {
        TVCommonLog.i(tag, "setOutputMute: " + val);
        mediaInfo.setMuted(val);
        core.dispatchCall(val ? MediaCall.MuteCall : MediaCall.UnmuteCall);
    }

    @Override
    public void start() {
        OverallState prev = getOverallState();
        TVCommonLog.i(tag, "start: " + prev);

        // ResetPauseView is sent before the transition check, so it goes out even when STARTED is
        // refused.
        core.dispatchCall(MediaCall.ResetPauseView);
        if (!core.setOverallState(OverallState.STARTED, OverallState.getPlayingStates())) {
            return;
        }

        // StartCall is dispatched only when resuming from PAUSED or USER_PAUSED; a start while
        // already STARTED sends nothing more.
        if (prev.isAnyOf(OverallState.PAUSED, OverallState.USER_PAUSED)) {
            core.dispatchCall(MediaCall.StartCall);
        }
    }

    @Override
    public void stop() {
        OverallState prev = getOverallState();
        TVCommonLog.i(tag, "stop: " + prev);
        // IDLE is set unconditionally. StopCall with false follows only if the player was not
        // already idle, so a second stop sends nothing.
        core.setOverallState(OverallState.IDLE);

        if (prev != OverallState.IDLE) {
            core.dispatchCall(MediaCall.StopCall, false);
        }
    }

    @Override
    public void switchDefinition(String definition) {
        TVCommonLog.i(tag, "switchDefinition: " + definition);
        core.dispatchCall(MediaCall.SwitchDefCall, definition);
    }

    @Override
    public PlaybackContext getPlayer() {
        // Returns mediaInfo as stored, without the proxy lookup that getActivePlayer does.
        return mediaInfo;
    }

    @Override
    public TvVideoData getCurrentStream() {
        // Builds a new TvVideoData from the context on every call; it is not taken from mediaInfo
        // or the proxy.
        return new TvVideoData(context);
    }
}
