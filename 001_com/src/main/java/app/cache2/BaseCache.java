/*
 * Shared trimming logic for the cache strategies: trimToMinimum and trimToNormal read limits from
 * the current CacheConfig and pass them to trim, which hands a matcher to the subclass's
 * clearMatching. The matcher selects entries older than the age limit and adds up their sizes, so
 * the walk can stop once the remaining total is under the size limit. setConfig also pushes the
 * config's normal size to setMaxSize.
 */
package app.cache2;

public abstract class BaseCache implements CacheStrategy {
    CacheConfig config;

    public BaseCache(CacheConfig config) {
        this.config = config;
    }

    @Override
    public void trimToMinimum() {
        CacheConfig config = getConfig();
        // Minimum trim passes true, so it does nothing while the cache is within the size limit
        // and stops once it is back under it.
        trim(config.getMinSize(), config.getMinAge(), true);
    }

    @Override
    public void trimToNormal() {
        CacheConfig config = getConfig();
        // Normal trim passes false: size is ignored and every entry older than the normal age
        // matches.
        trim(config.getNormalSize(), config.getNormalAge(), false);
    }

    /**
     * 设置缓存配置，并应用配置的最大限制
     */
    @Override
    public void setConfig(CacheConfig config) {
        this.config = config;
        setMaxSize(config.getNormalSize());
    }

    /**
     * 从缓存中清除文件
     *
     * @param maxSizeMB        最大缓存
     * @param maxCacheAgeDays  最大缓存期（天）
     * @param checkAndAbortSize 是否判断总缓存大小
     */
    protected void trim(final long maxSizeMB, final long maxCacheAgeDays,
        final boolean checkAndAbortSize) {
        // Example: 30 MB gives 31,457,280 bytes and 30 days gives 2,592,000,000 ms, computed in
        // long arithmetic.
        final long maxSizeBytes = maxSizeMB * 1024 * 1024;
        final long maxCacheAge = maxCacheAgeDays * 24 * 60 * 60 * 1000; // 缓存文件最大存活时间（毫秒）
        final long totalSize = getTotalSize();
        if (checkAndAbortSize && maxSizeBytes >= totalSize) {
            return;
        }

        clearMatching(new Matcher2() {
            private long removedSize;

            @Override
            public boolean match(long now, long serverDate, long skey) {
                if  (serverDate < now - maxCacheAge) {
                    // removedSize accumulates the sizes of matched entries so that exit can
                    // compare what remains against the limit.
                    removedSize += skey;
                    return true;
                }
                return false;
            }

            @Override
            public boolean exit(CacheStrategy cache) {
                // Stops when the total minus the matched sizes is within the limit; with the size
                // check off, the walk never stops early.
                if (checkAndAbortSize && totalSize - removedSize <= maxSizeBytes) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public CacheConfig getConfig() {
        return config;
    }
}
