package com.tencent.qqlivetv.tvnetwork.proxy;

public abstract class TvNetConfigManagerProxy {
    /**
     * The second argument is the default value, as in the typed variants.
     */
    public abstract String getConfig(String str, String str2);

    public abstract boolean getConfigBoolean(String str, boolean z);

    public abstract int getConfigInt(String str, int i);
}
