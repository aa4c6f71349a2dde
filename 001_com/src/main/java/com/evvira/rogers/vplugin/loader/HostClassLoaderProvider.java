package com.evvira.rogers.vplugin.loader;

/**
 * Supplies the parent of a plugin's class loader in place of the host's own class loader.
 */
public interface HostClassLoaderProvider {
    ClassLoader getHostClassLoader(String pluginName, ClassLoader hostClassLoader);
}
