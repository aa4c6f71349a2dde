package com.tencent.tads.utility;

import android.content.Context;

public class NetworkUtils {

    public static String getNetworkClass(Context context) {
        return null;
    }

    public static String getWifiMacAddressCanonical(Context context) {
        return null;
    }
}
