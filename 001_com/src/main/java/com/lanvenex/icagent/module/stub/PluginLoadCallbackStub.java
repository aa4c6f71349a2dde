/*
 * Binder stub that forwards plugin load and unload notifications from IPluginLoadCallbackAidl to a
 * local IPluginLoadCallback.
 */
package com.lanvenex.icagent.module.stub;

import android.os.RemoteException;

import com.lanvenex.icagent.module.impl.IPluginLoadCallbackAidl;
import com.lanvenex.icagent.plugin.IPluginLoadCallback;

public class PluginLoadCallbackStub extends IPluginLoadCallbackAidl.Stub {

    private IPluginLoadCallback pluginLoadCallback;

    /**
     * The callback may be null, and then onLoaded and onUnloaded do nothing.
     */
    public PluginLoadCallbackStub(IPluginLoadCallback pluginLoadCallback) {
        this.pluginLoadCallback = pluginLoadCallback;
    }

    @Override
    public void onLoaded() throws RemoteException {
        if (pluginLoadCallback != null) {
            pluginLoadCallback.onLoaded();
        }
    }

    @Override
    public void onUnloaded() throws RemoteException {
        if (pluginLoadCallback != null) {
            pluginLoadCallback.onUnloaded();
        }
    }
}
