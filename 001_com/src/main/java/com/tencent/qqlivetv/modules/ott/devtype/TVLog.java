/*
 * Routes log calls to one static ITVLogProxy, which is a ModuleReceiver until setProxy replaces
 * it. setProxy ignores null, so the proxy is never null.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

class TVLog {

    private static ITVLogProxy proxy = new ModuleReceiver();

    public static void setProxy(ITVLogProxy logProxy) {
        if (logProxy != null) {
            proxy = logProxy;
        }
    }

    public static void info(String tag, String msg) {
        proxy.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        proxy.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        proxy.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        proxy.e(tag, msg);
    }
}
