/*
 * Static entry points that return the config and report singletons, let a host install delegates
 * behind them, and keep a one-way load-finished flag.
 */
package com.lanvenex.video.api;

import java.util.Map;

public class MainModule {

    public static IConfigApi configApi() {
        return ConfigImpl.getInstance();
    }

    public static void setConfigEntity(IConfigApi impl) {
        ConfigImpl.getInstance().setEntity(impl);
    }

    public static IReportApi reportApi() {
        return ReportImpl.getInstance();
    }

    public static void setReportEntity(IReportApi impl) {
        ReportImpl.getInstance().setReportEntity(impl);
    }

    /**
     * volatile, so a flag set on one thread is seen by readers on others; nothing here resets it
     * to false.
     */
    private static volatile boolean finished;

    public static boolean isLoadFinished() {
        return finished;
    }

    public static void loadFinished() {
        finished = true;
    }

    public static Map<String, Object> callHostCompatibleInterface(Map<String, Object> ipcInvokeMap) {
        return null;
    }
}
