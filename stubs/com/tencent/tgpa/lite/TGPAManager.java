// Stand-in for the TGPA device-id and report SDK: issues no id and sends no report.
package com.tencent.tgpa.lite;

import android.content.Context;

import java.util.Map;

public class TGPAManager {

    /** Starts the SDK; the callback (may be null) is never called, as no id is ever issued. */
    public static void init(String appId, String serverUrl, Context context, Object callback) {
    }

    /** The device id the SDK issued; none. */
    public static String getUniqueId() {
        return "";
    }

    public static void reportUserInfo(Map<String, String> info) {
    }

    /** The device type the SDK's server names for this device, waiting at most timeoutMillis; none. */
    public static String getDeviceTypeSync(long timeoutMillis) {
        return "";
    }

    /** Whether the SDK finds a real device rather than an emulator; it checks nothing, so true. */
    public static boolean isRealDevice() {
        return true;
    }
}
