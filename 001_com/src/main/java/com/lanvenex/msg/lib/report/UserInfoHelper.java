package com.lanvenex.msg.lib.report;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.msg.lib.utils.AppUtils;
import com.lanvenex.video.logic.stat.StatHelper;

import java.util.Properties;

import report.ReportProperties;

/**
 * The push service's user info and its reports: the signed-in account is read from the app's
 * cookie (its vuserid), and screen state, app run and account change go out as push service
 * custom events.
 */
public class UserInfoHelper {
    private static final String EVENT_ID = "pushservices_auto_uastream";

    public static String getUserInfo(Context context) {
        if (context == null) {
            return "";
        }
        String cookie = AppUtils.getInnerCommonCookie(context);
        if (TextUtils.isEmpty(cookie)) {
            return "";
        }
        for (String part : cookie.split(";")) {
            String item = part.trim();
            if (item.startsWith("vuserid=")) {
                return item.substring("vuserid=".length());
            }
        }
        return "";
    }

    public static void reportScreenState(Context context, boolean isScreenOn) {
        Properties properties = create("screen_state", "tips_screen_state");
        properties.setProperty("screen_on", isScreenOn ? "1" : "0");
        StatHelper.trackCustomEventProxy(context, EVENT_ID, properties);
    }

    public static void reportAppRun(Context context, boolean isScreenOn) {
        Properties properties = create("app_run", "tips_app_run");
        properties.setProperty("screen_on", isScreenOn ? "1" : "0");
        StatHelper.trackCustomEventProxy(context, EVENT_ID, properties);
    }

    public static void reportAccountChange(Context context, String lastUserInfo, String curUserInfo) {
        Properties properties = create("account_change", "tips_account_change");
        properties.setProperty("last_user", lastUserInfo == null ? "" : lastUserInfo);
        properties.setProperty("cur_user", curUserInfo == null ? "" : curUserInfo);
        StatHelper.trackCustomEventProxy(context, EVENT_ID, properties);
    }

    static Properties create(String action, String eventName) {
        Properties properties = ReportProperties.create();
        properties.setProperty("page", "tips");
        properties.setProperty("module", "PUSHService");
        properties.setProperty("action", action);
        properties.setProperty("event_name", eventName);
        return properties;
    }
}
