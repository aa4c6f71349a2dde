/*
 * Logging contract created per package name, with a debug flag and level methods taking a tag plus
 * a message or throwable.
 */
package com.tencent.qqlivetv.quickplug.contract;

public interface ILogProvider {
    boolean isDebug();

    int v(String tag, String msg);

    int w(String tag, String msg);

    int i(String tag, String msg);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable cause);

    int e(String tag, Throwable cause);

    interface Factory {
        ILogProvider create(String pkgName);
    }
}
