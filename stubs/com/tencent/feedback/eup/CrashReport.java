// Stand-in for the crash SDK's CrashReport: the crash reporting service; it catches and uploads nothing.
package com.tencent.feedback.eup;

import android.content.Context;

public final class CrashReport {

    private CrashReport() {
    }

    public static void setLogAble(boolean console, boolean file) {
    }

    public static void setUserId(Context context, String userId) {
    }

    public static void setDeviceId(Context context, String deviceId) {
    }

    public static void setProductVersion(Context context, String version) {
    }

    public static void setServerUrl(String url) {
    }

    public static void initCrashReport(Context context, CrashHandleListener listener, Object uploadListener,
            boolean enable, CrashStrategyBean strategy) {
    }

    public static void initNativeCrashReport(Context context, String tombDir, boolean enable) {
    }
}
