/*
 * Install and arch events; VPluginRuntime.notifyArchComplete calls onAveArchComplete on each
 * listener registered in VPluginConfig.
 */
package com.evvira.rogers.vplugin;

import com.evvira.rogers.vplugin.fwk.InstallResult;
import com.evvira.rogers.vplugin.fwk.PluginInfo;

public interface VPluginEventListener {
    void onInstallPluginFailed(String packageName, InstallResult result);

    void onInstallPluginSucceed(PluginInfo plugin);

    void onAveArchComplete();

    void onPluginArchFailed(PluginInfo plugin);

    void onPluginArchComplete(PluginInfo plugin);
}
