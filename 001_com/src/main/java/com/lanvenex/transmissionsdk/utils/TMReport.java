/*
 * Sends custom statistics events through ICStat using the main application context, and logs each
 * event id first. The overloads send either no properties or a copy of a string map.
 */
package com.lanvenex.transmissionsdk.utils;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.stat.ICStat;
import com.lanvenex.video.logic.stat.NullableProperties;

import java.util.Map;
import java.util.Properties;

/**
 * 上报MTA数据
 */

public class TMReport {

    public static void onMtaReport(String eventId) {
        ICLog.i("TMReport", "eventId:" + eventId);
        Properties mtaProp = new NullableProperties();
        ICStat.trackCustomEvent(ICAppContext.getMainContext(), eventId, mtaProp);
    }

    public static void onMtaReport(String eventId, Map<String, String> mtaProperty) {
        // mtaProperty must not be null, because toString and size are called on it directly.
        ICLog.i("TMReport", "eventId:" + eventId + " mtaProp:" + mtaProperty.toString());
        Properties mtaProp = new NullableProperties();
        if (mtaProperty.size() > 0) {
            for (Map.Entry<String, String> entry : mtaProperty.entrySet()) {
                // Null values are sent as empty strings instead of being dropped, so every key in
                // the map reaches the report.
                if (entry.getValue() != null) {
                    mtaProp.setProperty(entry.getKey(), entry.getValue());
                } else {
                    mtaProp.setProperty(entry.getKey(), "");
                }
            }
        }
        ICStat.trackCustomEvent(ICAppContext.getMainContext(), eventId, mtaProp);
    }
}
