/*
 * Holds the request-side state for one playback: a TVKPlayerVideoInfo and a TVKUserInfo, plus
 * scalar fields that the PlayerApi getters report. loadUrlVideo fills these fields for a URL
 * stream and seeds a time-based state value. computeDataHash instead folds the video and user info
 * into an int, which getPlayState returns. Several getters read fields written by setters with
 * other names: setDefinition feeds getCoverUrl, seekTo feeds getLoadedDuration, setBufferLength
 * feeds getTotalDuration, markLoaded feeds isPayable and setAdEnabled feeds isAdEnabled.
 */
package app.player.data;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlivetv.media.data.base.BaseUrlVideoInfo;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;

import app.pool.ObjectsCompat;
import app.player.options.LoadStrategy;
import app.player.base.Episode;
import app.player.base.MediaInfo;
import app.player.base.PlayerApi;
import app.player.base.VideoSeries;

import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public abstract class PlayerVideoData<VideoInfo extends MediaInfo,
        VideoCollection extends VideoSeries,
        Video extends Episode,
        UrlVideoInfo extends BaseUrlVideoInfo>
        extends PlayerApi<VideoInfo, VideoCollection, Video, UrlVideoInfo> {
    protected final Context context;
    /**
     * Adding the identity hash to the tag keeps the log lines of separate instances apart.
     */
    private final String logTag = "TVKVideoData_" + hashCode();
    protected String programId;
    protected String playUrl;
    protected String vid;
    protected String selectedDefinition;
    protected TVKPlayerVideoInfo playerVideoInfo;
    protected TVKUserInfo userInfo;
    protected long adStartOffset;
    protected long adEndOffset;
    protected long pendingSeek;
    protected boolean loaded;
    protected boolean dlna;
    /**
     * Written by setDefinition and returned by getCoverUrl; it starts as an empty string, not
     * null.
     */
    private String requestId;
    /**
     * Running sum built by the appendToHash overloads, or seeded from uptime by seedHash;
     * getPlayState returns it unchanged.
     */
    private int dataHash;
    /**
     * Counts the values appended since the last computeDataHash reset; each append adds the
     * current count before incrementing it.
     */
    private int hashOffset;

    public PlayerVideoData(Context context) {
        this.context = context;
        this.playerVideoInfo = new TVKPlayerVideoInfo();
        this.userInfo = new TVKUserInfo();
        this.programId = null;
        this.vid = null;
        this.playUrl = null;
        this.requestId = "";
        this.adStartOffset = 0L;
        this.adEndOffset = 0L;
        this.selectedDefinition = null;
        // Long.MIN_VALUE marks that no seek is pending, and getCurrentPosition returns it when
        // nothing was set.
        this.pendingSeek = Long.MIN_VALUE;
        this.loaded = false;
        this.dlna = false;
        this.dataHash = 0;
        this.hashOffset = 0;
    }

    @Override
    public long getCurrentPosition() {
        long pos = pendingSeek;
        pendingSeek = Long.MIN_VALUE;
        return pos;
    }

    @Override
    public void setDefinition(String definition) {
        this.requestId = definition;
    }

    @Override
    public void setListener(LoadStrategy strategy) {
        // A strategy value of 0 leaves any player_forcetype already in the config map untouched;
        // any other value is written through setPlayerForceType.
        int forceType = strategy.value;
        if (forceType != 0) {
            setPlayerForceType(forceType);
        }
    }

    @Override
    public void setBufferLength(long bufferLength) {
        this.adEndOffset = bufferLength;
    }

    @Override
    public void seekTo(long seekTo) {
        this.adStartOffset = seekTo;
    }

    protected void addConfigLong(String key, long val) {
        // Stores the decimal string, so 1500 becomes "1500".
        addConfig(key, String.valueOf(val));
    }

    public void addConfig(String key, String val) {
        playerVideoInfo.addConfigMap(key, val);
    }

    private void applyDefaultForceType() {
        // Takes the force type from the global player config instead of from a strategy value.
        setPlayerForceType(MediaPlayerManager.getPlayerConfig().getPlayerForceType());
    }

    private void setPlayerForceType(int forceType) {
        // only 1 and 2 are passed through, anything else becomes 0
        String type;
        switch (forceType) {
            case 1:
                type = String.valueOf(1);
                break;
            case 2:
                type = String.valueOf(2);
                break;
            default:
                type = String.valueOf(0);
                break;
        }
        playerVideoInfo.addConfigMap("player_forcetype", type);
    }

    @Override
    public void loadUrlVideo(VideoInfo videoInfo, UrlVideoInfo stream, JSONObject passInfo) {
        playUrl = stream.title;
        applyDefaultForceType();
        seekTo(stream.startTime);
        setBufferLength(stream.duration);
        addConfig("use_dlna", "true");
        seedHash();
    }

    protected void seedHash() {
        // Truncates uptime milliseconds to an int, so the value wraps after about 24.8 days of
        // uptime; hashOffset is not reset here.
        dataHash = (int) SystemClock.uptimeMillis();
    }

    /**
     * Folds the report properties into dataHash and skips any CharSequence key equal to
     * "extraInfo". If the info or its properties are null, a single term for null is added.
     * Otherwise one offset step is used up before the entries, and then each remaining key and
     * value adds its own term.
     */
    private void hashReportInfo(TVKProperties value) {
        Properties reportProperties = value == null ? null : value.getProperties();
        if (reportProperties == null) {
            dataHash += hashOffset++ + 31 * ObjectsCompat.hashOf(null);
        } else {
            dataHash += hashOffset++;
            for (Map.Entry<Object, Object> entry : reportProperties.entrySet()) {
                Object key = entry.getKey();
                boolean skipKey = key instanceof CharSequence
                        && TextUtils.equals((CharSequence) key, "extraInfo");
                if (skipKey) {
                    continue;
                }
                Object val = entry.getValue();
                appendToHash(key);
                appendToHash(val);
            }
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "appendToHash: offset = [" + hashOffset
                    + "], hash = [" + Integer.toHexString(dataHash)
                    + "], arg = [" + value + "]");
        }
    }

    /**
     * Hashes every config entry except player_forcetype, so changing only the force type leaves
     * the hash unchanged. Because every step only adds, the total does not depend on the order in
     * which the map yields its entries.
     */
    private void hashConfigMap(Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = e.getKey();
            boolean skipKey = TextUtils.equals(key, "player_forcetype");
            if (skipKey) {
                continue;
            }
            String val = e.getValue();
            appendToHash(key);
            appendToHash(val);
        }
    }

    /**
     * Each value adds the running offset plus 31 times its hash, and int overflow wraps. From a
     * reset, a value hashing to 5 adds 0 + 155 = 155; a second value hashing to 2 then adds 1 +
     * 62, giving 218 with offset 2. Long arguments such as the durations are boxed to Long and
     * land here, because there is no long overload.
     */
    private void appendToHash(Object arg) {
        dataHash += hashOffset++ + 31 * ObjectsCompat.hashOf(arg);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "appendToHash: offset = [" + hashOffset
                    + "], hash = [" + Integer.toHexString(dataHash)
                    + "], argHash = [" + ObjectsCompat.hashOf(arg) + "]");
        }
    }

    /**
     * For int values the value itself stands in for the hash.
     */
    private void appendToHash(int arg) {
        dataHash += hashOffset++ + 31 * arg;
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "appendToHash: offset = [" + hashOffset
                    + "], hash = [" + Integer.toHexString(dataHash)
                    + "], arg = [" + arg + "]");
        }
    }

    /**
     * Uses Boolean hash codes, so true adds offset + 31 * 1231 and false adds offset + 31 * 1237.
     */
    private void appendToHash(boolean arg) {
        dataHash += hashOffset++ + 31 * (arg ? Boolean.TRUE : Boolean.FALSE).hashCode();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "appendToHash: offset = [" + hashOffset
                    + "], hash = [" + Integer.toHexString(dataHash)
                    + "], arg = [" + arg + "]");
        }
    }

    protected void computeDataHash() {
        // Resetting both counters makes the same inputs give the same hash on every call. Adding
        // or removing an append changes the number of offset terms and so changes the result for
        // every caller comparing states.
        dataHash = 0;
        hashOffset = 0;

        // startTime is used only to time the hashing for the log line.
        long startTime = SystemClock.uptimeMillis();

        appendToHash(playerVideoInfo.getCid());
        appendToHash(playerVideoInfo.getVid());
        appendToHash(getCoverUrl());
        appendToHash(getLoadedDuration());
        appendToHash(getTotalDuration());
        appendToHash(playerVideoInfo.getPlayType());
        appendToHash(playerVideoInfo.isNeedCharge());
        appendToHash(playerVideoInfo.getExtraRequestParamsMap());
        appendToHash(playerVideoInfo.getAdRequestParamMap());
        hashReportInfo(playerVideoInfo.getReportInfoProperties());
        hashConfigMap(playerVideoInfo.getConfigMap());
        appendToHash(playerVideoInfo.getAdParamsMap());

        appendToHash(userInfo.getUin());
        appendToHash(userInfo.getLoginCookie());
        appendToHash(userInfo.getCdnHttpHeader());
        appendToHash(userInfo.isVip());
        appendToHash(userInfo.getWxOpenID());
        appendToHash(userInfo.getVUserId());
        appendToHash(userInfo.getOpenId());
        appendToHash(userInfo.getPf());
        appendToHash(userInfo.getAccessToken());
        appendToHash(userInfo.getOauthConsumeKey());
        appendToHash(userInfo.getLoginType());
        appendToHash(userInfo.getVipType());

        long endTime = SystemClock.uptimeMillis();
        TVCommonLog.i(logTag, "setDataHash: hash = [" + dataHash
                + "], duration = [" + (endTime - startTime) + "]ms");
    }

    protected void markLoaded() {
        loaded = true;
    }

    protected void setAdEnabled(boolean dlna) {
        this.dlna = dlna;
    }

    public Video getVideo() {
        return currentEpisode;
    }

    public int getPlayType() {
        return playerVideoInfo.getPlayType();
    }

    public TVKPlayerVideoInfo getPlayerInfo() {
        return playerVideoInfo;
    }

    public TVKUserInfo getUserInfo() {
        return userInfo;
    }

    public void setExtraView(View view) {
        playerVideoInfo.setExtraObject(view);
    }

    @Override
    public String getVideoTitle() {
        return programId;
    }

    public void setSelectedDefinition(String defn) {
        this.selectedDefinition = defn;
    }

    @Override
    public int getPlayState() {
        return dataHash;
    }

    @Override
    public boolean isAdEnabled() {
        return dlna;
    }

    @Override
    public boolean isPayable() {
        return loaded;
    }

    @Override
    public boolean isDrmEnabled() {
        return userInfo.isVip();
    }

    @Override
    public boolean isBuffering() {
        // When an episode is set, its selected flag decides; otherwise the result is whether the
        // play type equals 1.
        if (currentEpisode != null) {
            return currentEpisode.selected;
        } else {
            return playerVideoInfo.getPlayType() == 1;
        }
    }

    @Override
    public boolean isPlaying() {
        return playerVideoInfo.getPlayType() == 4;
    }

    @Override
    public boolean isPaused() {
        return playerVideoInfo.getPlayType() == 2;
    }

    @Override
    public String getCoverUrl() {
        return requestId;
    }

    public void setPendingSeek(long time) {
        this.pendingSeek = time;
    }

    @Override
    public String getVideoId() {
        return playUrl;
    }

    @Override
    public String getCoverId() {
        return vid;
    }

    @Override
    public String getStreamId() {
        return selectedDefinition;
    }

    @Override
    public long getTotalDuration() {
        return adEndOffset;
    }

    @Override
    public long getLoadedDuration() {
        return adStartOffset;
    }

    @Override
    public String getDrmToken() {
        // Keeps at most the first five characters of the bitrate text: "1080p60" becomes "1080p",
        // while null or shorter text is returned unchanged.
        String token = getBitrateText();
        return token != null && token.length() > 5 ? token.substring(0, 5) : token;
    }
}
