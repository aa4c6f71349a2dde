package com.tencent.qqlivetv.ai.utils;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Record of one AI recognition session, filled step by step by AIRecognizeSessionLogger: the
 * times (elapsed-realtime ms) and costs of each step, the request data, the result and how the
 * session ended. Reported once as the properties of a custom event.
 */
class SessionRecord {
    String fromType;
    long startTime;
    long screenshotStartTime;
    long screenshotTriggerCost;
    long screenshotEndTime;
    long screenshotCost;
    long recognizeStartTime;
    String info;
    String ttsWording;
    long timeoutMs;
    String md5;
    long recognizeReqCost;
    long recognizeReqEndTime;
    long recognizeParseCost;
    int detectType;
    int faceType;
    long screenshotDownStartTime;
    long screenshotDownCost;
    long uiShowCost;
    long notCompletedCost;
    long completedCost;
    String exitType;
    long exitCost;
    String resultType;
    ArrayList<String> starNames;
    ArrayList<String> boxSizes;
    long endTime;
    long totalCost;

    /**
     * Closes the record: the end time and the whole session's cost.
     */
    void finish() {
        endTime = SystemClock.elapsedRealtime();
        totalCost = endTime - startTime;
    }

    Properties toReportProperties() {
        Properties props = new Properties();
        put(props, "from_type", fromType);
        put(props, "screenshot_trigger_cost", screenshotTriggerCost);
        put(props, "screenshot_cost", screenshotCost);
        put(props, "info", info);
        put(props, "tts_wording", ttsWording);
        put(props, "timeout_ms", timeoutMs);
        put(props, "md5", md5);
        put(props, "recognize_req_cost", recognizeReqCost);
        put(props, "recognize_parse_cost", recognizeParseCost);
        put(props, "detect_type", detectType);
        put(props, "face_type", faceType);
        put(props, "screenshot_down_cost", screenshotDownCost);
        put(props, "ui_show_cost", uiShowCost);
        put(props, "not_completed_cost", notCompletedCost);
        put(props, "completed_cost", completedCost);
        put(props, "exit_type", exitType);
        put(props, "exit_cost", exitCost);
        put(props, "result_type", resultType);
        put(props, "star_names", starNames == null ? "" : starNames.toString());
        put(props, "box_sizes", boxSizes == null ? "" : boxSizes.toString());
        put(props, "total_cost", totalCost);
        return props;
    }

    private static void put(Properties props, String key, Object value) {
        // Properties takes no null values.
        props.put(key, value == null ? "" : String.valueOf(value));
    }

    @Override
    public String toString() {
        return "SessionRecord" + toReportProperties();
    }
}
