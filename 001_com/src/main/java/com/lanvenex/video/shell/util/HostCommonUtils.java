/*
 * Builds per-process log directory paths, under either the daily log root or the app's files
 * directory, and writes info logs to both the Android log and TVCommonLog.
 */
package com.lanvenex.video.shell.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.tvlog.DailyLogUtil;

import java.io.File;

/**
 * 宿主通用工具
 */
public class HostCommonUtils {

    public static String getProcessLogPath(String processName, Context context) {
        String logPath = getDailyLogDir(context);
        // Colons in process names become underscores, so "com.app:player" gives
        // ".../dailylognew/com.app_player". An empty name returns the shared directory itself.
        if (!TextUtils.isEmpty(processName)) {
            processName = processName.replaceAll(":", "_");
            logPath = logPath + File.separator + processName;
        }
        return logPath;
    }

    public static final String getDailyLogDir(Context context) {
        return DailyLogUtil.getLogPath(context) + File.separator + getPackageDirName(context) + File.separator + "dailylognew";
    }

    private static String getPackageDirName(Context context) {
        String assetPkgName = "";
        if (!TextUtils.isEmpty(assetPkgName)) {
            return "";
        }

        String pkgName = context.getPackageName();
        // Dots are removed and the result is lowercased, so package "com.Foo.Bar" yields
        // "video_comfoobar".
        return "video_" + pkgName.replace(".", "").toLowerCase();
    }

    public static String getProcessLogCachePath(String processName, Context context) {
        String logPath = "";
        File dir = context.getFilesDir();
        // An empty string is returned when the files directory is absent, or is not both readable
        // and writable.
        if (dir == null || !dir.exists() || !dir.canRead() || !dir.canWrite()) {
            return logPath;
        }

        logPath = dir.getAbsolutePath() + File.separator + "xlog";
        if (!TextUtils.isEmpty(processName)) {
            processName = processName.replaceAll(":", "_");
            logPath = logPath + File.separator + processName;
        }
        return logPath;
    }

    public static void printLogI(String tag, String message) {
        // Only the Android log line carries the process name prefix; TVCommonLog gets the bare
        // message.
        Log.i(tag, "process = " + ProcessUtils.getProcessName() + " | " + message);
        TVCommonLog.i(tag, message);
    }
}
