/*
 * Holds the mutable state of one playback for the player wrapper: net video info, session request
 * params, state flags, stats, track list, positions, counters, and drm, pay and buffering values,
 * all read and written through plain accessors. The nested StatsInfo, SessionParams and StateFlags
 * group parts of that state and are replaced as whole objects rather than cleared. reset runs from
 * the constructor, resetModels and recycle. It puts most fields back to defaults and builds fresh
 * nested objects, so references taken earlier through getters keep the old data. Request ids come
 * from an AtomicInteger that starts at 1 and is set back to 1 by reset, clearTracks and
 * resetRequestIds.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.qqlivetv.uikit.widget.Recyclable;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.thumbplayer.api.common.TPVideoCropInfo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import util.LogUtil;

/**
 * @Description 此类存放播放器的数据信息
 */
class PlayerWrapperModels implements PlayerEventListener, Recyclable {

    /**
     * Per-playback statistics. A new instance replaces it on reset and on clearTracks, so its
     * fields start again at zero or null.
     */
    static class StatsInfo {
        private String error;
        private long startTime;
        private String url;
        private int quality;
        private String format;
        private int codec;
        private long bufferTime;
        private long totalSize;
        private int flag;
        private String sessionId;

        private String extra;
        private String vid;
        private String title;

        private long downloadSize;
        private int count;
        private int videoWidth;
        private int videoHeight;
        private long duration;
        private String internalAudioTrackName;

        int getVideoWidth() {
            return videoWidth;
        }

        /** The name of the audio track the media carries itself, as the player reports it. */
        void setInternalAudioTrackName(String internalAudioTrackName) {
            this.internalAudioTrackName = internalAudioTrackName;
        }

        void setVideoWidth(int videoWidth) {
            this.videoWidth = videoWidth;
        }

        int getVideoHeight() {
            return videoHeight;
        }

        void setVideoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
        }

        long getDuration() {
            return duration;
        }

        void setDuration(long duration) {
            this.duration = duration;
        }

        long getStartTime() {
            return startTime;
        }

        String getUrl() {
            return url;
        }

        String getFormat() {
            return format;
        }

        int getCodec() {
            return codec;
        }

        String getTitle() {
            return title;
        }

        long getBufferTime() {
            return bufferTime;
        }

        void setBufferTime(final long bufferTime) {
            this.bufferTime = bufferTime;
        }

        String getError() {
            return error;
        }

        void setExtra(final String extra) {
            this.extra = extra;
        }

        long getDownloadSize() {
            return downloadSize;
        }

        long getTotalSize() {
            return totalSize;
        }

        String getVid() {
            return vid;
        }

        int getQuality() {
            return quality;
        }

        void setQuality(final int quality) {
            this.quality = quality;
        }

        String getSessionId() {
            return sessionId;
        }

        int getCount() {
            return count;
        }

        int getFlag() {
            return flag;
        }

        void setFlag(final int flag) {
            this.flag = flag;
        }
    }

    /**
     * Request parameters for one session, duplicated through copy or copyFrom. Both copy every
     * field by hand, so a field added here must be added to both or copies will drop it.
     */
    static class SessionParams {
        private String userId;
        private String extraInfo;
        private int retryTimes;
        private long offsetMs;
        private String token;
        private String key;
        private int priority;
        private boolean enabled;
        private boolean ready;
        private boolean autoLoop;
        private String flowId;
        private int format;
        private String track;
        private int drmCapability;
        private boolean definitionSwitch;
        private int mode;

        /**
         * Defaults: key, userId and extraInfo become empty strings rather than null, retryTimes
         * becomes -1, and enabled, autoLoop and ready become true. token, flowId and track stay
         * null, and the other numbers stay 0.
         */
        SessionParams() {
            setKey("");
            setPriority(0);
            setUserId("");
            setEnabled(true);
            setAutoLoop(true);
            setExtraInfo("");
            setRetryTimes(-1);
            setReady(true);
        }

        String getExtraInfo() {
            return extraInfo;
        }

        void setExtraInfo(final String extraInfo) {
            this.extraInfo = extraInfo;
        }

        /**
         * Builds a new instance and overwrites all sixteen fields, so none of the constructor's
         * defaults survive. String fields end up referring to the same String objects as this one.
         */
        SessionParams copy() {
            final SessionParams params = new SessionParams();
            // Set the fields of the new object to the values of the fields of the existing object
            params.key = this.key;
            params.priority = this.priority;
            params.userId = this.userId;
            params.enabled = this.enabled;
            params.autoLoop = this.autoLoop;
            params.extraInfo = this.extraInfo;
            params.retryTimes = this.retryTimes;
            params.ready = this.ready;
            params.offsetMs = this.offsetMs;
            params.token = this.token;
            params.flowId = this.flowId;
            params.format = this.format;
            params.track = this.track;
            params.drmCapability = this.drmCapability;
            params.definitionSwitch = this.definitionSwitch;
            params.mode = this.mode;

            return params;
        }

        /**
         * Copies the same sixteen fields into this instance through the setters, keeping this
         * object's identity so anyone holding it sees the new values. A null argument throws
         * NullPointerException on the first field read.
         */
        void copyFrom(final SessionParams params) {
            setKey(params.key);
            setPriority(params.priority);
            setUserId(params.userId);
            setEnabled(params.enabled);
            setAutoLoop(params.autoLoop);
            setExtraInfo(params.extraInfo);
            setRetryTimes(params.retryTimes);
            setReady(params.ready);
            setOffsetMs(params.offsetMs);
            setToken(params.token);
            setFlowId(params.flowId);
            setFormat(params.format);
            setTrack(params.track);
            setDrmCapability(params.drmCapability);
            setDefinitionSwitch(params.definitionSwitch);
            setMode(params.mode);
        }

        String getUserId() {
            return userId;
        }

        void setUserId(final String userId) {
            this.userId = userId;
        }

        void setAutoLoop(final boolean autoLoop) {
            this.autoLoop = autoLoop;
        }

        boolean isAutoLoop() {
            return autoLoop;
        }

        int getRetryTimes() {
            return retryTimes;
        }

        void setRetryTimes(final int retryTimes) {
            this.retryTimes = retryTimes;
        }

        long getOffsetMs() {
            return offsetMs;
        }

        void setOffsetMs(final long offsetMs) {
            this.offsetMs = offsetMs;
        }

        String getToken() {
            return token;
        }

        void setToken(final String token) {
            this.token = token;
        }

        String getKey() {
            return key;
        }

        void setKey(final String key) {
            this.key = key;
        }

        int getPriority() {
            return priority;
        }

        void setPriority(final int priority) {
            this.priority = priority;
        }

        void setEnabled(final boolean enabled) {
            this.enabled = enabled;
        }

        boolean isEnabled() {
            return enabled;
        }

        void setReady(final boolean ready) {
            this.ready = ready;
        }

        boolean isReady() {
            return ready;
        }

        void setFlowId(final String flowId) {
            this.flowId = flowId;
        }

        /** The vod format type of the request (1 = mp4). */
        int getFormat() {
            return format;
        }

        void setFormat(final int format) {
            this.format = format;
        }

        /** The track request parameter. */
        void setTrack(final String track) {
            this.track = track;
        }

        void setDrmCapability(final int drmCapability) {
            this.drmCapability = drmCapability;
        }

        void setDefinitionSwitch(final boolean definitionSwitch) {
            this.definitionSwitch = definitionSwitch;
        }

        void setMode(final int mode) {
            this.mode = mode;
        }
    }

    /**
     * Playback state flags. index and state both start at HlsTagListener.INITIAL_STATE and mode at
     * 0, and reset swaps in a new instance.
     */
    static class StateFlags {
        private int index = HlsTagListener.INITIAL_STATE;
        private int mode = 0;
        private int state = HlsTagListener.INITIAL_STATE;
        private boolean running;
        private boolean logged;
        private int audioDecoderType;
        private int videoDecoderType;
        /** The player in use as the player reports it: 1 Android player, 2 thumb player, 0 not yet known. */
        private int playerType;

        int getPlayerType() {
            return playerType;
        }

        void setPlayerType(final int playerType) {
            this.playerType = playerType;
        }

        int getState() {
            return state;
        }

        void setState(final int state) {
            this.state = state;
        }

        void setRunning(final boolean running) {
            this.running = running;
        }

        int getAudioDecoderType() {
            return audioDecoderType;
        }

        void setAudioDecoderType(final int audioDecoderType) {
            this.audioDecoderType = audioDecoderType;
        }

        int getVideoDecoderType() {
            return videoDecoderType;
        }

        void setVideoDecoderType(final int videoDecoderType) {
            this.videoDecoderType = videoDecoderType;
        }

        boolean isLogged() {
            return logged;
        }

        void setLogged(final boolean logged) {
            this.logged = logged;
        }

        boolean isRunning() {
            return running;
        }

        int getMode() {
            return mode;
        }

        void setMode(final int mode) {
            this.mode = mode;
        }

        int getIndex() {
            return index;
        }

        void setIndex(final int index) {
            this.index = index;
        }
    }

    private long startTime;

    /**
     * 是否自动播放
     */
    private boolean autoPlay;

    /**
     * 是否准备过
     */
    private boolean prepared;

    private StateFlags state;

    /**
     * 统计模型
     */
    private StatsInfo statsInfo;
    /**
     * 播放数据模型
     */
    private MediaSource playInfo;

    /**
     * 播放配置
     */
    private SessionParams videoParams;
    /**
     * 轨道信息列表
     */
    private ArrayList<TVKTrackInfo> trackInfos;
    /**
     * 视频裁剪信息
     */
    private TPVideoCropInfo cropInfo;
    /**
     * 视频信息模型
     */
    private TVKNetVideoInfo netVideoInfo;
    /**
     * 播放速率
     */
    private int playbackRate;
    /**
     * reset does not touch this field, so it keeps its value across resetModels and recycle.
     * compareFileSize takes its threshold as an argument instead of reading this field.
     */
    private long threshold;
    private long position;
    /**
     * -1 marks that no last position is known. reset puts it back to -1.
     */
    private long lastPosition;
    /**
     * seek 的时间
     */
    private long seekTime;
    private int status;
    /**
     * 播放器的声音
     */
    private float volume;
    /**
     * 播放器播放视频的宽
     */
    private int videoWidth;
    private int seekCount;
    private int retryCount;
    private int playMode;
    private int loopCount;
    private int definitionIndex;
    /**
     * Instance initializers run before the constructor body, so this AtomicInteger already exists
     * when the constructor's reset calls set(1) on it.
     */
    private AtomicInteger requestIds = new AtomicInteger(1);
    private String vid;
    private String videoId;
    /**
     * Stays null until logContext builds it from a LogContext. reset does not clear it.
     */
    private String logTag;

    /**
     * 构造函数
     */
    PlayerWrapperModels() {
        // Routes construction through reset, so a new instance starts in the same state as a
        // recycled one.
        reset();
    }

    /**
     * Creates new StatsInfo, StateFlags, TVKNetVideoInfo, SessionParams and track list objects
     * instead of clearing the old ones, so objects handed out earlier keep their previous
     * contents. netVideoInfo becomes an empty object, not null, while playInfo and cropInfo become
     * null.
     */
    private void reset() {
        statsInfo = new StatsInfo();
        state = new StateFlags();
        retryCount = 0;
        playInfo = null;
        playbackRate = 1;
        netVideoInfo = new TVKNetVideoInfo();
        videoParams = new SessionParams();
        startTime = 0;
        videoId = null;
        definitionIndex = -1;
        loopCount = 0;
        position = 0;
        seekCount = 0;
        lastPosition = -1; // invalid
        status = 0;
        requestIds.set(1);
        prepared = false;
        cropInfo = null;
        trackInfos = new ArrayList<TVKTrackInfo>();
        seekTime = 0;
        volume = 0;
        playMode = 0;
        subtitleTrack = null;
        bufferPercent = 0;
        downloadSpeed = 0;
        downloadType = 0;
        tpDrmType = -1;
        serverDrmType = 0;
        payState = 0;
        liveBackPlay = false;
        hdr10Enhance = 0;
        permissionLimited = false;
    }

    void setPlaybackRate(int playbackRate) {
        this.playbackRate = playbackRate;
    }

    MediaSource getPlayInfo() {
        return playInfo;
    }

    void setPlayInfo(MediaSource playInfo) {
        this.playInfo = playInfo;
    }

    TVKNetVideoInfo getNetVideoInfo() {
        return netVideoInfo;
    }

    /**
     * Accepts null. compareFileSize and isHdr10 check for null, whereas reset installs an empty
     * object.
     */
    void setNetVideoInfo(TVKNetVideoInfo netVideoInfo) {
        this.netVideoInfo = netVideoInfo;
    }

    /**
     * After a reset a different StateFlags instance is in place, so a reference kept across the
     * reset points at the discarded one.
     */
    StateFlags getState() {
        return state;
    }

    /**
     * Like getState, a reference kept across a reset points at the replaced SessionParams.
     */
    SessionParams getVideoParams() {
        return videoParams;
    }

    /**
     * Only the id counter goes back to 1, so the next nextRequestId call returns 1. Everything
     * else is left as it is.
     */
    public void resetRequestIds() {
        this.requestIds.set(1);
    }

    int getSeekCount() {
        return seekCount;
    }

    void setSeekCount(final int seekCount) {
        this.seekCount = seekCount;
    }

    long getPosition() {
        return position;
    }

    void setPosition(final long position) {
        this.position = position;
    }

    int getLoopCount() {
        return loopCount;
    }

    void setLoopCount(final int loopCount) {
        this.loopCount = loopCount;
    }

    public void setVolume(final float volume) {
        this.volume = volume;
    }

    public void setVideoWidth(final int videoWidth) {
        this.videoWidth = videoWidth;
    }

    void setDefinitionIndex(final int definitionIndex) {
        this.definitionIndex = definitionIndex;
    }

    public void setPlayMode(final int playMode) {
        this.playMode = playMode;
    }

    public void setSeekTime(final long seekTime) {
        this.seekTime = seekTime;
    }

    /**
     * Swaps in a new empty track list and a new StatsInfo, and restarts request ids at 1. A list
     * obtained earlier from getTrackInfos still holds the old tracks.
     */
    public void clearTracks() {
        this.trackInfos = new ArrayList<>();
        this.statsInfo = new StatsInfo();
        this.requestIds.set(1);
    }

    public void setCropInfo(final TPVideoCropInfo cropInfo) {
        this.cropInfo = cropInfo;
    }

    /**
     * Appends to whichever list is current. Duplicates and null entries are not filtered out.
     */
    public void addTrackInfo(final TVKTrackInfo info) {
        this.trackInfos.add(info);
    }

    long getLastPosition() {
        return lastPosition;
    }

    void setLastPosition(final long lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void resetModels() {
        reset();
    }

    void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /** The selected subtitle track's name, as the track switch reports it. */
    private String subtitleTrack;

    void setSubtitleTrack(String subtitleTrack) {
        this.subtitleTrack = subtitleTrack;
    }

    void setVid(String vid) {
        this.vid = vid;
    }

    void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the current definition's file size minus the given threshold. For example, a file
     * size of 5000 and a threshold of 3000 give 2000, and a positive result means the file is
     * larger. Returns -1 when there is no net video info or no current definition.
     */
    long compareFileSize(final long threshold) {
        if ((netVideoInfo == null) || (netVideoInfo.getCurDefinition() == null)) {
            return -1;
        }

        final long fileSize = netVideoInfo.getCurDefinition().getFileSize();
        LogUtil.e(logTag, "frameRateCmp, fileSize:" + fileSize
                + ", threshold:" + threshold);

        return fileSize - threshold;
    }

    public float getVolume() {
        return volume;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    int getDefinitionIndex() {
        return definitionIndex;
    }

    public int getPlayMode() {
        return playMode;
    }

    public long getSeekTime() {
        return seekTime;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter this model's tracks
     * until the next reset or clearTracks.
     */
    public ArrayList<TVKTrackInfo> getTrackInfos() {
        return trackInfos;
    }

    /**
     * 获取递增的请求标识
     */
    public int nextRequestId() {
        // getAndIncrement returns the value before adding one, so after any reset the calls return
        // 1, 2, 3 and so on. Concurrent callers between resets receive distinct ids.
        return requestIds.getAndIncrement();
    }

    /**
     * True only when a current definition exists whose defn is exactly "hdr10" (case-sensitive)
     * and whose video codec value is 3.
     */
    boolean isHdr10() {
        return (netVideoInfo != null) && (netVideoInfo.getCurDefinition() != null)
                && netVideoInfo.getCurDefinition().getDefn().equals("hdr10")
                && (netVideoInfo.getCurDefinition().getVideoCodec() == 3);
    }

    boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Performs the same reset as resetModels and then logs. The object stays usable afterwards.
     */
    @Override
    public void recycle() {
        reset();
        LogUtil.e(logTag, "wrapper models recycle : wrapper info recycled");
    }

    boolean isPrepared() {
        return prepared;
    }

    void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    long getThreshold() {
        return threshold;
    }

    void setThreshold(long threshold) {
        this.threshold = threshold;
    }

    void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    int getRetryCount() {
        return retryCount;
    }

    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Counts one more retry of this playback (reset to 0 with the models).
     */
    void markRetry() {
        retryCount++;
    }

    StatsInfo getStatsInfo() {
        return statsInfo;
    }

    /** Buffered share of the video in percent (0 to 100), from the download progress. */
    private float bufferPercent;
    private int downloadSpeed;
    /** The video info's download type (vod) or stream format (live). */
    private int downloadType;
    /** The drm type the thumb player plays with; -1 when none. */
    private int tpDrmType = -1;
    /** The drm type the video info server gave. */
    private int serverDrmType;
    /** The video info's pay state, as MediaAssetBuilder.setPayState reads it. */
    private int payState;
    private boolean liveBackPlay;
    /** The current definition's hdr10 enhance value; 0 when there is none. */
    private int hdr10Enhance;

    float getBufferPercent() {
        return bufferPercent;
    }

    void setBufferPercent(final float bufferPercent) {
        this.bufferPercent = bufferPercent;
    }

    int getDownloadSpeed() {
        return downloadSpeed;
    }

    void setDownloadSpeed(final int downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    int getDownloadType() {
        return downloadType;
    }

    void setDownloadType(final int downloadType) {
        this.downloadType = downloadType;
    }

    int getTpDrmType() {
        return tpDrmType;
    }

    void setTpDrmType(final int tpDrmType) {
        this.tpDrmType = tpDrmType;
    }

    int getServerDrmType() {
        return serverDrmType;
    }

    void setServerDrmType(final int serverDrmType) {
        this.serverDrmType = serverDrmType;
    }

    void setPayState(final int payState) {
        this.payState = payState;
    }

    /** Set when the video info says the video is pay limited (MediaAssetBuilder.prepareAudioPreview). */
    private boolean permissionLimited;

    void setPermissionLimited(final boolean permissionLimited) {
        this.permissionLimited = permissionLimited;
    }

    boolean isLiveBackPlay() {
        return liveBackPlay;
    }

    void setLiveBackPlay(final boolean liveBackPlay) {
        this.liveBackPlay = liveBackPlay;
    }

    void setHdr10Enhance(final int hdr10Enhance) {
        this.hdr10Enhance = hdr10Enhance;
    }

    /**
     * Any non-zero stored value counts as enabled, negative values included.
     */
    boolean isHdr10Enhance() {
        return hdr10Enhance != 0;
    }

    /**
     * Builds the tag that compareFileSize and recycle log under.
     */
    @Override
    public void logContext(LogContext c) {
        logTag = LogContext.buildLogTag(c);
    }
}
