package com.tencent.adcore.utility;

import android.content.Context;

public class NetworkUtil {

    public static Object getNetworkStatusOrOffline(Context context) {
        return null;
    }
}
