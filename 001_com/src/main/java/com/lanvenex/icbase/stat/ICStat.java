/*
 * Logs each reported event and forwards it to the ICStatInterface installed through
 * setStatInterface; until one is installed, reports are logged and then dropped. trackCustomEvent
 * turns its Properties into the same map form and goes through reportDengTa, so both entry points
 * share one logging and forwarding path.
 */
package com.lanvenex.icbase.stat;

import android.content.Context;

import com.lanvenex.icbase.log.ICLog;

import java.util.HashMap;
import java.util.Properties;

public class ICStat {

    private static ICStatInterface statInterface;

    public static void setStatInterface(ICStatInterface statInterface) {
        ICStat.statInterface = statInterface;
    }

    public static void reportDengTa(Context context,
                                    String eventId,
                                    HashMap<String, Object> params) {
        ICLog.i("reportDengTa", "eventId: " + eventId + ", params: " + params);
        // Reads the field once, so the null check and the call use the same reference even if
        // setStatInterface runs in between.
        ICStatInterface statInterface = ICStat.statInterface;
        if (statInterface != null) {
            statInterface.reportDengTa(context, eventId, params);
        }
    }

    /**
     * MTA-style custom event: the properties go out through the same interface as reportDengTa.
     */
    public static void trackCustomEvent(Context context, String eventId, Properties properties) {
        // stringPropertyNames includes defaults and only String keys and values; null properties
        // still send the event, with an empty map.
        HashMap<String, Object> params = new HashMap<>();
        if (properties != null) {
            for (String key : properties.stringPropertyNames()) {
                params.put(key, properties.getProperty(key));
            }
        }
        reportDengTa(context, eventId, params);
    }

}
