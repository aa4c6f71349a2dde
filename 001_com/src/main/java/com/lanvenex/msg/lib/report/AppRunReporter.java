package com.lanvenex.msg.lib.report;

import android.content.Context;

import com.lanvenex.msg.lib.utils.AppUtils;
import com.lanvenex.video.logic.stat.StatHelper;

import java.util.Properties;

/**
 * Reports that the push service is alive (sent every few minutes while the message center app is
 * installed), with the package on top.
 */
public class AppRunReporter {
    public static void report(Context context) {
        if (context == null) {
            return;
        }
        Properties properties = UserInfoHelper.create("alive", "tips_service_alive");
        String top = AppUtils.getTopAppPkg(context);
        properties.setProperty("top_pkg", top == null ? "" : top);
        StatHelper.trackCustomEventProxy(context, "pushservices_auto_uastream", properties);
    }
}
