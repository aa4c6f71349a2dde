/*
 * Builds player statistics events and sends each one twice, as a UA stream record and as a custom
 * event, tagged with the cover id, video id and play offset from TVMediaPlayerVideoInfo. A static
 * page name, set through updatePageName, replaces any empty page name a caller passes, so every
 * caller shares it. The overloads all end in one of two builders. The five-argument builder sends
 * the basic fields. The nine-argument builder also adds priority, extra info, element, module and
 * section.
 */
package com.tencent.qqlivetv.tvplayer;

import android.text.TextUtils;

import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;

import java.util.Map;
import java.util.Properties;

public class PlayerReport {

    public static final String mDefaultReortPageName = "PlayerActivity";
    /**
     * Shared mutable page name; getPageName is an instance method but returns this static value.
     */
    private static String mReportPageName = mDefaultReortPageName;
    public static final String KEY_EXTRA_INFO = "extraInfo";

    public static final int PLAY_SCENE_CAROUSEL_NORMAL = 0;
    public static final int PLAY_SCENE_CAROUSEL_EMBED = 1;
    public static final int PLAY_SCENE_CAROUSEL_FULLSCREEN = 2;
    public static final int PLAY_SCENE_ROTATE = 3;
    public static final int PLAY_SCENE_DETAIL = 4;
    public static final int PLAY_SCENE_FREEMOVIE_EMBED = 5;

    public String getPageName() {
        return mReportPageName;
    }

    public static void updatePageName(String pageName) {
        mReportPageName = pageName;
    }

    public static void playerReport(String pageName, String eventName, Map<String, String> params, TVMediaPlayerVideoInfo playerVideoInfo) {
        playerReport(TextUtils.isEmpty(pageName) ? mReportPageName : pageName, eventName, params, true,
                playerVideoInfo
        );
    }

    public static void playerReport(String pageName, String eventName, Map<String, String> params,
                                    boolean isSendOffset, TVMediaPlayerVideoInfo playerVideoInfo) {
        pageName = TextUtils.isEmpty(pageName) ? mReportPageName : pageName;

        Properties properties = new Properties();
        // cid and vid are added only when non-empty, since Properties does not accept null values.
        if (!TextUtils.isEmpty(getCoverId(playerVideoInfo))) {
            properties.put("cid", getCoverId(playerVideoInfo));
        }

        if (!TextUtils.isEmpty(getVideoId(playerVideoInfo))) {
            properties.put("vid", getVideoId(playerVideoInfo));
        }

        if (isSendOffset) {
            // Offset is the current position divided by 1000, e.g. 125400 becomes "125"; a null
            // info gives "0".
            properties.put("ofs", "" + getCurrentVideoTime(playerVideoInfo) / 1000);
        }

        // Caller params are copied last, so a key of the same name replaces cid, vid or ofs.
        if (params != null) {
            for (String key : params.keySet()) {
                properties.put(key, params.get(key));
            }
        }

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(pageName, UniformStatConstants.Module.MODULE_VOD_VIEW.name, null, null, null,
                null, eventName);
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), null, null);
        StatUtil.reportUAStream(statData);
        // The UA stream keeps the full event name, while the custom event drops a leading event_
        // prefix, e.g. event_player_pause becomes player_pause.
        eventName = eventName.startsWith("event_") ? eventName.substring("event_".length()) : eventName;
        StatUtil.reportCustomEvent(eventName, properties);
    }

    public static void playerReport(String eventName, Map<String, String> params, String extraInfo, TVMediaPlayerVideoInfo playerVideoInfo) {
        playerReport(mReportPageName, eventName, params, true, extraInfo, playerVideoInfo);
    }

    public static void playerReport(String pageName, String eventName, Map<String, String> params, String extraInfo, TVMediaPlayerVideoInfo playerVideoInfo) {
        playerReport(TextUtils.isEmpty(pageName) ? mReportPageName : pageName, eventName, params, true, extraInfo, playerVideoInfo);
    }

    public static void playerReport(String pageName, String eventName, Map<String, String> params,
                                    boolean isSendOffset, String extraInfo, TVMediaPlayerVideoInfo playerVideoInfo) {
        playerReport(pageName, eventName, null, params, isSendOffset, extraInfo, playerVideoInfo, null, null);
    }

    public static void playerReport(String pageName, String eventName, String elementName,
                                    Map<String, String> params, boolean isSendOffset, String extraInfo, TVMediaPlayerVideoInfo playerVideoInfo,
                                    String moudleName, String sectionName) {
        pageName = TextUtils.isEmpty(pageName) ? mReportPageName : pageName;

        Properties properties = new Properties();
        if (!TextUtils.isEmpty(getCoverId(playerVideoInfo))) {
            properties.put("cid", getCoverId(playerVideoInfo));
        }

        if (!TextUtils.isEmpty(getVideoId(playerVideoInfo))) {
            properties.put("vid", getVideoId(playerVideoInfo));
        }

        // priority is always present, as the integer 1 for a pre-play video and 0 otherwise, not
        // as a string like the other values.
        properties.put("priority", isPrePlay(playerVideoInfo));

        if (isSendOffset) {
            properties.put("ofs", "" + getCurrentVideoTime(playerVideoInfo) / 1000);
        }

        if (params != null) {
            for (String key : params.keySet()) {
                properties.put(key, params.get(key));
            }
        }

        // A null module name falls back to the VOD view module, the module the five-argument
        // builder always uses.
        if (moudleName == null) {
            moudleName = UniformStatConstants.Module.MODULE_VOD_VIEW.name;
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(pageName, moudleName, sectionName, elementName,
                null, null, eventName);
        // extraInfo reaches setUniformStatData here, whereas the five-argument builder passes null
        // in that place.
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), extraInfo, null);
        StatUtil.reportUAStream(statData);
        eventName = eventName.startsWith("event_") ? eventName.substring("event_".length()) : eventName;
        StatUtil.reportCustomEvent(eventName, properties);
    }

    // 当前视频为预播时返回1，否则返回0
    private static int isPrePlay(TVMediaPlayerVideoInfo playerVideoInfo) {
        if (playerVideoInfo != null && playerVideoInfo.getCurrentVideo() != null
                && playerVideoInfo.getCurrentVideo().isPrePlay) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns null when there is no info or current video, which keeps vid out of the report.
     */
    private static String getVideoId(TVMediaPlayerVideoInfo playerVideoInfo) {
        if (null != playerVideoInfo && null != playerVideoInfo.getCurrentVideo()) {
            return playerVideoInfo.getCurrentVideo().vid;
        }

        return null;
    }

    private static String getCoverId(TVMediaPlayerVideoInfo playerVideoInfo) {
        if (null != playerVideoInfo && null != playerVideoInfo.getVideoCollection()) {
            return playerVideoInfo.getVideoCollection().id;
        }

        return null;
    }

    /**
     * Position comes from the video info, not from a player manager; a null info gives an offset
     * of 0.
     */
    private static long getCurrentVideoTime(TVMediaPlayerVideoInfo playerVideoInfo) {
        if (playerVideoInfo != null) {
            return playerVideoInfo.getCurrentPostion();
        }
        return 0;
    }
}
