package com.tencent.qqlivetv.live.report;

import com.tencent.qqlivetv.model.stat.StatUtil;

import java.util.Properties;

/**
 * Reports the first successful load of a personal live: its report id and anchor.
 */
public class LiveReporter {

    public static void report(String reportId, String anchorId) {
        Properties props = new Properties();
        props.put("report_id", reportId == null ? "" : reportId);
        props.put("anchor_id", anchorId == null ? "" : anchorId);
        StatUtil.reportCustomEvent("personal_live_load", props);
    }

    /**
     * Reports a click on a live in the player's live list menu: its report tag and live id.
     */
    public static void reportClick(String reportTag, String liveId) {
        Properties props = new Properties();
        props.put("report_tag", reportTag == null ? "" : reportTag);
        props.put("live_id", liveId == null ? "" : liveId);
        StatUtil.reportCustomEvent("personal_live_menu_click", props);
    }
}
