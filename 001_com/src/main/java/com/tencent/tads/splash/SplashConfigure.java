/*
 * Gives the host app one static entry point for splash settings. Four public fields hold display
 * flags, and each setter forwards its value to a singleton in the ad core or tads layer, often
 * stored under a different name than the setter's.
 */
package com.tencent.tads.splash;

import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.service.ServiceConfig;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.tads.base.AppUserInfo;
import com.tencent.tads.service.AppTadConfig;
import com.tencent.tads.view.TadServiceHandler;

public class SplashConfigure {

    /**
     * displayType and playType start at 0, while autoDismiss and skipEnabled start true; this
     * class only holds them.
     */
    public static int displayType;

    public static int playType;

    public static boolean autoDismiss = true;

    public static boolean skipEnabled = true;

    /**
     * Forwards the flag to ServiceConfig's log switch.
     */
    public static void setUnionEnabled(boolean b) {
        ServiceConfig.getInstance().setLogEnabled(b);
    }

    public static void setAdServiceKey(String value) {
        AdCoreEnvironment.getInstance().setSecondaryId(value);
    }

    /**
     * The channel value is stored as the environment's guid.
     */
    public static void setChannelId(String value) {
        AdCoreEnvironment.getInstance().setGuid(value);
    }

    /**
     * The value is stored as the SDK version in AppTadConfig.
     */
    public static void setTadConfigId(String value) {
        AppTadConfig.getInstance().setSdkVersion(value);
    }

    public static void setUserQQ(String openId, String authorizeCode) {
        AppUserInfo.getInstance().updateQQ(openId, authorizeCode);
    }

    public static void setTadFlag(boolean value) {
        AppTadConfig.getInstance().setTestMode(value);
    }

    public static void setAppKey(String value) {
        AdCoreEnvironment.getInstance().setExtraInfo2(value);
    }

    public static void setServiceHandler(TadServiceHandler handler) {
        AppTadConfig.getInstance().setServiceHandler(handler);
    }

    /**
     * Only PAD changes anything, setting "apad"; PHONE leaves the current platform value
     * untouched.
     */
    public static void setPlatform(Platform platform) {
        if (platform == Platform.PAD) {
            DeviceInfoUtil.setPlatform("apad");
        }
    }

    /**
     * Accepts the value and ignores it.
     */
    public static void setReserved(String value) {
    }

    public enum Platform {
        PAD, PHONE
    }

}
