package com.lanvenex.utils.upgrade2;

import android.text.TextUtils;

import com.tencent.qqlivetv.upgrade.UpgradePreference;

/**
 * One answer of the upgrade server as UpgradeManager.parse() fills it: the server's result code
 * and message and the offered version. save() keeps the offer in the upgrade preferences under
 * the new_version_* keys that UpgradeManager reads back (and UpgradePreference.clearUpgradeConfig
 * clears).
 */
public class UpgradeItem {

    // parse() sets the code only when the answer has a "result" object; without one it stays -1,
    // the same default parse() gives a missing "ret"
    public int mRetCode = -1;
    public String mRetMsg = "";
    public String mNewVersionName = "";
    public String mNewVersionBuild = "";
    public int mNewVersionCode = 0;
    public String mNewVersionDesc = "";
    public String mNewVersionUrl = "";
    public int mNewVersionForce = 0;
    public String mNewVersionMD5 = "";
    public int mNewVersionSize = 0;

    /**
     * An answer is an offer only when the server answered success (ret 0) and gave a positive
     * version code, a download link and an MD5: the same fields UpgradePreference.getUpgradeCacheInfo
     * requires of a cached offer.
     */
    public static boolean isValidData(UpgradeItem item) {
        return item != null
                && item.mRetCode == 0
                && item.mNewVersionCode > 0
                && !TextUtils.isEmpty(item.mNewVersionUrl)
                && !TextUtils.isEmpty(item.mNewVersionMD5);
    }

    public void save() {
        UpgradePreference preference = UpgradePreference.getInstance();
        preference.setValue("new_version_name", mNewVersionName);
        preference.setValue("new_version_code", mNewVersionCode);
        preference.setValue("new_version_build", mNewVersionBuild);
        preference.setValue("new_version_desc", mNewVersionDesc);
        preference.setValue("new_version_force", mNewVersionForce);
        preference.setValue("new_version_url", mNewVersionUrl);
        preference.setValue("new_version_md5", mNewVersionMD5);
        preference.setValue("new_version_size", mNewVersionSize);
    }
}
