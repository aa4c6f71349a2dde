// Stand-in for the older player SDK's TencentVideo: the app-wide values the older SDK was set up with.
package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

import java.util.HashMap;
import java.util.Map;

/** The values the older SDK was given by the app, read by the rest of the SDK. */
public class TencentVideo {
    /** The user's ticket for free data traffic, as the app set it. */
    public static volatile String mOriginalUpc = "";
    /** Parameters of the app's free data traffic plans, by carrier; null when none. */
    public static volatile Map<String, String> mFreeNetFlowRequestMap;

    private static volatile Context applicationContext;
    private static volatile String appKey = "";
    private static volatile String staGuid = "";
    private static volatile String qq = "";
    private static volatile String wxOpenID = "";
    private static volatile String qua = "";
    private static volatile String subModel = "";
    private static volatile String extraInfo = "";
    private static volatile int ottFlag;
    private static volatile int confid;
    private static volatile TVK_SDKMgr.NetworkUtilsListener networkUtilsListener;
    private static final Map<String, String> reportInfoMap = new HashMap<>();

    public static void init(Context context, String key) {
        applicationContext = context != null ? context.getApplicationContext() : null;
        appKey = key;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getPackageName() {
        Context context = applicationContext;
        return context != null ? context.getPackageName() : "";
    }

    public static String getStaGuid() {
        return staGuid;
    }

    private static boolean staGuidFromApp;

    public static void setStaGuid(String guid) {
        staGuid = guid != null ? guid : "";
    }

    /** Sets the guid; fromApp tells whether the app gave it (else the server config did). */
    public static void setStaGuid(String guid, boolean fromApp) {
        setStaGuid(guid);
        staGuidFromApp = fromApp;
    }

    public static String getQQ() {
        return qq;
    }

    public static String getWxOpenID() {
        return wxOpenID;
    }

    public static void setQUA(String value) {
        qua = value;
    }

    public static void setSubModel(String value) {
        subModel = value;
    }

    public static String getExtraInfo() {
        return extraInfo;
    }

    public static int getOttFlag() {
        return ottFlag;
    }

    public static void setOttFlag(int flag) {
        ottFlag = flag;
    }

    public static int getConfid() {
        return confid;
    }

    public static void setPlayerConfId(int id) {
        confid = id;
    }

    public static Map<String, String> getReportInfoMap() {
        return reportInfoMap;
    }

    public static TVK_SDKMgr.NetworkUtilsListener getNetworkUtilsListener() {
        return networkUtilsListener;
    }

    public static void setNetworkUtilsListener(TVK_SDKMgr.NetworkUtilsListener listener) {
        networkUtilsListener = listener;
    }

    /** Addresses of the SDK's config services; the stand-in knows none, so there is nothing to fetch. */
    public static class UrlBuilder {
        public static String makeGetAdConfigUrl() {
            return "";
        }

        public static String makeGetPlayerConfigUrl() {
            return "";
        }
    }
}
