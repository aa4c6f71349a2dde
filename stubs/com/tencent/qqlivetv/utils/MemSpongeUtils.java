// Stand-in for the native memory sponge engine (it hides large-object space from the heap limit):
// the native library is not here, so opening it never succeeds, no OOM is intercepted and no
// large-object space is hidden.
package com.tencent.qqlivetv.utils;

import com.lanvenex.utils.log.TVCommonLog;

public class MemSpongeUtils {
    private static final String TAG = "MemSpongeUtils";

    private static boolean opened = false;
    private static boolean interceptOOM = false;

    /**
     * Asks the engine to open the sponge. Without the native engine the call is only logged and
     * the sponge stays closed.
     */
    public static synchronized void openMemSponge(boolean isStartup, boolean interceptOom) {
        TVCommonLog.i(TAG, "openMemSponge startup=" + isStartup + ", interceptOom=" + interceptOom
                + ": native engine not available");
        opened = false;
        interceptOOM = false;
    }

    public static synchronized boolean isOpened() {
        return opened;
    }

    public static synchronized boolean isInterceptOOM() {
        return interceptOOM;
    }

    /**
     * Bytes of large-object space hidden by the sponge; 0 while it is closed.
     */
    public static long getHiddenLOS() {
        return 0L;
    }

    public static synchronized String describeState() {
        return "opened=" + opened + ", interceptOOM=" + interceptOOM + ", hiddenLOS=" + getHiddenLOS();
    }
}
