/*
 * Resolves the app's storage locations as path strings: cache, files, log, crash and dump folders.
 * Cache and files paths use external storage when its state is mounted and fall back to the app's
 * internal folder otherwise. Log paths are built under DailyLogUtil's log root, either per named
 * process through getLogDirByPR or under a folder named from the package. Most getters append one
 * subfolder to getCacheRootDir, getFilesDir, getLogDirByPR or getDailyLogDirWithMyPackage. The
 * only shared state is the package-derived folder name, which is cached after its first use.
 */
package com.tencent.qqlive.constants;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.modules.ott.network.TVAPPCacheType;
import com.tencent.tvlog.DailyLogUtil;

import java.io.File;

import jq.ColorParser;

public final class AppFilePaths {
    private static final String TAG = "AppFilePaths";

    /**
     * Holds the package-derived log folder name once getlogDirName has computed it; an empty value
     * means it has not been computed yet.
     */
    private static String LOG_DIR_SUFFIX = "";

    /**
     * 获取缓存根目录
     */
    public static String getCacheRootDir(Context context) {
        String cachePath = "";
        try {
            String stage = ColorParser.getExternalStorageState();
            // External cache is tried only when the storage state is exactly MEDIA_MOUNTED; a
            // read-only or absent card goes straight to the internal cache folder.
            if (!TextUtils.isEmpty(stage) && Environment.MEDIA_MOUNTED.equals(stage)) {
                File fileCache = ColorParser.getExternalCacheDir(context);
                // The external cache folder can still be null while storage is mounted, so this
                // branch falls back to the internal one.
                if (fileCache != null) {
                    cachePath = fileCache.getPath();
                } else {
                    fileCache = ColorParser.getCacheDir(context);
                    cachePath = fileCache.getPath();
                }
            } else {
                File fileCache = ColorParser.getCacheDir(context);
                cachePath = fileCache.getPath();
            }
        } catch (Throwable ex) {
            // Any failure, including a null internal cache folder, leaves cachePath as "", so
            // callers such as getSplashCacheDir then return only a bare suffix like "/splash".
            TVCommonLog.i(TAG, "getCacheRootDir:Throwable");
        }
        // This resolver and the others like it log their result at info level on every call,
        // including the empty result after a failure.
        TVCommonLog.i(TAG, "cachePath:" + cachePath);
        return cachePath;
    }

    /**
     * Maps the three known process names to fixed folder names under DailyLogUtil's log root; any
     * other name, null included, leaves logDirName null, and string concatenation then ends the
     * path in the literal segment "null".
     */
    public static String getLogDirByPR(Context context, String processName) {
        String logDirName = null;
        if (TextUtils.equals(processName, "LAUNCHER")) {
            logDirName = "video_comktcplauncher";
        } else if (TextUtils.equals(processName, "VIDEO")) {
            logDirName = "video_comktcptvvideo";
        } else if (TextUtils.equals(processName, "UPGRADER")) {
            logDirName = "upgrade_comktcpautoupgrade";
        }
        return DailyLogUtil.getLogPath(context) + File.separator + logDirName;
    }

    /**
     * Builds "video_" plus the package name with dots removed, lower-cased; for example
     * "com.lanvenex.video" gives "video_comktcpvideo".
     */
    private static String getlogDirName(Context context) {
        // The name is computed on the first call and reused afterwards, so a later call with a
        // different context still gets the first package's name; for example, package "a.b.Cd"
        // gives "video_abcd".
        if (TextUtils.isEmpty(LOG_DIR_SUFFIX)) {
            LOG_DIR_SUFFIX = "video_" + context.getPackageName().replace(".", "").toLowerCase();
        }
        return LOG_DIR_SUFFIX;
    }

    /**
     * 获取以当前apk包名命名的日志目录
     *
     * @return app log path
     */
    public static String getDailyLogDirWithMyPackage(Context context) {
        return DailyLogUtil.getLogPath(context) + File.separator + getlogDirName(context);
    }

    /**
     * 获取指定模块的旧日志目录
     *
     * @return app daily log path
     */
    public static String getDailyLogDirOld(Context context, String processName) {
        // The per-process old layout uses the "dailylog" subfolder, while getDailyLogDir uses
        // "dailylognew"; both sit in the same folder from getLogDirByPR.
        return getLogDirByPR(context, processName) + File.separator + "dailylog";
    }

    /**
     * 获取当前包的旧日志目录
     *
     * @return app daily log path
     */
    public static String getDailyLogDirOld(Context context) {
        // Builds the same path as getDailyLogDirWithMyPackage inline, then adds "dailylog".
        String string = DailyLogUtil.getLogPath(context) + File.separator
                + getlogDirName(context);
        return string + File.separator + "dailylog";
    }

    public static String getDailyLogDir(Context context, String processName) {
        return getLogDirByPR(context, processName) + File.separator + "dailylognew";
    }

    public static String getCrashLogDir(Context context, String processName) {
        return getLogDirByPR(context, processName) + File.separator + "crashlog";
    }

    /**
     * 获取crash 路径
     */
    public static final String getCrashLogDir(Context context) {
        return getDailyLogDirWithMyPackage(context) + File.separator + "crashlog";
    }

    public static final String getDailyLogDir(Context context) {
        return getDailyLogDirWithMyPackage(context) + File.separator + "dailylognew";
    }

    public static final String getTotalLogDir(Context context) {
        // Uses DailyLogUtil's total log root instead of its daily log root, under the same
        // package-derived folder name.
        return DailyLogUtil.getTotalLogPath(context) + File.separator + getlogDirName(context);
    }

    /**
     * ZIP目录
     */
    public static String getZipLogDir(Context context, String processName) {
        // Zips go directly into the process folder, which is the parent of that process's
        // dailylog, dailylognew and crashlog subfolders.
        return getLogDirByPR(context, processName);
    }

    /**
     * 获取日志输出目录
     */
    public static String getProcessLogPath(String processName, Context context) {
        String path = getDailyLogDir(context);
        if (!TextUtils.isEmpty(processName)) {
            // replaceAll treats ":" as a regex, but a colon has no special meaning there, so every
            // colon becomes an underscore; for example, "app:push" appends "app_push" to the
            // package's dailylognew folder.
            String dirName = processName.replaceAll(":", "_");

            path = path + File.separator + dirName;
        }
        return path;
    }

    public static String getProcessLogCachePath(String processName, Context context) {
        File outDir = ColorParser.getFilesDir(context);
        // Uses only the internal files folder; if it is missing, unreadable or unwritable, the
        // method returns "" rather than a fallback path.
        if (outDir != null && outDir.exists() && outDir.canRead() && outDir.canWrite()) {
            String dirName = outDir.getAbsolutePath() + File.separator + "xlog";
            if (!TextUtils.isEmpty(processName)) {
                String processTag = processName.replaceAll(":", "_");

                dirName = dirName + File.separator + processTag;
            }
            return dirName;
        }

        return "";
    }

    public static final String getLogcatDir(Context context) {
        // Goes through getFilesDir, so when storage is mounted the path is the external files
        // folder named "logcat".
        return getFilesDir(context, "logcat");
    }

    public static final String getMultiScreenPidDir(Context context) {
        return getDailyLogDirWithMyPackage(context) + File.separator + ".multiscreen";
    }

    public static String getPlayStatsLogDir(Context context) {
        // Always uses the internal files folder, with no mounted-storage check and no exception
        // handling here.
        return ColorParser.getFilesDir(context).getAbsolutePath()
                + File.separator + "play_stats";
    }

    public static final String getScreenCapDir(Context context) {
        return getDailyLogDirWithMyPackage(context) + File.separator + "screencap";
    }

    public static String getHprofLogDir(Context context) {
        return getDailyLogDirWithMyPackage(context) + File.separator + "hprof";
    }

    public static final String getSplashCacheDir(Context context) {
        return getCacheRootDir(context) + File.separator + "splash";
    }

    public static final String getSearchCacheDir(Context context) {
        return getCacheRootDir(context) + File.separator + "search";
    }

    public static final String getImageCacheDir(Context context) {
        return getCacheRootDir(context) + File.separator + "image";
    }

    public static final String getPlayHistoryImageCacheDir(Context context) {
        return getCacheRootDir(context) + File.separator + "playhistory";
    }

    public static final String getDataCacheDir(Context context) {
        return getCacheRootDir(context) + File.separator + "data";
    }

    public static final String getCacheDirByType(Context context, APPCacheType type) {
        // Converts by constant name, so each APPCacheType constant needs a TVAPPCacheType constant
        // with the same name; otherwise valueOf throws IllegalArgumentException.
        return getCacheDirByType(context, TVAPPCacheType.valueOf(type.name()));
    }

    public static final String getCacheDirByType(Context context, TVAPPCacheType type) {
        String dir = "";
        // CGI responses go to the "data" folder; IMAGES and any unlisted type share the "image"
        // folder.
        switch (type) {
            case SPLASH:
                dir = getSplashCacheDir(context);
                break;
            case SEARCH:
                dir = getSearchCacheDir(context);
                break;
            case PLAY_HISTORY:
                dir = getPlayHistoryImageCacheDir(context);
                break;
            case IMAGES:
                dir = getImageCacheDir(context);
                break;
            case CGI:
                dir = getDataCacheDir(context);
                break;
            default:
                dir = getImageCacheDir(context);
                break;

        }
        return dir;
    }

    /**
     * 获取sd卡根目录路径
     */
    public static final String getRootDir(Context context) {
        String cachePath = "";
        try {
            String stage = ColorParser.getExternalStorageState();
            // Unlike getCacheRootDir, the mounted branch returns the external storage root itself
            // rather than an app-specific folder, and the fallback is the internal cache folder.
            if (!TextUtils.isEmpty(stage) && Environment.MEDIA_MOUNTED.equals(stage)) {
                File fileCache = Environment.getExternalStorageDirectory();
                cachePath = fileCache.getAbsolutePath();
            } else {
                File fileCache = ColorParser.getCacheDir(context);
                cachePath = fileCache.getAbsolutePath();
            }
        } catch (Throwable ex) {
            TVCommonLog.i(TAG, "getRootDir:Throwable");
        }
        TVCommonLog.i(TAG, "getRootDir:" + cachePath);
        return cachePath;
    }

    /**
     * 获取root dir下固定的ktcp_video目录
     */
    public static final String getFixedFilesRootDir(Context context) {
        String cachePath = "";
        try {
            String stage = ColorParser.getExternalStorageState();
            // Both branches end in "ktcp_video", but the fallback sits under the internal files
            // folder rather than the cache; after a failure, "" is returned without the suffix.
            if (!TextUtils.isEmpty(stage) && Environment.MEDIA_MOUNTED.equals(stage)) {
                File fileCache = Environment.getExternalStorageDirectory();
                cachePath = fileCache.getAbsolutePath() + File.separator + "ktcp_video";
            } else {
                File fileCache = ColorParser.getFilesDir(context);
                cachePath = fileCache.getAbsolutePath() + File.separator + "ktcp_video";
            }
        } catch (Throwable ex) {
            TVCommonLog.i(TAG, "getFixedFilesRootDir:Throwable");
        }
        TVCommonLog.i(TAG, "fixedcachePath:" + cachePath);
        return cachePath;
    }

    /**
     * 获取应用files下指定名称的目录
     */
    public static final String getFilesDir(Context context, String dirName) {
        String filesPath = "";
        try {
            String stage = ColorParser.getExternalStorageState();
            if (!TextUtils.isEmpty(stage) && Environment.MEDIA_MOUNTED.equals(stage)) {
                // getExternalFilesDir already includes dirName in its result, so only the internal
                // fallbacks append it by hand; both forms end in dirName.
                File fileCache = ColorParser.getExternalFilesDir(context, dirName);
                if (fileCache != null) {
                    filesPath = fileCache.getPath();
                } else {
                    fileCache = ColorParser.getFilesDir(context);
                    filesPath = fileCache.getPath() + File.separator + dirName;
                }
            } else {
                File fileCache = ColorParser.getFilesDir(context);
                filesPath = fileCache.getPath() + File.separator + dirName;
            }
        } catch (Throwable ex) {
            TVCommonLog.i(TAG, "getFilesDir:Throwable");
        }
        TVCommonLog.i(TAG, "filesPath:" + filesPath);
        return filesPath;
    }

    public static final String getDeviceInfoDir(Context context) {
        return getFilesDir(context, "device_info");
    }
}
