/*
 * Declares what Evvivo support needs from the host: CGI requests returning raw bytes or JSON text,
 * user, app and environment strings, query lookups, FPS and memory reporting, and an
 * activity-result hook for an APK-download service.
 */
package com.tencent.qqlivetv.plugincenter.proxy;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import org.json.JSONObject;

/**
 * Common services required for Evvivo support: network requests, app and user info, and reporting.
 */
public interface IEvvivoCommonProxy {

    boolean isSupportEvvivo();
    /**
     * Receives the raw response bytes; isCache tells whether they came from a cache.
     * JSONResponseCallback delivers the same as a string.
     */
    interface ResponseCallback{
        void onSuccess(byte[] data, boolean isCache);
        void onFailure(String errorMsg, int errorCode);
    }

    interface JSONResponseCallback{
        void onSuccess(String data, boolean isCache);
        void onFailure(String errorMsg, int errorCode);
    }


    String getExtraInfo(String moduleName);

    /**
     * Request parameters go in as a map here; doJSONResponse instead takes them as one string plus
     * an appsDemand string.
     */
    void doResponse(String url, String cgiMethod, Map<String, Object> cgiParam, ResponseCallback responseCallback);

    void doJSONResponse(String url, String cgiMethod, String cgiParam, String appsDemand, JSONResponseCallback responseCallback);

    String getUserInfo();

    String getAppInfo();

    JSONObject getAppInfoJson();

    String getEvvivoModuleConfig();

    String getGUID();

    String getQUA();


    String getServerEnv();

    String getQuaInfo();

    String getDomain();
    String getCGIPrefix();
    String getAPPRequestType();

    String getQuery(String key);

    /**
     * Three overloads, each dropping a trailing argument: element, then crashFlag.
     */
    void doFPSAndMemReport(String page, String element, boolean crashFlag);
    void doFPSAndMemReport(String page, String element);
    void doFPSAndMemReport(String page);

    void endAll(String extraId);

    String getLastLoginfo();

    void downloadApkService_onActivityForResult(Activity activity, int requestCode, int resultCode, Intent data);



    boolean isDebugVersion();
}
