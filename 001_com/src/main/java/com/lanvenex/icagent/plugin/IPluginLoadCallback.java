/*
 * Declares two no-argument callbacks, one for load and one for unload.
 */
package com.lanvenex.icagent.plugin;

public interface IPluginLoadCallback {
    void onLoaded();

    void onUnloaded();
}
