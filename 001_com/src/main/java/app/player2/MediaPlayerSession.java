package app.player2;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlive.tvkplayer.ad.logic.AdDisplayStatus;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.media.data.base.BaseUrlVideoInfo;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;
import com.tencent.tads.main.AdManager;

import app.compare.CompareState;
import app.compare.LogoInfo2;
import app.config2.PlayerUtils;
import app.config2.ValidatedKeySet;
import app.config2.Validator;
import app.dispatch.Matcher2;
import app.keys.MediaEvent;
import app.media.player.MediaPlayerController;
import app.media.player.PlayerViewHost;
import app.player.base.BasePlayerData;
import app.player.base.MediaInfo;
import app.player.base.PlayerApi;
import app.player.events.AdCommandExtension;
import app.player.events.AdCommandExtension.AdCommandListener;
import app.player.events.AudioFocusExtension;
import app.player.options.LoadStrategy;
import app.session.EventProductFactory;
import ui.pausedad.PausedAdViews;

public class MediaPlayerSession {

    public interface SessionHost {
        MediaPlayerController createPlayer();
        void attachSession(MediaPlayerSession controller, MediaPlayerController player);
    }

    /**
     * Internal pause key; the session becomes playable only when none of its pause reasons remain
     * active.
     */
    private static final Object PAUSE_REASON = "PAUSE";
    /**
     * While this reason is present, losing playability calls prepare() instead of pause().
     */
    private static final Object USER_PAUSE_REASON = "USER_PAUSE";

    private static int videoViewCount;
    /**
     * Unsynchronized counter, so tags are unique only when sessions are created on one thread.
     */
    public final String sessionTag = "MediaPlayerSession_" + (videoViewCount++);

    /**
     * The key set calls onPlayableChanged whenever the combined state of its reasons changes.
     */
    private final ValidatedKeySet pauseReasons = new ValidatedKeySet(state -> onPlayableChanged(state));

    private final PlayerViewHost playerHost;
    private final Context context;
    private final MediaPlayerController player;
    private final BufferedEventSink eventBus;
    private final AudioFocusExtension stateNotifier;
    private final AdCommandExtension adMonitor;

    private LoadStrategy loadStrategy = LoadStrategy.forNone();

    MediaPlayerSession(Context context, PlayerViewHost viewHost, SessionHost sessionHost) {
        this.context = context;
        this.playerHost = viewHost;

        eventBus = new BufferedEventSink();
        // The player must exist before attachSession, and the handlers are added only after the
        // host has bound it.
        player = sessionHost.createPlayer();
        sessionHost.attachSession(this, player);

        stateNotifier = new AudioFocusExtension(context, this);
        adMonitor = new AdCommandExtension();
        player.addHandler(adMonitor);
        player.addHandler(stateNotifier);
    }

    @Deprecated
    private boolean isUserPausedAd() {
        return player.isPlayingAD() && getMediaStateFlags().matches(MediaState.USER_PAUSED);
    }

    private void onPlayableChanged(boolean playable) {
        TVCommonLog.i(sessionTag, "onPlayableChanged: " + playable);
        if (playable) {
            // Resuming playback drops any pending load strategy.
            loadStrategy = LoadStrategy.forNone();
            player.start();
        } else {
            if (pauseReasons.contains(USER_PAUSE_REASON)) {
                player.prepare();
            } else {
                player.pause();
            }
        }
    }

    private void applyProportion(int proportion) {
        MediaPlayerController media = this.player;
        if (!media.isSupported(proportion)) {
            return;
        }

        notifyStateChange("switchProportion");

        BasePlayerData streamView = media.getActivePlayer();
        LogoInfo2 watermark = streamView.getDisplayConfig();
        watermark.proportionType = PlayerUtils.proportionName(proportion);
        watermark.proportionOne = (proportion == 1);
        notifyStateChange("waterMaskUpdate", watermark);
    }

    @Deprecated
    public boolean hasActiveView() {
        return playerHost.isLoading();
    }

    public boolean isPaused() {
        return getOverallState().isAnyOf(OverallState.PAUSED, OverallState.USER_PAUSED);
    }

    boolean isPauseAdAttached() {
        // The pause-ad flag alone is not enough; the display state must also report the ad as
        // shown.
        if (!getMediaStateFlags().matches(MediaState.PAUSE_AD_ATTACHED)) {
            return false;
        }
        return getPlayerController().getDisplayState().isStateActive();
    }

    public boolean isAdPlaying() {
        return getMediaStateFlags().matches(
                MediaState.PRE_AD_STARTED,
                MediaState.PRE_AD_PAUSED,
                MediaState.MID_AD_STARTED,
                MediaState.MID_AD_PAUSED,
                MediaState.POST_AD_STARTED,
                MediaState.POST_AD_PAUSED
        );
    }

    public boolean isPreAdPlaying() {
        return getMediaStateFlags().matches(MediaState.PRE_AD_STARTED, MediaState.PRE_AD_PAUSED);
    }

    boolean isShowingAd() {
        // Checked in order: the global ad manager, then a paused ad, then pre, mid or post video
        // ads; the first match wins.
        if (AdManager.getAdConfig().isPlayingAd()) {
            TVCommonLog.i(sessionTag, "isShowingAd: mgr playing ad");
            return true;
        }

        if (isUserPausedAd()) {
            TVCommonLog.i(sessionTag, "isShowingAd: showing pause ad");
            return true;
        }

        if (isAdPlaying()) {
            TVCommonLog.i(sessionTag, "isShowingAd: playing video ad");
            return true;
        }

        return false;
    }

    void reportError(int source, int code, String message) {
        player.notifyEvent(source, code, message, null, 0);
    }

    PlayerApi getCurrentMedia() {
        return player.getCurrentStream();
    }

    public void notifyStateChange(String key, Object... args) {
        TVCommonLog.i(sessionTag, "notifStateChange: " + key);
        MediaEvent event = EventProductFactory.createEvent(key);
        event.addArg(playerHost);
        // A null varargs array is tolerated; the player host is always the first argument.
        if (args != null) {
            for (Object arg : args) {
                TVCommonLog.isDebug();
                event.addArg(arg);
            }
        }
        eventBus.processEvent(event);
    }

    void switchContentType(BaseUrlVideoInfo.ContentType contentType) {
        player.notifyEvent(5001, 100001, null, contentType, 0);
    }

    public void notifyPlayInfoRefresh() {
        player.notifyEvent(5001, 100002, null, null, 0);
    }

    void reportVidMissing() {
        TVErrorUtil.TVErrorData error = TVErrorUtil.getDataErrorData(2040, 2);
        StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 4, "GetPlayInfo", error.errType, error.errCode, "vid is null.");
        player.notifyEvent(error.errType, error.errCode, null, null, 0);
    }

    public void reportPlayerReady() {
        player.notifyEvent(5000, 0, null, null, 0);
    }

    public boolean openMedia(PlayerApi stream, LoadStrategy config) {
        TVCommonLog.i(sessionTag, "openMediaPlayer: " + stream.getCoverId() + " " + stream.getVideoId());

        loadStrategy = config;

        // invalidate reasons
        pauseReasons.remove(PAUSE_REASON);
        pauseReasons.remove(USER_PAUSE_REASON);

        boolean result = player.switchStream(stream, config);
        if (result) {
            // With no active reason after the switch, the player is prepared or paused rather than
            // started.
            if (!pauseReasons.isActive()) {
                onPlayableChanged(false);
            }
        }

        return result;
    }

    public void pauseWithReason(Object reason, Validator validator) {
        // put returns true only for a new reason, which is the only case that gets logged.
        if (pauseReasons.put(reason, validator)) {
            TVCommonLog.i(sessionTag, "pauseMediaPlayer: added new reason -> " + reason);
        }
    }

    public boolean addPauseReason() {
        pauseReasons.add(PAUSE_REASON);
        return true;
    }

    public boolean clearUserPause() {
        // The user pause is refused while subtitles are on, and also unless the player is
        // starting, started, seeking or buffering.
        if (player.getPlayer().isSubtitleOn()) {
            return false;
        }

        Matcher2 stateFlags = getMediaStateFlags();
        if(!stateFlags.matches(MediaState.STARTING)
                && !stateFlags.matches(MediaState.STARTED)
                && !stateFlags.matches(MediaState.SEEKING)
                && !stateFlags.matches(MediaState.BUFFERING)) {
            return false;
        }
        pauseReasons.add(USER_PAUSE_REASON);
        return true;
    }

    public void playWithReason(Object reason) {
        Object active = pauseReasons.remove(reason);
        if (active != null) {
            TVCommonLog.i(sessionTag, "playMediaPlayer: active reason -> " + active);
        }
    }

    public boolean play() {
        // Only the visible session may resume; a hidden session returns false and its reasons are
        // left untouched.
        if (!getPlayerSession().isVisible()) {
            TVCommonLog.i(sessionTag, "playMediaPlayer: not foreground session");
            return false;
        }

        loadStrategy = LoadStrategy.forNone();
        // When the reason set is active, playback starts directly and returns without clearing the
        // built-in reasons.
        if (pauseReasons.isActive()) {
            onPlayableChanged(true);
            return true;
        }

        // don't check return value
        pauseReasons.remove(PAUSE_REASON);
        pauseReasons.remove(USER_PAUSE_REASON);
        return true;
    }

    public boolean isPlaying() {
        return getOverallState().isState(OverallState.STARTED);
    }

    public boolean isStopped() {
        return getOverallState().isState(OverallState.IDLE);
    }

    public boolean pausePlayback() {
        return addPauseReason();
    }

    public boolean pauseByUser() {
        return clearUserPause();
    }

    public boolean start() {
        return play();
    }

    /**
     * Drops the error the player reported, which getPlaybackConfig hands out.
     */
    public void clearError() {
        getPlayerController().setRenderInfo(null);
    }

    public void release() {
        // The view is detached before the player is released, and ads are cleared in between.
        PlayerUtils.removeFromParent(getVideoView());
        getPlayerView().clearAds();
        player.release();
    }

    public boolean seekTo(long position) {
        // The old position is read before seeking so the seek_time event carries both the old and
        // the new value.
        long oldPos = player.getPlayer().getStartPosition();

        TVCommonLog.i(sessionTag, "seekTo: " + position);
        player.seekTo(position);
        notifyStateChange("seek_time", oldPos, position);
        return true;
    }

    public void setAudioGain(float gainRatio) {
        player.setAudioGainRatio(gainRatio);
    }

    void setRootVisible(boolean visible) {
        stateNotifier.setCanStartWhenGainFocus(visible);
    }

    public void setLoadStrategy(LoadStrategy config) {
        TVCommonLog.i(sessionTag, "setLoadStrategy: " + config);
        // Compared by reference: passing the same instance again does not reach the player.
        if (loadStrategy != config) {
            loadStrategy = config;
            player.setConfig(config);
        }
    }

    void setAdListener(AdCommandListener session) {
        adMonitor.setListener(session);
    }

    public void resetPlayerExtras() {
        if (getPlaybackConfig() != null) {
            getPlayerController().setRenderInfo(null);
        }
    }

    boolean setOutputMute(boolean mute) {
        player.setOutputMute(mute);
        return true;
    }

    void setStateVisible(boolean visible) {
        stateNotifier.adjustVideoVolume(visible);
    }

    public void setPlaySpeedValue(float speed) {
        PlaySpeed playSpeed = PlaySpeed.fromSpeed(speed);
        if (playSpeed != null) {
            applyPlaySpeed(playSpeed, false);
        } else {
            TVCommonLog.e(sessionTag, "setPlaySpeed: unsupported speed ["+ speed +"]");
        }
    }

    void dispatchKeyEventIfAd(KeyEvent event) {
        // Exceptions from ad checks or key dispatch are dropped, so a key event never throws to
        // the caller.
        try {
            if (event != null) {
                if (isShowingAd()) {
                    dispatchKeyEvent(event);
                }
            }
        } catch (Exception e) {
        }
    }

    public void applyPlaySpeed(PlaySpeed playSpeed, boolean isCloud) {
        TVCommonLog.i(sessionTag, "setPlaySpeed:" + playSpeed);
        if (playSpeed != null) {
            if (!MediaPlayerManager.getPlayerConfig().isSupportPlaySpeed()) {
                return;
            }

            // While the controller is locked, only the original speed can be applied.
            if (getPlayerController().isLocked() && playSpeed != PlaySpeed.SPEED__ORIGIN) {
                TVCommonLog.i(sessionTag, "setPlaySpeed: in PassThroughMode not support play speed, return");
                return;
            }

            player.setPlaySpeed(playSpeed);
            notifyStateChange("play_speed_update", isCloud);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return player.dispatchKeyEvent(event);
    }

    @Deprecated
    public void setFullScreen(boolean fullscreen) {
        playerHost.bindData(this, fullscreen);
    }

    void setDisplayScale(int scale) {
        stateNotifier.setVolumeTo(scale);
    }

    public AdDisplayStatus getAdDisplayStatus(int stage) {
        return player.getAdDisplayStatus(stage);
    }

    public void setProportionByName(String name) {
        applyProportion(PlayerUtils.proportionTypeOf(name));
    }

    public PausedAdViews getPlayerView() {
        return player.getPlaybackInfo();
    }

    @TargetApi(17)
    public void setSecureMode(boolean secure) {
        player.setBuffering(secure);
    }

    public float getAudioGain() {
        return player.getAudioGainRatio();
    }

    public int getCurrentDownloadSpeed() {
        return player.getCurrentDownloadSpeed();
    }

    public void stopPlayback() {
        player.stop();
        pauseReasons.clear();
        notifyStateChange("stop", false);
    }

    public Context getContext() {
        return context;
    }

    public void stopAndNotify(boolean isByUser, boolean notify) {
        player.stop();
        pauseReasons.clear();
        if (notify) {
            notifyStateChange("stop", isByUser);
        }
    }

    public float getPlaySpeed() {
        return player.getCurrentPlaySpeed();
    }

    /**
     * The new definition is loaded, then playback resumes through the normal play() checks.
     */
    public void switchDefinition(String vid) {
        player.switchDefinition(vid);
        play();
    }

    public <P extends BasePlayerData> P getPlayerController() {
        return (P) player.getActivePlayer();
    }

    public void applyPlayerScale() {
        IPlayerType type = MediaPlayerManager.getLifecycleManager().getCurrentPlayerType();
        // A -1 scale, whether the type is missing or reports -1 itself, falls back to the current
        // window mode.
        int player_scale = (type != null) ? type.getPlayerScale() : -1;
        if (player_scale == -1) {
            player_scale = PlayerUtils.getCurrentWindowMode();
        }

        applyProportion(player_scale);
    }

    public long getCurrentPosition() {
        return getPlayerController().getStartPosition();
    }

    public void applyReportParams() {
        player.updateReportParams();
    }

    public long getDuration() {
        return getPlayerController().getRawStartPosition();
    }

    void updateSkipSettings(long start, long end, boolean showToast) {
        // validate input
        start = Math.max(0, start);
        end = Math.max(0, end);

        // state: not ad
        if (isAdPlaying())
            return;

        boolean changed = false;
        BasePlayerData player = getPlayerController();

        // skip head
        long currentHead = player.getStartPosition();
        long currentDuration = player.getRawPosition();
        long currentEnd = end;
        // The intro is skipped when the stored head lies inside (0, start); e.g. head 5000 and
        // start 90000 seeks to 90000 if the playhead is still before 90000.
        if (0 < currentHead && currentHead < start) {
            if (player.getPlayerPosition() < start) {
                player.seekTo(start);
                notifyStateChange("misc_skip_intro_toast");
                if (isPaused()) {
                    notifyStateChange("MENUVIEW_HIDE");
                    play();
                }
                changed = true;

            } else if (showToast) {
                TVCommonLog.i(sessionTag, "updateSkipSettings: fromUserClick");
                notifyStateChange("misc_skip_intro_toast");
                if (isPaused()) {
                    notifyStateChange("MENUVIEW_HIDE");
                    play();
                }

                // On a user click with the playhead already past start, the seek goes through
                // seekTo, which also fires the seek_time event. start is cast to int before the
                // call.
                seekTo((int) start);
            }
        }

        // skip tail
        long currentTail = player.getVideoDuration();
        // Any difference from the stored end updates the tail; the resume check also needs end
        // inside (0, duration).
        if (currentTail != end) {
            changed = true;
            player.setBufferLength(end);
            if (0 < currentEnd && currentEnd < currentDuration && currentDuration - currentEnd < currentHead) {
                if (isPaused()) {
                    notifyStateChange("MENUVIEW_HIDE");
                    play();
                }
            }
        }

        // The controller's progress is updated only if the head seek or the tail changed.
        if (changed) {
            this.player.updateProgress(start, end);
            TVCommonLog.i(sessionTag, "updateSkipSettings: updated");
        }
    }

    public CompareState getPlaybackConfig() {
        return getPlayerController().getRenderInfo();
    }

    public void updateUserInfo() {
        player.restore();
    }

    BufferedEventSink getCallbackBus() {
        return eventBus;
    }

    public BasePlayerData getPlayerSession() {
        return player.getPlayer();
    }

    public LoadStrategy getLoadStrategyValue() {
        return loadStrategy;
    }

    public Matcher2 getMediaStateFlags() {
        return player.getSession();
    }

    public OverallState getOverallState() {
        return player.getOverallState();
    }

    public <T extends MediaInfo> T getPlayerHost() {
        return (T) playerHost.getView();
    }

    public View getVideoView() {
        return player.getVideoView();
    }

    public boolean isPlayingOrActive() {
        return !getOverallState().isState(OverallState.IDLE) && getPlayerSession() != getPlayerController();
    }

    /**
     * Whether the player of this session has shown its first frame; a preloaded session may
     * already be ready when it is promoted.
     */
    public boolean isReady() {
        return getPlayerController().isRendering();
    }

    boolean isStateViewShown() {
        return stateNotifier.isFocusHeld();
    }

    public boolean isLivePlayback() {
        return getPlayerController().isInitialized();
    }

    @Deprecated
    public boolean isFullScreen() {
        return playerHost.isFull();
    }
}
