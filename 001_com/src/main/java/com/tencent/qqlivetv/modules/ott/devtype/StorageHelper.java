/*
 * Static access point to one storage proxy, used for values such as "extend_custom". Without a
 * proxy, reads return the default and writes are dropped.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.content.Context;

/**
 * 数据存储仓库
 */
class StorageHelper {

    private static ITVStorageProxy storage;

    public static void setStorageProxy(Context context, ITVStorageProxy proxy) {
        // Only SharedPreferencesStorageProxy is initialized here; other proxies are stored as
        // given.
        if (proxy instanceof SharedPreferencesStorageProxy) {
            ((SharedPreferencesStorageProxy) proxy).init(context);
        }
        storage = proxy;
    }

    public static String getValue(String key, String def) {
        if (storage != null) {
            return storage.getValue(key, def);
        }
        return def;
    }

    public static void setValue(String key, String value) {
        if (storage != null) {
            storage.setValue(key, value);
        }
    }

}
