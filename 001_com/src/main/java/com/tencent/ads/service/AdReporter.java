package com.tencent.ads.service;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.view.AdRequest;
import java.util.Map;

/**
 * Stand-in for the ad SDK's reporter: no ad is served, so nothing is reported or pinged, and the
 * parameter builders answer empty maps that their callers fill.
 */
public class AdReporter {

    public static Map<String, String> buildParams(AdRequest adRequest, boolean enabled1) {
        return new java.util.HashMap<String, String>();
    }

    public static void reportException(Object value, String string1) {
    }

    public static Object pingPosition(AdRequest adRequest, int value1, int value2, boolean enabled3, boolean enabled4) {
        return null;
    }

    public static void reportRequestError(AdRequest adRequest, int value1) {
    }

    public static void reportItemError(AdItem adItem, AdRequest adRequest1, int value2) {
    }

    public static void reportMonitor(AdMonitor adMonitor) {
    }

    /**
     * Stand-in: no ad is served, so a click carries no extra parameters.
     */
    public static Map<String, String> getClickParams(AdResponse adResponse, int value1) {
        return new java.util.HashMap<String, String>();
    }

    public static void pingUrl(String string) {
    }

    public static void pingClickItems(ReportClickItem[] reportClickItem) {
    }

    public static void pingEmptyAd(AdResponse adResponse, AdItem adItem1) {
    }

    public static AdMonitor createService(AdRequest adRequest, boolean enabled1) {
        return adRequest == null ? null : adRequest.getAdMonitor();
    }

    public static Object reportError(String string) {
        return null;
    }

    public static void reportError(AdRequest adRequest, com.tencent.ads.view.ErrorCode errorCode, int index, AdItem adItem) {
    }

    public static void reportEmptyAd(AdResponse adResponse, AdItem adItem1) {
    }

    public static Map<String, String> getExposureParams(AdResponse adResponse, String string1) {
        return new java.util.HashMap<String, String>();
    }

    public static void pingReportItem(ReportItem reportItem, int value1) {
    }

    public static void pingMmaUrl(String string, int value1) {
    }

    public static AdRequest createRequestParams(AdRequest adRequest, boolean enabled1) {
        return adRequest;
    }

    public static void reportWarning(String string) {
    }

    public static Map<String, String> getPingParams(AdResponse adResponse, String string1) {
        return new java.util.HashMap<String, String>();
    }

    public static void ping(Object value, Object value1) {
    }

    public static void pingUrl(String string, int value1) {
    }

    public static void reportRealTime(String string, String string1) {
    }

    /**
     * A rich media ad page that did not load in time (aid, extra); like the other reports, nothing
     * is sent while no ad is served.
     */
    public static void reportRichMediaTimeout(String aid, String extra) {
    }

    public static Map<String, String> getRequestParams(AdRequest adRequest, boolean enabled1) {
        return new java.util.HashMap<String, String>();
    }

    public static void pingAdItem(AdResponse adResponse, AdItem adItem1) {
    }

    public static void reportMindPing(String string, String string1, Map<String,String> map2) {
    }

    public static Map<String, String> buildPingParams(AdResponse adResponse, String string1) {
        return new java.util.HashMap<String, String>();
    }

    public static void pingReportItem(ReportItem reportItem, int value1, boolean enabled2, int value3) {
    }

    public static void pingSdkReportItem(ReportItem reportItem, int value1, boolean enabled2, int value3) {
    }

    public static void reportNoFill(AdResponse adResponse, AdItem adItem1) {
    }

    public static Map<String, String> getReportParams(AdResponse adResponse, ReportItem reportItem1) {
        return new java.util.HashMap<String, String>();
    }

    public static void report(Object value) {
    }

    public static void reportExposure(AdRequest adRequest, int value1, int value2, boolean enabled3, boolean enabled4) {
    }

    public static Map<String, String> buildRequestParams(AdRequest adRequest, boolean enabled1) {
        return new java.util.HashMap<String, String>();
    }

    public static void report(Object value, String string1) {
    }

    public static void a(Exception exception, String string1) {
    }

    /**
     * An instant ping of the monitor (flag, event id, order id and vid); nothing is pinged here.
     */
    public static void a(InstantAdMonitor monitor, InstantAdMonitor.PingFlag flag, int eventId, String oid, String vid) {
    }

    public static void reportDownload(String string, String string1, String string2) {
    }

    public static void pingExposure(ReportItem reportItem, int value1, boolean enabled2, int value3) {
    }

    public static void pingSdkExposure(ReportItem reportItem, int value1, boolean enabled2, int value3) {
    }

    public static void pingMind(String string, String string1) {
    }

    public static Object create(AdRequest adRequest, boolean enabled1) {
        return null;
    }

    public static void ping(String string) {
    }
}
