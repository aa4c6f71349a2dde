package com.tencent.odk;

import android.content.Context;

/**
 * Entry of the statistics SDK. Statistics are not uploaded from this build, so starting it does
 * nothing.
 */
public class StatService {

    public static boolean startStatService(Context context, String appKey, String sdkVersion) {
        return false;
    }
}
