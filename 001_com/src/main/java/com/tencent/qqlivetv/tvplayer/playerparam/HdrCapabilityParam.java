package com.tencent.qqlivetv.tvplayer.playerparam;

import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctionItem;

import player.params2.HdrCapabilityHelper;

/**
 * The device's HDR-family abilities as the lab pages show them: HDR10 by the HDR capability,
 * Dolby and IMAX by the device function config (unset counts as not supported).
 */
public class HdrCapabilityParam {

    public static boolean isSupportHdr10() {
        return HdrCapabilityHelper.isHdrAvailable();
    }

    public static boolean isSupportDolby() {
        return AndroidNDKSyncHelper.isSupportDolby();
    }

    public static boolean isDolbySupported() {
        return isSupportDolby();
    }

    public static boolean isSupportImax() {
        return CapabilityProxy.getValue(ApplicationConfig.getAppContext(), "is_support_imax",
                DeviceFunctionItem.SUPPORT_FUNCTION_DEFAULT) == DeviceFunctionItem.SUPPORT_FUNCTION_SUPPORTED;
    }

    public static boolean isImaxSupported() {
        return isSupportImax();
    }
}
