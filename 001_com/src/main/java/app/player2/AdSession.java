/*
 * Sends player telemetry. Each public method builds a Properties bag of event fields and passes it
 * either to StatHelper.dtReportTechEvent or to a UniformStatData record that StatUtil reports as a
 * UA stream, sometimes also as a custom event. The five auth-refresh reporters share the event
 * name play_auth_refresh and are told apart by status_code, and each carries scene_id from
 * getSceneId. reportPlayerStartAsync moves the player-start report onto the IO pool, while the
 * other methods report on the calling thread. The class keeps no state.
 */
package app.player2;

import android.os.Build;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.start.AppInitHelper;

import java.util.Properties;

public class AdSession {

    private static int getSceneId() {
        // Scene id is 1 when AppInitHelper reports isGaldaZoPlay, otherwise 0.
        return AppInitHelper.getInstance().isGaldaZoPlay() ? 1 : 0;
    }

    /**
     * Adds route, video type and person status from AndroidNDKSyncHelper to the ids, with preview
     * 1 for an ad and 0 otherwise. The same params go out twice: once as a UA stream carrying the
     * recent path JSON and action "show", and once as a custom event.
     */
    private static void reportPlayerStart(String cid, String vid, boolean isAd) {
        Properties params = new NullableProperties();
        params.put("cid", cid);
        params.put("vid", vid);
        params.put("player_path", AndroidNDKSyncHelper.getUserRoutesImpl());
        params.put("video_type", AndroidNDKSyncHelper.getVideoTypeImpl());
        params.put("person_status", AndroidNDKSyncHelper.getPersonStatusImpl());
        if (isAd) {
            params.put("preview", 1);
        } else {
            params.put("preview", 0);
        }

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, null, null, "event_player_start", null, null, "player_start");

        StatUtil.setUniformStatData(statData, params, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
        StatUtil.reportCustomEvent("player_start", params);
    }

    /**
     * Status code 3 marks a failed refresh. The other reporters use 0 or 1 for the result, 2 for a
     * cancel and 4 for the total time, and the start event has no code.
     */
    public static void reportAuthRefreshFailed() {
        Properties params = new NullableProperties();
        params.put("status_code", 3);
        params.put("scene_id", getSceneId());
        StatHelper.dtReportTechEvent("play_auth_refresh", params);
    }

    /**
     * 清晰度为fhd时上报自动切换到1080P
     *
     * @param defn        清晰度
     * @param isLive      是否是直播
     */
    public static void reportFhdAutoDefinition(String defn, boolean isLive,
                                               String cid, String vid) {
        // Only "fhd" matches, case-insensitively. Any other definition, null included, sends
        // nothing.
        if ("fhd".equalsIgnoreCase(defn)) {
            UniformStatData statData = StatUtil.getInitedStatData();

            // isLive only picks the page name; the element name and params are the same either
            // way.
            if (isLive) {
                statData.setElementData(UniformStatConstants.Page.PAGE_LIVE_PLAYER_ACTIVITY.pageName,
                        "", "", "", "", "", "player_autodef_1080P");
            } else {
                statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                        "", "", "", "", "", "player_autodef_1080P");
            }

            Properties params = new NullableProperties();
            params.put("cid", cid);
            params.put("vid", vid);
            StatUtil.setUniformStatData(statData, params, null, null, null);
            StatUtil.reportUAStream(statData);
            StatUtil.reportCustomEvent("player_autodef_1080P", params);
        }
    }

    /**
     * 上报播放器获取的时长与vinfo中的duration字段的偏差
     *
     * @param playerDuration 播放器获取时长
     * @param vinfoDuration  vinfo 信息时长
     */
    public static void reportDurationException(String cid, String vid, long playerDuration, long vinfoDuration) {
        Properties params = new NullableProperties();
        params.put("sdk_int", Build.VERSION.SDK_INT);
        params.put("player_duration", playerDuration);
        params.put("vinfo_duration", vinfoDuration);
        // dvalue is the absolute gap, so the sign is lost: player 120500 with vinfo 120000 gives
        // 500, and so does the reverse.
        params.put("dvalue", Math.abs(playerDuration - vinfoDuration));
        params.put("cid", cid);
        params.put("vid", vid);
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(
                UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                UniformStatConstants.Module.MODULE_PLAY_CONTROL.name(), "", "", "", "", "device_duration_exception");
        StatUtil.setUniformStatData(statData, params, null, null, null);
        // Only a UA stream is sent here, with no custom event.
        StatUtil.reportUAStream(statData);
    }

    /**
     * A play held for an account auth refresh: the event carries only the scene.
     */
    public static void reportAuthRefreshStart() {
        Properties params = new NullableProperties();
        params.put("scene_id", getSceneId());
        StatHelper.dtReportTechEvent("play_auth_refresh", params);
    }

    public static void reportAuthRefreshTotalTime(long totalDuration) {
        Properties params = new NullableProperties();
        params.put("status_code", 4);
        params.put("total_time", totalDuration);
        params.put("scene_id", getSceneId());
        StatHelper.dtReportTechEvent("play_auth_refresh", params);
    }

    public static void reportAuthRefreshResult(
            boolean isSuccessful, long duration, boolean isTvsKeyCallFailed) {
        Properties params = new NullableProperties();
        // Success maps to status_code 1 and failure to 0; tvskey_fail is likewise 1 or 0.
        params.put("status_code", isSuccessful ? 1 : 0);
        params.put("total_time", duration);
        params.put("scene_id", getSceneId());
        params.put("tvskey_fail", isTvsKeyCallFailed ? 1 : 0);
        StatHelper.dtReportTechEvent("play_auth_refresh", params);
    }

    public static void reportPlayerError(int errorType, int errorMode, int errCode) {
        Properties props = new NullableProperties();
        props.put("error_type", errorType);
        props.put("error_mode", errorMode);
        props.put("error_code", errCode);

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(
                UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                UniformStatConstants.Module.MODULE_ERROR.name(),
                null, null, null, null, "player_error_report");

        // Attaches the recent path JSON from PathRecorder. Unlike reportPlayerStart, no custom
        // event follows.
        StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), null, null);
        StatUtil.reportUAStream(statData);
    }

    public static void reportAuthRefreshCanceled() {
        Properties params = new NullableProperties();
        params.put("status_code", 2);
        params.put("scene_id", getSceneId());
        StatHelper.dtReportTechEvent("play_auth_refresh", params);
    }

    public static void reportPlayerStartAsync(boolean isAd, String cid, String vid) {
        // The argument order differs from reportPlayerStart. The lambda captures the values and
        // the report runs later on the IO pool, so it has no fixed order relative to reports made
        // on the caller's thread.
        ThreadPoolUtils.execIo(() -> reportPlayerStart(cid, vid, isAd));
    }

    /**
     * Returns true only for a live stream whose desired definition is not "uhd", compared
     * case-insensitively. Example: isLive true with "fhd" reports and returns true; "UHD", or
     * isLive false, sends nothing and returns false.
     */
    public static boolean reportFourKSetFailed(boolean isLive, String dfnDesired, boolean isLiveOpened) {
        boolean reported = false;
        if (isLive && !"uhd".equalsIgnoreCase(dfnDesired)) {
            reported = true;
            UniformStatData statData = StatUtil.getInitedStatData();

            // The page name comes from isLiveOpened, not from isLive.
            if (isLiveOpened) {
                statData.setElementData(UniformStatConstants.Page.PAGE_LIVE_PLAYER_ACTIVITY.pageName,
                        "", "", "", "", "", "player_4K_set_failed");
            } else {
                statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                        "", "", "", "", "", "player_4K_set_failed");
            }

            Properties params = new NullableProperties();
            params.put("postdef", dfnDesired);
            StatUtil.setUniformStatData(statData, params, null, null, null);
            StatUtil.reportUAStream(statData);
            StatUtil.reportCustomEvent("player_4K_set_failed", params);
        }
        return reported;
    }
}
