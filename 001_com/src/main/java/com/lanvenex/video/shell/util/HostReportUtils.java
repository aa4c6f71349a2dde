/*
 * Sends analytics events through MainModule's report API. The start-status report builds a
 * property set with the given code and message plus the host version, host API level and
 * main-module version, then sends it as upgrade_start_plugin, but only from the main process.
 */
package com.lanvenex.video.shell.util;

import com.lanvenex.video.api.MainModule;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.ProcessUtils;

import java.util.Properties;

public class HostReportUtils {

    private static Properties buildStatusProperties(int code, String msg) {
        Properties prop = new NullableProperties();
        prop.put("status_code", code);
        prop.put("status_msg", msg);
        prop.put("host_version", AppEnvironment.getHostFullVersionName());
        prop.put("host_api", AppEnvironment.getHostApiVersion());
        prop.put("current_version", AppEnvironment.getMainModuleVersionName());
        return prop;
    }

    public static void reportCustomEvent(String eventId, Properties prop) {
        MainModule.reportApi().reportCustomEvent(eventId, prop);
    }

    public static void reportStartStatus(int code) {
        // Code-only reports carry an empty status message.
        reportStartStatus(code, "");
    }

    public static void reportStartStatus(int code, String msg) {
        // Calls from any other process are dropped silently, and no event is sent.
        if (!ProcessUtils.isInMainProcess()) {
            return;
        }
        Properties prop = buildStatusProperties(code, msg);
        MainModule.reportApi().reportCustomEvent("upgrade_start_plugin", prop);
    }
}
