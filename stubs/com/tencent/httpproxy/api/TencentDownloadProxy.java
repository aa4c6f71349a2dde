// Stand-in for the download proxy SDK's TencentDownloadProxy: the download proxy's global setup.
package com.tencent.httpproxy.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * The download proxy's global setup: the app context, user and helpers it runs with, and its
 * switches. The stand-in runs no download service or sub-process, so starting and killing them do
 * nothing; every value given is kept and read back.
 */
public class TencentDownloadProxy {
    private static volatile Context applicationContext;
    private static volatile boolean init;
    private static volatile String uin = "";
    private static volatile String qua = "";
    private static volatile IUtils utils;
    private static volatile IAppUtils appUtils;
    private static volatile TVK_SDKMgr.NetworkUtilsListener networkUtilsListener;
    private static volatile boolean useService;
    private static volatile boolean videoAcceleration;
    private static volatile int maxUseMemory;
    private static final Map<String, Object> userData = new HashMap<>();

    public static void init(Context context, String uin, IUtils utils, Map<String, Object> config) {
        applicationContext = context != null ? context.getApplicationContext() : null;
        TencentDownloadProxy.uin = uin != null ? uin : "";
        TencentDownloadProxy.utils = utils;
        synchronized (userData) {
            if (config != null) userData.putAll(config);
        }
        init = true;
    }

    public static void deinit() {
        init = false;
    }

    public static boolean isInit() {
        return init;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context != null ? context.getApplicationContext() : null;
    }

    public static String getUin() {
        return uin;
    }

    public static Map<String, Object> getUserData() {
        synchronized (userData) {
            return new HashMap<>(userData);
        }
    }

    public static void setAppUtils(IAppUtils utils) {
        appUtils = utils;
    }

    public static void setJceNetWorkUtilsListener(TVK_SDKMgr.NetworkUtilsListener listener) {
        networkUtilsListener = listener;
    }

    public static void setQUA(String value) {
        qua = value;
    }

    public static void setUseService(boolean use) {
        useService = use;
    }

    /** Starts the download service; the stand-in has none. */
    public static void initServiceDownload() {
    }

    /** Ends the download sub-process; the stand-in has none. */
    public static void killSubProcess() {
    }

    public static boolean GetVideoAcceleration() {
        return videoAcceleration;
    }

    public static void SetVideoAcceleration(boolean enable) {
        videoAcceleration = enable;
    }

    public static void setMaxUseMemory(int mb) {
        maxUseMemory = mb;
    }
}
