package com.evvira.rogers.aid;

/**
 * Obtains a plugin's apk; the callback finishes with its path.
 */
public interface IVPluginResourceLoader {
    void getPluginResource(VPluginWorkFlowCallbacks<Double, String> callback);
}
