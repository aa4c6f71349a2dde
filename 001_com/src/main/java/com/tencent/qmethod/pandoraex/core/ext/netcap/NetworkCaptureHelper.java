package com.tencent.qmethod.pandoraex.core.ext.netcap;

/**
 * Network capture checks. No capture is run in the app, so data tracing stays off.
 */
public class NetworkCaptureHelper {

    public static boolean isEnableDataTrace() {
        return false;
    }
}
