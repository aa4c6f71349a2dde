package com.tencent.qqlivetv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.externalapk.DownloadApkService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Installs APK files, either through the system installer page or silently through the package
 * manager command.
 */
public class PackageInstallUtils {

    private static final String TAG = "PackageInstallUtils";

    public interface InstallCallback {
        void onSuccess();

        void onFailure(int errorCode);
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    public static boolean isAvilible(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /**
     * True when the package is installed with at least the given version code.
     */
    public static boolean isPackageInstalledWithVersion(Context context, String packageName, long versionCode) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info != null && info.getLongVersionCode() >= versionCode;
    }

    /**
     * State for the external app launcher: 4 installed with the version asked for, 2 APK already
     * downloaded, 3 installed but older (upgrade), 1 not installed.
     */
    public static int getInstallState(String packageName, long versionCode, String md5) {
        Context context = ApplicationConfig.getAppContext();
        if (isPackageInstalledWithVersion(context, packageName, versionCode)) {
            return 4;
        }
        if (DownloadApkService.isDownloadApp(packageName, md5)) {
            return 2;
        }
        if (isPackageInstalled(context, packageName)) {
            return 3;
        }
        return 1;
    }

    /**
     * Opens the system installer for the APK with startActivityForResult; false when the file is
     * missing or no installer could be started.
     */
    public static boolean installApkForResult(Activity activity, String apkPath, int requestCode) {
        if (activity == null || apkPath == null || !new File(apkPath).exists()) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            TVCommonLog.e(TAG, "installApkForResult, Exception: " + e);
            return false;
        }
    }

    /**
     * Opens the system installer for the APK. Throws when no installer can be started; callers
     * catch and report it.
     */
    public static void startInstallApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Installs without the installer page. Type 1 runs "pm install -r", which succeeds only where
     * the app may install packages; any other type, or a failed command, is reported through
     * onFailure with the command's exit code (-1 when it could not run) so callers fall back to
     * startInstallApk.
     */
    public static void installApk(Context context, int installType, String apkPath, InstallCallback callback) {
        int errorCode = -1;
        if (installType == 1) {
            try {
                Process process = Runtime.getRuntime().exec(new String[]{"pm", "install", "-r", apkPath});
                StringBuilder output = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line);
                    }
                }
                errorCode = process.waitFor();
                if (errorCode == 0 && output.toString().contains("Success")) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                }
                TVCommonLog.i(TAG, "installApk failed, exit=" + errorCode + " output=" + output);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "installApk, Exception: " + e);
            }
        }
        if (callback != null) {
            callback.onFailure(errorCode);
        }
    }
}
