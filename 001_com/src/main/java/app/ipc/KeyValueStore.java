package app.ipc;

import java.util.Set;

/**
 * Typed reads of stored values by key; each getter returns the default when the key is absent.
 */
public interface KeyValueStore {
    boolean contains(String key);

    boolean getBoolean(String key, boolean defaultValue);

    float getFloat(String key, float defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    Set<String> getStringSet(String key, Set<String> defaultValues);
}
