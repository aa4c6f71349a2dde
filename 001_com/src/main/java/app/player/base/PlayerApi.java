/*
 * Base for a player source: subclasses report state, ids and durations and load a series, a series
 * to play, or a URL video, while this class keeps only visibility, a source-switching flag, the
 * current episode and a skip-ad flag. Optional features default to off here (ads, projection,
 * readiness, switching, demo) except auto play, which defaults to on; subtitle visibility and
 * title override do nothing.
 */
package app.player.base;

import com.tencent.qqlivetv.media.data.base.BaseUrlVideoInfo;

import app.player.options.LoadStrategy;

import org.json.JSONObject;

public abstract class PlayerApi<VideoInfo extends MediaInfo, VideoCollection extends VideoSeries, Video extends Episode, UrlVideoInfo extends BaseUrlVideoInfo> {
    private boolean sourceSwitching = false;
    protected Video currentEpisode = null;
    /**
     * Volatile so that a write on one thread is seen by reads on others; it starts true, so a new
     * player counts as visible until setVisible(false) is called.
     */
    private volatile boolean visible = true;
    /**
     * One-way flag: markSkipAd sets it and nothing in this class clears it.
     */
    private boolean skipAdOnOpen = false;

    public abstract void setListener(LoadStrategy listener);

    abstract public void prepareVideo(VideoInfo commMediaInfo, String source);


    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSourceSwitching(boolean sourceSwitching) {
        this.sourceSwitching = sourceSwitching;
    }

    public boolean isAdEnabled() {
        return false;
    }

    /**
     * True while the loaded video is played for a phone projection (cast). Only TvVideoData knows
     * the begin parameters, so other sources never report one.
     */
    public boolean isProjection() {
        return false;
    }

    public boolean isAutoPlayEnabled() {
        return true;
    }

    /**
     * True once the loaded video is ready to play. Only TvVideoData reads it from its current video;
     * without a current video nothing is ready.
     */
    public boolean isReady() {
        return false;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSourceSwitching() {
        return sourceSwitching;
    }

    /**
     * True once the opening pre-ad is to be skipped (set by markSkipAd).
     */
    public boolean isSkipAdOnOpen() {
        return skipAdOnOpen;
    }

    protected void markSkipAd() {
        skipAdOnOpen = true;
    }

    /**
     * False when no current episode is set; subclasses assign currentEpisode.
     */
    public boolean isCurrentLocked() {
        return currentEpisode != null && currentEpisode.locked;
    }

    public abstract boolean isLoading();

    public abstract boolean isPlaying();

    public abstract boolean isPaused();

    public boolean isSwitchable() {
        return false;
    }

    public boolean isDemo() {
        return false;
    }

    public abstract String getVideoTitle();

    abstract public String getBitrateText();

    abstract public String getDrmToken();

    abstract public String getVideoId();

    abstract public String getCoverId();

    abstract public String getStreamId();

    abstract public String getCoverUrl();

    abstract public int getPlayState();

    abstract public long getTotalDuration();

    abstract public long getLoadedDuration();

    abstract public long getCurrentPosition();

    abstract public void setBufferLength(long milli);

    abstract public void seekTo(long current);

    public void setSubtitleVisible(boolean visible) {
    }

    public abstract boolean isBuffering();

    abstract public void setPlayerSource(PlayerApi playerApi);

    public void setTitleOverride(String title) {
    }

    /**
     * 设置清晰度
     */
    abstract public void setDefinition(String definition);

    abstract public boolean isPayable();

    abstract public boolean isDrmEnabled();

    abstract public boolean isVipFree();

    public abstract void loadCollection(VideoInfo mediaInfo, VideoCollection videoCollection, Video video, JSONObject options);

    public abstract void loadCollectionAndPlay(VideoInfo mediaInfo, VideoCollection videoCollection, Video video, JSONObject options, boolean isPlayCallback);

    abstract public void loadUrlVideo(VideoInfo mediaInfo, UrlVideoInfo playInfo, JSONObject options);
}
