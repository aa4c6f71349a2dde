/*
 * Groups flash-storage caches into a silent set and an explicit set, both fixed in the private
 * constructor, and trims a set on request. explicitClean, trySilentClean and resetSilentCleanTimes
 * first run ensureInit, which calls init on every item once. trySilentClean trims the silent set
 * only while shouldSilentClean allows it. silentClean then stores the current app version and a
 * per-version clean count in MMKV, and shouldSilentClean reads both on the next call. Both clean
 * paths collect bytes freed per item name and pass that map to FlashUsageReporter.
 */
package com.lanvenex.video.flashstorage;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MmkvUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 清理闪存的时候分闪存的使用类型进行清理：无感清理和主动清理
public class FlashStorageManager {

    // 上次无感清理时的应用版本
    private static final String KEY_SILENT_CLEAN_VERSION_NAME = "flash_storage_key_silent_clean_version_name";
    /**
     * Count of silent cleans run under the version stored above; it is reset by
     * resetSilentCleanTimes and restarts from zero when the version changes.
     */
    private static final String KEY_SILENT_CLEAN_TIMES = "flash_storage_key_silent_clean_times";

    /**
     * Guards the one-time init in ensureInit; initialized is volatile, so the unsynchronized first
     * check sees a true that was written under the lock.
     */
    private final Object lock = new Object();
    private volatile boolean initialized = false;
    private final ArrayList<FlashStorageItem> silentCleanItems = new ArrayList<>();
    private final ArrayList<FlashStorageItem> explicitCleanItems = new ArrayList<>();

    /**
     * True when the app version differs from the one saved at the last silent clean, or when fewer
     * than 10 silent cleans have been counted. After an upgrade the first clean restarts the count
     * from zero, and from then on the next is allowed only while the count is below 10.
     */
    private boolean shouldSilentClean() {
        String curVersionName = AppUtils.getAppVersionName();
        String cleanVersionName = MmkvUtils.getString(KEY_SILENT_CLEAN_VERSION_NAME, "");
        TVCommonLog.i("FlashStorageUsage", "curVersionName:" + curVersionName +
                " cleanVersionName:" + cleanVersionName);

        if (!TextUtils.equals(curVersionName, cleanVersionName)) {
            return true;
        }

        // 同一个版本，清理次数有上限
        int cleanTimes = MmkvUtils.getInt(KEY_SILENT_CLEAN_TIMES, 0);
        TVCommonLog.i("FlashStorageUsage", "cleanTimes:" + cleanTimes);
        if (cleanTimes < 10) {
            return true;
        }

        return false;
    }

    /**
     * Trims each silent item at the given level, reports the freed bytes, then advances the
     * per-version counter that shouldSilentClean checks.
     */
    private void silentClean(TrimStorageLevel trimStorageLevel) {
        TVCommonLog.i("FlashStorageUsage", "doSilentClean:" + trimStorageLevel);
        Map<String, Long> flashStorages = new HashMap<>();
        for (FlashStorageItem item : silentCleanItems) {
            long cleanedSize = item.trimStorage(trimStorageLevel);
            flashStorages.put(item.getName(), cleanedSize);
            TVCommonLog.i("FlashStorageUsage", item.getName() + ",doSilentClean:" + cleanedSize);
        }
        app.storage.FlashUsageReporter.reportFreedUsage(flashStorages);
        // The stored version must be read before the next line overwrites it; read afterwards, it
        // would always equal the current version and the count would never restart at zero.
        String cleanVersionName = MmkvUtils.getString(KEY_SILENT_CLEAN_VERSION_NAME, "");
        MmkvUtils.setString(KEY_SILENT_CLEAN_VERSION_NAME, AppUtils.getAppVersionName());

        // 记录清理次数
        int cleanTimes = TextUtils.equals(cleanVersionName, AppUtils.getAppVersionName())
                ? MmkvUtils.getInt(KEY_SILENT_CLEAN_TIMES, 0) : 0;
        // Example: after an upgrade the stored count is 10 but the versions differ, so this clean
        // writes 1; later cleans run at counts 1 through 9, giving 10 silent cleans per version.
        MmkvUtils.setInt(KEY_SILENT_CLEAN_TIMES, cleanTimes + 1);
    }

    /**
     * Trims each explicit item at the given level and reports the freed bytes; it leaves the
     * silent-clean version and counter untouched.
     */
    public void explicitClean(TrimStorageLevel trimStorageLevel) {
        ensureInit();
        Map<String, Long> flashStorages = new HashMap<>();
        for (FlashStorageItem item : explicitCleanItems) {
            long cleanedSize = item.trimStorage(trimStorageLevel);
            flashStorages.put(item.getName(), cleanedSize);
            TVCommonLog.i("FlashStorageUsage", item.getName() + ",doExplicitClean:" + cleanedSize + " level:" + trimStorageLevel);
        }
        app.storage.FlashUsageReporter.reportFreedUsage(flashStorages);
    }

    /**
     * Reads sizes from both sets, keyed by item name; an item whose name repeats an earlier one
     * replaces that entry.
     */
    public Map<String, Long> getCacheSizes() {
        HashMap<String, Long> flashStorages = new HashMap<>();
        for (FlashStorageItem item : silentCleanItems) {
            flashStorages.put(item.getName(), item.getCacheSize());
        }

        for (FlashStorageItem item : explicitCleanItems) {
            flashStorages.put(item.getName(), item.getCacheSize());
        }
        return flashStorages;
    }

    /**
     * If an item's init throws, initialized stays false and the next call runs init again on all
     * items, including those that already succeeded.
     */
    public void ensureInit() {
        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    TVCommonLog.i("FlashStorageUsage", "do init");
                    for (FlashStorageItem item : silentCleanItems) {
                        item.init();
                        if (TvBaseHelper.isDebug()) {
                            TVCommonLog.i("FlashStorageUsage", item.getName() + " size=" + item.getCacheSize());
                        }
                    }

                    for (FlashStorageItem item : explicitCleanItems) {
                        item.init();
                        if (TvBaseHelper.isDebug()) {
                            TVCommonLog.i("FlashStorageUsage", item.getName() + " size=" + item.getCacheSize());
                        }
                    }

                    initialized = true;
                } else {
                    TVCommonLog.i("FlashStorageUsage", "has init");
                }
            }
        }
    }

    /**
     * Sets only the count to 0 and keeps the stored version, so for the same version the next 10
     * checks pass.
     */
    public void resetSilentCleanTimes() {
        ensureInit();
        MmkvUtils.setInt(KEY_SILENT_CLEAN_TIMES, 0);
    }

    // 同一版本最多无感清理10次
    public void trySilentClean(TrimStorageLevel trimStorageLevel) {
        ensureInit();
        if (shouldSilentClean()) {
            silentClean(trimStorageLevel);
        }
    }

    /**
     * Holder is loaded on the first call, so the instance and its item lists are built lazily and
     * once, under JVM class-initialization locking.
     */
    public static FlashStorageManager getInstance() {
        return FlashStorageManager.Holder.instance;
    }

    private FlashStorageManager() {
        silentCleanItems.add(new CustomPathDiskCache());
        silentCleanItems.add(new NetworkStorageItem());
        silentCleanItems.add(new TvGlideStorageItem());

        explicitCleanItems.add(new PluginStorageItem());
        explicitCleanItems.add(new SdcardStorageItem());
    }

    private static class Holder {
        public static final FlashStorageManager instance = new FlashStorageManager();
    }
}
