/*
 * Holds the ordered list of seek-step rules parsed from a JSON array and picks a step for a video
 * length. parseConfig turns each array element into a SeekConfigItem and replaces the whole list.
 * getStepForPosition scans that list in order and returns the step of the first item that accepts
 * the duration. A result of 0 tells SeekUtils to fall back to its built-in steps.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.seekbar;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * SeekBar步进配置，优先使用配置
 */
public class SeekConfig {
    /**
     * Order matters: the first matching item wins, so a catch-all item placed early hides every
     * item after it.
     */
    private List<SeekConfigItem> items = new ArrayList<>();

    /**
     * 获取SeekBar的单步步长，步长需要根据每次播放视频的持续时间变化。
     *
     * @param duration 视频持续时长，单位毫秒
     * @return 单步毫秒数
     */
    public long getStepForPosition(long duration) {
        // Example with [{"duration":60,"step":1},{"duration":600,"step":5}] and duration 300000:
        // 300000 is more than 60000, so the first item fails; 300000 is at most 600000, so the
        // result is 5000.
        for (SeekConfigItem item : items) {
            if (item.isWithinDuration(duration)) {
                return item.getStepMillis();
            }
        }
        // 0 means no rule applies, whether the list is empty or every item rejected the duration.
        return 0;
    }

    /**
     * 解析配置
     */
    public void parseConfig(String jsonString) {
        // A fresh list is built and assigned at the end, so readers of items never see a
        // half-filled list.
        List<SeekConfigItem> config = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject gives null for a non-object element, and fromJson turns that into
                // an item with duration and step 0. That item accepts every duration and makes
                // getStepForPosition return 0.
                SeekConfigItem item = SeekConfigItem.fromJson(jsonArray.optJSONObject(i));
                config.add(item);
            }
        } catch (JSONException e) {
            TVCommonLog.w("SeekConfig", "parseValues " + jsonString + " failed with exception " + e);
        }
        // Runs on the failure path too, so a string that cannot be parsed as an array replaces the
        // old rules with an empty list.
        items = config;
    }

    /**
     * The holder class is initialised on the first call here, which creates the single instance
     * lazily.
     */
    public static SeekConfig getInstance() {
        return SeekConfig.InstanceHolder.instance;
    }

    private SeekConfig() {
    }

    private static class InstanceHolder {
        static SeekConfig instance = new SeekConfig();
    }
}
