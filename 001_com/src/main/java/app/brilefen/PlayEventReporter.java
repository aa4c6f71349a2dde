/*
 * Builds string parameter maps for playback diagnostics and sends each one through
 * StatHelper.dtReportEvent under the event name "ott_play_function_event". The two reports are
 * told apart by their "sub_event_type" value, and neither method keeps any state.
 */
package app.brilefen;

import com.lanvenex.video.logic.stat.StatHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放事件上报类
 */
public class PlayEventReporter {

    /**
     * 上报播放稳定性策略
     */
    public static void reportStability(int policy) {
        Map<String, String> params = new HashMap<>();
        params.put("sub_event_type", "play_stability_report");
        // The int becomes text by concatenating it with an empty string, because the map holds
        // only strings.
        params.put("policy", "" + policy);
        StatHelper.dtReportEvent("ott_play_function_event", params);
    }

    /**
     * 上报起播重试数据
     *
     * @param info 重试失败错误信息
     */
    public static void reportRetryError(RetryErrorInfo info) {
        Map<String, String> params = new HashMap<>();
        params.put("sub_event_type", "player_retry_error");
        // info must not be null, since reading its first field would throw NullPointerException.
        params.put("retry_count", "" + info.retryCount);
        params.put("policy", "" + info.policy);
        params.put("flowID", info.flowId);
        params.put("cid", info.cid);
        params.put("vid", info.vid);
        // "definition" carries the default definition, "def" carries the current one, and "format"
        // carries the current definition's id.
        params.put("definition", info.defaultDefn);
        params.put("def", info.curDefn);
        params.put("format", "" + info.curDefnId);
        params.put("audio_track", info.audioTrack);
        params.put("error_model", info.errorModel);
        params.put("error_code", info.errorCode);
        params.put("player_type", "" + info.playerType);
        StatHelper.dtReportEvent("ott_play_function_event", params);
    }
}
