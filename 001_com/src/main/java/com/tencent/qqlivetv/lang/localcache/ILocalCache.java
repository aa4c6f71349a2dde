package com.tencent.qqlivetv.lang.localcache;

/**
 * A key-value local cache, as LocalCacheProxy implements it and forwards it to the implementation
 * given by setImpl: typed writes and reads by key, removal of one key and clearing of all.
 */
public interface ILocalCache {
    void clean();

    void setItem(String key, double value);

    void setItem(String key, String value);

    void setItem(String key, long value);

    void setItem(String key, int value);

    void setItem(String key, boolean value);

    void setItem(String key, byte[] value);

    void removeItem(String key);

    boolean getItem(String key, boolean defValue);

    int getItem(String key, int defValue);

    long getItem(String key, long defValue);

    double getItem(String key, double defValue);

    String getItem(String key);

    byte[] getByteItem(String key);
}
