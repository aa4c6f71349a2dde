package com.evvira.rogers.helper;

/**
 * Log output of the plugin framework, set through VPluginConfig.setLog. Without one, the framework
 * writes to android.util.Log.
 */
public interface PluginLogger {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
