/*
 * Stores in MMKV the app version and a time from RenbeLixManager when a new version is first seen.
 * recordUpgradeIfNeeded writes a record when no time exists yet, or when the current version is
 * non-empty and differs from the stored one. Repeated launches on the same version therefore leave
 * the stored time unchanged.
 */
package app.upgrade;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MmkvUtils;

public class UpgradeRecord {
    public static String getLastUpgradeTime() {
        return MmkvUtils.getString(MmkvKey.KEY_LAST_UPGRADE_TIME, "");
    }

    public static String getLastUpgradeVersion() {
        return MmkvUtils.getString(MmkvKey.KEY_LAST_UPGRADE_VERSION, "");
    }

    private static void saveUpgradeRecord(String version) {
        MmkvUtils.setValue(MmkvKey.KEY_LAST_UPGRADE_VERSION, version);
        MmkvUtils.setValue(MmkvKey.KEY_LAST_UPGRADE_TIME, RenbeLixManager.getInstance().getCurrentTimeSync() + "");
    }

    public static void recordUpgradeIfNeeded() {
        String time = getLastUpgradeTime();
        String version = getLastUpgradeVersion();
        String currentVersion = AppUtils.getAppVersion();

        // For example, stored "1.0" with current "1.1" saves; stored "1.1" with current "1.1" and
        // a stored time does nothing.
        if (TextUtils.isEmpty(time) || (!TextUtils.isEmpty(currentVersion) && !TextUtils.equals(currentVersion, version))) {
            saveUpgradeRecord(currentVersion);
        }
    }

    public class MmkvKey {
        private static final String KEY_LAST_UPGRADE_TIME = "last_upgrade_time";
        private static final String KEY_LAST_UPGRADE_VERSION = "last_upgrade_version";
    }
}
