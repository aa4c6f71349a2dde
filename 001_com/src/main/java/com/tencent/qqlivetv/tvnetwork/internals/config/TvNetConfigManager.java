/*
 * Routes string, int and boolean config lookups by key to a replaceable TvNetConfigManagerProxy.
 * It falls back to a built-in proxy that hands back each caller's default. Passing null to the
 * setter restores that fallback, so lookups never depend on a proxy having been set.
 */
package com.tencent.qqlivetv.tvnetwork.internals.config;

import com.tencent.qqlivetv.tvnetwork.proxy.TvNetConfigManagerProxy;

public class TvNetConfigManager {

    private static TvNetConfigManagerProxy sConfigManagerImpl = DefaultNetConfigManagerProxy.DEFAULT;

    public static void setConfigManagerProxy(TvNetConfigManagerProxy configManagerImpl) {
        if (configManagerImpl == null) {
            sConfigManagerImpl = DefaultNetConfigManagerProxy.DEFAULT;
        } else {
            sConfigManagerImpl = configManagerImpl;
        }
    }

    public static String getConfigString(String key, String defaultValue) {
        // The null check is a second guard; setConfigManagerProxy never stores null, so the proxy
        // normally answers.
        return sConfigManagerImpl != null ? sConfigManagerImpl.getConfig(key, defaultValue) : defaultValue;
    }

    public static int getConfigInt(String key, int defaultValue) {
        return sConfigManagerImpl != null ? sConfigManagerImpl.getConfigInt(key, defaultValue) : defaultValue;
    }

    public static boolean getConfigBoolean(String key, boolean defaultValue) {
        return sConfigManagerImpl != null ? sConfigManagerImpl.getConfigBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * Every lookup returns the caller's default unchanged; for example, getConfigInt("k", 5) gives
     * 5 for any key.
     */
    private static class DefaultNetConfigManagerProxy extends TvNetConfigManagerProxy {

        public static final TvNetConfigManagerProxy DEFAULT = new DefaultNetConfigManagerProxy();

        @Override
        public String getConfig(String key, String defaultValue) {
            return defaultValue;
        }

        @Override
        public int getConfigInt(String key, int defaultValue) {
            return defaultValue;
        }

        @Override
        public boolean getConfigBoolean(String key, boolean defaultValue) {
            return defaultValue;
        }
    }
}
