package enhance;

import com.tencent.qqlivetv.upgrade.UpgradeManager2;

/**
 * Lets another flow take over an upgrade whose APK is ready: UpgradeManager asks it first and shows
 * its own dialog only when the callback did not handle the upgrade.
 */
public interface UpgradeEnhanceCallback {

    /**
     * @return true when the callback handled the upgrade itself
     */
    boolean handleUpgrade(UpgradeManager2 upgradeInfo, String apkPath, boolean isManual);

    /**
     * The stored upgrade was cleared; drop whatever was kept for it.
     */
    void clear();
}
