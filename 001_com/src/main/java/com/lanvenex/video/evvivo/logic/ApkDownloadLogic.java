/*
 * Passes JSON-encoded requests to DownloadApkService. startDownload starts a download from the
 * packageName, appName, action, downloadLink, fileMd5 and versionCode fields. getApkDownloadStatus
 * asks for a package's status by name, checksum and version.
 */
package com.lanvenex.video.evvivo.logic;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.externalapk.DownloadApkService;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkDownloadLogic {

    public static void startDownload(String jsonParams){
        TVCommonLog.i("ApkDownloadLogic", "startDownload " + jsonParams);
        try {
            // Missing fields become "" or 0 through optString and optInt; only malformed JSON
            // stops the call, and then the exception is just printed.
            JSONObject obj = new JSONObject(jsonParams);
            String packageName = obj.optString("packageName");
            String appName = obj.optString("appName");
            String action = obj.optString("action");
            String url = obj.optString("downloadLink");
            String md5 = obj.optString("fileMd5");
            int versionCode = obj.optInt("versionCode");
            DownloadApkService.startApp(appName, packageName, action, url, md5, versionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static int getApkDownloadStatus(String jsonParams) {
        TVCommonLog.i("ApkDownloadLogic", "getApkDownloadStatus " + jsonParams);
        try {
            JSONObject jsonExeParams = new JSONObject(jsonParams);
            String packageName = jsonExeParams.optString("packageName");
            String fileMd5 = jsonExeParams.optString("fileMd5");
            int versionCode = jsonExeParams.optInt("versionCode");
            return DownloadApkService.getAppStatus(packageName, fileMd5, versionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when jsonParams is not a valid JSON object, giving 0.
        return 0;
    }


}
