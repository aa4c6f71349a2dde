package com.evvira.rogers.aid;

public interface IVPluginResourceLoaderFactory {
    IVPluginResourceLoader createResourceLoader(String pluginName);
}
