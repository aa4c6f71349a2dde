package com.tencent.qqlivetv.dynamicload.core;

import android.app.Service;

import com.tencent.qqlivetv.dynamicload.internal.DLPluginPackage;

/**
 * A service class of a plugin, run inside a host proxy service.
 */
public interface IDLService {
    void attach(Service proxyService, DLPluginPackage pluginPackage);

    void onCreate();
}
