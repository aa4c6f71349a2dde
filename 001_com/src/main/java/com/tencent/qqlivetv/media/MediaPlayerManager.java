package com.tencent.qqlivetv.media;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.media.player.MediaPlayerCore;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.event.PlayerEventFactory;
import com.tencent.qqlivetv.tvplayer.model.PlaySpeed;
import com.tencent.qqlivetv.tvplayer.model.PlayerErrorInfo;
import com.tencent.qqlivetv.tvplayer.model.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.UrlVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;

import org.json.JSONObject;

/**
 * The player of one player window, as its presenters and modules use it: it opens the video of a
 * PlayerVideoInfo in its MediaPlayer, controls playback, and posts every change of the playback
 * on the window's event bus ("openPlay", "prepared", "play", "pause", "completion", "error",
 * "stop", "seekComplete", ...).
 */
public class MediaPlayerManager implements MediaPlayerCore.Callback {
    private static final String TAG = "MediaPlayerManager";

    /**
     * Playback states of getPlayerState.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_OPENING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_ERROR = 6;

    private final Context context;
    private final MediaPlayerCore player;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private PlayerContext eventBus;
    private PlayerVideoInfo videoInfo;
    private PlayerErrorInfo errorInfo;
    private int state = STATE_IDLE;
    private boolean buffering;
    private boolean fullScreen;
    private boolean keyBack;
    /** Set once release() has freed the player; a released manager plays nothing more. */
    private boolean released;
    private String proportion = "player_menu_proportion_original";
    private String reportString;
    /**
     * Set while a definition switch runs, until the video is prepared again or the new stream's
     * buffering ends (or it fails/stops).
     */
    private boolean switching;
    /**
     * The Dolby kind ("dolbyVision"/"dolbyAudio", TVMediaPlayerUtils.DOLBY_LOADINGTYPE_*) of the
     * definition switch that reopens the video: the loading view shows the Dolby loading for it
     * (dolbyLoadingType), and the Dolby loading waits for the first frame of it (openDolbyType).
     */
    private String dolbyLoadingType = "";
    private String openDolbyType = "";

    public MediaPlayerManager(Context context, PlayerContext eventBus) {
        this.context = context;
        this.eventBus = eventBus;
        this.player = new MediaPlayerCore(context);
        this.player.setCallback(this);
        if (eventBus != null) {
            eventBus.setPlayerManager(this);
        }
    }

    public Context getContext() {
        return context;
    }

    public PlayerContext getEventBus() {
        return eventBus;
    }

    public void setEventBus(PlayerContext eventBus) {
        this.eventBus = eventBus;
        if (eventBus != null) {
            eventBus.setPlayerManager(this);
        }
    }

    //region events
    /**
     * Posts the named event with its arguments on the window's event bus.
     */
    public void sendEvent(String eventName, Object... args) {
        if (eventBus == null) {
            return;
        }
        PlayerEvent event = PlayerEventFactory.create(eventName);
        if (args != null) {
            for (Object arg : args) {
                event.addArg(arg);
            }
        }
        event.setPlayerManager(this);
        eventBus.postEvent(event);
    }

    public void notifyEvent(String eventName, Object... args) {
        sendEvent(eventName, args);
    }
    //endregion

    //region video info
    public PlayerVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public PlayerVideoInfo getPlayerVideoInfo() {
        return videoInfo;
    }

    public PlayerVideoInfo getPlayerInfo() {
        return videoInfo;
    }

    public PlayerVideoInfo getCurrentVideoInfo() {
        return videoInfo;
    }

    /**
     * Takes new information about the video being played (an updated playlist, say) without
     * reopening it.
     */
    public void updateVideoInfo(TVMediaPlayerVideoInfo info) {
        PlayerVideoInfo playerInfo = toPlayerVideoInfo(info);
        if (playerInfo == null) {
            return;
        }
        videoInfo = playerInfo;
        sendEvent("videosUpdate");
    }

    public Video getCurrentVideo() {
        return videoInfo == null ? null : videoInfo.getCurrentVideo();
    }

    public Video getVideo() {
        return getCurrentVideo();
    }

    public VideoCollection getVideoCollection() {
        return videoInfo == null ? null : videoInfo.getVideoCollection();
    }

    public String getVid() {
        return videoInfo == null ? null : videoInfo.getCurrentVideoId();
    }

    public String getCurrentVid() {
        return getVid();
    }

    public String getCid() {
        return videoInfo == null ? null : videoInfo.getCollectionId();
    }

    public UrlVideoInfo getUrlVideoInfo() {
        return videoInfo == null ? null : videoInfo.getUrlInfo();
    }

    public boolean isUrlPlay() {
        return getUrlVideoInfo() != null;
    }

    public boolean isLive() {
        return videoInfo != null && videoInfo.isLive();
    }

    public boolean isPreloaded() {
        return videoInfo != null && videoInfo.isPreloaded();
    }

    /**
     * Playing a local file (the video info's local flag, read as the local-file flag as
     * TvPlayerPresenter does).
     */
    public boolean isLocalPlay() {
        return videoInfo != null && videoInfo.isLocal();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (videoInfo != null) {
            videoInfo.setFullScreen(fullScreen);
        }
    }

    public String getReportString() {
        return reportString;
    }

    public boolean isKeyBack() {
        return keyBack;
    }

    public void setKeyBack(boolean keyBack) {
        this.keyBack = keyBack;
    }
    //endregion

    //region player
    public MediaPlayer<PlayerVideoInfo> getPlayer() {
        return player;
    }

    public MediaPlayer<PlayerVideoInfo> getMediaPlayer() {
        return player;
    }

    public MediaPlayerCore getPlayerController() {
        return player;
    }

    /**
     * Cuts (true) or restores (false) the sound output while the old window's sound-off tips run;
     * the new window player does the same through app.player2.MediaPlayerManager.setTouchEnabled
     * (its session's output mute).
     */
    public void setTipsShown(boolean soundOff) {
        player.setOutputMute(soundOff);
    }

    public View getVideoView() {
        return player.getVideoView();
    }

    public PlayerErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public PlayerErrorInfo getPlayerError() {
        return errorInfo;
    }

    public int getPlayerState() {
        return state;
    }

    public OverallState getOverallState() {
        switch (state) {
            case STATE_PLAYING:
                return OverallState.STARTED;
            case STATE_PAUSED:
                return OverallState.PAUSED;
            default:
                return OverallState.IDLE;
        }
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    /**
     * Time the video has actually played, in ms (seeks do not count).
     */
    public long getPlayedTime() {
        return player.getPlayedTime();
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public boolean isPausing() {
        return isPaused();
    }

    public boolean isInPauseState() {
        return isPaused();
    }

    public boolean isPrepared() {
        return state == STATE_PREPARED;
    }

    public boolean isOpening() {
        return state == STATE_OPENING;
    }

    public boolean isErrorState() {
        return state == STATE_ERROR;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean isPlayingAd() {
        return player.isPlayingAd();
    }

    public boolean isAdPlaying() {
        return isPlayingAd();
    }

    /**
     * The pre-roll ad is being loaded, before it plays.
     */
    public boolean isAdLoading() {
        return player.isAdLoading();
    }

    /**
     * The countdown before a mid-roll ad is running.
     */
    public boolean isAdCountDown() {
        return player.isAdCountDown();
    }

    /**
     * Whether the video being played had a pre-roll ad.
     */
    public boolean isPreAdPlayed() {
        return player.isPreAdPlayed();
    }

    public boolean isPlayingVideoAd() {
        return isPlayingAd();
    }

    public boolean isShowingAd() {
        return isPlayingAd();
    }

    public boolean isInAdState() {
        return isPlayingAd();
    }

    /**
     * Whether the video is played without its ads.
     */
    public boolean isSkipAd() {
        return videoInfo != null && videoInfo.isSkipAd();
    }

    /**
     * Whether what plays is a preview of a video the viewer has no right to.
     */
    public boolean isPreview() {
        return videoInfo != null && videoInfo.isPreViewMovie();
    }

    /**
     * Whether the pay page of a preview is up.
     */
    public boolean isPreviewPayShow() {
        return player.isPreviewPaying();
    }

    /**
     * Whether the video plays in the Dolby (Vision) definition.
     */
    public boolean isDolbyVideo() {
        return player != null && "dolby".equalsIgnoreCase(player.getCurrentDefinition());
    }

    /**
     * Whether the player's page is shown (not left for another page).
     */
    public boolean isShowPlayerScene() {
        return state != STATE_IDLE;
    }

    public PlayerVideoInfo getPlayInfo() {
        return videoInfo;
    }

    /**
     * The address of the preview played before the video, or null.
     */
    public String getPrePlayUrl() {
        return videoInfo == null ? null : videoInfo.playUrl;
    }

    public String getProportion() {
        return proportion;
    }

    /**
     * Whether a definition switch is under way (from switchDefinition until the video is prepared
     * again or the new stream's buffering ends).
     */
    public boolean isSwitching() {
        return switching;
    }

    /**
     * Whether the video is played out of a collection of several videos (a playlist).
     */
    public boolean isCollection() {
        VideoCollection collection = videoInfo == null ? null : videoInfo.getVideoCollection();
        return collection != null && collection.items != null && collection.items.size() > 1;
    }

    /**
     * Whether the exit recommendation is turned off for this play (as for a projection).
     */
    public boolean isRecommendDisabled() {
        return videoInfo != null && !videoInfo.isShowRecommend();
    }

    public String getDolbyLoadingType() {
        return dolbyLoadingType;
    }

    public void setDolbyLoadingType(String type) {
        dolbyLoadingType = type == null ? "" : type;
    }

    public String getOpenDolbyType() {
        return openDolbyType;
    }

    public void setOpenDolbyType(String type) {
        openDolbyType = type == null ? "" : type;
    }

    /**
     * Applies the picture proportion to the player, as TVMediaPlayerMgr.setXYaxis does.
     */
    public void setProportion(String proportion) {
        player.setXYaxis(TVMediaPlayerUtils.getMediaPlayerXYaxisType(proportion));
        this.proportion = proportion;
    }
    //endregion

    //region control
    /**
     * Opens the video of the given information from its start position; "openPlay" is posted
     * first. Returns false when there is nothing to play.
     */
    public boolean openVideo(TVMediaPlayerVideoInfo info) {
        PlayerVideoInfo playerInfo = toPlayerVideoInfo(info);
        if (playerInfo == null) {
            TVCommonLog.e(TAG, "openVideo: no video info");
            return false;
        }
        videoInfo = playerInfo;
        errorInfo = null;
        buffering = false;
        state = STATE_OPENING;
        sendEvent("openPlay");
        if (!player.open(playerInfo)) {
            onError(0, 0, 0, "nothing to play", null);
            return false;
        }
        return true;
    }

    public boolean openMediaPlayer(TVMediaPlayerVideoInfo info) {
        return openVideo(info);
    }

    public boolean playVideo(TVMediaPlayerVideoInfo info) {
        return openVideo(info);
    }

    public boolean openPlay(TVMediaPlayerVideoInfo info) {
        return openVideo(info);
    }

    /**
     * Opens the video; the report string goes with the play reports of the video.
     */
    public boolean openVideoWithReport(TVMediaPlayerVideoInfo info, JSONObject report) {
        updateReportInfo(info, report);
        return openVideo(info);
    }

    public boolean openMediaPlayer(TVMediaPlayerVideoInfo info, JSONObject report) {
        return openVideoWithReport(info, report);
    }

    /**
     * Sets the report string that goes with the play reports of the video.
     */
    public void updateReportInfo(TVMediaPlayerVideoInfo info, JSONObject report) {
        reportString = report == null ? null : report.toString();
    }

    /**
     * Opens the video from its address.
     */
    public boolean openUrlPlay(TVMediaPlayerVideoInfo info) {
        return info != null && info.getUrlInfo() != null && openVideo(info);
    }

    /**
     * The video information is copied into a PlayerVideoInfo when it is not one.
     */
    private static PlayerVideoInfo toPlayerVideoInfo(TVMediaPlayerVideoInfo info) {
        if (info == null || info instanceof PlayerVideoInfo) {
            return (PlayerVideoInfo) info;
        }
        PlayerVideoInfo playerInfo = new PlayerVideoInfo();
        playerInfo.setVideoCollection(info.getVideoCollection());
        playerInfo.setPlayerIntent(info.getPlayerIntent());
        playerInfo.setStartPosition(info.getStartPosition());
        playerInfo.setTitle(info.getTitle());
        playerInfo.setFullScreen(info.isFullScreen());
        playerInfo.setLive(info.isLive());
        playerInfo.setAutoNext(info.isAutoNext());
        playerInfo.setAudioTrack(info.getAudioTrack());
        return playerInfo;
    }

    /**
     * Opens the video again from where it is now.
     */
    public boolean replay() {
        if (videoInfo == null) {
            return false;
        }
        videoInfo.setStartPosition(getCurrentPosition());
        return openVideo(videoInfo);
    }

    /**
     * Opens the next video of the playlist; false at its end.
     */
    public boolean playNext() {
        return switchVideo(videoInfo == null ? null : videoInfo.getNextVideo(false));
    }

    /**
     * Opens the given video of the playlist from its start.
     */
    public boolean switchVideo(Video video) {
        if (videoInfo == null || video == null || videoInfo.getVideoCollection() == null) {
            return false;
        }
        videoInfo.getVideoCollection().setCurrentVideo(video);
        videoInfo.setStartPosition(0);
        return openVideo(videoInfo);
    }

    public boolean playPrevious() {
        return switchVideo(videoInfo == null ? null : videoInfo.getPreviousVideo(false));
    }

    public void play() {
        player.start();
        state = STATE_PLAYING;
        sendEvent("play");
    }

    /**
     * Plays as {@link #play()}. False when the player was still opening its video (the callers
     * only log that the player is starting), true otherwise.
     */
    public boolean start() {
        boolean opening = isOpening();
        play();
        return !opening;
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            player.pause();
            state = STATE_PAUSED;
            sendEvent("pause");
        }
    }

    public void resume() {
        if (state == STATE_PAUSED || state == STATE_PREPARED) {
            play();
        }
    }

    public boolean seekTo(long position) {
        if (state == STATE_IDLE || state == STATE_ERROR) {
            return false;
        }
        player.seekTo(position);
        return true;
    }

    public void switchDefinition(String definition) {
        if (videoInfo == null) {
            return;
        }
        switching = true;
        // As TVMediaPlayerMgr.checkNotifyDolbyLoading: a switch to the Dolby (Vision) definition
        // opens with the Dolby loading.
        if (TVMediaPlayerUtils.DEF_DOLBY.equalsIgnoreCase(definition)) {
            setDolbyLoadingType(TVMediaPlayerUtils.DOLBY_LOADINGTYPE_VISION);
            setOpenDolbyType(TVMediaPlayerUtils.DOLBY_LOADINGTYPE_VISION);
        }
        player.switchDefinition(definition);
        sendEvent("switchDefinition", definition);
    }

    /**
     * Switches the definition. The flag is TVMediaPlayerMgr's "switched by the player itself"
     * mark (false for a viewer's or a guide's switch); this player applies every switch the same
     * way and keeps no such mark.
     */
    public void switchDefinition(String definition, boolean inner) {
        switchDefinition(definition);
    }

    public void setPlaySpeed(PlaySpeed speed) {
        player.setPlaySpeed(speed);
    }

    /**
     * Stops playback; "stop" is posted when something was playing.
     */
    public void stop() {
        stop(false);
    }

    /**
     * Stops playback; "stop" is posted with the manager and forceExit (arguments 0 and 1, as the
     * error views post it) when something was playing, so that the
     * player's host also leaves when it is set (as TVMediaPlayerMgr.stop(boolean) did).
     */
    public void stop(boolean forceExit) {
        if (state == STATE_IDLE) {
            return;
        }
        player.stop();
        state = STATE_IDLE;
        buffering = false;
        switching = false;
        sendEvent("stop", this, forceExit);
    }

    /**
     * Ends playing when the playlist has nothing more to play: stops and has the host leave.
     */
    public void finishPlaying() {
        stop(true);
    }

    public void stopPlayer() {
        stop();
    }

    public void release() {
        stop();
        player.release();
        uiHandler.removeCallbacksAndMessages(null);
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
    //endregion

    //region MediaPlayerCore.Callback
    @Override
    public void onPreparing() {
        uiHandler.post(() -> sendEvent("preparing"));
    }

    @Override
    public void onPrepared() {
        uiHandler.post(() -> {
            if (state == STATE_IDLE) {
                return;
            }
            state = STATE_PREPARED;
            switching = false;
            sendEvent("prepared");
            play();
        });
    }

    @Override
    public void onCompletion() {
        uiHandler.post(() -> {
            state = STATE_COMPLETED;
            sendEvent("completion");
        });
    }

    @Override
    public void onError(int model, int what, int position, String detail, Object extra) {
        uiHandler.post(() -> {
            PlayerErrorInfo error = new PlayerErrorInfo();
            error.model = model;
            error.what = what;
            error.position = position;
            error.detailInfo = detail;
            error.extra = extra;
            errorInfo = error;
            state = STATE_ERROR;
            buffering = false;
            switching = false;
            sendEvent("error", error);
        });
    }

    /**
     * Info codes as TVMediaPlayerMgr reads them: 21 buffering starts, 22 buffering ends.
     */
    @Override
    public void onInfo(int what, Object extra) {
        uiHandler.post(() -> {
            if (what == 21) {
                buffering = true;
                sendEvent("startBuffer");
            } else if (what == 22) {
                buffering = false;
                // A switch that keeps the player prepared (no new "prepared") ends with the
                // buffering of the new stream.
                switching = false;
                sendEvent("endBuffer");
            }
        });
    }

    @Override
    public void onSeekComplete() {
        uiHandler.post(() -> sendEvent("seekComplete"));
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        uiHandler.post(() -> sendEvent("videoSizeChanged", width, height));
    }
    //endregion

    /**
     * Sets the music stream to an absolute level, as TVMediaPlayerMgr.doVolumeTo: negative values
     * are ignored and values above the stream maximum are clamped. Flag 1 shows the system volume UI.
     */
    public void setVolume(int volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            TVCommonLog.e(TAG, "setVolume fail,audioManager is empty");
            return;
        }
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (volume < 0) {
            return;
        }
        if (volume > maxVolume) {
            volume = maxVolume;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Steps the music stream one level up (true) or down (false), as
     * TVMediaPlayerMgr.controlVideoVoice: with volume tag 1 the system steps it, otherwise the new
     * level, kept within 0 and the maximum, is set directly.
     */
    public void controlVoice(boolean up) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            TVCommonLog.e(TAG, "controlVoice fail,audioManager is empty");
            return;
        }
        try {
            int maxValue = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int newValue = up ? Math.min(currValue + 1, maxValue) : Math.max(currValue - 1, 0);
            if (TvBaseHelper.getVolumeTag() == 1) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newValue, AudioManager.FLAG_SHOW_UI);
            }
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "controlVoice Throwable:" + e.getMessage());
        }
    }
}
