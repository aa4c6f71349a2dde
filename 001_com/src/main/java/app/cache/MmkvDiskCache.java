/*
 * Keeps each value as bytes in an MMKV instance under "[d]"+key, with a "[ts]"+key timestamp from
 * RenbeLixManager's clock, and mirrors live keys in a synchronized set so contains needs no MMKV
 * lookup. getMmkv opens MMKV lazily and makes one attempt only; without an instance reads miss and
 * writes are dropped. get reads on the caller's thread and refreshes the timestamp, while put
 * hands encoding and writing to the executor, where shrinkLocked runs before each write under the
 * same lock. Exceptions from the wrapped MMKV calls are logged and reported through
 * CacheManager.reportLoadError rather than thrown.
 */
package app.cache;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.mmkv.MMKV;
import com.tencent.qqlivetv.utils.NetworkResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * 基于 MMKV 的磁盘缓存。写入时如果缓存大小超过 size，按 key 的 timestamp 排序，删除最早访问的缓存，
 * 直到满足 size 小于 target_size（target_size=80% * size）。
 */
public class MmkvDiskCache<T> implements Cache2<String, T> {
    private final String name;
    private final String tag;
    /**
     * Byte limit compared against MMKV totalSize; zero or less makes getMmkv return null, so the
     * cache does nothing.
     */
    private final int maxSize;
    /**
     * 80% of maxSize, truncated: maxSize 1000 gives 800.
     */
    private final int targetSize;
    private final Serializer<T> serializer;
    private final Executor executor;
    /**
     * May be null; keys it skips are never removed by shrinkLocked.
     */
    private final KeyFilter keyFilter;
    private volatile MMKV mmkv;
    /**
     * Set before the first open attempt whether or not it succeeds; once true, getMmkv never tries
     * to open again.
     */
    private volatile boolean initFailed;

    /**
     * 当前缓存的key
     **/
    private final Set<String> keys = Collections.synchronizedSet(new androidx.collection.ArraySet<String>());

    public interface KeyFilter {
        boolean shouldSkip(String key);

    }

    public MmkvDiskCache(String name, int maxSize, Serializer<T> serializer, Executor executor) {
        this(name, maxSize, serializer, executor, null);
    }

    public MmkvDiskCache(String name, int maxSize, Serializer<T> serializer, Executor executor, KeyFilter keyFilter) {
        this.name = name;
        tag = "MMKVDiskCache_" + name + "_" + hashCode();
        this.maxSize = maxSize;
        this.targetSize = (int) (maxSize - 0.2f * maxSize);
        this.serializer = serializer;
        this.executor = executor;
        this.mmkv = null;
        this.initFailed = false;
        this.keyFilter = keyFilter;
    }

    @Override
    public boolean contains(String key) {
        // Called only so the key set is loaded from MMKV on first use; the instance itself is not
        // needed here.
        getMmkv();
        return keys.contains(key);
    }

    @Override
    public NetworkResult<T> get(String key) {
        byte[] value = getBytes(key);
        if (value == null || value.length == 0) {
            TVCommonLog.isDebug();
            return NetworkResult.empty();
        }

        // Two decimals for the log: 1536 bytes shows as 1.5 KB.
        float size = toKb(value.length);
        TVCommonLog.i(tag, "get: " + key + " - " + size + " KB");

        T result = serializer.decode(key, value);
        if (result == null) {
            logError("get: fail to parse jce struct!");
            // An entry that fails to decode is deleted so later gets do not parse it again.
            removeKey(key);
            return NetworkResult.empty();
        } else {
            return NetworkResult.success(result);
        }
    }

    @Override
    public void put(String key, T value) {
        // Writes are asynchronous: a get or contains right after put can still miss until
        // putLocked has run on the executor.
        executor.execute(() -> putObject(key, value));
    }

    private static int compareByTime(CacheEntry lhs, CacheEntry rhs) {
        long a = lhs.timestamp, b = rhs.timestamp;
        // Oldest first; shrinkLocked reads a missing timestamp as 0, so such entries sort first
        // and go first.
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    private static float toKb(long bytes) {
        // Truncates, not rounds: 1000 bytes is 0.9765 KB and shows as 0.97.
        return ((int) (100f * (bytes / 1024f))) / 100f;
    }

    public static long currentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    protected void logError(String message) {
        logErrorWithThrowable(message, null);
    }

    protected void logErrorWithThrowable(String message, Throwable tr) {
        if (tr == null) {
            TVCommonLog.e(tag, message);
        } else {
            TVCommonLog.e(tag, message, tr);
        }
    }

    @Override
    public void clear() {
        TVCommonLog.i(tag, "clearAll: called");
        clearLocked();
    }

    private MMKV getMmkv() {
        if (maxSize <= 0) {
            return null; // not allowed
        }

        MMKV instance = mmkv;
        if (instance != null) {
            return instance;
        }

        synchronized (this) {
            instance = mmkv;
            if (instance != null) {
                return instance;
            }

            if (initFailed) {
                return null;
            }
            // Marked before trying, so an open that returns null or throws is never retried.
            initFailed = true; // allow one attempt to init

            try {
                String dir = resolveDirectory();
                if (!TextUtils.isEmpty(dir)) {
                    // One MMKV instance per cache name, single-process, no crypt key, rooted in
                    // the directory resolved for this cache.
                    instance = MMKV.mmkvWithID(name, MMKV.SINGLE_PROCESS_MODE, null, dir);
                }
            } catch (Exception e) {
                instance = null;
            }

            if (instance == null) {
                // report error
                logError("unable to build mmkv instance");
                CacheManager.reportLoadError(15);
            } else {
                // Rebuilds the key set from stored data keys by cutting the three-character "[d]"
                // prefix; timestamp keys and any other keys are ignored.
                String[] saved = instance.allKeys();
                if (saved != null) {
                    keys.clear();
                    for (String k : saved) {
                        if (!TextUtils.isEmpty(k) && k.startsWith("[d]")) {
                            keys.add(k.substring(3));
                        }
                    }
                }
            }

            // Null is stored too when opening fails; with initFailed already set, later calls
            // return null.
            mmkv = instance;

            if (instance == null) {
                return null;
            } else {
                return instance;
            }
        }
    }

    private byte[] getBytes(String key) {
        MMKV instance = getMmkv();
        if (instance == null) {
            return null;
        }

        // The lock orders reads against shrinking and writing on the executor thread.
        synchronized (this) {
            return getBytesLocked(instance, key);
        }
    }

    private void putObject(String key, T value) {
        putSync(key, value);
    }

    private void removeKey(String key) {
        MMKV instance = getMmkv();
        if (instance == null) {
            return;
        }

        synchronized (this) {
            removeEntry(instance, key);
        }
    }

    private void putSync(String key, T value) {
        MMKV instance = getMmkv();
        if (instance == null) {
            return;
        }

        byte[] bytes = serializer.encode(key, value);
        // Empty encodings are not written, just as get treats empty bytes as missing.
        if (bytes == null || bytes.length <= 0) {
            return;
        }

        long start = SystemClock.uptimeMillis();

        synchronized (this) {
            // Shrinking runs under the same lock right before the write, so it measures the store
            // without the new value; that value is counted at the next put.
            shrinkLocked(instance);
            putLocked(instance, key, bytes);
        }

        long size = bytes.length;
        long time = SystemClock.uptimeMillis() - start;
        TVCommonLog.i(tag, "putSync: new data = " + key + " - " + toKb(size) + " KB, " + time + " ms");
    }

    private byte[] getBytesLocked(MMKV instance, String key) {
        try {
            // Reading refreshes the timestamp, so shrinking removes entries by last access, not by
            // write time.
            byte[] value = instance.getBytes("[d]" + key, null);
            if (value != null) {
                touchTimestamp(instance, key);
                return value;
            }
        } catch (Exception e) {
            reportGetFailure(e);
        }

        // Reached when the read returned null or threw; if the data key still exists, the entry is
        // removed so a broken value is not read again.
        if (touchIfExists(instance, key)) {
            removeEntry(instance, key);
        }

        return null;
    }

    private void putLocked(MMKV instance, String key, byte[] bytes) {
        try {
            // The timestamp is written before the data, so if putBytes throws, a "[ts]" key
            // without data can remain until shrinkLocked removes it.
            touchTimestamp(instance, key);
            instance.putBytes("[d]" + key, bytes);
            keys.add(key);
        } catch (Exception e) {
            reportPutFailure(e);
        }
    }

    private boolean touchIfExists(MMKV instance, String key) {
        try {
            if (instance.containsKey("[d]" + key)) {
                touchTimestamp(instance, key);
                return true;
            }
        } catch (Exception e) {
            reportCheckFailure(e);
        }

        return false;
    }

    private void touchTimestamp(MMKV instance, String key) {
        instance.putLong("[ts]" + key, currentTime());
    }

    private void removeEntry(MMKV instance, String key) {
        // The key set is updated first, so contains reports the key gone even if the MMKV removal
        // throws.
        keys.remove(key);

        try {
            instance.remove("[ts]" + key);
            instance.remove("[d]" + key);
        } catch (Exception e) {
            reportDeleteFailure(e);
        }
    }

    private void clearLocked() {
        MMKV instance = getMmkv();
        if (instance == null) {
            return;
        }

        synchronized (this) {
            try {
                // The key set is cleared only after MMKV clear returns, so a failed clear leaves
                // both untouched.
                instance.clear();
                keys.clear();
            } catch (Exception e) {
                reportClearFailure(e);
            }
        }
    }

    private long totalSize(MMKV instance) {
        try {
            return instance.totalSize();
        } catch (Exception e) {
            reportSizeFailure(e);
            // Any negative value means failure to callers; Long.MIN_VALUE cannot be a real size.
            return Long.MIN_VALUE;
        }
    }

    private void trimMmkv(MMKV instance) {
        try {
            instance.trim();
        } catch (Exception e) {
            reportTrimFailure(e);
        }
    }

    private void shrinkLocked(MMKV instance) {
        long oldSize = totalSize(instance);
        if (oldSize < 0) {
            // The instance is dropped when its size cannot be read; because initFailed is already
            // true, getMmkv returns null from then on and the cache stays off.
            mmkv = null; // error
            return;
        }
        if (oldSize <= maxSize) {
            return;
        }

        String[] allKeys = instance.allKeys();
        if (allKeys == null || allKeys.length == 0) {
            logError("unable to get keys\uff01");
            return;
        }

        ArrayList<CacheEntry> array = new ArrayList<>();
        // Data keys become eviction candidates with their timestamp, or 0 if it is missing;
        // timestamp keys whose data is gone are removed, and so is every key with neither prefix.
        for (String key : allKeys) {
            if (key.startsWith("[d]")) {
                String realKey = key.substring(3);
                long t = instance.getLong("[ts]" + realKey, 0);
                array.add(new CacheEntry(realKey, t));
            } else if (key.startsWith("[ts]")) {
                if (!instance.contains("[d]" + key.substring(4))) {
                    instance.remove(key);
                }
            } else {
                instance.remove(key);
            }
        }

        Collections.sort(array, (lhs, rhs) -> {
            return compareByTime(lhs, rhs);
        });

        // re-check the size after every 10% of the keys deleted
        int count = 0;
        int cntKey = array.size();
        // Batch size is 10% of the candidates, at least 1: 25 candidates re-measure after every 2
        // deletions, 5 candidates after each one.
        int glanceCount = Math.max(1, (int) (cntKey * 0.1f));
        long newCacheSize = oldSize;
        for (CacheEntry ety : array) {
            // Skipped keys do not count toward a batch; if every key is skipped, nothing is
            // deleted and the size stays over maxSize.
            if (keyFilter != null && keyFilter.shouldSkip(ety.key)) {
                continue;
            }
            this.removeEntry(instance, ety.key);
            count++;

            if (count % glanceCount == 0) {
                // Trimming before totalSize lets the measured size reflect the entries just
                // removed.
                trimMmkv(instance);
                newCacheSize = totalSize(instance);
                if (newCacheSize < 0) {
                    mmkv = null; // error
                    break;
                }
                // The size is checked only at batch boundaries; if the loop ends between them,
                // newCacheSize in the log below is the last measured value.
                if (newCacheSize <= targetSize) {
                    break;
                }
            }
        }

        TVCommonLog.i(tag, "shrinkCacheDataLocked: entry_cnt = " + cntKey + ", " + "delete_cnt=" + count + ", " + "estimated_delete_cnt=" + glanceCount + ", "
                + "new_cache_size=" + toKb(newCacheSize) + "KB, reduced_size=" + toKb(oldSize - newCacheSize) + "KB");
    }

    private String resolveDirectory() {
        // An empty name gives no directory, so the open attempt fails and is reported.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        DiskCacheFileUtils.clearFilesCache(name);
        File dir = DiskCacheFileUtils.getMmkvDir(name, maxSize);
        return dir == null ? null : dir.getAbsolutePath();
    }

    private static class CacheEntry {
        public final String key;
        public final long timestamp;

        private CacheEntry(String key, long timestamp) {
            this.key = key;
            this.timestamp = timestamp;
        }
    }

    /**
     * Each report pairs an error log with its own load-error code for the MMKV operation that
     * failed.
     */
    private void reportCheckFailure(Exception e) {
        logErrorWithThrowable("fail to check cache", e);
        CacheManager.reportLoadError(20);
    }

    private void reportClearFailure(Exception e) {
        logErrorWithThrowable("fail to clear cache", e);
        CacheManager.reportLoadError(19);
    }

    private void reportDeleteFailure(Exception e) {
        logErrorWithThrowable("fail to delete cache", e);
        CacheManager.reportLoadError(18);
    }

    private void reportGetFailure(Exception e) {
        logErrorWithThrowable("fail to get cache", e);
        CacheManager.reportLoadError(16);
    }

    private void reportSizeFailure(Exception e) {
        logErrorWithThrowable("fail to get cache size", e);
        CacheManager.reportLoadError(21);
    }

    private void reportPutFailure(Exception e) {
        logErrorWithThrowable("fail to put cache", e);
        CacheManager.reportLoadError(17);
    }

    private void reportTrimFailure(Exception e) {
        logErrorWithThrowable("fail to trim cache size", e);
        CacheManager.reportLoadError(22);
    }
}
