package com.lanvenex.lib.renbelix.util;

/**
 * Log sink the host hands to RenbeLixManager.init: an info level and an error level.
 */
public interface ILog {

    void i(String tag, String msg);

    void e(String tag, String msg);
}
