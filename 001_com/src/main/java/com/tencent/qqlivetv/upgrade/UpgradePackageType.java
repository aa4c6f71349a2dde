/*
 * Maps upgrade package kinds to fixed integer codes from 0 to 6 and back. valueOf(int) returns
 * UNKNOWN for 0 or for any code it does not match, and isTvPartnerUpgrade picks out the kinds with
 * codes 4, 5 and 6.
 */
package com.tencent.qqlivetv.upgrade;

import androidx.annotation.Keep;

@Keep
public enum UpgradePackageType {
    UNKNOWN(0),
    APK(1),
    PLUGIN(2),
    APK_AND_PLUGIN(3),

    TV_PARTNER_PLUGIN_SDK(4),
    TV_PARTNER_COMMON_APP_STORE(5),
    TV_PARTNER_PLUGIN_APP_STORE(6);

    private final int mValue;

    UpgradePackageType(int value) {
        mValue = value;
    }

    /**
     * A null type matches none of the three constants, so it returns false.
     */
    public static boolean isTvPartnerUpgrade(UpgradePackageType type) {
        return type == TV_PARTNER_PLUGIN_SDK
                || type == TV_PARTNER_COMMON_APP_STORE
                || type == TV_PARTNER_PLUGIN_APP_STORE;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Overloads the enum's built-in valueOf(String). An unmatched code such as 7 or -1 falls
     * through to UNKNOWN instead of throwing.
     */
    public static UpgradePackageType valueOf(int value) {
        if (value == APK.getValue()) {
            return APK;
        } else if (value == PLUGIN.getValue()) {
            return PLUGIN;
        } else if (value == APK_AND_PLUGIN.getValue()) {
            return APK_AND_PLUGIN;
        } else if (value == TV_PARTNER_PLUGIN_SDK.getValue()) {
            return TV_PARTNER_PLUGIN_SDK;
        } else if (value == TV_PARTNER_COMMON_APP_STORE.getValue()) {
            return TV_PARTNER_COMMON_APP_STORE;
        } else if (value == TV_PARTNER_PLUGIN_APP_STORE.getValue()) {
            return TV_PARTNER_PLUGIN_APP_STORE;
        } else {
            return UNKNOWN;
        }
    }

}
