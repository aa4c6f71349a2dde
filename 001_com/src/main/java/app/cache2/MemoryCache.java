/*
 * Strategy for the network response cache: ages are clamped to 1–360 days and sizes to 5–100 MB,
 * with storage shares from external storage when it is mounted and from the data partition
 * otherwise. Calls go to the Volley toolbox cache resolved from the global request queue; while
 * that cache can't be resolved, operations do nothing and sizes read zero. Normal trimming first
 * runs Volley.clearOldCache and then the age-based trim.
 */
package app.cache2;

import com.lanvenex.tencent.volley.toolbox.Cache;
import com.lanvenex.tencent.volley.toolbox.Volley;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.GlobalManager;

class MemoryCache extends BaseCache {
    private static final LongRange timeRange = new LongRange(360, 1);
    private static final LongRange sizeRange = new LongRange(100, 5);

    private Cache cache;

    public MemoryCache() {
        super(new CacheConfig(sizeRange, timeRange, new SizeGetter()));
    }

    @Override
    public void setMaxSize(long sizeBytes) {
        Cache cache = getCache2();
        if (cache != null) {
            // Converts MB to bytes: for example, 100 becomes 104,857,600.
            cache.setMaxSize(sizeBytes * 1024 * 1024);
        }
    }

    @Override
    public void clearMatching(Matcher2 matcher) {
        if (matcher == null) return;
        Cache cache = getCache2();
        if (cache != null) {
            // Adapts Matcher2 to the cache's own matcher, passing each entry's serverDate as its
            // age stamp and skey through unchanged.
            cache.clearConditionally(new Cache.Matcher() {
                @Override
                public boolean exit(Cache cache) {
                    return matcher.exit(MemoryCache.this);
                }

                @Override
                public boolean match(long now, com.lanvenex.tencent.volley.Cache.Entry entry, long skey) {
                    return matcher.match(now, entry.serverDate, skey);
                }
            });
        }
    }

    @Override
    public void clear() {
        Cache cache = getCache2();
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void trimToNormal() {

        //清理旧缓存
        Volley.clearOldCache(ApplicationConfig.getAppContext());

        //按配置清理
        super.trimToNormal();
    }

    @Override
    public CacheStats getStats() {
        Cache cache = getCache2();
        CacheStats stats = new CacheStats();
        if (cache != null) {
            stats.getCount = cache.getGetCount();
            stats.totalSize = cache.getTotalSize();
            stats.hitCount = cache.getHitCount();
            stats.hitSize = cache.getHitSize();
            stats.updateCount = cache.getPutCount();
            stats.updateSize = cache.getPutSize();
        }
        return stats;
    }

    @Override
    public long getTotalSize() {
        Cache cache = getCache2();
        if (cache != null) {
            return cache.getTotalSize();
        }
        return 0;
    }

    Cache getCache2() {
        if (cache == null) {
            GlobalManager manager = GlobalManager.getInstance();
            if (manager != null) {
                com.lanvenex.tencent.volley.Cache cache1
                        = manager.getRequestQueue().getCache();
                // Only the toolbox Cache type exposes the counters and conditional clearing used
                // here; any other type leaves the field null, and it is checked again on the next
                // call.
                if (cache1 instanceof Cache) {
                    cache = (Cache) cache1;
                }
            }
        }
        return cache;
    }
}
