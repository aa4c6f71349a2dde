package com.evvira.rogers.vplugin.loader;

/**
 * Class-load interceptor of the host's class loader (VPluginConfig.setClassInterceptor): asked
 * first for every class the host loads.
 */
public abstract class ModuleReceiver {
    /**
     * Returns the class to use for the name, or null to load it the usual way.
     */
    public abstract Class<?> beforeLoad(String className);
}
