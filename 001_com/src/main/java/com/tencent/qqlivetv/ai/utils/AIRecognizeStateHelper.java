package com.tencent.qqlivetv.ai.utils;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.StatUtil;

import java.util.Map;
import java.util.Properties;

/**
 * State shared by the AI recognition panels (whether a hit-rank vote succeeded) and the
 * show, exposure and click reports of their elements, sent as custom events with the element's
 * report data ("ai_content" tells which element).
 */
public class AIRecognizeStateHelper {
    private static final String EVENT_SHOW = "ai_recognize_show";
    private static final String EVENT_EXPOSURE = "ai_recognize_exposure";
    private static final String EVENT_CLICK = "ai_recognize_click";

    private static volatile boolean sVoted = false;

    /**
     * 更新打榜状态: records that a vote succeeded.
     */
    public static void updateVoteStatus() {
        sVoted = true;
    }

    public static void reportShow(ReportInfo reportInfo) {
        report(EVENT_SHOW, toProperties(reportInfo));
    }

    public static void reportExposure(ReportInfo reportInfo) {
        report(EVENT_EXPOSURE, toProperties(reportInfo));
    }

    /**
     * Exposure of an element known only by its ai_content value.
     */
    public static void reportExposure(String aiContent) {
        Properties props = new NullableProperties();
        props.put("ai_content", aiContent);
        report(EVENT_EXPOSURE, props);
    }

    public static void reportClick(ReportInfo reportInfo) {
        report(EVENT_CLICK, toProperties(reportInfo));
    }

    private static Properties toProperties(ReportInfo reportInfo) {
        Properties props = new NullableProperties();
        if (reportInfo != null && reportInfo.reportData != null) {
            for (Map.Entry<String, String> entry : reportInfo.reportData.entrySet()) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                    props.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return props;
    }

    private static void report(String event, Properties props) {
        StatUtil.reportCustomEvent(event, props);
    }
}
