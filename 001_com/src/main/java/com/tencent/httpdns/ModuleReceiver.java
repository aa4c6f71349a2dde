package com.tencent.httpdns;

/**
 * Receives the result code of each request made on an address HttpDNS handed out. A run of
 * failed requests asks PingTrigger's listener to start the network detection; a successful
 * request ends the run.
 */
final class ModuleReceiver {

    /**
     * How many failures in a row start a detection.
     */
    private static final int FAILURE_RUN = 3;

    private static int failureCount = 0;

    private ModuleReceiver() {
    }

    /**
     * A network error code (1 to 99) counts as a failure; any other code (0 or an HTTP status) as
     * a success, as IpStatusCache judges the same code.
     */
    static void reportHttpCode(int code) {
        int size;
        synchronized (ModuleReceiver.class) {
            if (code <= 0 || code >= 100) {
                failureCount = 0;
                return;
            }
            failureCount++;
            if (failureCount < FAILURE_RUN) {
                return;
            }
            size = failureCount;
            failureCount = 0;
        }
        PingTrigger.trigger(code, size);
    }
}
