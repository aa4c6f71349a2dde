/*
 * Per-session state for one player, wrapping a PlayerApi: it stores what the player reports (size,
 * buffering, rendering, seeking, speed, drop frames, retries) and forwards other queries and
 * commands to the wrapped player. Positions pass through an AdTimeline that maps between raw
 * stream time, which includes spliced ads, and content time; setAdTimeline swaps the timeline in
 * whole. Subclasses supply the definition, duration, raw positions, live and DRM flags and page
 * id. A PlaySpeedReporter is made lazily, told when the first frame renders, and handed off by
 * takePendingTask.
 */
package app.player.base;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;

import app.compare.CompareState;
import app.compare.LogoInfo2;
import app.config2.DefinitionUtils;
import app.player2.PlaySpeedReporter;
import app.player2.PreloadDebugToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class BasePlayerData<V extends PlayerApi> {
    /**
     * Adding hashCode to the tag keeps the logs of separate instances apart.
     */
    protected final String tag = "BasePlayerData_" + hashCode();

    private String title = null;
    private boolean completed = false;
    private boolean locked = false;
    /**
     * Null means not yet known; isPlayable reads null as false.
     */
    private Boolean playable = null;
    private boolean initialized;
    /**
     * Kept in content time and never negative; getRawStartPosition maps it into stream time, which
     * includes ads.
     */
    private long startPosition = 0L; // 播放器起播位置
    private long seekPosition = 0L;
    private int width = 0;
    private int height = 0;
    private long bufferedPosition = 0L;
    private boolean preview = false;
    private int retryCount = 0;
    /**
     * 当前倍速
     *
     * @see PlaySpeed#SPEED__ORIGIN
     */
    private PlaySpeed playSpeed = PlaySpeed.SPEED__ORIGIN;
    private PlaySpeedReporter pendingTask = null;
    private boolean looping = false;
    private boolean muted = false;
    private CompareState renderInfo = null;
    private boolean seeking = false;
    private boolean rendering = false;
    private int proportion = 0;
    private int dropFrames = 0;
    // Whether this data belongs to the page's full player rather than a tiny preview player, and
    // the TVK flow id of its play; DetailPageEvents reports only full players. No writer in the
    // project sets them yet.
    private boolean fullPlayer = false;
    private String flowId = null;
    /**
     * Long.MIN_VALUE marks the value as unset; updateTrialStartPosition fills it only while it is
     * 0 or below.
     */
    private long trialStartPosition = Long.MIN_VALUE;
    private int volume = 0;
    /**
     * One instance for the object's whole life: applyDisplayConfig resets and refills it rather
     * than replacing it, so references taken from getDisplayConfig see the new values.
     */
    private final LogoInfo2 displayConfig = new LogoInfo2();
    private float scale = 0f;
    private int sourceIndex = 0;
    private PlayerExtras extraInfo = new PlayerExtras();
    private DisplayState displayState = new DisplayState();
    private AdTimeline adTimeline = new AdTimeline();
    private String audioTrack = null;

    /**
     * The wrapped player, fixed for this object's life; setPlayerSource changes only its source.
     */
    protected final V player;

    public BasePlayerData(V player) {
        this.player = player;
    }

    public DisplayState getDisplayState() {
        return displayState;
    }

    public void setDisplayState(DisplayState displayState) {
        this.displayState = displayState;
    }

    public V getPlayer() {
        return player;
    }

    public void setPlayerSource(PlayerApi source) {
        player.setPlayerSource(source);
    }

    public boolean isMultiAudio() {
        return player.isPaused();
    }

    /**
     * Clamped to 0..100: -5 stores 0, 150 stores 100, and 40 stays 40.
     */
    public void setVolume(int volume) {
        if (volume < 0) this.volume = 0;
        else if (volume > 100) this.volume = 100;
        else this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isDolby() {
        return player.isPlaying();
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setVisible(boolean visible) {
        player.setVisible(visible);
    }

    public boolean isVisible() {
        return player.isVisible();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setExtraInfo(PlayerExtras extraInfo) {
        this.extraInfo = extraInfo;
    }

    public PlayerExtras getExtraInfo() {
        return extraInfo;
    }

    /**
     * A portrait (vertical) video: taller than it is wide, by the size the player reported when
     * prepared; false while the size is unknown.
     */
    public boolean isPortrait() {
        return height > width;
    }

    public abstract boolean isDrmProtected();

    public abstract boolean isLive();

    public abstract String getPlayUrl();

    public boolean isSubtitleOn() {
        return player.isBuffering();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDefaultTitleText() {
        return "";
    }

    /**
     * @return 视频标题
     */
    public String getTitle() {
        // An empty title also falls back, to the player's cover id.
        if (!TextUtils.isEmpty(title)) return title;

        return player.getCoverId();
    }

    public final String getVideoTitle() {
        return getPlayer().getVideoTitle();
    }

    public abstract String getPageId();

    public int getProportion() {
        return proportion;
    }

    public void setProportion(int proportion) {
        this.proportion = proportion;
    }

    /**
     * Codes 1, 2 and 7 have their own keys; any other value, including the default 0, gives the
     * original-window key.
     */
    public String getProportionKey() {
        final int proportion = this.proportion;
        if (proportion == 1) { //全屏
            return "player_menu_proportion_full_screen";
        } else if (proportion == 2) {
            return "player_menu_proportion_original_full_screen";
        } else if (proportion == 7) {
            return "player_align_left_top";
        } else { //原始窗口
            return "player_menu_proportion_original";
        }
    }

    public LogoInfo2 getDisplayConfig() {
        return displayConfig;
    }

    /**
     * Resets the config before filling it, so no value from an earlier call survives in fields not
     * assigned here.
     */
    public void applyDisplayConfig(int positionX, int positionY, int positionRight, int positionBottom,
                                   int widthPx, int heightPx, boolean isVisible) {
        displayConfig.reset();
        displayConfig.bottomOffset = positionX;
        displayConfig.topOffset = positionY;
        displayConfig.logoWidth = positionRight;
        displayConfig.logoHeight = positionBottom;
        displayConfig.width = widthPx;
        displayConfig.height = heightPx;
        displayConfig.visible = isVisible;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        // Negative scales are stored as 0.
        this.scale = Math.max(0f, scale);
    }

    /**
     * Both values are 0 until set, which isPortrait treats as not portrait because 0 > 0 is false.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setLooping(boolean shouldReplay) {
        this.looping = shouldReplay;
    }

    public boolean isLooping() {
        return looping;
    }

    public abstract long getLoadedPosition();

    public abstract long getDuration();

    public long getBufferedPosition() {
        return bufferedPosition;
    }

    public void setBufferedPosition(long bufferedPosition) {
        this.bufferedPosition = bufferedPosition;
    }

    public void setBufferLength(long milli) {
        player.setBufferLength(milli);
    }

    /**
     * Negative positions are stored as 0.
     */
    public void setStartPosition(long startPosition) {
        this.startPosition = Math.max(0L, startPosition);
    }

    public long getStartPosition() {
        return startPosition;
    }

    public long getRawStartPosition() {
        return toRawPosition(startPosition);
    }

    public abstract Definition getDefinition();

    public Definition.DeformatInfo getCurrentDefinitionInfo() {
        Definition definition = getDefinition();
        if (definition == null) return null;

        return definition.infoMap2;
    }

    public String getDefinitionName() {
        Definition.DeformatInfo deformatInfo = getCurrentDefinitionInfo();
        return deformatInfo == null ? getPlayer().getCoverUrl() : deformatInfo.getDefn();
    }

    /**
     * With no definition, an immutable empty map is returned, so callers must not add to it.
     */
    public Map<String, Definition.DeformatInfo> getDefinitionInfoMap() {
        Definition definition = getDefinition();
        return definition == null ? Collections.emptyMap() : definition.infoMap;
    }

    /**
     * An empty name is ignored entirely. Otherwise the matching entry becomes the selected info
     * before the player is told. A name missing from the map is still passed to the player, while
     * the selected info stays as it was.
     */
    public void setDefinition(String defn) {
        if (TextUtils.isEmpty(defn)) return;

        Definition definition = getDefinition();
        if (definition != null) {
            Definition.DeformatInfo deformatInfo = definition.infoMap.get(defn);
            if (deformatInfo != null)
                definition.infoMap2 = deformatInfo;
        }
        player.setDefinition(defn);
    }

    /**
     * 4K 不受支持时直接返回 true，否则按当前清晰度比较
     */
    public boolean isDefinitionConflict(String defn) {
        if ("uhd".equalsIgnoreCase(defn) && !MediaPlayerManager.getPlayerConfig().isSupport4kDefinition(true)) {
            return true;
        }
        // the highest definition allowed for the stream (TvVideoData keeps getMaxDefinition's
        // answer as the selected definition, which getStreamId returns); getBitrateText is the
        // episode's display text
        String current = player.getStreamId();
        // No conflict when either name is empty or "auto", or when getMinDefinition(defn, current)
        // returns defn itself; any other pair is a conflict.
        return !(TextUtils.isEmpty(current) || TextUtils.isEmpty(defn) || TextUtils.equals(current, "auto")
                || TextUtils.equals(defn, "auto")
                || TextUtils.equals(DefinitionUtils.getMinDefinition(defn, current), defn));
    }

    public boolean isPayRequired() {
        return player.isPayable();
    }

    public void setPlayable(Boolean playable) {
        this.playable = playable;
    }

    public boolean isPlayable() {
        // While the flag is unknown, getDefinition runs first only for its side effects, since its
        // result is dropped; a flag still null afterwards reads as false.
        if (playable == null) getDefinition();

        return playable != null && playable;
    }

    public boolean isVip() {
        return player.isVipFree();
    }

    public abstract boolean isVipOnly();

    public void setPlaySpeed(PlaySpeed playSpeed) {
        this.playSpeed = playSpeed;
    }

    /**
     * 当前倍速
     *
     * @return {@link PlaySpeed#SPEED__ORIGIN} 默认倍速是1.0
     */
    public PlaySpeed getPlaySpeed() {
        return playSpeed;
    }

    /**
     * Throws if the speed was set to null, because this reads the field directly.
     */
    public float getSpeedRatio() {
        return playSpeed.speed;
    }

    /**
     * Returns true only when the flag changes. Only the false-to-true change runs the first-frame
     * steps, creating the pending reporter if needed. The field is written after those steps, so
     * isRendering still reads false inside their callbacks.
     */
    public boolean setRendering(boolean rendering) {
        final boolean previous = this.rendering;
        if (previous == rendering) return false;

        if (!previous && rendering) {
            // 首帧已经出来
            if (TVCommonLog.isDebug()) TVCommonLog.i(tag, "setRendering: Rendered !");
            PreloadDebugToast.onPreloadSkipped(player);
            getPendingTask().onRender(this);
        }
        this.rendering = rendering;
        return true;
    }

    public boolean isRendering() {
        return rendering;
    }

    /**
     * Buffered share of the video in percent, from the buffered position and the duration; 0 while
     * the duration is unknown.
     */
    public float getBufferPercent() {
        final long duration = getDuration();
        if (duration <= 0) {
            return 0f;
        }
        // Clamped to 0..100: a buffered position of 30000 against a duration of 120000 gives 25.0,
        // and a buffered value past the duration gives 100.
        return Math.min(100f, Math.max(0f, getBufferedPosition() * 100f / duration));
    }

    /**
     * Frame drops the player reported for this data (DropFrameMonitor counts them).
     */
    public int getDropFrames() {
        return dropFrames;
    }

    /**
     * Nothing in this class resets the count, so it grows for the life of this object.
     */
    public void addDropFrame() {
        ++dropFrames;
    }

    public boolean isFullPlayer() {
        return fullPlayer;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    /**
     * True while the player is held back from the foreground: a session opened hidden (a
     * preloaded one) or paused. PlayerLoadManager counts such sessions as idle.
     */
    public boolean suspendPlayer() {
        return !player.isVisible() || player.isPaused();
    }

    /**
     * 播放器当前实际时间点
     */
    public abstract long getRawPosition();

    /**
     * 播放器当前实际缓存时间点
     */
    public abstract long getRawBuffered();

    public long getVideoDuration() {
        return player.getTotalDuration();
    }

    public boolean isCompleted() {
        return completed;
    }

    public void markCompleted() {
        this.completed = true;
    }

    public void clearCompleted() {
        this.completed = false;
    }

    public void setSeekPosition(long seekPosition) {
        this.seekPosition = seekPosition;
    }

    public long getSeekPosition() {
        return seekPosition;
    }

    public long getPlayerPosition() {
        return player.getLoadedDuration();
    }

    public void seekTo(long milli) {
        player.seekTo(milli);
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public boolean isSeeking() {
        return seeking;
    }

    /**
     * 重试次数增加
     */
    public void incrementRetryCount() {
        // Never reset in this class.
        this.retryCount += 1;
    }

    /**
     * 重试次数
     */
    public int getRetryCount() {
        return retryCount;
    }

    public void setSourceIndex(int index) {
        this.sourceIndex = index;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public long getTrialStartPosition() {
        return trialStartPosition;
    }

    public void resetTrialStartPosition() {
        this.trialStartPosition = Long.MIN_VALUE;
    }

    /**
     * Fills the value only while it is unset or 0 or below, and ignores negative input. After a
     * reset, 0 then 5000 ends at 5000 because 0 still counts as unset, while 5000 then 8000 keeps
     * 5000.
     */
    public void updateTrialStartPosition(long milli) {
        if (trialStartPosition <= 0 && milli >= 0) {
            trialStartPosition = milli;
            TVCommonLog.i(tag, "updateTrialStartPosition: position = [" + milli + "]");
        }
    }

    public CompareState getRenderInfo() {
        return renderInfo;
    }

    public void setRenderInfo(CompareState renderInfo) {
        this.renderInfo = renderInfo;
    }

    /**
     * Made on first use, and kept until takePendingTask clears it.
     */
    public PlaySpeedReporter getPendingTask() {
        if (pendingTask == null) {
            pendingTask = new PlaySpeedReporter();
        }
        return pendingTask;
    }

    /**
     * Hands the reporter over and clears the field, so the next getPendingTask makes a fresh one;
     * it never returns null, making a new reporter when none was held.
     */
    public PlaySpeedReporter takePendingTask() {
        final PlaySpeedReporter task = pendingTask;
        pendingTask = null;
        return task == null ? new PlaySpeedReporter() : task;
    }

    public AdTimeline getAdTimeline() {
        return adTimeline;
    }

    /**
     * Whether the stream carries mid ads: ad segments spliced into the content, as the video
     * info's ad list gave them (see setAdTimeline).
     */
    public boolean hasMidAd() {
        return !adTimeline.segments.isEmpty();
    }

    /**
     * Replaces the whole timeline, so positions mapped afterwards use only the new segments.
     */
    protected void setAdTimeline(List<AdSegment> hlsAdInfo) {
        adTimeline = new AdTimeline(hlsAdInfo);
    }

    /**
     * The raw player position mapped to content time by the ad timeline.
     */
    public long getAdjustedPosition() {
        return adTimeline.toContentPosition(getRawPosition());
    }

    public long toRawPosition(long milli) {
        return adTimeline.toRawPosition(milli);
    }

    public long toPlaybackPosition(long milli) {
        return adTimeline.toPlaybackPosition(milli);
    }

    public long getAdjustedBuffered() {
        return adTimeline.toContentPosition(getRawBuffered());
    }

    public final String getVideoId() {
        return getPlayer().getVideoId();
    }

    public final String getCoverId() {
        return getPlayer().getCoverId();
    }

    /**
     * The vid of the video being played: PlayerVideoData keeps it in the field that its
     * getCoverId answers (its getVideoId answers the url video's stream title).
     */
    public String getVid() {
        return getCoverId();
    }

    public String getCid() {
        return getCoverId();
    }

    public boolean isPreviewMovie() {
        return isPreview();
    }

    /**
     * A definition preview: a trial window (isDrmProtected) played in a VIP definition, the
     * current definition whose vip flag is 1, as the pay-definition notice reads that flag.
     */
    public boolean isDefinitionPreview() {
        Definition.DeformatInfo deformatInfo = getCurrentDefinitionInfo();
        return deformatInfo != null && deformatInfo.getVip() == 1 && isDrmProtected();
    }

    public long getPosition() {
        return getPlayerPosition();
    }

    public String getAudioTrack() {
        return audioTrack;
    }

    public void setAudioTrack(String audioTrack) {
        this.audioTrack = audioTrack;
    }
}
