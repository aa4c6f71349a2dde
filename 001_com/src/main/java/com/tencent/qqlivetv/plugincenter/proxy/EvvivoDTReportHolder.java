package com.tencent.qqlivetv.plugincenter.proxy;

/**
 * Holds the host's IEvvivoDTReportProxy implementation, set once at start-up.
 */
public class EvvivoDTReportHolder {
    private static volatile IEvvivoDTReportProxy sProxy;

    public static void set(IEvvivoDTReportProxy proxy) {
        sProxy = proxy;
    }

    public static IEvvivoDTReportProxy get() {
        return sProxy;
    }
}
