package com.tencent.qqlivetv.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanvenex.utils.log.TVCommonLog;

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
