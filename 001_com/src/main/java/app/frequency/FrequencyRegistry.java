/*
 * Keeps a process-wide, thread-safe map from string keys to object lists, plus a key prefix;
 * callers can only empty the map or replace the prefix.
 */
package app.frequency;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrequencyRegistry {

    private static final Map<String, List<Object>> cache = new ConcurrentHashMap<>();
    private static String keyPrefix;

    public static void clearCache() {
        cache.clear();
    }

    public static void setKeyPrefix(String keyPrefix) {
        FrequencyRegistry.keyPrefix = keyPrefix;
    }
}
