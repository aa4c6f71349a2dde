/*
 * Tracks per-plugin data-source versions in memory and in a small text file under the plugin root
 * directory. The static map holds, for each plugin, a pair of the recorded version and a pending
 * version, with -1 meaning none. saveTempVersion records a pending version, pluginInstalled
 * promotes it to the recorded one and writes it to the file, and getOldVersion reads the cache
 * first and falls back to the file. getApkVersion reads a version from an archive's meta-data so
 * it can be compared.
 */
package com.evvira.rogers.aid.def;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.evvira.rogers.helper.AsyncCacheCleaner;

import jq.ColorParser;

import org.apache.commons.io.FileUtils;

/**
 * Data source version utils.
 */
public class DataSourceUtils {
    /**
     * Example: with the file holding 4, saveTempVersion(ctx, p, 7) caches (4, 7); pluginInstalled
     * then caches (7, -1) and writes 7 to the file.
     */
    private static final Map<String, Pair<Integer, Integer>> sDataSourceVersion = new ConcurrentHashMap<>();

    /**
     * Get apk version.
     *
     * @param context context instance
     * @param apkPath apk-file path
     * @return version
     */
    public static int getApkVersion(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
        if (packageInfo == null) {
            AsyncCacheCleaner.w("VPM", "getApkVersion: Not a valid apk. path=" + apkPath);
            return -1;
        }
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        // Bundle.getInt returns 0 for a missing key, so only a stored negative value falls back to
        // the package versionCode; an archive with no meta-data at all yields -1.
        if (appInfo != null && appInfo.metaData != null) {
            int version = appInfo.metaData.getInt("com.evvira.rogers.plugin.version.ver");
            return version < 0 ? packageInfo.versionCode : version;
        } else {
            return -1;
        }
    }

    /**
     * Returns null only when the vp_ds directory is missing and cannot be created; the returned
     * file itself may not exist yet.
     */
    public static File getDataSourceFile(Context context, String pluginName) {
        File pluginResDir = new File(ColorParser.getPluginRootDir(context), "vp_ds");
        if (!pluginResDir.exists() && !pluginResDir.mkdirs()) {
            return null;
        }
        return new File(pluginResDir, pluginName + "_datasource");
    }

    private static int getFileVersion(Context context, String pluginName) {
        File versionFile = getDataSourceFile(context, pluginName);
        int ret = -1;
        if (versionFile != null) {
            try {
                // A missing file, unreadable content or text that is not a plain integer all leave
                // the result at -1.
                ret = Integer.valueOf(FileUtils.readFileToString(versionFile, "UTF-8"));
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Get old version.
     *
     * @param context    Context instance.
     * @param pluginName the name of plugin
     * @return -1 if not found
     */
    public static int getOldVersion(Context context, String pluginName) {
        Pair<Integer, Integer> pair = sDataSourceVersion.get(pluginName);
        if (pair != null && pair.first != -1) {
            int oldVersion = pair.first;
            // Write the cached version back to the version file.
            syncVersion(context, pluginName, oldVersion);
            return oldVersion;
        }
        int oldVersion = getFileVersion(context, pluginName);
        if (oldVersion != -1) {
            sDataSourceVersion.put(pluginName, Pair.create(oldVersion, -1));
        }
        return oldVersion;
    }

    /**
     * Does nothing unless saveTempVersion left a pending version; that version then becomes the
     * recorded one with no pending value.
     */
    public static void pluginInstalled(Context context, String pluginName) {
        Pair<Integer, Integer> pair = sDataSourceVersion.get(pluginName);
        if (pair != null && pair.second != -1) {
            AsyncCacheCleaner.i("VPM", "installed pluginName=" + pluginName + ", OldVersion=" + pair.first + ", newVersion=" + pair.second);
            int newVersion = pair.second;
            sDataSourceVersion.put(pluginName, Pair.create(newVersion, -1));
            syncVersion(context, pluginName, newVersion);
        }
    }

    /**
     * A pending version is stored only if none is recorded or it differs; saving 5 over a recorded
     * 5 leaves the cache unchanged.
     */
    public static void saveTempVersion(Context context, String pluginName, int newVersion) {
        int oldVersion = getOldVersion(context, pluginName);
        if (oldVersion == -1 || oldVersion != newVersion) {
            sDataSourceVersion.put(pluginName, Pair.create(oldVersion, newVersion));
        }
        AsyncCacheCleaner.i("VPM", "Save temp version, pluginName=" + pluginName + ", version=" + newVersion + ", saveVersion=" + oldVersion);
    }

    private static void saveToFile(File file, String versionCode) throws IOException {
        if (file == null) {
            return;
        }
        FileUtils.writeStringToFile(file, versionCode, "UTF-8");
    }

    public static void syncVersion(Context context, String pluginName, int versionCode) {
        AsyncCacheCleaner.i("VPM", "pluginName=" + pluginName + ", version=" + versionCode);
        File versionFile = getDataSourceFile(context, pluginName);
        if (versionFile != null) {
            try {
                // Write failures are only logged, so callers cannot tell whether the file was
                // updated.
                saveToFile(versionFile, String.valueOf(versionCode));
            } catch (IOException e) {
                AsyncCacheCleaner.e("VPM", "Sync version pluginName=" + pluginName + ", version=" + versionCode, e);
            }
        }
    }
}
