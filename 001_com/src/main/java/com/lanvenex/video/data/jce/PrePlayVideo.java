/*
 * A Video built from jump arguments to start playback early. create rejects maps without a cover
 * id or with any key named in the pre_play_arg_blacklist config. The constructor keeps the
 * arguments, the cover id as id, and a sync time taken at construction. buildPrePlayJson turns the
 * stored arguments into a JSON object, renaming cover_id and id to cid, adds history fields from
 * the cover's watch record, and wraps the result with the client UA, the cookie and that sync
 * time. getHistoryVid caches the history vid, which buildPrePlayJson also resets and refills.
 */
package com.lanvenex.video.data.jce;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.SpecifyVidInfo;
import app.detail2.DetailPageUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PrePlayVideo extends Video {

    /**
     * Filled once by the static block and only read afterwards, when renaming keys in
     * buildActionArgs.
     */
    private static final Map<String, String> aliasMap = new HashMap<>();

    private final ActionValueMap actionArgs;
    private final SpecifyVidInfo source;
    /**
     * Taken once when the object is made, so every buildPrePlayJson call reports the same
     * time_for_hj.
     */
    private final long syncTime = currentTimeSync();
    private String historyVid = "";

    private PrePlayVideo(ActionValueMap actionArgs, SpecifyVidInfo source) {
        this.actionArgs = new ActionValueMap(actionArgs);
        this.source = source;
        this.id = DetailPageUtils.getCoverIdFromMap(actionArgs);
        this.parentId = "";
    }

    private JSONObject buildActionArgs(ActionValueMap args) {
        JSONObject jsonObject = new JSONObject();
        for (String key : args.getKeyList()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (TvVideoUtils.isIgnoredParam(key)) {
                continue;
            }

            ActionValue value = args.get(key);
            if (value == null) {
                continue;
            }
            if (aliasMap.containsKey(key)) {
                key = aliasMap.get(key);
            }
            // Only string, int, float and bool values are written, all as strings; an int 3, for
            // example, becomes "3". Any other value type is logged and dropped.
            int valueType = value.getValueType();
            if (valueType == ActionValue.ValueType.VT_STRING.ordinal()) {
                TvVideoUtils.putJsonOpt(jsonObject, key, value.getStrVal());
            } else if (valueType == ActionValue.ValueType.VT_INT.ordinal()) {
                TvVideoUtils.putJsonOpt(jsonObject, key, String.valueOf(value.getIntVal()));
            } else if (valueType == ActionValue.ValueType.VT_FLOAT.ordinal()) {
                TvVideoUtils.putJsonOpt(jsonObject, key, String.valueOf(value.getFloatVal()));
            } else if (valueType == ActionValue.ValueType.VT_BOOL.ordinal()) {
                TvVideoUtils.putJsonOpt(jsonObject, key, String.valueOf(value.isBooVal()));
            } else {
                TVCommonLog.w("PrePlayVideo", "setAction: passing complex object to pre_play is illegal");
            }
        }
        return jsonObject;
    }

    public static long currentTimeSync() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * 创建一个提前起播的视频对象
     *
     * @param map 跳转的参数
     * @return 对象
     */
    public static PrePlayVideo create(ActionValueMap map, SpecifyVidInfo source) {
        // Returns null rather than throwing, so callers must check the result.
        if (TextUtils.isEmpty(DetailPageUtils.getCoverIdFromMap(map))) {
            return null;
        }
        String blacklist = ConfigManager.getInstance().getConfig("pre_play_arg_blacklist", "");
        if (!TextUtils.isEmpty(blacklist)) {
            for (String key : map.getKeyList()) {
                // Matches the key wrapped in double quotes, so only whole names count. For
                // example, key vid matches a list holding "vid" but not one holding "vid2". An
                // empty or absent config skips the check.
                if (blacklist.contains("\"" + key + "\"")) {
                    return null;
                }
            }
        }
        return new PrePlayVideo(map, source);
    }

    public SpecifyVidInfo getSource() {
        return source;
    }

    @Override
    public void setVid(String vid) {
        super.setVid(vid);
        TVCommonLog.i("PrePlayVideo", "setVid: updated vid to " + vid);
    }

    public String getHistoryVid() {
        // The vid is cached only when non-empty, so a cover with no record is looked up again on
        // each call. The result is never null.
        if (!TextUtils.isEmpty(historyVid)) {
            return historyVid;
        }
        String coverID = this.id;
        if (!TextUtils.isEmpty(coverID)) {
            VideoInfo recordByCoverId = HistoryManager.getRecordByCoverId(coverID);
            String pvidOrVid = DetailPageUtils.getPvidOrVid(recordByCoverId);
            historyVid = DetailPageUtils.toNonNullString(pvidOrVid);
        }
        return DetailPageUtils.toNonNullString(historyVid);
    }

    public String buildPrePlayJson() {
        JSONObject result = new JSONObject();
        TvVideoUtils.putJsonOpt(result, "Q-UA", DeviceHelper.getTvAppQua(false));
        TvVideoUtils.putJsonOpt(result, "Cookie", UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie());
        TvVideoUtils.putJsonOpt(result, "time_for_hj", syncTime);

        JSONObject actionArgs = buildActionArgs(this.actionArgs);

        // 上报历史vid、finish是否看完、history_view_date历史点播时间戳、history_view_time历史观看时间
        String coverID = this.id;
        // Reset before the lookup, so a vid from an earlier call is not kept once the record is
        // gone.
        this.historyVid = "";
        if (!TextUtils.isEmpty(coverID)) {
            VideoInfo recordByCoverId = HistoryManager.getRecordByCoverId(coverID);
            String pvidOrVid = DetailPageUtils.getPvidOrVid(recordByCoverId);
            this.historyVid = DetailPageUtils.toNonNullString(pvidOrVid);
            // History fields are added only when a record exists and has a vid. history_finished
            // is 1 when v_time is the string "-2", and 0 otherwise.
            if (recordByCoverId != null && !TextUtils.isEmpty(pvidOrVid)) {
                // history_vid
                TvVideoUtils.putJsonOpt(actionArgs, "history_vid", pvidOrVid);
                // history_finished
                TvVideoUtils.putJsonOpt(actionArgs, "history_finished", String.valueOf(String.valueOf(-2).equals(recordByCoverId.v_time) ? 1 : 0));
                // history_view_date
                TvVideoUtils.putJsonOpt(actionArgs, "history_view_date", String.valueOf(recordByCoverId.viewTime));
                // history_view_time
                TvVideoUtils.putJsonOpt(actionArgs, "history_view_time", recordByCoverId.v_time);
            }
        }

        TvVideoUtils.putJsonOpt(result, "action_args", actionArgs);
        return result.toString();
    }

    public String getSourceId() {
        // null when the object was built without a source.
        if (this.source == null) {
            return null;
        }
        return this.source.getSpecifyVid();
    }

    static {
        aliasMap.put("cover_id", "cid");
        aliasMap.put("id", "cid");
    }
}
