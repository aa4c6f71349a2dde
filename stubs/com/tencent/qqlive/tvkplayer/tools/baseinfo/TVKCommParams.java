// Stand-in for the player SDK's TVKCommParams: the app-wide values the SDK was set up with.
package com.tencent.qqlive.tvkplayer.tools.baseinfo;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

import java.util.HashMap;
import java.util.Map;

/** The values TVKSDKMgr was given by the app, read by the rest of the SDK. */
public class TVKCommParams {
    /** The user's ticket for free data traffic, as the app set it. */
    public static volatile String mOriginalUpc = "";
    /** Parameters of the app's free data traffic plans, by carrier. */
    public static final Map<String, String> mFreeNetFlowRequestMap = new HashMap<>();
    /** Extra ad request parameters, and the key they were given for. */
    public static volatile Map<String, String> adExtraParams;
    public static volatile String adExtraParamsKey;

    private static volatile Context applicationContext;
    private static volatile String staGuid = "";
    private static volatile String qq = "";
    private static volatile String abUserId = "";
    private static volatile String adPass = "";
    private static volatile TVKSDKMgr.AppReportListener appReportListener;
    private static volatile TVKSDKMgr.AppAccountValidListener appAccountValidListener;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static String getStaGuid() {
        return staGuid;
    }

    public static void setStaGuid(String guid) {
        staGuid = guid != null ? guid : "";
    }

    public static String getQQ() {
        return qq;
    }

    public static void setQQ(String uin) {
        qq = uin != null ? uin : "";
    }

    public static String getAbUserId() {
        return abUserId;
    }

    public static String getAdPass() {
        return adPass;
    }

    public static TVKSDKMgr.AppReportListener getAppReportListener() {
        return appReportListener;
    }

    public static void setAppReportListener(TVKSDKMgr.AppReportListener listener) {
        appReportListener = listener;
    }

    public static void setAppAccountValidListener(TVKSDKMgr.AppAccountValidListener listener) {
        appAccountValidListener = listener;
    }

    /** Whether the app's login is valid; taken as valid when the app gave no listener. */
    public static boolean isAppAccountValid() {
        TVKSDKMgr.AppAccountValidListener listener = appAccountValidListener;
        return listener == null || !listener.isAccountInvalid();
    }
}
