package com.tencent.qqlivetv.modules.ottglideservice;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.tencent.volley.VolleyLog;
import com.lanvenex.utils.log.TVCommonLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Disk cache backed by Glide's {@link DiskLruCache} that stores a write timestamp next to every
 * entry, keeps hit/put statistics and supports conditional eviction.
 */
public class TVDiskLruCacheWrapper implements DiskCache {
    /**
     * Suffix of an entry's data file (index 1) in the cache directory.
     */
    private static final String DATA_FILE_SUFFIX = ".1";

    private final File directory;
    private final SafeKeyGenerator keyGenerator;
    private final DiskWriteLocker lock = new DiskWriteLocker();
    private DiskLruCache diskLruCache;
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
    public static DiskCache create(File directory, long maxSize) {
        return new TVDiskLruCacheWrapper(directory, maxSize);
    }

    @Deprecated
    protected TVDiskLruCacheWrapper(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
        this.keyGenerator = new SafeKeyGenerator();
    }

    private synchronized DiskLruCache getDiskLruCache() throws IOException {
        if (diskLruCache == null) {
            // The cache is opened lazily with two files per entry: index 0 holds the write
            // timestamp and index 1 holds the data.
            diskLruCache = DiskLruCache.open(directory, 2, 2, maxSize);
        }
        return diskLruCache;
    }

    /**
     * A missing or unparsable timestamp file counts as 0, making the entry look oldest. A
     * timestamp ahead of the aligned clock is clamped to now, so skewed clocks cannot keep an
     * entry alive.
     */
    void loadEntry(String key, DiskLruCache.Value fileEntity) {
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
    private void putEntry(String key, long timestamp, DiskLruCache.Value fileEntity) {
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
    private long entrySize(DiskLruCache.Value fileEntity) {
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
            DiskLruCache.Value value = getDiskLruCache().get(safeKey);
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
    public void put(Key key, DiskCache.Writer writer) {
        String safeKey = keyGenerator.getSafeKey(key);
        // A per-key lock serializes puts for the same key. The existence check below then turns a
        // second writer into a no-op.
        lock.acquire(safeKey);
        try {
            TVCommonLog.isLogEnable(0);
            try {
                // We assume we only need to put once, so if data was written while we were trying to get
                // the lock, we can simply abort.
                DiskLruCache diskCache = getDiskLruCache();
                DiskLruCache.Value current = diskCache.get(safeKey);
                if (current != null) {
                    return;
                }
                // We want to make sure that puts block so that data is available when put completes. We
                // may actually not write any data if we find that data is written by the time we acquire
                // the lock.
                DiskLruCache.Editor editor = diskCache.edit(safeKey);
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
                        DiskLruCache.Value fileEntity = diskCache.get(safeKey);
                        if (fileEntity != null) {
                            putEntry(safeKey, currentTimeMillis, fileEntity);
                            long size = entrySize(fileEntity);

                            synchronized (this) {
                                putCount++;
                                bytesWritten += size;
                            }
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
    public void delete(Key key) {
        String safeKey = keyGenerator.getSafeKey(key);
        try {
            getDiskLruCache().remove(safeKey);
        } catch (IOException e) {
            if (TVCommonLog.isLogEnable(3)) {
                TVCommonLog.w("TVDiskLruCacheWrapper", "Unable to delete from disk cache " + e.getMessage());
            }
        }
        entries.remove(safeKey);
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
            DiskLruCache cache = getDiskLruCache();
            // 首次要加载文件列表
            if (!initialized) {
                entries.clear();
                loadEntries(cache);
                initialized = true;
            }

            // 备份当前最大时间戳
            final long latestTimestamp = maxTimestamp;

            synchronized (TVDiskLruCacheWrapper.this) { // 防止多线程同时筛选
                // Entries are visited oldest first; the predicate may stop the walk before any
                // entry.
                List<Map.Entry<String, CacheEntry>> candidates = new ArrayList<>(entries.entrySet());
                Collections.sort(candidates, new Comparator<Map.Entry<String, CacheEntry>>() {
                    @Override
                    public int compare(Map.Entry<String, CacheEntry> a, Map.Entry<String, CacheEntry> b) {
                        return Long.compare(a.getValue().timestamp, b.getValue().timestamp);
                    }
                });
                DiskLruCache current = getDiskLruCache();
                for (Map.Entry<String, CacheEntry> candidate : candidates) {
                    if (predicate.shouldStop(TVDiskLruCacheWrapper.this)) {
                        break;
                    }
                    CacheEntry cacheEntry = candidate.getValue();
                    if (predicate.shouldRemove(latestTimestamp, cacheEntry.timestamp, cacheEntry.size)) {
                        current.remove(candidate.getKey());
                        entries.remove(candidate.getKey());
                    }
                }
            }
        } catch (IOException e) {
            VolleyLog.e(e, "removeConditionally error");
        }
    }

    /**
     * Records every entry already in the cache directory: each committed entry keeps its data
     * in a file named after its key with the ".1" suffix.
     */
    private void loadEntries(DiskLruCache cache) throws IOException {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(DATA_FILE_SUFFIX)) {
                continue;
            }
            String key = name.substring(0, name.length() - DATA_FILE_SUFFIX.length());
            DiskLruCache.Value value = cache.get(key);
            if (value != null) {
                loadEntry(key, value);
            }
        }
    }

    public void resetCache() {
        releaseDiskLruCache();
    }

    private synchronized void releaseDiskLruCache() {
        if (diskLruCache != null) {
            try {
                diskLruCache.close();
            } catch (IOException e) {
                if (TVCommonLog.isLogEnable(3)) {
                    TVCommonLog.w("TVDiskLruCacheWrapper", "Unable to close disk cache " + e.getMessage());
                }
            }
        }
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
