package com.tencent.tads.utility;

import android.content.Context;

public class NetworkUtils {


    public static String getNetworkClass(Context context) {
        return null;
    }  // String netType = NetworkUtils.getNetworkClass(TadUtil.CONTEXT);

    public static String getWifiMacAddressCanonical(Context context) {
        return null;
    }  // String wifiMac = NetworkUtils.getWifiMacAddressCanonical(mContext);
}
