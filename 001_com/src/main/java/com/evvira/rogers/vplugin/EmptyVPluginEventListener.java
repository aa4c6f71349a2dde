/*
 * Implements every VPluginEventListener callback as an empty body, so a subclass can override only
 * the install or arch events it needs and be passed to VPluginConfig.registerEventCallback.
 */
package com.evvira.rogers.vplugin;

import com.evvira.rogers.vplugin.fwk.InstallResult;
import com.evvira.rogers.vplugin.fwk.PluginInfo;

public class EmptyVPluginEventListener implements VPluginEventListener {
    @Override
    public void onInstallPluginFailed(String pkgName, InstallResult result) {

    }

    @Override
    public void onInstallPluginSucceed(PluginInfo plugin) {

    }

    @Override
    public void onAveArchComplete() {

    }

    @Override
    public void onPluginArchFailed(PluginInfo plugin) {

    }

    @Override
    public void onPluginArchComplete(PluginInfo plugin) {

    }
}
