package com.tencent.qqlivetv.media.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.tvplayer.model.AudioTrackObject;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.model.PlaySpeed;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.tvplayer.model.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.UrlVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;

/**
 * The MediaPlayer of the player modules, playing through the player SDK's ITVKMediaPlayer. It
 * keeps what is open and where playback is, and reports the SDK player's callbacks to its
 * Callback.
 */
public class MediaPlayerCore implements MediaPlayer<PlayerVideoInfo> {
    private static final String TAG = "MediaPlayerCore";

    /**
     * What the SDK player reports, passed on to the owner of this player.
     */
    public interface Callback {
        void onPreparing();

        void onPrepared();

        void onCompletion();

        void onError(int model, int what, int position, String detail, Object extra);

        void onInfo(int what, Object extra);

        void onSeekComplete();

        void onVideoSizeChanged(int width, int height);
    }

    private final Context context;
    private ITVKVideoViewBase videoView;
    private ITVKMediaPlayer player;
    private Callback callback;

    private PlayerVideoInfo videoInfo;
    private final Definition definition = new Definition();
    private String defaultDefinition = "auto";
    private int dataState = DATA_STATE_IDLE;
    private boolean seeking;
    private long seekPosition;
    private int videoWidth;
    private int videoHeight;
    private PlaySpeed playSpeed = PlaySpeed.SPEED__ORIGIN;
    private boolean previewPaying;
    private long prePlayTime;
    private boolean videoTrial;
    private boolean definitionTrial;

    /**
     * The ad the SDK player is in, as TVMediaPlayerMgr keeps it: none, the pre-roll ad loading or
     * playing, the mid-roll ad counting down or playing.
     */
    private static final int AD_STATE_NONE = 100;
    private static final int AD_STATE_PRE_AD_PREPARING = 101;
    private static final int AD_STATE_PRE_AD_PLAYING = 103;
    private static final int AD_STATE_MID_AD_COUNT_DOWN = 301;
    private static final int AD_STATE_MID_AD_PLAYING = 302;
    private int adState = AD_STATE_NONE;
    /** Whether the video being opened had a pre-roll ad (set once the ad is prepared). */
    private boolean hasPreAd;

    public MediaPlayerCore(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The view the player draws into; created by the player SDK on first use.
     */
    public View getVideoView() {
        ensurePlayer();
        return videoView instanceof View ? (View) videoView : null;
    }

    private boolean ensurePlayer() {
        if (player != null) {
            return true;
        }
        ITVKProxyFactory factory = TVKSDKMgr.getProxyFactory();
        if (factory == null) {
            TVCommonLog.e(TAG, "ensurePlayer: no player factory");
            return false;
        }
        if (videoView == null) {
            videoView = factory.createVideoView(context);
        }
        player = factory.createMediaPlayer(context, videoView);
        if (player == null) {
            return false;
        }
        player.setOnVideoPreparingListener(p -> {
            dataState = DATA_STATE_LOADING;
            if (callback != null) callback.onPreparing();
        });
        player.setOnVideoPreparedListener(p -> {
            dataState = DATA_STATE_READY;
            adState = AD_STATE_NONE;
            if (callback != null) callback.onPrepared();
        });
        player.setOnCompletionListener(p -> {
            if (callback != null) callback.onCompletion();
        });
        player.setOnErrorListener((p, model, what, position, detail, info) -> {
            adState = AD_STATE_NONE;
            if (callback != null) callback.onError(model, what, position, detail, info);
            return true;
        });
        player.setOnInfoListener((p, what, extra) -> {
            if (callback != null) callback.onInfo(what, extra);
            return false;
        });
        player.setOnPreAdListener(new ITVKMediaPlayer.OnPreAdListener() {
            @Override
            public void onPreAdCloseClick(ITVKMediaPlayer p) {
            }

            @Override
            public void onPreAdEmpty(ITVKMediaPlayer p) {
                adState = AD_STATE_NONE;
            }

            @Override
            public void onPreAdPlayCompleted(ITVKMediaPlayer p) {
                adState = AD_STATE_NONE;
            }

            @Override
            public void onPreAdPrepared(ITVKMediaPlayer p, long duration) {
                hasPreAd = true;
                adState = AD_STATE_PRE_AD_PLAYING;
            }

            @Override
            public void onPreAdPreparing(ITVKMediaPlayer p) {
                hasPreAd = false;
                adState = AD_STATE_PRE_AD_PREPARING;
            }
        });
        player.setOnMidAdListener(new ITVKMediaPlayer.OnMidAdListener() {
            @Override
            public void onMidAdCloseClick(ITVKMediaPlayer p) {
            }

            @Override
            public void onMidAdCountdown(ITVKMediaPlayer p, long countdown) {
                adState = AD_STATE_MID_AD_COUNT_DOWN;
            }

            @Override
            public void onMidAdEndCountdown(ITVKMediaPlayer p, long countdown) {
                adState = AD_STATE_MID_AD_PLAYING;
            }

            @Override
            public void onMidAdPlayCompleted(ITVKMediaPlayer p) {
                adState = AD_STATE_NONE;
            }

            @Override
            public boolean onMidAdRequest(ITVKMediaPlayer p) {
                return false;
            }

            @Override
            public void onMidAdStartCountdown(ITVKMediaPlayer p, long playTime, long countdown) {
                adState = AD_STATE_MID_AD_COUNT_DOWN;
            }
        });
        player.setOnSeekCompleteListener(p -> {
            seeking = false;
            if (callback != null) callback.onSeekComplete();
        });
        // st 8 is a preview-only video whose free part is getPrePlayTime() seconds (QQVODView's
        // onNetVideoInfo); it sets the video trial that the trial handlers read.
        player.setOnNetVideoInfoListener((p, netInfo) -> {
            videoTrial = netInfo != null && netInfo.getSt() == 8;
            prePlayTime = videoTrial ? netInfo.getPrePlayTime() : 0;
        });
        player.setOnVideoSizeChangedListener((p, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            if (callback != null) callback.onVideoSizeChanged(width, height);
        });
        return true;
    }

    //region control
    /**
     * Opens the video: by address when it has one, else by its id, from its start position.
     */
    public boolean open(PlayerVideoInfo info) {
        if (info == null || !ensurePlayer()) {
            return false;
        }
        videoInfo = info;
        dataState = DATA_STATE_LOADING;
        seeking = false;
        seekPosition = 0;
        String def = getDefinitionKey();
        UrlVideoInfo urlInfo = info.getUrlInfo();
        if (urlInfo != null && !TextUtils.isEmpty(urlInfo.url)) {
            player.openMediaPlayerByUrl(context, urlInfo.url, def, urlInfo.startPosition, 0);
            return true;
        }
        Video video = info.getCurrentVideo();
        if (video == null || TextUtils.isEmpty(video.vid)) {
            TVCommonLog.e(TAG, "open: nothing to play");
            dataState = DATA_STATE_IDLE;
            return false;
        }
        TVKPlayerVideoInfo tvkInfo = new TVKPlayerVideoInfo();
        tvkInfo.setVid(video.vid);
        tvkInfo.setCid(info.getCollectionId());
        tvkInfo.setPlayType(info.isLive() ? 1 : 2);
        player.openMediaPlayer(context, new TVKUserInfo(), tvkInfo, def, info.getStartPosition(), 0);
        return true;
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
        dataState = DATA_STATE_IDLE;
        seeking = false;
        adState = AD_STATE_NONE;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        dataState = DATA_STATE_IDLE;
    }

    public void seekTo(long position) {
        if (player != null) {
            seeking = true;
            seekPosition = position;
            player.seekTo((int) position);
        }
    }

    public void switchDefinition(String def) {
        if (player != null && !TextUtils.isEmpty(def)) {
            player.switchDefinition(def);
            Definition definition = getDefinition();
            if (definition.infoMap.containsKey(def)) {
                definition.currentInfo = definition.infoMap.get(def);
            }
        }
    }

    public void setPlaySpeed(PlaySpeed speed) {
        if (player != null && speed != null) {
            player.setPlaySpeedRatio(speed.getValue());
            playSpeed = speed;
        }
    }

    public void setXYaxis(int type) {
        if (player != null) {
            player.setXYaxis(type);
        }
    }

    public void setOutputMute(boolean mute) {
        if (player != null) {
            player.setOutputMute(mute);
        }
    }

    public boolean isPreviewPaying() {
        return previewPaying;
    }
    //endregion

    //region MediaPlayer
    @Override
    public PlayerVideoInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    public VideoCollection getPlaylist() {
        return videoInfo == null ? null : videoInfo.getVideoCollection();
    }

    @Override
    public PlayerIntent getPlayerIntent() {
        return videoInfo == null ? null : videoInfo.getPlayerIntent();
    }

    @Override
    public UrlVideoInfo getUrlVideoInfo() {
        return videoInfo == null ? null : videoInfo.getUrlInfo();
    }

    @Override
    public String getVid() {
        return videoInfo == null ? null : videoInfo.getCurrentVideoId();
    }

    @Override
    public String getPid() {
        PlayerIntent intent = getPlayerIntent();
        return intent == null ? null : intent.pid;
    }

    @Override
    public boolean isLive() {
        return videoInfo != null && videoInfo.isLive();
    }

    @Override
    public boolean isTimeShift() {
        return false;
    }

    @Override
    public boolean isMultiAngle() {
        return false;
    }

    @Override
    public boolean isUrlPlay() {
        return getUrlVideoInfo() != null;
    }

    @Override
    public int getDataState() {
        return dataState;
    }

    @Override
    public boolean isReady() {
        return dataState == DATA_STATE_READY;
    }

    @Override
    public Definition getDefinition() {
        Definition own = videoInfo == null ? null : videoInfo.getDefinition();
        return own != null ? own : definition;
    }

    @Override
    public String getCurrentDefinition() {
        return getDefinitionKey();
    }

    /**
     * Key of the definition played: the current one of the video's definitions, else the default.
     */
    @Override
    public String getDefinitionKey() {
        Definition definition = getDefinition();
        String def = definition.currentInfo == null ? null : definition.currentInfo.getDefn();
        return TextUtils.isEmpty(def) ? defaultDefinition : def;
    }

    @Override
    public String getDefaultDefinition() {
        return defaultDefinition;
    }

    @Override
    public boolean isVideoTrial() {
        return videoTrial;
    }

    @Override
    public boolean isDefinitionTrial() {
        return definitionTrial;
    }

    @Override
    public boolean isFreePlayable() {
        return !videoTrial && !definitionTrial;
    }

    @Override
    public int getTrialSeconds() {
        return (int) prePlayTime;
    }

    @Override
    public long getTrialDuration() {
        return getTrialSeconds();
    }

    @Override
    public long getTrialEndPosition() {
        return getStartPosition() + getTrialSeconds() * 1000L;
    }

    @Override
    public long getPrePlayTime() {
        return prePlayTime;
    }

    @Override
    public void setPreviewPaying(boolean paying) {
        previewPaying = paying;
    }

    @Override
    public long getStartPosition() {
        return videoInfo == null ? 0 : videoInfo.getStartPosition();
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    /**
     * Time the video has actually played, in ms, as the player SDK counts it; 0 before the player
     * exists.
     */
    public long getPlayedTime() {
        return player == null ? 0 : player.getPlayedTime();
    }

    @Override
    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public boolean isPositionValid() {
        return isReady() && getCurrentPosition() >= 0;
    }

    @Override
    public boolean isSeeking() {
        return seeking;
    }

    @Override
    public long getSeekPosition() {
        return seekPosition;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public PlaySpeed getPlaySpeed() {
        return playSpeed;
    }

    @Override
    public AudioTrackObject getCurrentAudioTrack() {
        return videoInfo == null ? null : videoInfo.getAudioTrack();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return player != null && player.isPausing();
    }

    @Override
    public boolean isPlayingAd() {
        return player != null && player.isPlayingAD();
    }

    /**
     * Gives a key to the ad that is playing (its skip or detail keys); false when no ad plays or
     * the ad does not take the key.
     */
    public boolean handleAdKeyEvent(KeyEvent event) {
        return isPlayingAd() && player.onKeyEvent(event);
    }

    /**
     * The pre-roll ad is being loaded, before it plays.
     */
    public boolean isAdLoading() {
        return adState == AD_STATE_PRE_AD_PREPARING;
    }

    /**
     * The countdown before a mid-roll ad is running.
     */
    public boolean isAdCountDown() {
        return adState == AD_STATE_MID_AD_COUNT_DOWN;
    }

    /**
     * Whether the video being played had a pre-roll ad.
     */
    public boolean isPreAdPlayed() {
        return hasPreAd;
    }
    //endregion
}
