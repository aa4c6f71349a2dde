package com.tencent.qqlivetv.ad;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Sets up the Turing (device risk) SDK the ads use. The SDK is not part of this build, so set-up
 * only records that it was asked for, once.
 */
public class TuringSdkHelper {
    private static volatile boolean sInited;

    public static synchronized void init() {
        if (sInited) {
            return;
        }
        sInited = true;
        TVCommonLog.i("TuringSdkHelper", "init: no Turing SDK in this build");
    }
}
