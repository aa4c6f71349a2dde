/*
 * Host-side services a plug-in queries per package name: the host Application, plus keyed string,
 * int and map values with caller-supplied defaults.
 */
package com.tencent.qqlivetv.quickplug.contract;

import android.app.Application;

import java.util.Map;

public interface IHostProvider {
    Application getHostApp();

    String getString(String key, String defValue);

    int getInt(String key, int defValue);

    Map<String, Object> getComplexInfo(String key, Map<String, Object> defValue);

    interface Factory {
        IHostProvider create(String pkgName);
    }
}
