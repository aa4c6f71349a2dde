/*
 * Describes one seek-step rule: a length limit and the step to use up to that limit, both read in
 * seconds from JSON and stored in milliseconds. SeekConfig builds these through fromJson and
 * queries them through isWithinDuration and getStepMillis.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.seekbar;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * SeekBar单步决策
 */
public class SeekConfigItem {
    /**
     * 视频持续时长(毫秒)
     */
    private long durationMillis = 0;
    /**
     * 快进的步进(毫秒)
     */
    private long stepMillis = 0;

    /**
     * 从Json配置解析该项。
     *
     * @param json json对象
     * @return {@link SeekConfigItem}
     */
    public static SeekConfigItem fromJson(JSONObject json) {
        // optInt gives 0 for a missing or non-numeric key, and a null object gives 0 for both
        // fields.
        int duration = json == null ? 0 : json.optInt("duration", 0);
        int step = json == null ? 0 : json.optInt("step", 0);

        SeekConfigItem item = new SeekConfigItem();
        // JSON values are seconds. For example, "duration":600 becomes 600000 and "step":5 becomes
        // 5000.
        item.durationMillis = TimeUnit.SECONDS.toMillis(duration);
        item.stepMillis = TimeUnit.SECONDS.toMillis(step);

        TVCommonLog.i("SeekConfigItem", "parseJson" +
                " : duration  " + duration +
                ", step  " + step);
        return item;
    }

    public long getStepMillis() {
        return stepMillis;
    }

    /**
     * 根据长度区间决策当前选择项是否能使用。
     *
     * @param duration 视频长度(毫秒)
     * @return durationMillis <= 0 或 duration <= durationMillis 时返回true
     */
    public boolean isWithinDuration(long duration) {
        // A limit of 0 or less makes the item match any length. Otherwise the limit is inclusive:
        // with durationMillis 60000, a duration of exactly 60000 matches.
        return durationMillis <= 0 || duration <= durationMillis;
    }
}
