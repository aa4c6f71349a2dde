/*
 * Decides when to clean external storage and how hard. autoClean compares free space with the
 * enable, force and threshold values that updateConfig stores through MmkvUtils. It then passes a
 * TrimStorageLevel to FlashStorageManager, on the caller's thread when forced and on the IO pool
 * otherwise. The callback fires after the cleans and is not called when no clean is chosen.
 */
package com.lanvenex.video.flashstorage;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SdcardStorageCleaner {

    public interface CleanCallback {
        void onCleaned();
    }

    public static void autoClean(boolean forceClean, CleanCallback callback) {
        boolean enable = MmkvUtils.getBool("flash_sdcard_check_enabled", false);
        // forceClean only bypasses the enable switch; free space or the stored force flag still
        // chooses the level.
        if (!enable && !forceClean) {
            TVCommonLog.i("FlashStorageSdcardUtils", "doClean disabled");
            return;
        }

        long total = FlashStorageUtils.getExternalTotalSize();
        long avail = FlashStorageUtils.getExternalAvailSize();
        if (total <= 0) {
            TVCommonLog.e("FlashStorageSdcardUtils", "doClean totalSize invalid");
            return;
        } else {
            // Each >> 10 divides by 1024, so 8,589,934,592 bytes prints as 8192MB.
            TVCommonLog.i("FlashStorageSdcardUtils", "doClean avail: " + (avail >> 10) + "KB, total: " + ((total >> 10) >> 10) + "MB");
        }

        boolean force = MmkvUtils.getBool("flash_sdcard_check_force", false);
        // The urgent check and the force flag are tested first. Any case below the urgent
        // threshold is also below silent, so Extreme must win over Normal.
        if (isBelowUrgentThreshold(total, avail) || force) {
            doCleanImpl(TrimStorageLevel.Extreme, force, callback);
        } else if (isBelowSilentThreshold(total, avail)) {
            doCleanImpl(TrimStorageLevel.Normal, false, callback);
        }
    }

    private static void doCleanImpl(final TrimStorageLevel level, boolean force, CleanCallback callback) {
        TVCommonLog.i("FlashStorageSdcardUtils", "doCleanImpl" + " level: " + level);
        // A forced clean always uses Extreme and runs on the calling thread, then clears the
        // stored flag so the next autoClean does not repeat it.
        if (force) {
            TVCommonLog.i("FlashStorageSdcardUtils", "doSilentClean" + " force");
            trimStorage(TrimStorageLevel.Extreme, callback);
            MmkvUtils.setBoolean("flash_sdcard_check_force", false);
        } else {
            // Unforced cleans run on the IO pool, so autoClean returns before the callback fires.
            ThreadPoolUtils.execIo(() -> {
                if (level == TrimStorageLevel.Normal) {
                    silentClean(callback);
                } else {
                    trimStorage(level, callback);
                }
            });
        }
    }

    private static void trimStorage(TrimStorageLevel level, CleanCallback callback) {
        FlashStorageManager.getInstance().trySilentClean(level);
        FlashStorageManager.getInstance().explicitClean(level);
        if (callback != null) {
            callback.onCleaned();
        }
    }


    public static String getStorageUsage() {
        long total = FlashStorageUtils.getExternalTotalSize();
        long avail = FlashStorageUtils.getExternalAvailSize();
        if (total <= 0) {
            return "";
        }
        // Free space as a float percentage: 1,073,741,824 free of 4,294,967,296 gives "25.0%,
        // avail: 1048576KB, total: 4096MB".
        String usage = avail / (float) total * 100 + "%";
        usage += ", avail: " + (avail >> 10) + "KB, total: " + ((total >> 10) >> 10) + "MB";
        return usage;
    }

    protected static boolean isBelowSilentThreshold(long total, long avail) {
        // True at or under the stored byte threshold or under 3% of the total; with 10,000,000,000
        // total, 200,000,000 free is under 3% but not 1%, so autoClean picks Normal.
        boolean below = avail <= MmkvUtils.getInt("flash_sdcard_check_silent_threshold", 10485760); // 10MB
        below |= avail * 100L < total * 3.0F; // 通用逻辑
        return below;
    }

    public static boolean isBelowUrgentThreshold(long total, long avail) {
        // Applies the same test with the urgent byte threshold and 1% of the total.
        boolean below = avail <= MmkvUtils.getInt("flash_sdcard_check_urgent_threshold", 3145728); // 3MB
        below |= avail * 100L < total * 1.0F; // 通用逻辑
        return below;
    }

    private static void silentClean(CleanCallback callback) {
        TVCommonLog.i("FlashStorageSdcardUtils", "doSilentClean");
        trimStorage(TrimStorageLevel.Normal, callback);
    }


    private static void applyConfigOnIo(String config) {
        updateConfig(config);
    }

    /**
     * Parses and stores the config on the IO pool, since updateConfig must run on an IO thread.
     */
    public static void updateConfigAsync(String config) {
        ThreadPoolUtils.execIo(() -> {
            applyConfigOnIo(config);
        });
    }

    /**
     * 要在io线程中调用
     */
    public static void updateConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        TVCommonLog.i("FlashStorageSdcardUtils", "updateConfig " + config);
        // Only the JSON constructor throws, so malformed text changes nothing and valid text
        // overwrites all four values; a missing "silent" or "urgent" stores 0, and a missing
        // "force" clears a pending force request.
        try {
            JSONObject jsonObject = new JSONObject(config);
            boolean enable = jsonObject.optBoolean("enable");
            int silent = jsonObject.optInt("silent");
            int urgent = jsonObject.optInt("urgent");

            MmkvUtils.setBoolean("flash_sdcard_check_enabled", enable);
            MmkvUtils.setInt("flash_sdcard_check_silent_threshold", silent);
            MmkvUtils.setInt("flash_sdcard_check_urgent_threshold", urgent);
            MmkvUtils.setBoolean("flash_sdcard_check_force", jsonObject.optBoolean("force", false));
        } catch (JSONException e) {
            TVCommonLog.e("FlashStorageSdcardUtils", "updateConfig error", e);
        }
    }


}
