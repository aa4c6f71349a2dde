/*
 * Sends tech events for the break-window ad funnel (request, receive, show and click) through
 * StatHelper.dtReportTechEvent, one static method per event, with no shared state or required call
 * order.
 */
package com.lanvenex.video.widget;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;

import java.util.Properties;

/**
 * 断窗广告上报
 */
public class BreakWindowAdReporter {
    /**
     * Events with no extra fields still get a fresh empty NullableProperties, so every event
     * passes a properties object.
     */
    public static void reportRequestBreakWindowAd() {
        StatHelper.dtReportTechEvent("request_break_window_ad", new NullableProperties());
    }

    /**
     * ad_is_empty is "1" when noAd is true and "0" when an ad is present.
     */
    public static void reportReceiveBreakWindowAd(boolean noAd) {
        Properties p = new NullableProperties();
        p.put("ad_is_empty", noAd ? "1" : "0");
        StatHelper.dtReportTechEvent("receive_break_window_ad", p);
    }

    public static void reportShowBreakWindowAd() {
        StatHelper.dtReportTechEvent("show_break_window_ad", new NullableProperties());
    }

    public static void reportClickBreakWindowAd() {
        StatHelper.dtReportTechEvent("click_break_window_ad", new NullableProperties());
    }
}
