package com.tencent.qqlivetv.capability.model;

import android.text.TextUtils;

import com.tencent.qqlivetv.capability.util.CapabilityLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Thresholds of the capability monitor. CapabilityManager copies them into its own fields in
 * setPolicy() and reads BLOCK_TIME_COST_PROPORTION on every calculation window.
 * The defaults are the values CapabilityManager starts with; a policy file (a properties file
 * whose keys are the field names) overrides the ones it names.
 */
public class CapabilityPolicy {

    private static final String TAG = "CapabilityPolicy";

    /** Block threshold of the GL thread, ms. */
    public static final long BLOCK_THRESHOLD_DEFAULT = 200L;

    public float STANDARD_DEVIATION_NORMAL_THRESHOLD = 10f;
    public float STANDARD_DEVIATION_BAD_THRESHOLD = 13f;
    public float FPS_BREAK_RATE_NORMAL_THRESHOLD = 10f;
    public float FPS_BREAK_RATE_BAD_THRESHOLD = 15f;
    public float LESS_FPS_THRESHOLD = 22f;
    public int MAX_CHECK_TIMES = 60;
    public int MIN_CHECK_TIMES = 15;
    public float CHECK_GAIN_THRESHOLD = 1.5f;
    public int DIRECTLY_CHANGE_LEVEL_IF_WORSE_CHECK_TIMES = 20;
    public float CONTINUOUS_BAD_PERCENTAGE = 0.4f;
    public float BAD_PERCENTAGE = 0.4f;
    /** Length of one calculation window, ms. */
    public long FPS_VARIANCE_CALCULATE_THRESHOLD = 10000L;
    public long BLOCK_THRESHOLD = BLOCK_THRESHOLD_DEFAULT;
    /** Dump interval as a fraction of the block threshold. */
    public float BLOCK_DUMP_INTERVAL = 0.2f;
    /** Report period, ms: six calculation windows. */
    public long EVENT_REPORT_THRESHOLD = 60000L;
    public float BAD_AVERAGE_FRAME_RATE_THREAD = 30f;
    /** Share (percent) of a window spent blocked from which the window counts as heavy. */
    public float BLOCK_TIME_COST_PROPORTION = 10f;

    /**
     * Loads the policy at policyPath. A missing or unreadable file gives the defaults; a value
     * that does not parse keeps its default.
     */
    public static CapabilityPolicy loadPolicy(String policyPath) {
        CapabilityPolicy policy = new CapabilityPolicy();
        if (TextUtils.isEmpty(policyPath)) {
            return policy;
        }
        File file = new File(policyPath);
        if (!file.isFile()) {
            CapabilityLog.i(TAG, "loadPolicy no file: " + policyPath);
            return policy;
        }
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            properties.load(in);
        } catch (Exception e) {
            CapabilityLog.e(TAG, "loadPolicy error: " + e.getMessage());
            return policy;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        policy.STANDARD_DEVIATION_NORMAL_THRESHOLD = getFloat(properties, "STANDARD_DEVIATION_NORMAL_THRESHOLD", policy.STANDARD_DEVIATION_NORMAL_THRESHOLD);
        policy.STANDARD_DEVIATION_BAD_THRESHOLD = getFloat(properties, "STANDARD_DEVIATION_BAD_THRESHOLD", policy.STANDARD_DEVIATION_BAD_THRESHOLD);
        policy.FPS_BREAK_RATE_NORMAL_THRESHOLD = getFloat(properties, "FPS_BREAK_RATE_NORMAL_THRESHOLD", policy.FPS_BREAK_RATE_NORMAL_THRESHOLD);
        policy.FPS_BREAK_RATE_BAD_THRESHOLD = getFloat(properties, "FPS_BREAK_RATE_BAD_THRESHOLD", policy.FPS_BREAK_RATE_BAD_THRESHOLD);
        policy.LESS_FPS_THRESHOLD = getFloat(properties, "LESS_FPS_THRESHOLD", policy.LESS_FPS_THRESHOLD);
        policy.MAX_CHECK_TIMES = (int) getLong(properties, "MAX_CHECK_TIMES", policy.MAX_CHECK_TIMES);
        policy.MIN_CHECK_TIMES = (int) getLong(properties, "MIN_CHECK_TIMES", policy.MIN_CHECK_TIMES);
        policy.CHECK_GAIN_THRESHOLD = getFloat(properties, "CHECK_GAIN_THRESHOLD", policy.CHECK_GAIN_THRESHOLD);
        policy.DIRECTLY_CHANGE_LEVEL_IF_WORSE_CHECK_TIMES = (int) getLong(properties, "DIRECTLY_CHANGE_LEVEL_IF_WORSE_CHECK_TIMES", policy.DIRECTLY_CHANGE_LEVEL_IF_WORSE_CHECK_TIMES);
        policy.CONTINUOUS_BAD_PERCENTAGE = getFloat(properties, "CONTINUOUS_BAD_PERCENTAGE", policy.CONTINUOUS_BAD_PERCENTAGE);
        policy.BAD_PERCENTAGE = getFloat(properties, "BAD_PERCENTAGE", policy.BAD_PERCENTAGE);
        policy.FPS_VARIANCE_CALCULATE_THRESHOLD = getLong(properties, "FPS_VARIANCE_CALCULATE_THRESHOLD", policy.FPS_VARIANCE_CALCULATE_THRESHOLD);
        policy.BLOCK_THRESHOLD = getLong(properties, "BLOCK_THRESHOLD", policy.BLOCK_THRESHOLD);
        policy.BLOCK_DUMP_INTERVAL = getFloat(properties, "BLOCK_DUMP_INTERVAL", policy.BLOCK_DUMP_INTERVAL);
        policy.EVENT_REPORT_THRESHOLD = getLong(properties, "EVENT_REPORT_THRESHOLD", policy.EVENT_REPORT_THRESHOLD);
        policy.BAD_AVERAGE_FRAME_RATE_THREAD = getFloat(properties, "BAD_AVERAGE_FRAME_RATE_THREAD", policy.BAD_AVERAGE_FRAME_RATE_THREAD);
        policy.BLOCK_TIME_COST_PROPORTION = getFloat(properties, "BLOCK_TIME_COST_PROPORTION", policy.BLOCK_TIME_COST_PROPORTION);
        CapabilityLog.i(TAG, "loadPolicy from " + policyPath);
        return policy;
    }

    private static float getFloat(Properties properties, String key, float def) {
        String value = properties.getProperty(key);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            CapabilityLog.e(TAG, "bad value of " + key + ": " + value);
            return def;
        }
    }

    private static long getLong(Properties properties, String key, long def) {
        String value = properties.getProperty(key);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            CapabilityLog.e(TAG, "bad value of " + key + ": " + value);
            return def;
        }
    }
}
