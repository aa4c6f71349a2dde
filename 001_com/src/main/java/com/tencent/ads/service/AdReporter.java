package com.tencent.ads.service;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.view.AdRequest;
import java.util.Map;

public class AdReporter {


    public static Map<String, String> buildParams(AdRequest adRequest, boolean enabled1) {
        return null;
    }  // Map<String, String> params = AdReporter.buildParams(request, true);

    public static void reportException(Object value, String string1) {
    }  // AdReporter.reportException(e, "AdView showAd");

    public static Object pingPosition(AdRequest adRequest, int value1, int value2, boolean enabled3, boolean enabled4) {
        return null;
    }  // TYPE?  // AdReporter.pingPosition(adRequest, 0,

    public static void reportRequestError(AdRequest adRequest, int value1) {
    }  // AdReporter.reportRequestError(adRequest, code);

    public static void reportItemError(AdItem adItem, AdRequest adRequest1, int value2) {
    }  // AdReporter.reportItemError(firstAdItem, adRequest, code);

    public static void reportMonitor(AdMonitor adMonitor) {
    }  // AdReporter.reportMonitor(adMonitor);

    public static Object getClickParams(AdResponse adResponse, int value1) {
        return null;
    }  // TYPE?  // clickUrl = AdInternetService.buildUrl(clickUrl, AdReporter.getClickParams(

    public static void pingUrl(String string) {
    }  // AdReporter.pingUrl(clickUrl);

    public static void pingClickItems(ReportClickItem[] reportClickItem) {
    }  // AdReporter.pingClickItems(adItem.getReportClickItems());

    public static void pingEmptyAd(AdResponse adResponse, AdItem adItem1) {
    }  // AdReporter.pingEmptyAd(adResponse, adItem);

    public static Object createService(AdRequest adRequest, boolean enabled1) {
        return null;
    }  // TYPE?  // dataRequest.setService(AdReporter.createService(adRequest, true));

    public static Object reportError(String string) {
        return null;
    }  // TYPE?  // AdReporter.reportError(

    public static void reportEmptyAd(AdResponse adResponse, AdItem adItem1) {
    }  // AdReporter.reportEmptyAd(adResponse, item.getAdItem());

    public static Map<String, String> getExposureParams(AdResponse adResponse, String string1) {
        return null;
    }  // Map<String, String> exposureParams = AdReporter.getExposureParams(response, adItem.getPingInfo());

    public static void pingReportItem(ReportItem reportItem, int value1) {
    }  // AdReporter.pingReportItem(exposureReportUrl, 1);

    public static void pingMmaUrl(String string, int value1) {
    }  // AdReporter.pingMmaUrl(url.getUrl(), 1);

    public static Object createRequestParams(AdRequest adRequest, boolean enabled1) {
        return null;
    }  // TYPE?  // livesRequest.setAdRequest(AdReporter.createRequestParams(adRequest, true));

    public static void reportWarning(String string) {
    }  // AdReporter.reportWarning("Create playinfo failed because ruleItem is null!");

    public static Map<String, String> getPingParams(AdResponse adResponse, String string1) {
        return null;
    }  // Map<String, String> params = AdReporter.getPingParams(response, adItem.getReportKey());

    public static void ping(Object value, Object value1) {
    }  // AdReporter.ping(item, 1);

    public static void pingUrl(String string, int value1) {
    }  // AdReporter.pingUrl(item.getUrl(), 1);

    public static void reportRealTime(String string, String string1) {
    }  // AdReporter.reportRealTime(String.valueOf(playInfo.getAdItem().getOid()), tpId);

    public static Map<String, String> getRequestParams(AdRequest adRequest, boolean enabled1) {
        return null;
    }  // Map<String, String> extraParams = AdReporter.getRequestParams(request, true);

    public static void pingAdItem(AdResponse adResponse, AdItem adItem1) {
    }  // AdReporter.pingAdItem(adResponse, playInfo.getAdItem());

    public static void reportMindPing(String string, String string1, Map<String,String> map2) {
    }  // AdReporter.reportMindPing(oid, "", outerReport);

    public static Map<String, String> buildPingParams(AdResponse adResponse, String string1) {
        return null;
    }  // Map<String, String> body = AdReporter.buildPingParams(adResponse, adItem.getParams());

    public static void pingReportItem(ReportItem reportItem, int value1, boolean enabled2, int value3) {
    }  // AdReporter.pingReportItem(ri, startType, needSendUrlList, 1);

    public static void pingSdkReportItem(ReportItem reportItem, int value1, boolean enabled2, int value3) {
    }  // AdReporter.pingSdkReportItem(ri, startType, needSendUrlList, 1);

    public static void reportNoFill(AdResponse adResponse, AdItem adItem1) {
    }  // AdReporter.reportNoFill(adResponse, adResponse.getAdItems()[0]);

    public static Map<String, String> getReportParams(AdResponse adResponse, ReportItem reportItem1) {
        return null;
    }  // Map<String, String> reportExtraParams = AdReporter.getReportParams(

    public static void report(Object value) {
    }  // AdReporter.report(currentRequest.getAdMonitor());

    public static void reportExposure(AdRequest adRequest, int value1, int value2, boolean enabled3, boolean enabled4) {
    }  // AdReporter.reportExposure(currentRequest, 0, 0, true, false);

    public static Map<String, String> buildRequestParams(AdRequest adRequest, boolean enabled1) {
        return null;
    }  // Map<String, String> extraParams = AdReporter.buildRequestParams(adRequest, true);

    public static void report(Object value, String string1) {
    }  // AdReporter.report(this.callback, "");

    public static void a(Exception exception, String string1) {
    }  // AdReporter.a(e, "AdView showAd");

    public static void reportDownload(String string, String string1, String string2) {
    }  // AdReporter.reportDownload(String.valueOf(adItem.getOid()), "", pname);

    public static void pingExposure(ReportItem reportItem, int value1, boolean enabled2, int value3) {
    }  // AdReporter.pingExposure(report, position, requestSuccess, 1);

    public static void pingSdkExposure(ReportItem reportItem, int value1, boolean enabled2, int value3) {
    }  // AdReporter.pingSdkExposure(report, position, requestSuccess, 1);

    public static void pingMind(String string, String string1) {
    }  // AdReporter.pingMind(url, "");

    public static Object create(AdRequest adRequest, boolean enabled1) {
        return null;
    }  // TYPE?  // liveRequest.setReporter(AdReporter.create(adRequest, true));

    public static void ping(String string) {
    }  // AdReporter.ping(reportUrl);
}
