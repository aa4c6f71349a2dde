/*
 * Builds the marker that routes requests to test, integration or isolated server environments.
 * saveServerEnv persists the chosen environment and a "key,value" pair through DeviceHelper.
 * loadServerEnvKv reads that pair back once, and buildHttpHeader and buildUrlParameter turn it
 * into a JSON header value and a URL query fragment, all cached in static fields. Outside the
 * marked environments the getters return "" without loading anything.
 */
package com.lanvenex.video.helper;

import android.text.TextUtils;
import android.util.Base64;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.GlobalCompileConfig;

import java.net.URLEncoder;
import java.nio.charset.Charset;

public class ServerEnvHelper {
    private final static String TAG = "ServerEnvHelper";

    private final static Charset CHARSET_UTF_8 = Charset.forName("UTF-8");

    /**
     * sFinalEnvValue is the Base64 form that is sent. None of these caches is cleared here, so
     * they keep the pair found on first use.
     */
    private static String sFinalEnvValue;
    private static String sEnvKey;
    private static String sEnvValue;
    private static String sHeaderValue;
    private static String sUrlParameter;

    public static boolean noNeedToAddHeader() {
        int nEnvID = GlobalCompileConfig.getSverEnv();
        // True for every environment except feature test, integration and online isolation, the
        // three that carry a marker.
        return ((nEnvID != DeviceHelper.ServerEnv.SERVER_ENV_FEATURE_TEST.ordinal())
                && (nEnvID != DeviceHelper.ServerEnv.SERVER_ENV_INTEGRATION.ordinal())
                && (nEnvID != DeviceHelper.ServerEnv.SERVER_ENV_ONLINE_ISOLATION.ordinal()));
    }

    public static String getHeaderValue() {
        if (noNeedToAddHeader())
            return "";

        if (sHeaderValue == null)
            buildHttpHeader();

        return sHeaderValue;
    }

    public static String getUrlParameter() {
        if (noNeedToAddHeader())
            return "";

        if (sUrlParameter == null)
            buildUrlParameter();

        return sUrlParameter;
    }

    public static String getCurrentEnvId() {
        int nEnvID = GlobalCompileConfig.getSverEnv();
        // Integration is excluded here, so its fixed canary value is never reported as an
        // environment id.
        if((nEnvID != DeviceHelper.ServerEnv.SERVER_ENV_FEATURE_TEST.ordinal())
                && (nEnvID != DeviceHelper.ServerEnv.SERVER_ENV_ONLINE_ISOLATION.ordinal())) {
            return "";
        }

        if (sEnvValue == null)
            loadServerEnvKv();

        if (TextUtils.isEmpty(sEnvValue))
            return "";

        return sEnvValue;
    }

    public static void saveServerEnv(DeviceHelper.ServerEnv env, String envId) {
        String key = "";
        String value = "";
        switch (env) {
        case SERVER_ENV_INTEGRATION:
            key = "trpc-canary";
            value = "1";
            break;

        case SERVER_ENV_FEATURE_TEST:
            key = "trpc-env";
            // A feature test without an id falls back to a built-in default id.
            value = TextUtils.isEmpty(envId) ? "d30cae4c" : envId;
            break;

        case SERVER_ENV_ONLINE_ISOLATION:
            key = "trpc-canary";
            // An empty envId leaves the value empty, which stores "" below, so no marker is sent.
            value = envId;
            break;

        default:
            break;
        }

        TVCommonLog.i(TAG, "Setting env: " + env + ", trpc-trans-info: " + key + ": " + value);
        DeviceHelper.saveServerEvn(env.toString());
        GlobalCompileConfig.mSverEnv = env.ordinal();

        if ((!TextUtils.isEmpty(key)) && (!TextUtils.isEmpty(value)))
        {
            // Stored as "key,value". loadServerEnvKv splits on the first comma only, so the value
            // may itself contain commas.
            DeviceHelper.saveServerEnvKv(key+","+value);
        }
        else
        {
            DeviceHelper.saveServerEnvKv("");
        }
    }

    private static String toBase64(String kvString) {
        if (TextUtils.isEmpty(kvString))
            return "";
        return Base64.encodeToString(kvString.getBytes(CHARSET_UTF_8), Base64.NO_WRAP);
    }

    private static void buildHttpHeader() {
        if (sHeaderValue != null)
            return;

        loadServerEnvKv();
        if (TextUtils.isEmpty(sEnvKey) || TextUtils.isEmpty(sEnvValue)) {
            sHeaderValue = "";
        }
        else {
            // A stored "trpc-canary,1" yields {"trpc-canary":"MQ=="}, where "MQ==" is the Base64
            // of "1".
            sHeaderValue = "{\"" + sEnvKey + "\":\"" + sFinalEnvValue + "\"}";
        }

        TVCommonLog.i(TAG, "Built http header: " + sHeaderValue);
    }

    private static void buildUrlParameter() {
        if (sUrlParameter != null)
            return;

        loadServerEnvKv();
        if (TextUtils.isEmpty(sEnvKey) || TextUtils.isEmpty(sEnvValue)) {
            sUrlParameter = "";
        }
        else {
            // %3D is an encoded "=", and URLEncoder also escapes Base64 padding, so the same pair
            // becomes "&trpc-trans-info=trpc-canary%3DMQ%3D%3D".
            sUrlParameter = "&" + "trpc-trans-info" + "="
                    + sEnvKey + "%3D" + URLEncoder.encode(sFinalEnvValue);
        }

        TVCommonLog.i(TAG, "Built Url parameter: " + sUrlParameter);
    }

    static void loadServerEnvKv() {
        // Key and value are always assigned together, so this returns early after any earlier
        // load, including one that found nothing.
        if ((sEnvValue != null) && (sEnvKey != null))
            return;

        String kv = DeviceHelper.getServerEnvKv();
        if (TextUtils.isEmpty(kv)) {
            sFinalEnvValue = "";
            sEnvKey = "";
            sEnvValue = "";
            return;
        }
        else {
            String[] kvArr = kv.split(",", 2);
            if (kvArr.length == 2) {
                sEnvKey = kvArr[0];
                sEnvValue = kvArr[1];
                if (sEnvKey.equals("trpc-env")) {
                    // A feature-test value gets ",test" appended before encoding, so "abc" is
                    // encoded from "abc,test".
                    sFinalEnvValue = toBase64(sEnvValue + ",test");
                }
                else {
                    sFinalEnvValue = toBase64(sEnvValue);
                }
            }
            else {
                // A stored string with no comma counts as no marker.
                sFinalEnvValue = "";
                sEnvKey = "";
                sEnvValue = "";
            }
        }

        TVCommonLog.i(TAG, "Loaded env kv: " + sEnvKey + ": " + sEnvValue + "(" + sFinalEnvValue + ")");
    }
}
