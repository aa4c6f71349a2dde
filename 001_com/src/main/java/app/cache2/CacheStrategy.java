/*
 * Common interface over the network and picture caches; Matcher2 lets BaseCache's trim pick
 * entries by age and size and then stop early.
 */
package app.cache2;

/**
 * 封装不同缓存系统的接口
 */
interface CacheStrategy {

    CacheStats getStats();
    void setMaxSize(long size);
    void setConfig(CacheConfig config);
    CacheConfig getConfig();
    long getTotalSize();

    void clearMatching(Matcher2 matcher);
    void clear();
    void trimToNormal();
    void trimToMinimum();

    interface Matcher2 {
        boolean match(long now, long serverDate, long key);
        boolean exit(CacheStrategy cache);
    }
}
