package com.evvira.rogers.vplugin.fwk;

import android.content.Context;

/**
 * Given by VPluginEventCallbacks.createContextInjector: told of each plugin context the framework
 * creates, before the plugin's application receives it.
 */
public interface ContextInjector {
    void onContextCreated(String pluginName, Context pluginContext);
}
