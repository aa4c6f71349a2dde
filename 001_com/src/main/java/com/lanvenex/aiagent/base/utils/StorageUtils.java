/*
 * Picks directories for cache and files, preferring external storage when it is mounted and
 * falling back to the internal directories from ColorParser. When isExternalStorageLegacy holds,
 * the external getters return the root of external storage. Otherwise they use the directories
 * from ColorParser.getExternalCacheDir and getExternalFilesDir.
 */
package com.lanvenex.aiagent.base.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvenex.video.util.AppUtils;

import java.io.File;

import jq.ColorParser;

public class StorageUtils {

    public static boolean checkSDCardMounted() {
        return ColorParser.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Treats mounted as writable. A read-only mount reports MEDIA_MOUNTED_READ_ONLY, which is a
     * different state, so this returns false for it.
     */
    public static boolean checkSDCardWritable() {
        return checkSDCardMounted();
    }

    public static String getCacheDirectory() {
        String cacheDirectory = null;
        if (checkSDCardWritable()) {
            if (isExternalStorageLegacy()) {
                File file = Environment.getExternalStorageDirectory();
                if (file != null) {
                    cacheDirectory = file.getAbsolutePath();
                }
            } else {
                File file = ColorParser.getExternalCacheDir(AppContext.get());
                if (file != null) {
                    cacheDirectory = file.getAbsolutePath();
                }
            }
        }
        // Covers both an unmounted card and a null external directory, so either case falls back
        // to the internal cache path.
        if (TextUtils.isEmpty(cacheDirectory)) {
            cacheDirectory = ColorParser.getCacheDir(AppContext.get()).getAbsolutePath();
        }
        return cacheDirectory;
    }

    public static String getFilesDirectory() {
        String filesDirectory = null;
        if (checkSDCardWritable()) {
            if (isExternalStorageLegacy()) {
                File file = Environment.getExternalStorageDirectory();
                if (file != null) {
                    filesDirectory = file.getAbsolutePath();
                }
            } else {
                File file = ColorParser.getExternalFilesDir(AppContext.get(), null);
                if (file != null) {
                    filesDirectory = file.getAbsolutePath();
                }
            }
        }
        if (TextUtils.isEmpty(filesDirectory)) {
            filesDirectory = ColorParser.getFilesDir(AppContext.get()).getAbsolutePath();
        }
        return filesDirectory;
    }

    @Deprecated
    public static String getStorageDirectory() {
        return getFilesDirectory();
    }

    /**
     * @see android.os.Environment#isExternalStorageLegacy()
     */
    public static boolean isExternalStorageLegacy() {
        // Example: on API 31 with the app targeting 28, this is true through the last clause. On
        // API 33 with the same target, it depends only on Environment.isExternalStorageLegacy().
        // The first clause short-circuits, so that method, which exists only from API 29, is not
        // called on older releases.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || Environment.isExternalStorageLegacy()
                || (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2
                && AppUtils.getTargetSdkVersion(AppContext.get()) < Build.VERSION_CODES.Q);
    }

    /**
     * Unlike the other getters there is no internal fallback. Null is returned when storage is not
     * mounted or not legacy.
     */
    public static String getLegacyExternalStorageDirectory() {
        if (checkSDCardWritable() && isExternalStorageLegacy()) {
            File file = Environment.getExternalStorageDirectory();
            if (file != null) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }
}
