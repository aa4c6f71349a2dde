/*
 * Forwards VR reporting events for ads to a VrReporter taken from the app's ad service handler,
 * and does nothing when there is no handler or reporter. reportExposure builds one parameter map
 * from the ad's VR JSON, the page parameters of the view's activity and fixed exposure fields. It
 * then passes that map through reportEvent for two events. reportEvent either hands the map over
 * unchanged or converts it to string pairs, depending on the embed mode.
 */
package com.tencent.tads.report.vr;

import android.app.Activity;
import android.view.View;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.view.CommonAdServiceHandler;
import com.tencent.tads.view.TadServiceHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import jq.ColorParser;

public class VrReportHelper {

    public static void reportEvent(String eventId, Map<String, ?> paramsMap) {
        TadServiceHandler.VrReporter reporter = getVrReporter();
        if (reporter == null) {
            return;
        }
        // In base embed mode the map goes to doReport as it is, even when null. Otherwise only a
        // non-null map is converted and sent through doReport2.
        if (AdManager.getInstance().isBaseEmbedMode()) {
            reporter.doReport(eventId, paramsMap);
        } else {
            if (paramsMap != null) {
                Set<?> paramsSet = paramsMap.entrySet();
                if (paramsSet != null) {
                    Map<String, String> params = new HashMap<>(paramsSet.size());
                    for (Object obj : paramsSet) {
                        Map.Entry entry = (Map.Entry) obj;
                        if (entry != null) {
                            String key = (String) entry.getKey();
                            Object value = entry.getValue();
                            if (key != null && value != null) {
                                // Entries with a null key or value are dropped. Values become
                                // strings by concatenation, so an Integer 5 becomes "5" and a
                                // nested map becomes its toString text.
                                params.put(key, value + "");
                            }
                        }
                    }
                    reporter.doReport2(eventId, params);
                }
            }
        }
    }

    public static void reportExposure(AdItem ad, WeakReference<View> adView, boolean isPreload) {
        // Ads with oid 1 are skipped and nothing is reported for them.
        if (ad == null || ad.getOid() == 1) {
            return;
        }

        TadServiceHandler.VrReporter reporter = getVrReporter();
        if (reporter == null) {
            return;
        }

        Map<String, Object> paramsMap = new HashMap<>();
        Map<String, Object> adParamsMap = getItemParams(ad);
        if (adParamsMap != null) {
            paramsMap.putAll(adParamsMap);
        }
        paramsMap.put("cur_pg", getViewParams(adView));
        paramsMap.put("eid", "whole_playbox_ad");
        paramsMap.put("ad_post_source", "1");
        paramsMap.put("business", "ad");
        // The same map is sent as both the originalexposure and the effectiveexposure events.
        paramsMap.put("if_pre_load", !isPreload ? "0" : "1");

        // 广告曝光
        reportEvent("originalexposure", paramsMap);
        // 广告有效曝光
        reportEvent("effectiveexposure", paramsMap);
    }

    public static Map<String, Object> getItemParams(AdItem ad) {
        Map<String, Object> paramsMap = null;
        if (ad != null) {
            JSONObject obj = ad.getVrParams();
            paramsMap = jsonToMap(obj);
        }
        return paramsMap;
    }

    /**
     * Copies the top-level keys and turns nested JSONObjects into maps recursively. Arrays and
     * other values are stored unchanged, and a null object gives null.
     */
    public static Map<String, Object> jsonToMap(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        for (Iterator<String> it = jsonObj.keys(); it != null && it.hasNext(); ) {
            String key = it.next();
            Object value = jsonObj.opt(key);
            if (value instanceof JSONObject) {
                value = jsonToMap((JSONObject) value);
            }
            paramsMap.put(key, value);
        }
        return paramsMap;
    }

    private static Map<String, Object> getViewParams(WeakReference<View> adView) {
        View view = null;
        if (adView != null) {
            view = adView.get();
        }
        return getPageParams(view);
    }

    /**
     * Walks from the view to its activity and window, finds the page view with ColorParser, and
     * asks the reporter for that page's parameters. A missing step at any point returns null.
     */
    public static Map<String, Object> getPageParams(View adView) {
        if (adView != null) {
            Activity activity = Utils.getActivityFromView(adView);
            if (activity != null && activity.getWindow() != null) {
                View pageView = ColorParser.getPageView(activity.getWindow());
                TadServiceHandler.VrReporter reporter = getVrReporter();
                if (reporter != null) {
                    return reporter.getPageParams(pageView);
                }
            }
        }
        return null;
    }

    /**
     * The reporter is looked up on every call, so a handler set later is picked up.
     */
    public static TadServiceHandler.VrReporter getVrReporter() {
        TadServiceHandler.VrReporter vrReporter = null;
        CommonAdServiceHandler serviceHandler = AppAdConfig.getInstance().getAdServiceHandler();
        if (serviceHandler != null) {
            vrReporter = serviceHandler.getVrReporter();
        }
        return vrReporter;
    }
}
