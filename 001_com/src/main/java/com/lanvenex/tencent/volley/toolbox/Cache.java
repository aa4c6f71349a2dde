/*
 * Disk cache for Volley-style responses, built on OkHttp's DiskLruCache. Each request's cache key
 * is hashed to an MD5 hex key, and each record holds two values: line-based metadata text in slot
 * 0 and the raw body bytes in slot 1. put writes both slots through an editor and commits; get
 * reads the metadata, checks the stored key against the request, then reads the body. getCache
 * opens the DiskLruCache handle lazily and reopens it once it is closed. Calls that obtain
 * editors, snapshots or iterators hold the instance lock, which also guards the statistics
 * counters and maxTime. clearConditionally scans every record and lets a Matcher choose which ones
 * to delete and when to stop.
 */
package com.lanvenex.tencent.volley.toolbox;

import android.text.TextUtils;

import com.lanvenex.tencent.volley.Request;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

import okhttp3.internal.Util;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;
import okio.ByteString;


public class Cache implements com.lanvenex.tencent.volley.Cache {

    private final File directory;
    private final FileSystem fileSystem;
    /**
     * Set to null by clear, or by getCache when it finds the handle closed, so that the next
     * access builds a new one.
     */
    private volatile DiskLruCache cache;
    private long maxSize;
    /**
     * Updated under the instance lock by get and putInner and read back through the synchronized
     * getters.
     */
    private int getCount;
    private int hitCount;
    private int missCount;
    private int putCount;
    private long hitSize;
    private long putSize;

    /**
     * Largest serverDate known so far, with 0 meaning no scan or put has set it yet. It fills in a
     * missing serverDate on put and is handed to each Matcher.
     */
    private long maxTime;

    public Cache(File directory) {
        // 100 * 1024 * 1024 = 104,857,600 bytes. The cast to long makes the multiplication run in
        // long arithmetic.
        this(directory, (long) 100 * 1024 * 1024);
    }

    public Cache(File directory, long maxSize) {
        this(directory, maxSize, FileSystem.SYSTEM);
    }

    /**
     * Nothing touches the disk here; the directory is first opened when getCache is called.
     */
    Cache(File directory, long maxSize, FileSystem fileSystem) {
        this.maxSize = maxSize;
        this.fileSystem = fileSystem;
        this.directory = directory;
    }

    /**
     * Discards an uncommitted edit and ignores any failure while doing so. The abort counter rises
     * in finally, so it counts even when editor is null.
     */
    private void abortQuietly(DiskLruCache.Editor editor) {
        try {
            if (editor != null) {
                editor.abort();
            }
        } catch (IOException ignored) {

        } finally {
            synchronized (this) {
                writeAbortCount++;
            }
        }
    }

    /**
     * All DiskLruCache access goes through here under the instance lock; DiskLruCache keeps its
     * own single-thread executor for cleanup.
     */
    private synchronized DiskLruCache getCache() throws IOException{
        // A handle that has already been closed cannot be used, so it is dropped and a fresh one
        // is created below.
        if (cache != null && cache.isClosed()) {
            cache = null;
        }
        if (cache == null) {
            // valueCount 2 gives every record the metadata slot and the body slot. create only
            // builds the object; the journal is read later, on initialize or first access.
            cache = DiskLruCache.create(fileSystem, directory, 202110, 2, maxSize);
        }
        return cache;
    }

    /**
     * Returns the cached value when it is nonzero. Otherwise it scans every record's metadata with
     * the lock released, then merges the result under the lock. If the cache is empty or every
     * serverDate is 0, the result stays 0 and the next call scans again.
     */
    private long getMaxTime() {
        synchronized (this) {
            long maxTimeL = maxTime;
            if (maxTimeL != 0) {
                return maxTimeL;
            }
        }
        long maxTimeL = 0;
        try {
            DiskLruCache.Snapshot snapshot;
            Iterator<DiskLruCache.Snapshot> iterator;
            synchronized (this) {
                iterator = getCache().snapshots();
            }
            while (iterator.hasNext()) {
                snapshot = iterator.next();
                try {
                    Source source = snapshot.getSource(0);
                    Entry entry = new Entry(source);
                    maxTimeL = getMaxTime(maxTimeL, entry);
                } catch (IOException e) {
                    // An entry whose metadata cannot be parsed is skipped and the scan goes on.
                } finally {
                    // The snapshot is closed even when parsing fails, so its slot files are
                    // released.
                    snapshot.close();
                }
            }
        } catch (IOException e) {
            // A failure while opening or iterating ends the scan; the partial maximum found so far
            // is still merged below.
            TvNetworkLog.e("NetWork", "initMaxTime error", e);
        }
        long result;
        synchronized (this) {
            // Taking the maximum keeps a value that a concurrent put raised during the scan. For
            // example, if the scan found 500 while putInner set maxTime to 700, then 700 is kept.
            result = maxTime = Math.max(maxTimeL, maxTime);
        }
        return result;
    }

    private long getMaxTime(long maxTimeL, Entry entry) {
        if (entry.mEntry.serverDate > maxTimeL) {
            maxTimeL = entry.mEntry.serverDate;
        }
        return maxTimeL;
    }

    private <T> Entry putInner(Request<T> request, com.lanvenex.tencent.volley.Cache.Entry data)
            throws IOException{
        // A serverDate of 0 is treated as unknown and replaced in the caller's own object with the
        // maxTime field as it stands, not a fresh scan. That value can still be 0.
        if (data.serverDate == 0) {
            data.serverDate = maxTime;
        }
        Entry entry = new Entry(request, data);
        String key = null;
        DiskLruCache.Editor editor = null;
        boolean committed = false;
        try {
            key = urlToKey(request);
            synchronized (this) {
                editor = getCache().edit(key);
            }
            // DiskLruCache returns no editor while another edit on the same key is open, so this
            // put is dropped and null is returned.
            if (editor == null) {
                return null;
            }
            entry.writeTo(editor);
            // Once commit succeeds, the editor must not be aborted, so the committed flag keeps
            // the catch block from calling abortQuietly.
            editor.commit();
            committed = true;
            DiskLruCache.Snapshot snapshot;
            synchronized (this) {
                writeSuccessCount++;
                // The record is read back only to measure its size on disk.
                snapshot = getCache().get(key);
            }
            if (snapshot == null) {
                // If the record cannot be read back, the write still counts in writeSuccessCount,
                // but putCount, putSize and maxTime stay unchanged.
                return entry;
            }
            long l = getSize(snapshot);
            snapshot.close();
            synchronized (this) {
                ++putCount;
                putSize += l;
                maxTime = getMaxTime(maxTime, entry);
            }
            return entry;
        } catch (IOException e) {
            // A failure before commit aborts the edit. A failure after commit leaves the committed
            // record in place and still returns null.
            if (!committed) {
                abortQuietly(editor);
            }
            return null;
        }
    }

    /**
     * Parses one decimal line, such as "12\n" → 12. For "12x\n", the rest of the line is "x", so
     * it throws "expected an int but was "12x"". Negative values and values above
     * Integer.MAX_VALUE are also rejected.
     */
    public static int readInt(BufferedSource source) throws IOException {
        try {
            long result = source.readDecimalLong();
            String line = source.readUtf8LineStrict();
            if (result < 0 || result > Integer.MAX_VALUE || !line.isEmpty()) {
                throw new IOException("expected an int but was \"" + result
                        + line + "\"");
            }
            return (int) result;
        } catch (NumberFormatException e) {
            // A line with no digits, or digits that overflow, surfaces as IOException, so callers
            // treat the entry as unreadable.
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Same line format as readInt, but it allows the full non-negative long range.
     */
    public static long readLong(BufferedSource source) throws IOException {
        try {
            long result = source.readDecimalLong();
            String line = source.readUtf8LineStrict();
            if (result < 0 || !line.isEmpty()) {
                throw new IOException("expected an long but was \"" + result
                        + line + "\"");
            }
            return result;
        } catch (NumberFormatException e) {
            throw new IOException(e.getMessage());
        }
    }

    private static <T> String urlToKey(Request<T> request) {
        // UTF-8 bytes of the cache key → MD5 → 32 lowercase hex characters, which fits
        // DiskLruCache's key rule. Two keys that hash alike are caught later by Entry.matches.
        return ByteString.encodeUtf8(request.getCacheKey().toString()).md5().hex();
    }

    @Override
    public synchronized void clear() {
        try {
            // Removes every record; a failure is only logged, and the handle is still closed
            // below.
            getCache().evictAll();
        } catch (IOException e) {
            TvNetworkLog.e("NetWork", "clear error", e);
        }
        // The handle is closed and dropped so the next call reopens the directory. Resetting
        // maxTime to 0 forces a rescan.
        if (cache != null) {
            Util.closeQuietly(cache);
        }
        cache = null;
        maxTime = 0;
    }

    /**
     * Does nothing for a null matcher. maxTime is computed once before the scan, and the iteration
     * itself runs without the instance lock.
     */
    public void clearConditionally(Matcher matcher) {
        if (matcher == null) {
            return;
        }
        initialize();
        long maxTime = getMaxTime();
        Iterator<DiskLruCache.Snapshot> iterator;
        try {
            synchronized (this) {
                iterator = getCache().snapshots();
            }
            DiskLruCache.Snapshot snapshot;
            Entry entry;
            while (iterator.hasNext()) {
                snapshot = iterator.next();
                try {
                    Source source = snapshot.getSource(0);
                    entry = new Entry(source);
                    // The size is read before the snapshot closes in finally; only the metadata is
                    // parsed, so entry.mEntry.data is not loaded.
                    entry.setSize(snapshot);
                } catch (IOException e) {
                    // An unreadable record is skipped without calling match or exit.
                    continue;
                } finally {
                    snapshot.close();
                }
                if (matcher.match(maxTime, entry.mEntry, entry.mSize)) {
                    // Deletes the record that next() last returned.
                    iterator.remove();
                }
                if (matcher.exit(this)) {
                    break;
                }
            }
        } catch (IOException e) {
            TvNetworkLog.e("NetWork", "clearToTime error", e);
        }
    }

    public File directory() {
        return directory;
    }

    @Override
    public void initialize() {
        try {
            synchronized (this) {
                // Loads the journal and directory state; a failure is only logged.
                getCache().initialize();
            }
        } catch (IOException e) {
            TvNetworkLog.e("NetWork", "initialize error", e);
        }
    }

    @Override
    public <T> com.lanvenex.tencent.volley.Cache.Entry get(Request<T> request) {
        Entry result = getEntry(request);
        synchronized (this) {
            getCount++;
            if (result != null) {
                hitCount++;
                hitSize += result.mSize;
                return result.mEntry;
            } else {
                missCount++;
                return null;
            }
        }
    }

    <T> Entry getEntry(Request<T> request) {
        String key = urlToKey(request);
        DiskLruCache.Snapshot snapshot;
        try {
            synchronized (this) {
                snapshot = getCache().get(key);
            }
            if (snapshot == null) {
                return null;
            }
        } catch (IOException e) {
            // Give up because the cache cannot be read.
            return null;
        }
        try {
            Entry entry;
            try {
                Source source = snapshot.getSource(0);
                entry = new Entry(source);
                entry.setSize(snapshot);
            } catch (IOException e) {
                return null;
            }
            // Checks the full stored key, so an MD5 collision or a mismatched record is reported
            // as a miss.
            if (!entry.matches(request)) {
                return null;
            }
            try {
                Source source = snapshot.getSource(1);
                entry.readContent(source);
            } catch (IOException e) {
                // The snapshot is still closed in finally on every return path.
                return null;
            }

            return entry;
        } finally {
            Util.closeQuietly(snapshot);
        }
    }

    public synchronized int getGetCount() {
        return getCount;
    }

    public synchronized int getHitCount() {
        return hitCount;
    }

    public synchronized long getHitSize() {
        return hitSize;
    }

    public synchronized int getMissCount() {
        return missCount;
    }

    public synchronized int getPutCount() {
        return putCount;
    }

    public synchronized long getPutSize() {
        return putSize;
    }

    @Override
    public long getTotalSize() {
        // On failure this returns 0, the same value as an empty cache.
        try {
            synchronized (this) {
                return getCache().size();
            }
        } catch (IOException e) {
            TvNetworkLog.e("NetWork", "getTotalSize error", e);
            return 0;
        }
    }

    @Override
    public <T> void invalidate(Request<T> request, boolean fullExpire) {

    }

    public long maxSize() {
        return maxSize;
    }

    @Override
    public <T> void put(Request<T> request, com.lanvenex.tencent.volley.Cache.Entry data) {
        // Errors are only logged, so the caller cannot tell whether anything was stored.
        try {
            putInner(request, data);
        } catch (IOException | IllegalStateException e) {
            TvNetworkLog.e("NetWork", "put error", e);
        }
    }

    @Override
    public <T> void remove(Request<T> request) {
        try {
            synchronized (this) {
                getCache().remove(urlToKey(request));
            }
        } catch (IOException e) {
            TvNetworkLog.e("NetWork", "remove error", e);
        }
    }

    public synchronized void setMaxSize(long maxSize) {
        // An unchanged value skips the call. The field is updated even if getCache fails, and a
        // later reopen passes it to create.
        if (maxSize != this.maxSize) {
            this.maxSize = maxSize;
            try {
                getCache().setMaxSize(maxSize);
            } catch (IOException e) {
                TvNetworkLog.e("NetWork", "setMaxSize error", e);
            }
        }
    }

    @Override
    public void setCacheType(APPCacheType cacheType) {

    }

    public static long getSize(DiskLruCache.Snapshot value) {
        // Sum of the byte lengths of the metadata slot and the body slot.
        return value.getLength(0) + value.getLength(1);
    }

    /**
     * Pairs the request's cache key and method with the response entry. mSize is set only through
     * setSize on entries read from disk.
     */
    private static final class Entry {
        final String mCacheKey;
        final int mRequestMethod;
        final com.lanvenex.tencent.volley.Cache.Entry mEntry;
        long mSize;

        // Creates a new cache entry for the specified request.
        public <T> Entry(Request<T> request, com.lanvenex.tencent.volley.Cache.Entry entry) {
            mCacheKey = request.getCacheKey();
            mRequestMethod = request.getMethod();
            mEntry = entry;
        }

        // Reads a cache entry's metadata from the given source.
        public Entry(Source source) throws IOException {
            try {
                BufferedSource buffer = Okio.buffer(source);
                mCacheKey = buffer.readUtf8LineStrict(); // key;
                mRequestMethod = readInt(buffer); // requestMethod;
                mEntry = new com.lanvenex.tencent.volley.Cache.Entry();
                mEntry.etag = buffer.readUtf8LineStrict(); // etag;
                // writeTo stores a null etag as an empty line, so an empty etag reads back as
                // null.
                if (TextUtils.isEmpty(mEntry.etag)) {
                    mEntry.etag = null;
                }
                mEntry.serverDate = readLong(buffer); // serverDate;
                mEntry.ttl = readLong(buffer); // ttl;
                mEntry.softTtl = readLong(buffer); // softTtl;
                HashMap<String, String> responseHeaders = new HashMap<>();
                int responseHeadersLength = readInt(buffer);
                for (int i = 0; i < responseHeadersLength; i++) {
                    // If a header name repeats, the later value replaces the earlier one in the
                    // map.
                    responseHeaders.put(buffer.readUtf8LineStrict(), buffer.readUtf8LineStrict());
                }

                mEntry.responseHeaders = responseHeaders;
            } finally {
                source.close();
            }
        }

        public <T> boolean matches(Request<T> request) {
            return TextUtils.equals(mCacheKey, request.getCacheKey());
        }

        public boolean matchesHeaders(Map<String, String> requestHeaders, Map<String, String> mResponseHeaders) {
            for (Map.Entry<String, String> mResponseHeader : requestHeaders.entrySet()) {
                String key = mResponseHeader.getKey();
                String value = mResponseHeader.getValue();
                String cacheValue = mResponseHeaders.get(key);
                if (!TextUtils.equals(value, cacheValue)) {
                    return false;
                }
            }
            return true;
        }

        public void readContent(Source sourceContent) throws IOException{
            try {
                BufferedSource buffer = Okio.buffer(sourceContent);
                // Reads everything left in slot 1 as the body.
                mEntry.data = buffer.readByteArray();
            } finally {
                sourceContent.close();
            }
        }

        public void setSize(DiskLruCache.Snapshot snapshot) {
            mSize = getSize(snapshot);
        }

        /**
         * Writes the metadata text in the exact order the reading constructor expects. The method
         * must be non-negative, because readInt rejects negative values on reading.
         */
        public void writeTo(DiskLruCache.Editor editor) throws IOException{
            Sink sink = editor.newSink(0);
            BufferedSink buffer = Okio.buffer(sink);
            buffer.writeUtf8(mCacheKey);
            buffer.writeByte('\n');
            buffer.writeDecimalLong(mRequestMethod);
            buffer.writeByte('\n');
            String etag = mEntry.etag;
            buffer.writeUtf8(etag == null ? "" : etag); //mEntry.etag
            buffer.writeByte('\n');
            buffer.writeDecimalLong(mEntry.serverDate); //mEntry.serverDate
            buffer.writeByte('\n');
            buffer.writeDecimalLong(mEntry.ttl); //mEntry.ttl
            buffer.writeByte('\n');
            buffer.writeDecimalLong(mEntry.softTtl); //mEntry.softTtl
            buffer.writeByte('\n');
            buffer.writeDecimalLong(mEntry.responseHeaders.size());
            buffer.writeByte('\n');
            for (Map.Entry<String, String> entry : mEntry.responseHeaders.entrySet()) {
                buffer.writeUtf8(entry.getKey());
                buffer.writeByte('\n');
                // A null header value is written as an empty line so name and value lines stay
                // paired.
                String value = entry.getValue();
                buffer.writeUtf8(value == null ? "" : value);
                buffer.writeByte('\n');
            }
            // Closing the buffer flushes the metadata into slot 0 before the body sink is opened;
            // commit follows in putInner.
            buffer.close();

            sink = editor.newSink(1);
            buffer = Okio.buffer(sink);
            // The body is stored unframed, and readContent takes the whole slot back.
            buffer.write(mEntry.data);
            buffer.close();
        }
    }

    /**
     * match receives the maxTime from the scan's start, the metadata without the body, and the
     * on-disk size; returning true deletes the record. exit is called after each readable record,
     * and returning true ends the scan.
     */
    public interface Matcher {
        boolean match(long maxTime, com.lanvenex.tencent.volley.Cache.Entry entry, long size);
        boolean exit(Cache cache);
    }

    /**
     * Counted under the instance lock: aborts in abortQuietly, successful commits in putInner.
     */
    private int writeAbortCount;
    private int writeSuccessCount;

    public synchronized int writeAbortCount() {
        return writeAbortCount;
    }

    public synchronized int writeSuccessCount() {
        return writeSuccessCount;
    }
}
