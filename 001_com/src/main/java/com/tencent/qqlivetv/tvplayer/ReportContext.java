package com.tencent.qqlivetv.tvplayer;

/**
 * Report page and module of the player currently entered. A player sets them when it is entered
 * and clears them when it exits.
 */
public final class ReportContext {

    private static volatile String pageName;
    private static volatile String moduleName;

    private ReportContext() {
    }

    public static void setPageName(String name) {
        pageName = name;
    }

    public static void setModuleName(String name) {
        moduleName = name;
    }

    public static void clear() {
        pageName = null;
        moduleName = null;
    }
}
