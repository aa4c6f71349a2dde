package com.tencent.qqlivetv.dynamicload.internal;

import android.content.Intent;

/**
 * Intent aimed at a class inside a loaded plugin package.
 */
public class DLIntent extends Intent {
    private String mPluginPackage;
    private String mPluginClass;

    public DLIntent(String pluginPackage, String pluginClass) {
        super();
        mPluginPackage = pluginPackage;
        mPluginClass = pluginClass;
    }

    public String getPluginPackage() {
        return mPluginPackage;
    }

    public void setPluginPackage(String pluginPackage) {
        mPluginPackage = pluginPackage;
    }

    public String getPluginClass() {
        return mPluginClass;
    }
}
