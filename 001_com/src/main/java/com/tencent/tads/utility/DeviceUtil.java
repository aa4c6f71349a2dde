package com.tencent.tads.utility;

import android.content.Context;
import android.os.Build;

import com.tencent.adcore.utility.DeviceInfoUtil;

/**
 * Device facts a dynamic ad's script may ask for.
 */
public class DeviceUtil {

    /**
     * The kind of network the device is on.
     */
    public static String getNetworkClass(Context context) {
        return DeviceInfoUtil.getNetworkStatus(context);
    }

    /**
     * The device's model name.
     */
    public static String getTvMark() {
        return Build.MODEL;
    }
}
