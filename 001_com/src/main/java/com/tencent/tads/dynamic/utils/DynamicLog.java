/*
 * Routes the log calls of the dsdk and mosaic libraries into AdLogger by implementing both of
 * their LogSupport interfaces, passing tag and message through unchanged.
 */
package com.tencent.tads.dynamic.utils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ams.dsdk.utils.DLog;
import com.tencent.ams.mosaic.MosaicConfig;

public class DynamicLog implements DLog.LogSupport, MosaicConfig.LogSupport {

    @Override
    public void d(String msg, String info) {
        // Debug messages are written at verbose level, the same as v.
        AdLogger.verbose(msg, info);
    }

    @Override
    public void e(String msg, String info) {
        AdLogger.error(msg, info);
    }

    @Override
    public void i(String msg, String info) {
        AdLogger.info(msg, info);
    }

    @Override
    public void v(String msg, String info) {
        AdLogger.verbose(msg, info);
    }

    @Override
    public void w(String msg, String info) {
        AdLogger.warn(msg, info);
    }

    /**
     * Each overload that carries a Throwable logs at error level whatever its own level, so the
     * throwable is always recorded through AdLogger.error.
     */
    @Override
    public void d(String s, String s1, Throwable throwable) {
        AdLogger.error(s, s1, throwable);
    }

    @Override
    public void e(String s, String s1, Throwable throwable) {
        AdLogger.error(s, s1, throwable);
    }

    @Override
    public void i(String s, String s1, Throwable throwable) {
        AdLogger.error(s, s1, throwable);
    }

    @Override
    public void v(String s, String s1, Throwable throwable) {
        AdLogger.error(s, s1, throwable);
    }

    @Override
    public void w(String s, String s1, Throwable throwable) {
        AdLogger.error(s, s1, throwable);
    }
}
