/*
 * Finds and creates the directory for daily log files. getRootDir picks the isKonkaSystem path
 * when that check is true. Otherwise it uses external storage at ktcp_video/dailylog, provided the
 * storage is mounted, writable, creatable and has write permission granted; if not, it falls back
 * to the same subpath under ColorParser.getInternalStorageDir. getLogPath, getLogZipPath and
 * getTotalLogPath all return that root, after making sure it exists.
 */
package com.tencent.tvlog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import jq.ColorParser;

public final class DailyLogUtil {
    @SuppressLint({"NewApi"})
    private static void ensureDir(File file) {
        if (!file.exists()) {
            file.mkdirs();
            file.setReadable(true, false);
            file.setWritable(true, false);
            file.setExecutable(true, false);
        }
    }

    @SuppressLint({"NewApi"})
    private static void ensureKonkaDirs() {
        File file = new File("/data/misc/konka/vrom");
        if (!file.exists()) {
            file.mkdirs();
            file.setReadable(true, false);
            file.setWritable(true, false);
            file.setExecutable(true, false);
        }
        File file2 = new File("/data/misc/konka/vrom/dailylog");
        if (!file2.exists()) {
            file2.mkdirs();
            file2.setReadable(true, false);
            file2.setWritable(true, false);
            file2.setExecutable(true, false);
        }
    }

    public static String getLogPath(Context context) {
        String rootDir = getRootDir(context);
        File file = new File(rootDir);
        if (isKonkaSystem()) {
            ensureDir(file);
        } else if (!file.exists()) {
            file.mkdirs();
        }
        return rootDir;
    }

    public static String getLogZipPath(Context context) {
        String rootDir = getRootDir(context);
        File file = new File(rootDir);
        if (isKonkaSystem()) {
            ensureDir(file);
        } else if (!file.exists()) {
            file.mkdirs();
        }
        return rootDir;
    }

    /**
     * Example: mounted and writable external storage, with the folder creatable and permission
     * granted, gives <external>/ktcp_video/dailylog. If any one of these checks fails, the result
     * is <internal>/ktcp_video/dailylog.
     */
    public static String getRootDir(Context context) {
        boolean z;
        String rootDir;
        if (isKonkaSystem()) {
            String absolutePath = new File("/data/misc/konka").getAbsolutePath();
            ensureKonkaDirs();
            return absolutePath;
        }
        File externalDir = null;
        String storageState = null;
        try {
            storageState = ColorParser.getExternalStorageState();
            externalDir = Environment.getExternalStorageDirectory();
        } catch (Throwable th) {
        }
        // An exception in either lookup leaves its value null, which forces the internal fallback.
        if (TextUtils.isEmpty(storageState) || !"mounted".equals(storageState) || externalDir == null || !externalDir.canWrite()) {
            rootDir = "";
            z = false;
        } else {
            rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ktcp_video" + File.separator + "dailylog";
            File file = new File(rootDir);
            // Counts as usable only if the folder already exists or mkdirs succeeds.
            z = file.exists() || file.mkdirs();
        }
        // -1 is PackageManager.PERMISSION_DENIED, so a denied runtime permission also forces the
        // internal fallback.
        if (z && androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == -1) {
            z = false;
        }
        if (z) {
            return rootDir;
        }
        // This fallback directory is not created here; the get*Path callers create it.
        return ColorParser.getInternalStorageDir(context).getAbsolutePath() + File.separator + "ktcp_video" + File.separator + "dailylog";
    }

    public static String getTotalLogPath(Context context) {
        String rootDir = getRootDir(context);
        File file = new File(rootDir);
        if (isKonkaSystem()) {
            ensureDir(file);
        } else if (!file.exists()) {
            file.mkdirs();
        }
        return rootDir;
    }

    /**
     * Always returns false, so every branch that depends on it is never taken.
     */
    public static boolean isKonkaSystem() {
        return false;
    }

    public interface Name {
    }
}
