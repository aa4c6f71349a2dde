/*
 * Reads the poller settings once from the projection_http_poller JSON string in
 * CommonConfigManager and serves them from static fields; each getter triggers the one-time parse
 * first.
 */
package com.lanvenex.transmissionsdk.wss.httpspolling;

import android.text.TextUtils;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.data.CommonConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsPollerConfig {

    private static final String TAG = "HttpsPollerConfig";

    /**
     * Polling stays disabled unless the config sets enable to a non-zero value; a missing config
     * or missing enable key leaves it disabled.
     */
    private static boolean sIsDisable = true;
    private static int sTimeOut = 10 * 1000;//http超时时间
    private static int getRequestInterval = 5 * 1000;//http连接成功后的间隔调用时间

    private static volatile boolean mIsParseConfig;
    private static final Object mParseConfigLock = new Object();

    public static boolean isDisable() {
        parseConfig();
        return sIsDisable;
    }

    private static JSONObject getJSONObject() {
        String content = CommonConfigManager.getStringConfig("projection_http_poller", "");
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            ICLog.e(TAG, "projection_http_poller JSONException:" + e);
        }
        return jsonObject;
    }

    public static int getRequestInterval() {
        parseConfig();
        return getRequestInterval;
    }

    public static int getTimeOut() {
        parseConfig();
        return sTimeOut;
    }

    private static void parseConfig() {
        if (!mIsParseConfig) {
            synchronized (mParseConfigLock) {
                if (!mIsParseConfig) {
                    JSONObject jsonObject = getJSONObject();
                    if (jsonObject != null) {
                        // E.g. {"enable":1} gives enabled polling with a 10000 ms timeout and a
                        // 5000 ms interval, since absent keys fall back to the field defaults.
                        sIsDisable = jsonObject.optInt("enable", 0) == 0;
                        sTimeOut = jsonObject.optInt("time_out", 10 * 1000);
                        getRequestInterval = jsonObject.optInt("request_interval", 5 * 1000);
                    }
                    // Set even when the config is absent or fails to parse, so the defaults stay
                    // in effect and the config is never read again.
                    mIsParseConfig = true;
                }
            }
        }

    }
}
