/*
 * Builds player statistics events and sends them through StatUtil. reportPlayEvent derives cid,
 * vid, pid, priority and an optional offset from a PlaybackContext when one is given, otherwise
 * from PlayerVideoInfo. It merges the caller's map, fills a UniformStatData, and sends it both as
 * a UA stream and as a custom event. reportEvent, reportEventWithFlag and reportDefaultEvent are
 * narrower entry points that pass no playback context. The protocol path maps a projection play
 * type to a protocol name and sends only a UA stream with connection details. The static tag is
 * shared by every report, and setTag changes it for later calls.
 */
package ad2;

import android.text.TextUtils;

import app.player4.PlayerVideoInfo;
import app.player4.UrlVideoInfo;
import app.playback.model.PlaybackContext;
import app.playback.model.TvVideoData;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.media.data.base.BaseUrlVideoInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PlayerStatReporter {
    /**
     * Static default tag. resolveTag prefers it over the caller's tag whenever it is non-empty.
     */
    private static String tag = "PlayerActivity";
    /**
     * Checked before the argument in resolveOverrideTag, so while it is empty the argument wins.
     */
    private static String overrideTag = "";

    /**
     * Returns the first argument that TextUtils treats as non-empty, with null and "" both empty;
     * for example (null, "x", "y") gives "x".
     */
    private static String firstNonEmpty(String a, String b, String fallback) {
        if (!TextUtils.isEmpty(a)) return a;
        if (!TextUtils.isEmpty(b)) return b;
        return fallback;
    }

    /**
     * With both the static value and the argument empty the result is "".
     */
    public static String resolveOverrideTag(String overrideTag2) {
        return firstNonEmpty(overrideTag, overrideTag2, "");
    }

    /**
     * The static tag wins whenever it is non-empty, so tag2 is used only after setTag has set it
     * to null or "". For example, tag "PlayerActivity" and tag2 "Detail" give "PlayerActivity".
     */
    public static String resolveTag(String tag2) {
        return firstNonEmpty(tag, tag2, "PlayerActivity");
    }

    /**
     * With a playback context the cid comes from the cover id of its video data; otherwise it
     * is the collection id of playerVideoInfo.
     */
    private static String getContentId(PlayerVideoInfo playerVideoInfo, PlaybackContext playbackContext) {
        return playbackContext != null ? playbackContext.getPlayer().getCid() : TVMediaPlayerUtils.getCollectionId(playerVideoInfo);
    }

    /**
     * Falls back to the info's duration; null info yields 0.
     */
    private static long getStartPosition(PlayerVideoInfo playerVideoInfo) {
        return playerVideoInfo != null ? playerVideoInfo.getDuration() : 0;
    }

    private static long getPlayOffset(PlayerVideoInfo playerVideoInfo, PlaybackContext playbackContext) {
        return playbackContext != null ? playbackContext.getPosition() : getStartPosition(playerVideoInfo);
    }

    private static String getRawPid(PlayerVideoInfo playerVideoInfo) {
        return playerVideoInfo != null ? playerVideoInfo.sourceUrl : null;
    }

    /**
     * With a context, pid is the video title only while buffering and "" otherwise. Without a
     * context it is sourceUrl, which may be null. reportPlayEvent skips either empty value.
     */
    private static String getPid(PlayerVideoInfo playerVideoInfo, PlaybackContext playbackContext) {
        if (playbackContext != null) {
            TvVideoData videoData = playbackContext.getPlayer();
            return videoData.isBuffering() ? videoData.getVideoTitle() : "";
        }
        return getRawPid(playerVideoInfo);
    }

    private static String getRawVid(PlayerVideoInfo playerVideoInfo) {
        return playerVideoInfo != null ? playerVideoInfo.getVid() : null;
    }

    /**
     * The context's cover id takes priority over the vid of playerVideoInfo.
     */
    private static String getVid(PlayerVideoInfo playerVideoInfo, PlaybackContext playbackContext) {
        return playbackContext != null ? playbackContext.getPlayer().getCoverId() : getRawVid(playerVideoInfo);
    }

    /**
     * Gives 1 only when a current video exists and is marked highPriority, and 0 in every other
     * case, including null info.
     */
    private static int getRawPriority(PlayerVideoInfo playerVideoInfo) {
        return (playerVideoInfo == null || playerVideoInfo.getCurrentVideo() == null) ? 0 : playerVideoInfo.getCurrentVideo().highPriority ? 1 : 0;
    }

    private static int getPriority(PlayerVideoInfo playerVideoInfo, PlaybackContext playbackContext) {
        if (playbackContext != null) {
            Video video = playbackContext.getPlayer().getVideo();
            return video != null && video.highPriority ? 1 : 0;
        }
        return getRawPriority(playerVideoInfo);
    }

    /**
     * Properties start from the page report info. cid, vid and pid are added only when non-empty,
     * priority always, and ofs only when reportPlayPosition is set. eventId must be non-null
     * because the custom-event name is derived from it.
     */
    public static void reportPlayEvent(String tag, String eventId, String elementId, Map<String, String> map, boolean reportPlayPosition, String title, PlayerVideoInfo playerVideoInfo, PlaybackContext playbackContext, String extra, String elementName) {
        String resolvedTag = resolveTag(tag);
        Properties properties = new NullableProperties();
        properties.putAll(TVMediaPlayerUtils.getPageReportInfo2());
        String contentId = getContentId(playerVideoInfo, playbackContext);
        if (!TextUtils.isEmpty(contentId)) {
            properties.put("cid", contentId);
        }
        String vid = getVid(playerVideoInfo, playbackContext);
        if (!TextUtils.isEmpty(vid)) {
            properties.put("vid", vid);
        }
        String pid = getPid(playerVideoInfo, playbackContext);
        if (!TextUtils.isEmpty(pid)) {
            properties.put("pid", pid);
        }
        properties.put("priority", getPriority(playerVideoInfo, playbackContext));
        if (reportPlayPosition) {
            // Integer division by 1000 truncates: an offset of 95500 is sent as "95".
            properties.put("ofs", String.valueOf(getPlayOffset(playerVideoInfo, playbackContext) / 1000));
        }
        // Caller entries are copied after the computed keys, so they override them; a "vid" in the
        // map replaces the derived vid.
        if (map != null) {
            for (String next : map.keySet()) {
                properties.put(next, map.get(next));
            }
        }
        UniformStatData initedStatData = StatUtil.getInitedStatData();
        // The module name also goes through resolveOverrideTag, so a non-empty static override
        // replaces it.
        initedStatData.setElementData(resolvedTag, resolveOverrideTag(UniformStatConstants.Module.MODULE_VOD_VIEW.name), elementName, elementId, null, null, eventId);
        StatUtil.setUniformStatData(initedStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), title, null);
        StatUtil.reportUAStream(initedStatData);
        // A leading "event_" prefix is dropped for the custom event: "event_play" is sent as
        // "play", and other ids pass unchanged.
        StatUtil.reportCustomEvent(eventId.startsWith("event_") ? eventId.substring(6) : eventId, properties);
    }

    /**
     * Same as reportPlayEvent with no playback context, so every field comes from playerVideoInfo.
     */
    public static void reportEvent(String tag, String eventId, String elementId, Map<String, String> map, boolean reportPlayPosition, String title, PlayerVideoInfo playerVideoInfo, String extra, String elementName) {
        reportPlayEvent(tag, eventId, elementId, map, reportPlayPosition, title, playerVideoInfo, null, extra, elementName);
    }

    public static void reportDefaultEvent(String videoTag, String event, Map<String, String> param, String title, PlayerVideoInfo playerVideoInfo) {
        // An empty videoTag falls back to the static tag, and resolveTag prefers the static tag
        // again later; the play position is always reported.
        String eventTag = TextUtils.isEmpty(videoTag) ? tag : videoTag;
        reportEventWithFlag(eventTag, event, param, true, title, playerVideoInfo);
    }

    public static void reportEventWithFlag(String tag, String eventId, Map<String, String> param, boolean reportPlayPosition, String title, PlayerVideoInfo playerVideoInfo) {
        reportEvent(tag, eventId, null, param, reportPlayPosition, title, playerVideoInfo, null, null);
    }

    public static void reportProtocolEvent(int playType, String event, Map<String, String> param, String title, PlayerVideoInfo playerVideoInfo) {
        String protocolName;
        // Only type 2 ("dlna") and type 3 ("airplay") are reported. Any other value, including the
        // -1 from reportPlayTypeEvent, sends nothing.
        if (playType != 2) {
            if (playType != 3) {
                protocolName = "";
            } else {
                protocolName = "airplay";
            }
        } else {
            protocolName = "dlna";
        }
        if (!TextUtils.isEmpty(protocolName)) {
            reportProtocolStat(protocolName, event, param, title, playerVideoInfo);
        }
    }

    /**
     * A non-null caller map is modified in place: Protocol and the connection keys are written
     * into it. A null map is replaced by a new HashMap.
     */
    public static void reportProtocolStat(String protocol, String eventId, Map<String, String> map, String title, PlayerVideoInfo playerVideoInfo) {
        BaseUrlVideoInfo urlVideoInfo = null;
        TVCommonLog.isDebug();
        if (map == null) {
            map = new HashMap<>(2);
        }
        map.put("Protocol", protocol);
        if (playerVideoInfo != null) {
            urlVideoInfo = (UrlVideoInfo) playerVideoInfo.getUrlInfo();
        }
        // The url info's title, when present, is sent under the key "url".
        if (urlVideoInfo != null && urlVideoInfo.title != null) {
            map.put("url", urlVideoInfo.title);
        }
        PlayerIntent playerIntent = null;
        if (playerVideoInfo != null) {
            playerIntent = playerVideoInfo.getPlayerIntent();
        }
        if (playerIntent != null) {
            PhoneInfo phoneInfo = playerIntent.phoneInfo;
            if (phoneInfo != null) {
                if (!TextUtils.isEmpty(phoneInfo.remoteAddress)) {
                    // Every "/" is removed from the remote address before it is stored.
                    map.put("remote_address", phoneInfo.remoteAddress.replaceAll("/", ""));
                }
                // Ports of zero or less are left out.
                if (phoneInfo.remotePort > 0) {
                    map.put("remote_port", String.valueOf(phoneInfo.remotePort));
                }
            }
            ProjectionPlayControl projectionPlayControl = playerIntent.projectionPlayControl;
            if (projectionPlayControl != null) {
                String mediaType = projectionPlayControl.mediaType;
                if (!TextUtils.isEmpty(mediaType)) {
                    map.put("media_type:", mediaType);
                }
                VideoInfo videoInfo = projectionPlayControl.videoinfo;
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.fromPlatform)) {
                    map.put("from_platform", projectionPlayControl.videoinfo.fromPlatform);
                }
            }
        }
        Properties properties = new NullableProperties();
        for (String next : map.keySet()) {
            properties.put(next, map.get(next));
        }
        UniformStatData initedStatData = StatUtil.getInitedStatData();
        // Unlike reportPlayEvent, this uses the static tag and the module name directly without
        // resolving them, and sends no custom event.
        initedStatData.setElementData(tag, UniformStatConstants.Module.MODULE_VOD_VIEW.name, null, null, null, null, eventId);
        StatUtil.setUniformStatData(initedStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), title, null);
        StatUtil.reportUAStream(initedStatData);
    }

    /**
     * The play type comes from the intent's projection control. With no info, intent or control it
     * stays -1 and nothing is reported.
     */
    public static void reportPlayTypeEvent(String event, Map<String, String> map, String title, PlayerVideoInfo playerVideoInfo) {
        PlayerIntent playerIntent = null;
        if (playerVideoInfo != null) {
            playerIntent = playerVideoInfo.getPlayerIntent();
        }
        int i = -1;
        if (playerIntent != null) {
            ProjectionPlayControl projectionPlayControl = playerIntent.projectionPlayControl;
            if (projectionPlayControl != null) {
                i = projectionPlayControl.playType;
            }
        }
        reportProtocolEvent(i, event, map, title, playerVideoInfo);
    }

    public static void setTag(String newTag) {
        // Affects every later report, because resolveTag, reportDefaultEvent and
        // reportProtocolStat all read this field.
        tag = newTag;
    }
}
