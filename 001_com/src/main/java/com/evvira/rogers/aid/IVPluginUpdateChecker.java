package com.evvira.rogers.aid;

/**
 * Tells whether a newer apk of the plugin is to be had, and obtains it.
 */
public interface IVPluginUpdateChecker extends IVPluginResourceLoader {
    boolean needUpdate();
}
