package com.evvira.rogers.vplugin.loader;

import com.evvira.rogers.vplugin.VPluginRuntime;
import com.evvira.rogers.vplugin.internal.VPluginConstant;

/**
 * Which plugin a class loader belongs to: the plugin's name for a plugin loader, "main" for the
 * host's loader, null for any other.
 */
public class PluginNameResolver {
    public static String getPluginName(ClassLoader classLoader) {
        if (classLoader instanceof CountdownTimer) {
            return ((CountdownTimer) classLoader).getPluginName();
        }
        if (classLoader == VPluginRuntime.getClassLoader()
                || classLoader == ClassInterceptorInstaller.getOriginalClassLoader()) {
            return VPluginConstant.PLUGIN_NAME_MAIN;
        }
        return null;
    }
}
