/*
 * Supplies fallback configuration values. Every method ignores its callback argument, so each
 * returns a fixed result. Server time is the local clock in seconds from TimeUtils, the
 * identifiers are empty strings, and the proxy, socket factory and activity caller are null.
 */
package com.lanvenex.transmissionsdk.config;

import com.lanvenex.aiagent.base.time.TimeUtils;

import java.net.Proxy;

import javax.net.ssl.SSLSocketFactory;

public final class CommonConfigHelper {
    public static long getCurrentServerTime(ICommonConfigInterface callback) {
        return TimeUtils.currentTimeSeconds();
    }

    public static String getUUID(ICommonConfigInterface callback) {
        return "";
    }

    public static String getTvSKey(ICommonConfigInterface callback) {
        return "";
    }

    public static Proxy getSocketProxy(ICommonConfigInterface callback) {
        return null;
    }

    public static SSLSocketFactory getSocketFactory(ICommonConfigInterface callback) {
        return null;
    }

    public static IStartActivityCaller getStartActivityCaller(ICommonConfigInterface callback) {
        return null;
    }
}
