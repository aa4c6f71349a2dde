package com.tencent.qqlivetv.tvnetwork.proxy;

/**
 * Abstract key-based configuration lookup in string, boolean and int forms, each call passing a
 * default value.
 */
public abstract class TvNetConfigManagerProxy {
    public abstract String getConfig(String key, String defaultValue);

    public abstract boolean getConfigBoolean(String key, boolean defaultValue);

    public abstract int getConfigInt(String key, int defaultValue);
}
