/*
 * Measures storage in bytes. It covers the app's code, data and cache sizes through a system API
 * chosen by Android version, free and total space of the data partition and external storage
 * through StatFs, and the recursive size of a directory. isSdcardMounted refreshes the shared
 * sdcardMounted flag and mountState string, and getSdcardMountedState reads them after a fresh
 * check. Failures are logged and returned as 0 or passed to SizeCallback.onSizeError, not thrown.
 */
package com.lanvenex.video.flashstorage;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.caster.context.KeepTransform;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import jq.ColorParser;

public class FlashStorageUtils {

    /**
     * Cleared at the start of every isSdcardMounted check and set only when that check finds the
     * storage mounted.
     */
    private static final AtomicBoolean sdcardMounted = new AtomicBoolean(false);

    /**
     * Last state string read by isSdcardMounted; getSdcardMountedState returns it when storage is
     * not mounted.
     */
    private static String mountState;

    public interface SizeCallback {
        void onSizeResult(long codeSize, long dataSize, long cacheSize);

        void onSizeError(Exception e);
    }

    /**
     * Uses StorageStatsManager on API 26 and above, and the reflected PackageManager call below
     * that.
     */
    public static void getAppSize(Context context, SizeCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getAppSizeAboveO(context, callback);
        } else {
            getAppSizeBelowO(context, callback);
        }
    }

    /**
     * 在 Android 8.0 及以上使用此方法
     */
    private static void getAppSizeAboveO(Context context, SizeCallback callback) {
        try {
            StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (storageManager == null) {
                TVCommonLog.e("FlashStorageUtils", "getAppSizeHigherO error, StorageManager is null");
                callback.onSizeError(new NullPointerException("StorageManager is null"));
                return;
            }
            // Only the first volume is queried, because the loop breaks after reporting it; with
            // no volumes, neither callback is called.
            List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
            for (StorageVolume storageVolume : storageVolumes) {
                String uuidStr = storageVolume.getUuid();
                UUID uuid;
                // A volume with no UUID, or one that does not parse as a UUID, is queried as
                // StorageManager.UUID_DEFAULT.
                if (uuidStr == null) {
                    uuid = StorageManager.UUID_DEFAULT;
                } else {
                    try {
                        uuid = UUID.fromString(uuidStr);
                    } catch (IllegalArgumentException e) {
                        TVCommonLog.e("FlashStorageUtils", "getAppSizeHigherO error, e.msg=" + e.getMessage());
                        uuid = StorageManager.UUID_DEFAULT;
                    }
                }
                // getUid gives -1 if the package is missing; any exception from queryStatsForUid
                // reaches the catch blocks and onSizeError.
                int uid = getUid(context, context.getPackageName());
                StorageStats appStorageStats = storageStatsManager.queryStatsForUid(uuid, uid);
                long codeSize = appStorageStats.getAppBytes(); // 代码占用的空间
                long dataSize = appStorageStats.getDataBytes(); // 用户数据占用的空间
                long cacheSize = appStorageStats.getCacheBytes(); // 缓存占用的空间
                TVCommonLog.i("FlashStorageUtils", "getAppSizeHigherO, codeSize=" + codeSize + " dataSize=" + dataSize + " cacheSize=" + cacheSize);
                callback.onSizeResult(codeSize, dataSize, cacheSize);
                break;
            }
        } catch (IOException e) {
            TVCommonLog.e("FlashStorageUtils", "getAppSizeO IO exception");
            callback.onSizeError(e);
        } catch (Exception e) {
            TVCommonLog.e("FlashStorageUtils", "getAppSizeO error, e=" + e);
            callback.onSizeError(e);
        }
    }

    /**
     * 在 Android 8.0 以下使用此方法
     */
    private static void getAppSizeBelowO(Context context, SizeCallback callback) {
        try {
            // The sizes arrive later in onGetStatsCompleted, not from this call; only exceptions
            // from finding or invoking the method reach onSizeError here.
            Method getPackageSizeInfoMethod = PackageManager.class.getMethod("getPackageSizeInfo",
                    String.class, IPackageStatsObserver.class);
            PackageManager pm = context.getPackageManager();
            ReflectMonitor.invoke(getPackageSizeInfoMethod, pm, context.getPackageName(), new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                    long codeSize = pStats.codeSize; // 代码占用的空间
                    long dataSize = pStats.dataSize; // 用户数据占用的空间
                    long cacheSize = pStats.cacheSize; // 缓存占用的空间
                    TVCommonLog.i("FlashStorageUtils", "getAppSizeLowerO codeSize=" + codeSize + " dataSize=" + dataSize + " cacheSize=" + cacheSize);
                    callback.onSizeResult(codeSize, dataSize, cacheSize);
                }
            });
        } catch (Exception e) {
            TVCommonLog.e("FlashStorageUtils", "getAppSizeLowerO error, e=" + e);
            callback.onSizeError(e);
        }
    }

    public static long getDataAvailSize() {
        long availSize = 0;
        try {
            File dataFile = Environment.getDataDirectory();
            if (dataFile != null) {
                StatFs stat = new StatFs(dataFile.getPath());
                // The long cast stops int overflow: 4096-byte blocks times 1,000,000 free blocks
                // is 4,096,000,000, above the int maximum of 2,147,483,647. Any exception gives 0.
                availSize = (long) stat.getBlockSize() * stat.getAvailableBlocks();
            }
        } catch (Exception e) {
            TVCommonLog.e("FlashStorageUtils", "getDataAvailSize exception " + e.getMessage());
        }
        return availSize;
    }

    public static long getDataTotalSize() {
        long totalSize = 0;
        try {
            File dataFile = Environment.getDataDirectory();
            if (dataFile != null) {
                StatFs stat = new StatFs(dataFile.getPath());
                // Uses the same long arithmetic with the total block count.
                totalSize = (long) stat.getBlockCount() * stat.getBlockSize();
            }
        } catch (Exception e) {
            TVCommonLog.e("FlashStorageUtils", "getDataTotalSize exception " + e.getMessage());
        }
        return totalSize;
    }

    /**
     * Adds file lengths recursively; a null, missing or non-directory argument, or a failed
     * listing, counts as 0.
     */
    public static long getDirectorySize(File directory) {
        if (!isValidDirectory(directory)) {
            return 0;
        }
        long size = 0;
        final File[] files = directory.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isFile()) {
                size += file.length();
            } else {
                try {
                    // Skips directories reached through symbolic links so a link cannot loop back
                    // or count a tree twice; an IOException drops only that entry.
                    if (isSymbolicLink(file)) {
                        continue;
                    }
                    size += getDirectorySize(file);
                } catch (IOException e) {
                    // skip
                }
            }
        }
        return size;
    }

    public static long getExternalAvailSize() {
        long availSize = 0;
        try {
            // Returns 0 unless ColorParser.getExternalStorageState reports MEDIA_MOUNTED; the long
            // cast has the same reason as in getDataAvailSize.
            if (Environment.MEDIA_MOUNTED.equals(ColorParser.getExternalStorageState())) {
                final File externalStorageDirectory = Environment.getExternalStorageDirectory();
                if (externalStorageDirectory != null) {
                    StatFs stat = new StatFs(externalStorageDirectory.getPath());
                    availSize = (long) stat.getBlockSize() * stat.getAvailableBlocks();
                }
            }
        } catch (Exception e) {
            TVCommonLog.e("FlashStorageUtils", "getExternalStorageAvailSize exception " + e.getMessage());
        }
        return availSize;
    }

    public static long getExternalTotalSize() {
        long totalSize = 0;
        try {
            if (Environment.MEDIA_MOUNTED.equals(ColorParser.getExternalStorageState())) {
                final File externalStorageDirectory = Environment.getExternalStorageDirectory();
                if (externalStorageDirectory != null) {
                    StatFs stat = new StatFs(externalStorageDirectory.getPath());
                    totalSize = (long) stat.getBlockCount() * stat.getBlockSize();
                }
            }
        } catch (Exception e) {
            TVCommonLog.e("FlashStorageUtils", "getExternalStorageTotalSize exception " + e.getMessage());
        }
        return totalSize;
    }

    /**
     * @return 外置存储的挂载状态
     */
    @KeepTransform
    public static String getSdcardMountedState() {
        // The flag is only a shortcut, since each path still runs a fresh isSdcardMounted check
        // and returns MEDIA_MOUNTED whenever one succeeds.
        if (sdcardMounted.get() && isSdcardMounted()) {
            return Environment.MEDIA_MOUNTED;
        }
        if (isSdcardMounted()) {
            TVCommonLog.i("FlashStorageUtils", "getSdcardMountedState mounted");
            return Environment.MEDIA_MOUNTED;
        }
        // This is the state recorded by the failed check; if reading the state threw, mountState
        // keeps its earlier value, which is null before any read.
        String state = mountState;
        TVCommonLog.e("FlashStorageUtils", "getSdcardMountedState not mounted! " + state);
        sdcardMounted.set(false);
        return state;
    }

    private static int getUid(Context context, String packageName) {
        int uid = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            uid = applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            TVCommonLog.e("FlashStorageUtils", "getUid error, NameNotFoundException");
        }
        return uid;
    }

    @KeepTransform
    public static boolean isSdcardMounted() {
        try {
            // Clearing the flag first means an exception, or any state other than MEDIA_MOUNTED,
            // leaves it false.
            sdcardMounted.set(false);
            mountState = Environment.getExternalStorageState();
            if (TextUtils.equals(Environment.MEDIA_MOUNTED, mountState)) {
                sdcardMounted.set(true);
                return true;
            }
            return false;
        } catch (Exception e) {
            TVCommonLog.e("FlashStorageUtils", "isSdcardMounted exception: ", e);
            return false;
        }
    }

    /**
     * Canonicalizing only the parent removes links higher in the path, so only the entry itself
     * can make its forms differ. Example: /a/link pointing to /b/dir resolves to /b/dir, not
     * /a/link, so it is a link, while a plain /a/dir stays equal.
     */
    private static boolean isSymbolicLink(File file) throws IOException {
        File canonFile = file;
        if (file.getParent() != null && file.getParentFile() != null) {
            canonFile = new File(file.getParentFile().getCanonicalFile(), file.getName());
        }
        return (!canonFile.getCanonicalFile().equals(canonFile.getAbsoluteFile()));
    }

    private static boolean isValidDirectory(File directory) {
        if (directory == null) {
            return false;
        }
        if (!directory.exists()) {
            return false;
        }
        if (!directory.isDirectory()) {
            return false;
        }
        return true;
    }
}
