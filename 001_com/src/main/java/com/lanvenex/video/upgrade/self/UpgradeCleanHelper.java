/*
 * Decides whether an upgrade package fits in the free space of a directory's partition, and frees
 * space when it does not. ensureAvailableStorage measures free space; if it is short and remote
 * config allows it, silentClean asks FlashStorageManager to trim at Normal level and then at
 * Extreme level, measuring again after each pass. getInstallApkNeedStorage computes the required
 * size by Android release. The flags come from ConfigManager, parsed lazily on first access. A
 * static flag limits the Extreme pass until resetSilentClean clears it.
 */
package com.lanvenex.video.upgrade.self;

import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.flashstorage.FlashStorageManager;
import com.lanvenex.video.flashstorage.FlashStorageUtils;
import com.lanvenex.video.flashstorage.TrimStorageLevel;
import com.lanvenex.video.logic.config.ConfigManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级时清理方法助手
 */
public class UpgradeCleanHelper {

    private static final String TAG = "UpgradeCleanHelper";

    /**
     * Volatile so that the unlocked first check in loadConfig sees the true written inside the
     * lock, together with the flag values assigned before it.
     */
    private static volatile boolean configLoaded = false;

    private final static Object lock = new Object();

    /**
     * These defaults stay true unless the config JSON contains the matching key.
     */
    private static boolean silentCleanEnabled = true;
    private static boolean explicitCleanEnabled = true;
    private static boolean useNewInstallStorage = true;

    /**
     * Set only after the Extreme pass has been tried, and cleared only by resetSilentClean.
     */
    private static boolean hasSilentCleaned = false; //是否已进行过静默清理

    /**
     * 检查目录所在分区的可用空间是否大于所需大小
     */
    public static boolean checkAvailableStorage(String fileAbsoluteDir, long availableSize) {
        TVCommonLog.i(TAG, "checkAvailableStorage, fileAbsoluteDir: " + fileAbsoluteDir + " availableSize:" + availableSize);
        try {
            // StatFs needs an existing path, so a missing directory is created first; if it cannot
            // be created, the check fails.
            File dir = new File(fileAbsoluteDir);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            StatFs statFs = new StatFs(fileAbsoluteDir);
            // The block count is cast to long before multiplying to avoid int overflow: 1,000,000
            // blocks of 4096 bytes is 4,096,000,000 bytes, which is above Integer.MAX_VALUE.
            long localSize = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
            // Free space must be strictly larger than the request, so an exact match counts as too
            // little.
            if (localSize <= availableSize) {
                TVCommonLog.e(TAG, "checkAvailableStorage, <<<<<AVAILABLE_SPACE_SIZE "
                        + "  localSize: " + localSize);
                return false;
            }
            TVCommonLog.i(TAG, "checkAvailableStorage, localSize: " + localSize);
        } catch (Exception e) {
            // Any exception here is logged, and execution falls through to return true.
            TVCommonLog.e(TAG, "checkAvailableStorage exception " + e.getMessage());
        }
        return true;
    }

    /**
     * 检查存储空间，空间不足时尝试进行静默清理
     */
    public static boolean ensureAvailableStorage(String fileAbsoluteDir, long availableSize) {
        boolean ret = checkAvailableStorage(fileAbsoluteDir, availableSize);
        // Cleaning is tried only after a failed check, and only while the silent_clean config flag
        // is on.
        if (!ret && isSilentCleanEnabled()) {
            ret = silentClean(fileAbsoluteDir, availableSize);

            // resetSilentCleanTimes runs only when cleaning actually produced enough space.
            if (ret) {
                //重置静默清理的次数
                FlashStorageManager.getInstance().resetSilentCleanTimes();
            }
        }
        return ret;
    }

    /**
     * 升级安装时静默清理
     *
     * @return 是否清理成功
     */
    private static boolean silentClean(String fileAbsoluteDir, long availableSize) {
        boolean ret = false;
        // If the Normal pass frees enough space, hasSilentCleaned stays false, so a later shortage
        // may clean again.
        if (!hasSilentCleaned) {
            //先只清理可以静默清理的部分
            FlashStorageManager.getInstance()
                    .trySilentClean(TrimStorageLevel.Normal);
            ret = checkAvailableStorage(fileAbsoluteDir, availableSize);
            if (!ret) {
                //降低标准继续清理
                FlashStorageManager.getInstance()
                        .trySilentClean(TrimStorageLevel.Extreme);

                ret = checkAvailableStorage(fileAbsoluteDir, availableSize);
                // Once the Extreme pass has run, later calls log and return false without
                // measuring, even if space has since been freed.
                hasSilentCleaned = true;
            }
        } else {
            TVCommonLog.i(TAG, "has do silent clean");
        }
        return ret;
    }

    /**
     * 重置静默清理标志
     */
    public static void resetSilentClean() {
        hasSilentCleaned = false;
    }

    /**
     * 获取安装apk需要的空间
     */
    public static long getInstallApkNeedStorage(long apkLength) {
        // This default of 40 MiB applies only when use_new_install_storage is turned off.
        long needStorage = 40 * 1024 * 1024;
        if (isNewInstallStorageEnabled()) {
            long totalSize = FlashStorageUtils.getDataTotalSize();
            TVCommonLog.i(TAG, "getInstallApkNeedStorage totalSize:"
                    + totalSize + " apk：" + apkLength);

            // Example with 8 GiB total and a 60 MiB apk: on API 20 or lower, 10% is about 819 MiB,
            // capped at 500 MiB, giving 560 MiB. On API 21–25 the result is 120 MiB. On API 26 and
            // above, 5% is about 410 MiB, giving about 470 MiB.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                //L以下的版本：总空间的10%（最多500M）加apk大小
                needStorage = Math.min(totalSize * 10 / 100,
                        500 * 1024 * 1024) + apkLength;
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                //7.1及以下的版本需要2倍apk的大小
                needStorage = apkLength * 2;
            } else {
                needStorage = Math.min(totalSize * 5 / 100,
                        500 * 1024 * 1024) + apkLength;
            }
        }
        TVCommonLog.i(TAG, "getInstallApkNeedStorage:" + needStorage);
        return needStorage;
    }

    public static boolean isSilentCleanEnabled() {
        loadConfig();
        return silentCleanEnabled;
    }

    public static boolean isNewInstallStorageEnabled() {
        loadConfig();
        return useNewInstallStorage;
    }

    private static void loadConfig() {
        if (!configLoaded) {
            synchronized (lock) {
                if (!configLoaded) {
                    // An empty config keeps all defaults. Each key overrides its flag only if
                    // present, and invalid JSON keeps the defaults. configLoaded becomes true in
                    // every case, so the config is not read again in this process.
                    String cfgStr = ConfigManager.getInstance().getConfig("flash_storage_upgrade_config", "");
                    TVCommonLog.i(TAG, "parseConfig:" + cfgStr);
                    if (!TextUtils.isEmpty(cfgStr)) {
                        try {
                            JSONObject object = new JSONObject(cfgStr);
                            if (object.has("silent_clean")) {
                                silentCleanEnabled = object.optBoolean("silent_clean");
                            }
                            if (object.has("explicit_clean")) {
                                explicitCleanEnabled = object.optBoolean("explicit_clean");
                            }
                            if (object.has("use_new_install_storage")) {
                                useNewInstallStorage = object.optBoolean("use_new_install_storage");
                            }
                        } catch (JSONException e) {
                            TVCommonLog.e(TAG, "parseProjectionConfig Exception:" + e.getMessage());
                        }
                    }
                    configLoaded = true;
                }
            }
        }
    }
}
