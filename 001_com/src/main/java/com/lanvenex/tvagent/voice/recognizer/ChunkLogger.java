/*
 * Records the outcome of each chunked audio transfer as a custom stat event. success and failure
 * each build a fresh ChunkStat stamped with the current time and the device IP. report then logs
 * it as Gson JSON and sends it under the event name anypage_smartvoice_chunk_log.
 */
package com.lanvenex.tvagent.voice.recognizer;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.AppConfig;
import com.lanvenex.tvagent.stat.StatProperties;
import com.lanvenex.tvagent.stat.StatUtil;
import com.lanvenex.tvagent.util.JsonUtil;
import util.LogUtil;

/**
 * 通用打点接口：分段传输打点
 */

public class ChunkLogger {
    private static final String TAG = "ChunkLogger";

    private static class ChunkStat {
        @SerializedName("vcid")
        public String voiceId;

        @SerializedName("vt")
        public long timestamp;

        @SerializedName("vuav")
        public boolean unavailable;

        @SerializedName("vsuc")
        public int success;

        // 错误码
        @SerializedName("verr")
        public int errorCode;

        // 错误信息
        @SerializedName("vemsg")
        public String errorMsg;

        @SerializedName("vckr")
        public boolean forChecker;

        @SerializedName("vIP")
        public String ipAddress;
    }

    /**
     * Leaves the failure fields at their defaults: error code 0, no message and unavailable false.
     */
    public static void success(String voiceId, boolean forChecker) {
        ChunkStat stat = new ChunkStat();
        stat.voiceId = voiceId;
        stat.timestamp = System.currentTimeMillis();
        stat.forChecker = forChecker;
        stat.ipAddress = AppConfig.getIpAddress();
        // The outcome is an int, 1 here and 0 in failure, unlike the boolean flags beside it.
        stat.success = 1;
        report(stat);
    }

    public static void failure(String voiceId, boolean forChecker, boolean unavailable ,int errorCode, String errorMsg) {
        ChunkStat stat = new ChunkStat();
        stat.voiceId = voiceId;
        stat.timestamp = System.currentTimeMillis();
        stat.forChecker = forChecker;
        stat.success = 0;

        stat.unavailable = unavailable;
        stat.errorCode = errorCode;
        stat.errorMsg = errorMsg;
        stat.ipAddress = AppConfig.getIpAddress();
        report(stat);
    }

    private static void report(ChunkStat stat) {
        // The debug log uses the short SerializedName keys, while the event properties come from
        // StatProperties.fromObject applied to the same object.
        LogUtil.d(TAG, "ChunkLogger=" + JsonUtil.gson.toJson(stat));
        StatUtil.reportCustomEvent("anypage_smartvoice_chunk_log", StatProperties.fromObject(stat));
    }
}
