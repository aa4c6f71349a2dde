/*
 * Strategy for the picture disk cache: ages are clamped to 1–360 days and sizes to 10–300 MB, with
 * storage shares taken from the partition that holds the cache. Operations go to the disk cache
 * wrapper, which is fetched lazily; while the wrapper is unavailable, each operation does nothing
 * or reports zero.
 */
package app.cache2;

import com.tencent.qqlivetv.modules.ottglideservice.TVDiskLruCacheWrapper;
import com.tencent.qqlivetv.modules.ottglideservice.InstanceHolder;

class GlideCache extends BaseCache {
    /**
     * LongRange takes max first, so this is at most 360 days and at least 1 day.
     */
    private static final LongRange timeRange = new LongRange(360, 1);
    private static final LongRange sizeRange = new LongRange(300, 10);
    private TVDiskLruCacheWrapper cache;

    public GlideCache() {
        super(new CacheConfig(sizeRange, timeRange, new DataPartitionSizeGetter()));
    }

    @Override
    public void setMaxSize(long sizeBytes) {
        TVDiskLruCacheWrapper cache = getCache();
        if (cache != null) {
            // MB from setConfig become bytes: for example, 100 becomes 104,857,600.
            cache.setMaxSize(sizeBytes * 1024 * 1024);
        }
    }

    /**
     * 传入Matcher判断缓存文件是否应该删除
     */
    @Override
    public void clearMatching(Matcher2 matcher) {
        if (matcher == null) return;

        TVDiskLruCacheWrapper cache = getCache();
        if (cache != null) {
            // Adapts Matcher2: the file timestamp serves as serverDate and the file size as the
            // amount added to the removed total, and shouldStop forwards to exit.
            cache.evictIf(new TVDiskLruCacheWrapper.RemovalPredicate() {
                @Override
                public boolean shouldRemove(long now, long timestamp, long fSize) {
                    return matcher.match(now, timestamp, fSize);
                }

                @Override
                public boolean shouldStop(TVDiskLruCacheWrapper cache) {
                    return matcher.exit(GlideCache.this);
                }
            });
        }
    }

    @Override
    public void clear() {
        TVDiskLruCacheWrapper cache = getCache();
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public CacheStats getStats() {
        TVDiskLruCacheWrapper cache = getCache();
        CacheStats stats = new CacheStats();
        if (cache != null) {
            stats.getCount = cache.getRequestCount();
            stats.totalSize = cache.getSize();
            stats.hitCount = cache.getMissCount();
            stats.hitSize = cache.getBytesRead();
            stats.updateCount = cache.getPutCount();
            stats.updateSize = cache.getBytesWritten();
        }
        return stats;
    }

    @Override
    public long getTotalSize() {
        TVDiskLruCacheWrapper cache = getCache();
        if (cache != null) {
            // A zero total makes trimToMinimum return before clearing, because its limit is never
            // below zero.
            return cache.getSize();
        }
        return 0;
    }

    TVDiskLruCacheWrapper getCache() {
        if (cache == null) {
            cache = InstanceHolder.getInstance();
        }
        return cache;
    }
}
