package com.tencent.httpdns.httpdns3.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvenex.video.logic.ApplicationConfig;

/**
 * The preferences HttpDNS keeps its state in.
 */
public class HttpDnsSharedPrefUtils {

    private static final String SP_NAME = "httpdns";

    /**
     * Null until the app context is known.
     */
    public static SharedPreferences getSp() {
        Context context = ApplicationConfig.getAppContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
