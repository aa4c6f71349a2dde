/*
 * Tracks apps whose install is awaited and reacts when the system announces a newly added package.
 * register records a pending ApkInfo per package name in a static map. onReceive handles
 * ACTION_PACKAGE_ADDED broadcasts, looks the package up in that map and tells DownloadApkService
 * that the app is installed.
 */
package com.tencent.qqlivetv.externalapk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.HashMap;

public class InstallReciver extends BroadcastReceiver {

    /**
     * Keyed by package name, created lazily by register and null until then. Entries are not
     * removed here, so a later add of the same package notifies again.
     */
    private static HashMap<String, DownloadApkService.ApkInfo> pendingInstalls;

    public static void register(String appName, String packageName, boolean isAd, String fromScene) {
        if (pendingInstalls == null) {
            pendingInstalls = new HashMap<String, DownloadApkService.ApkInfo>();
        }
        // A second register for the same package keeps the first entry, including its isAd and
        // fromScene values.
        if (!pendingInstalls.containsKey(packageName)) {
            DownloadApkService.ApkInfo apkInfo = new DownloadApkService.ApkInfo(appName, packageName, "", "", isAd, fromScene);
            pendingInstalls.put(packageName, apkInfo);
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)){
            if (intent.getData() == null) {
                return;
            }
            if (pendingInstalls == null || pendingInstalls.isEmpty()) {
                return;
            }
            // The data URI of a package broadcast has the form package:name, so its
            // scheme-specific part is the package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (!TextUtils.isEmpty(packageName) && pendingInstalls.containsKey(packageName)) {
                TVCommonLog.isDebug();
                DownloadApkService.ApkInfo apkInfo = pendingInstalls.get(packageName);
                if(apkInfo != null){
                    DownloadApkService.notifyExernalAppStatus(apkInfo.appName, packageName, DownloadApkService.AppStatus.installed, apkInfo.isFromAd);
                }

            }
        }

    }
}
