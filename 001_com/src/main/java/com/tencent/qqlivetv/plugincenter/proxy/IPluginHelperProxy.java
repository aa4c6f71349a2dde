package com.tencent.qqlivetv.plugincenter.proxy;

import android.content.Context;
import android.content.Intent;

/**
 * Plugin checks, versions, downloads and launches, as the host does them.
 */
public interface IPluginHelperProxy {
    boolean checkMediaPlayerCorePlugin(String pluginName);

    String getPluginVersionCode(String pluginName);

    String getPluginVersionCode(String pluginName, String pluginNum);

    void startDownloadPlugin(String moduleName, String url);

    void startPluginActivity(Context context, Intent intent);
}
