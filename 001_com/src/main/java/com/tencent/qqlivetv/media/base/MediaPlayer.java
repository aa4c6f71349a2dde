package com.tencent.qqlivetv.media.base;

import com.tencent.qqlivetv.tvplayer.model.AudioTrackObject;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.model.PlaySpeed;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.tvplayer.model.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.UrlVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;

/**
 * The player a MediaPlayerManager plays through: what is open in it (video, playlist,
 * definitions, trial), where it is, and its state. Positions and durations are in milliseconds.
 *
 * @param <D> the information of what it plays
 */
public interface MediaPlayer<D extends PlayerVideoInfo> {

    /**
     * Data states of getDataState: nothing open, the video's information being fetched, ready.
     */
    int DATA_STATE_IDLE = 0;
    int DATA_STATE_LOADING = 1;
    int DATA_STATE_READY = 2;

    D getVideoInfo();

    VideoCollection getPlaylist();

    PlayerIntent getPlayerIntent();

    UrlVideoInfo getUrlVideoInfo();

    String getVid();

    String getPid();

    boolean isLive();

    boolean isTimeShift();

    boolean isMultiAngle();

    boolean isUrlPlay();

    int getDataState();

    boolean isReady();

    //region definitions
    Definition getDefinition();

    String getCurrentDefinition();

    String getDefinitionKey();

    String getDefaultDefinition();
    //endregion

    //region trial
    boolean isVideoTrial();

    boolean isDefinitionTrial();

    boolean isFreePlayable();

    int getTrialSeconds();

    long getTrialDuration();

    long getTrialEndPosition();

    /**
     * Seconds of the video a viewer without the right may watch; 0 when there is no such limit.
     */
    long getPrePlayTime();

    void setPreviewPaying(boolean paying);
    //endregion

    //region position
    long getStartPosition();

    long getCurrentPosition();

    long getDuration();

    boolean isPositionValid();

    boolean isSeeking();

    long getSeekPosition();
    //endregion

    int getVideoWidth();

    int getVideoHeight();

    PlaySpeed getPlaySpeed();

    AudioTrackObject getCurrentAudioTrack();

    boolean isPlaying();

    boolean isPaused();

    boolean isPlayingAd();
}
