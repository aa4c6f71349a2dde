/*
 * Keeps key/value string pairs in one static map that the whole process shares, looked up by a
 * string key. Both accessors are static synchronized, so they lock on the class and callers on
 * different threads take turns.
 */
package app.cachestore;

import com.tencent.qqlive.tvkplayer.tools.ckey.TVKFixedSizeLinkedHashMap;

/**
 * 缓存字符串和key
 */
public class StringKeyCache {

    /**
     * The 10 is the size limit handed to the map's constructor.
     */
    private static final TVKFixedSizeLinkedHashMap<String, Entry> cache = new TVKFixedSizeLinkedHashMap<>(
            10);  //最多缓存10条

    /**
     * The map key and the entry's own key are separate values, and nothing here checks that they
     * match.
     */
    static public synchronized void put(String key, Entry entry)
    {
        cache.put(key, entry);
    }

    static public synchronized Entry get(String key)
    {
        return cache.get(key);
    }

    /**
     * The fields are set only in the constructor and have no setters, so an entry does not change
     * after it is built.
     */
    static public class Entry
    {
        private String key;
        private String value;

        public Entry(String key, String value)
        {
            this.key = key;
            this.value = value;
        }

        public String getValue()
        {
            return value;
        }

        public String getKey()
        {
            return key;
        }
    }

}
