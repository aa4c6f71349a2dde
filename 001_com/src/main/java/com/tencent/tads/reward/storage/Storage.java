package com.tencent.tads.reward.storage;

public interface Storage {

    String getString(String key, String def);

    boolean contains(String key);

    boolean getBoolean(String key, boolean def);

    float getFloat(String key, float def);

    int getInt(String key, int def);

    long getLong(String key, long def);

    void clear();

    void putBoolean(String key, boolean val);

    void putFloat(String key, float val);

    void putInt(String key, int val);

    void putLong(String key, long val);

    void putString(String key, String val);

    void remove(String key);
}

