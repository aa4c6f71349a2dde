/*
 * Chooses which partition's storage figures feed the picture cache limits by checking whether the
 * disk cache directory lies under the data directory.
 */
package app.cache2;

import android.os.Environment;

import com.tencent.qqlivetv.modules.ottglideservice.TVDiskLruCacheWrapper;
import com.tencent.qqlivetv.modules.ottglideservice.InstanceHolder;

import java.io.File;

/**
 * 根据Glide缓存目录所在分区获取容量信息
 */
class DataPartitionSizeGetter extends SizeGetter{

    private TVDiskLruCacheWrapper cache;

    public DataPartitionSizeGetter() {
    }

    @Override
    protected boolean isStorageMounted() {
        TVDiskLruCacheWrapper cache = getCache();
        File dataDir = Environment.getDataDirectory();
        if (cache == null || dataDir == null) {
            // An unknown cache or directory counts as external storage.
            return true;
        }
        File cachePath = cache.getDirectory();
        if (cachePath == null) return true;
        // Returns false, meaning the data partition, when the cache directory path starts with the
        // data directory path.
        return !cachePath.getAbsolutePath().startsWith(dataDir.getAbsolutePath());
    }

    TVDiskLruCacheWrapper getCache() {
        if (cache == null) {
            // Fetched again on each call while the holder returns null.
            cache = InstanceHolder.getInstance();
        }
        return cache;
    }
}
