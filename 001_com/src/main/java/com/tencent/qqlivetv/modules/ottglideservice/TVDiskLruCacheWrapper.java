package com.tencent.qqlivetv.modules.ottglideservice;

import com.bumptech.glide.load.Key;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.tencent.volley.VolleyLog;
import com.lanvenex.utils.log.TVCommonLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import diskcache.CacheKeyGenerator;
import diskcache.ImageDiskCache;
import disklru.TVDiskLruCache;

/**
 * Disk cache backed by {@link TVDiskLruCache} that stores a write timestamp next to every entry,
 * keeps hit/put statistics and supports conditional eviction.
 */
public class TVDiskLruCacheWrapper implements ImageDiskCache {
    private final File directory;
    private final CacheKeyGenerator keyGenerator;
    private final CoverDataModel lock = new CoverDataModel();
    private TVDiskLruCache diskLruCache;
    private long maxSize;

    private int hitCount;//命中总数
    private int requestCount;//请求总数
    private int missCount;//未命中总数
    private long bytesRead;//读取总字节数
    private int putCount;//添加总数
    private long bytesWritten;//添加总字节数

    public final ConcurrentMap<String, CacheEntry> entries = new ConcurrentHashMap<String, CacheEntry>();
    private long maxTimestamp;
    private boolean initialized = false;
    /**
     * Used only for the initial scan. It records every existing entry in the map and never removes
     * anything.
     */
    private TVDiskLruCache.EntryFilter entryListener = new TVDiskLruCache.EntryFilter() {

        @Override
        public boolean shouldRemove(String key, TVDiskLruCache.Value fileEntity) {
            loadEntry(key, fileEntity);
            return false;
        }

        @Override
        public boolean shouldStop(TVDiskLruCache disk) {
            return false;
        }
    };

    /**
     * Returns the recorded current time
     *
     * @return the recorded current time
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * The interface to choose eviction candidates.
     *
     */
    public interface RemovalPredicate {
        boolean shouldRemove(long latestTimestamp, long timestamp, long size);
        /**
         * Returns true if we should stop evicting entries
         *
         * @param cache The cache which we want to work on
         * @return true if we should stop evicting entries
         */
        boolean shouldStop(TVDiskLruCacheWrapper cache);
    }

    /**
     * Create a TVDiskLruCacheWrapper from a directory and size.
     *
     * @param directory the directory which stores caches. This directory must be exclusive to
     *                  the cache; the cache may delete or overwrite files from its directory. It is an
     *                  error for multiple processes to use the same cache directory at the same time.
     * @param maxSize   the maximum number of bytes the cache can hold
     */
    public static ImageDiskCache create(File directory, long maxSize) {
        return new TVDiskLruCacheWrapper(directory, maxSize);
    }

    @Deprecated
    protected TVDiskLruCacheWrapper(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
        this.keyGenerator = new CacheKeyGenerator();
    }

    private synchronized TVDiskLruCache getDiskLruCache() throws IOException {
        if (diskLruCache == null) {
            // The cache is opened lazily with two files per entry: index 0 holds the write
            // timestamp and index 1 holds the data.
            diskLruCache = TVDiskLruCache.open(directory, 2, 2, maxSize);
        }
        return diskLruCache;
    }

    /**
     * A missing or unparsable timestamp file counts as 0, making the entry look oldest. A
     * timestamp ahead of the aligned clock is clamped to now, so skewed clocks cannot keep an
     * entry alive.
     */
    void loadEntry(String key, TVDiskLruCache.Value fileEntity) {
        final File fTime = fileEntity.getFile(0);

        // 读取 timestamp 文件中的时间
        long millis;
        if (fTime.exists()) {
            millis = readTimestamp(fTime);
        } else {
            millis = 0; // 没有timestamp文件时按 0 处理
        }

        long now = currentTimeMillis();
        if (millis > now) {
            millis = now;
        }

        CacheEntry cacheEntry = new CacheEntry();
        cacheEntry.timestamp = millis;
        cacheEntry.size = entrySize(fileEntity);
        entries.put(key, cacheEntry);
        maxTimestamp = Math.max(maxTimestamp, millis);
    }

    /**
     * 记录时间
     */
    private void putEntry(String key, long timestamp, TVDiskLruCache.Value fileEntity) {
        CacheEntry cacheEntry = new CacheEntry();
        cacheEntry.size = entrySize(fileEntity);
        cacheEntry.timestamp = timestamp;
        entries.put(key, cacheEntry);
        this.maxTimestamp = Math.max(maxTimestamp, timestamp);
    }

    /**
     * Size counts both files. For example, a 20-byte timestamp file plus a 5000-byte image gives
     * 5020.
     */
    private long entrySize(TVDiskLruCache.Value fileEntity) {
        // 包含timestamp文件和数据文件
        return fileEntity.getLength(0) + fileEntity.getLength(1);
    }

    private void writeTimestamp(File fTimestamp, long millis) {
        try (
                FileWriter fileWriter = new FileWriter(fTimestamp);
                BufferedWriter writer = new BufferedWriter(fileWriter);
        ) {
            writer.write(Long.toString(millis));
            writer.flush();
        } catch (IOException e) {
        }
    }

    /**
     * Any read or parse failure, including an empty file where readLine returns null, yields 0.
     */
    private long readTimestamp(File fTimestamp) {
        try (
                FileReader fileReader = new FileReader(fTimestamp);
                BufferedReader reader = new BufferedReader(fileReader);
        ) {
            return parseTimestamp(reader);
        } catch (IOException e) {
            // ignore
        }

        return 0;
    }

    private static long parseTimestamp(BufferedReader reader) {
        try {
            return Long.parseLong(reader.readLine());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public File get(Key key) {
        String safeKey = keyGenerator.getSafeKey(key);
        TVCommonLog.isLogEnable(0);
        File result = null;
        // Either an IOException or a null result may occur during a write.
        long size = 0;
        try {
            // It is possible that the there will be a put in between these two gets. If so that shouldn't be a problem
            // because we will always put the same value.
            TVDiskLruCache.Value value = getDiskLruCache().get(safeKey);
            if (value != null) {
                result = value.getFile(1);
                size = entrySize(value);
            }
        } catch (IOException e) {
            if (TVCommonLog.isLogEnable(3)) {
                TVCommonLog.w("TVDiskLruCacheWrapper", "Unable to get from disk cache " + e.getMessage());
            }
        }

        synchronized (this) {
            requestCount++;
            if (result != null) {
                hitCount++;
                bytesRead += size;
            } else {
                missCount++;
            }
        }

        return result;
    }

    @Override
    public void put(Key key, ImageDiskCache.Writer writer) {
        String safeKey = keyGenerator.getSafeKey(key);
        // A per-key lock serializes puts for the same key. The existence check below then turns a
        // second writer into a no-op.
        lock.acquire(safeKey);
        try {
            TVCommonLog.isLogEnable(0);
            try {
                // We assume we only need to put once, so if data was written while we were trying to get
                // the lock, we can simply abort.
                TVDiskLruCache diskCache = getDiskLruCache();
                TVDiskLruCache.Value current = diskCache.get(safeKey);
                if (current != null) {
                    return;
                }
                // We want to make sure that puts block so that data is available when put completes. We
                // may actually not write any data if we find that data is written by the time we acquire
                // the lock.
                TVDiskLruCache.Editor editor = diskCache.edit(safeKey);
                if (editor == null) {
                    // edit returns null while another editor is open for this key, which the
                    // per-key lock should prevent within this process.
                    throw new IllegalStateException("Had two simultaneous puts for: " + safeKey);
                }
                try {
                    if (writer.write(editor.getFile(1))) {
                        File file = editor.getFile(0);
                        long currentTimeMillis = currentTimeMillis();
                        // The timestamp is written before commit, so the committed entry always
                        // carries both files.
                        writeTimestamp(file, currentTimeMillis);
                        editor.commit();

                        // The entry is re-read after commit to record the committed file lengths.
                        TVDiskLruCache.Value fileEntity = diskCache.get(safeKey);
                        putEntry(safeKey, currentTimeMillis, fileEntity);
                        long size = entrySize(fileEntity);

                        synchronized (this) {
                            putCount++;
                            bytesWritten += size;
                        }
                    }
                } finally {
                    // When the writer returns false or throws, this discards the partial edit.
                    // After a successful commit it does nothing.
                    editor.abortUnlessCommitted();
                }
            } catch (IOException e) {
                if (TVCommonLog.isLogEnable(3)) {
                    TVCommonLog.w("TVDiskLruCacheWrapper", "Unable to put to disk cache " + e.getMessage());
                }
            }
        } finally {
            lock.release(safeKey);
        }
    }

    @Override
    public synchronized void clear() {
        try {
            getDiskLruCache().delete();
        } catch (IOException e) {
            if (TVCommonLog.isLogEnable(3)) {
                TVCommonLog.w("TVDiskLruCacheWrapper", "Unable to clear disk cache or disk cache cleared externally: " + e.getMessage());
            }
        } finally {
            // The handle is dropped even if the delete fails, so the next access reopens the
            // directory.
            releaseDiskLruCache();
        }
    }

    public File getDirectory() {
        return directory;
    }

    /**
     * Returns the number of bytes currently being used to store the values in
     * this cache. This may be greater than the max size if a background
     * deletion is pending.
     */
    public synchronized long getSize() {
        return diskLruCache != null ? diskLruCache.size() : 0L;
    }

    /**
     * Returns the number of attempts made to get file.
     */
    public synchronized int getRequestCount() {
        return requestCount;
    }

    /**
     * Returns the number of cache hits.
     */
    public synchronized int getHitCount() {
        return hitCount;
    }

    /**
     * Returns the number of cache misses.
     */
    public synchronized int getMissCount() {
        return missCount;
    }

    /**
     * Returns the number of bytes read from the cache.
     */
    public synchronized long getBytesRead() {
        return bytesRead;
    }

    /**
     * Returns the number of file added to the cache.
     */
    public synchronized int getPutCount() {
        return putCount;
    }

    /**
     * Returns the number of bytes written  to the cache.
     */
    public synchronized long getBytesWritten() {
        return bytesWritten;
    }

    /**
     * 条件筛选回收磁盘缓存
     */
    public void evictIf(final RemovalPredicate predicate) {
        if (predicate == null) {
            return;
        }

        try {
            TVDiskLruCache cache = getDiskLruCache();
            // 首次要加载文件列表
            if (!initialized) {
                entries.clear();
                cache.removeIf(entryListener);
                initialized = true;
            }

            // 备份当前最大时间戳
            final long latestTimestamp = maxTimestamp;

            synchronized (TVDiskLruCacheWrapper.this) { // 防止多线程同时筛选
                getDiskLruCache().removeIf(new TVDiskLruCache.EntryFilter() {
                    @Override
                    public boolean shouldRemove(String key, TVDiskLruCache.Value value) {
                        CacheEntry cacheEntry = entries.get(key);
                        if (cacheEntry == null) {
                            return false;
                        }

                        return predicate.shouldRemove(latestTimestamp, cacheEntry.timestamp, cacheEntry.size);
                    }

                    @Override
                    public boolean shouldStop(TVDiskLruCache disk) {
                        return predicate.shouldStop(TVDiskLruCacheWrapper.this);
                    }
                });
            }
        } catch (IOException e) {
            VolleyLog.e(e, "removeConditionally error");
        }
    }

    public void resetCache() {
        releaseDiskLruCache();
    }

    private synchronized void releaseDiskLruCache() {
        diskLruCache = null;
    }

    /**
     * An already open cache is resized at once. Otherwise, the new limit applies when the cache is
     * opened.
     */
    public synchronized void setMaxSize(long maxSize) {
        if (maxSize != this.maxSize) {
            this.maxSize = maxSize;
            if (diskLruCache != null) {
                diskLruCache.setMaxSize(maxSize);
            }
        }
    }

    private static class CacheEntry {
        public long timestamp;
        public long size;
    }
}
