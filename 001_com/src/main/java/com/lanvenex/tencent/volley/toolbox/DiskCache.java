/*
 * Stores response bodies as one file per cache key in a directory chosen by setCacheType. It also
 * keeps an access-ordered map from file name to byte size, with a running total that put uses to
 * evict entries before a write would pass the size limit. The Request-based methods delegate to
 * private key-based ones, which derive the file name through getFilenameForKey. initialize either
 * creates the root directory or, if it already exists, scans it on a background thread through
 * initEntries; put starts pruning only after that scan. clear and getTotalSize walk the root
 * directory but skip the splash and search subdirectories.
 */
package com.lanvenex.tencent.volley.toolbox;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.tencent.volley.Cache;
import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.utils.FileCacheUtils;
import com.tencent.caster.thread.ThreadOptimizer;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskCache implements Cache {
    /**
     * Access-ordered (third constructor argument true), so iteration starts at the name least
     * recently put or looked up in this map; pruneIfNeeded evicts in that order. Keys are file
     * names and values are byte lengths.
     */
    private final Map<String, Long> mEntries;
    private final int mMaxCacheSizeInBytes;
    private final File mRootDirectory;
    /**
     * Sum of the sizes in mEntries: putEntry and removeEntry adjust it, pruneIfNeeded lowers it
     * and clear resets it to zero.
     */
    public long mTotalSize;
    /**
     * Set only after initEntries has listed the root directory; until then put writes without
     * pruning.
     */
    private boolean isInitEntries = false;
    /**
     * Directory that holds entry files; null until setCacheType succeeds, and new File(null, name)
     * then resolves the name like new File(name).
     */
    private File mCacheFile = null;

    public DiskCache(File rootDirectory) {
        this(rootDirectory, 524288000);
    }

    /**
     * Touches no files; initialize and setCacheType prepare the directories.
     */
    public DiskCache(File rootDirectory, int maxCacheSizeInBytes) {
        this.mEntries = new LinkedHashMap<>(16, 0.75f, true);
        this.mTotalSize = 0L;
        this.mRootDirectory = rootDirectory;
        this.mMaxCacheSizeInBytes = maxCacheSizeInBytes;
    }

    /**
     * Deletes children depth-first, so each subdirectory is already empty when its own delete
     * runs; the caller deletes path itself. listFiles returns null for a non-directory or an I/O
     * error, which ends the recursion.
     */
    private void deleteFolder(File path) {
        File[] listFiles = path.listFiles();
        if (listFiles == null) {
            return;
        }
        for (File f : listFiles) {
            if (f.isDirectory()) {
                deleteFolder(f);
            }
            f.delete();
        }
    }

    @Override // com.lanvenex.tencent.volley.Cache
    public synchronized void clear() {
        File[] files = this.mRootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                String splashCacheDir = FileCacheUtils.getSplashCacheDir(this.mRootDirectory.getAbsolutePath());
                String searchCacheDir = FileCacheUtils.getSearchCacheDir(this.mRootDirectory.getAbsolutePath());
                // Only top-level children of the root other than the splash and search directories
                // are removed; the map and total below are reset even if some deletes fail.
                if (!splashCacheDir.equals(file.getAbsolutePath()) && !searchCacheDir.equals(file.getAbsolutePath())) {
                    if (file.isDirectory()) {
                        deleteFolder(file);
                    }
                    file.delete();
                }
            }
        }
        this.mEntries.clear();
        this.mTotalSize = 0L;
        TvNetworkLog.d("NetWork", "Cache cleared.");
    }

    @Override // com.lanvenex.tencent.volley.Cache
    public <T> Cache.Entry get(Request<T> request) {
        return get(request.getCacheKey());
    }

    public File getFileForKey(String key) {
        // Public mapping from a raw cache key to its file inside mCacheFile, used by get, put and
        // remove.
        return new File(this.mCacheFile, getFilenameForKey(key));
    }

    private long getFileSize(File file) {
        // A missing file counts as zero bytes.
        return !file.exists() ? 0L : 0 + file.length();
    }

    private long getFileSizes(File f) {
        File[] subFiles;
        long size = 0;
        // A null file or an unreadable or non-directory path adds 0; any child whose absolute path
        // equals the splash or search cache directory is skipped.
        if (f == null || (subFiles = f.listFiles()) == null) {
            return 0L;
        }
        for (File file : subFiles) {
            String splashCacheDir = FileCacheUtils.getSplashCacheDir(this.mRootDirectory.getAbsolutePath());
            String searchCacheDir = FileCacheUtils.getSearchCacheDir(this.mRootDirectory.getAbsolutePath());
            if (!splashCacheDir.equals(file.getAbsolutePath()) && !searchCacheDir.equals(file.getAbsolutePath())) {
                if (file.isDirectory()) {
                    size += getFileSizes(file);
                } else {
                    size += getFileSize(file);
                }
            }
        }
        return size;
    }

    @Override // com.lanvenex.tencent.volley.Cache
    public long getTotalSize() {
        // Recomputed from disk on each call rather than read from mTotalSize, so it counts files
        // that the map never recorded.
        return getFileSizes(this.mRootDirectory);
    }

    @Override // com.lanvenex.tencent.volley.Cache
    public <T> void invalidate(Request<T> request, boolean fullExpire) {
        invalidate(request.getCacheKey(), fullExpire);
    }

    @Override // com.lanvenex.tencent.volley.Cache
    public synchronized void initialize() {
        // With no root directory there is nothing to scan, so isInitEntries stays false and put
        // keeps writing without pruning unless initEntries runs.
        if (!this.mRootDirectory.exists()) {
            if (!this.mRootDirectory.mkdirs()) {
                TvNetworkLog.e("NetWork", "Unable to create cache dir " + this.mRootDirectory.getAbsolutePath());
            }
        } else {
            // initEntries is synchronized, so the background scan holds the instance lock and get,
            // put and remove wait until it ends.
            ThreadOptimizer.start(new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    DiskCache.this.initEntries();
                    TvNetworkLog.i("NetWork", "TotalCacheSize=" + DiskCache.this.mTotalSize);
                }
            }), "/data/landun/thirdparty/gradle_caches/transforms-3/d668763b5c472198945a9fd13fd321c7/transformed/jetified-library_volley-0.1.7-runtime.jar",
                    "com.lanvenex.tencent.volley.toolbox.DiskCache", "initialize", "()V");
        }
    }

    public synchronized void initEntries() {
        File[] files;
        File file = this.mRootDirectory;
        if (file != null && (files = file.listFiles()) != null) {
            for (File file2 : files) {
                // Records each root child's name with length(); for a directory that value is
                // unspecified and is not the size of its contents.
                putEntry(file2.getName(), file2.length());
            }
            this.isInitEntries = true;
        }
    }

    @Override // com.lanvenex.tencent.volley.Cache
    public <T> void put(Request<T> request, Cache.Entry entry) {
        put(request.getCacheKey(), entry);
    }

    @Override // com.lanvenex.tencent.volley.Cache
    public <T> void remove(Request<T> request) {
        remove(request.getCacheKey());
    }

    private synchronized Cache.Entry get(String cacheKey) {
        // A null or empty key is treated as a miss.
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        File file = getFileForKey(cacheKey);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        InputStream bis = null;
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            // Reads exactly file.length() bytes, cast to int; a short read throws IOException,
            // which the catch below handles.
            byte[] bytes = streamToBytes(fis, (int) file.length());
            // Only data is assigned here; no other Entry field is set.
            Cache.Entry entry = new Cache.Entry();
            entry.data = bytes;
            return entry;
        } catch (IOException e) {
            TvNetworkLog.e("NetWork", "[DiskCache]get failed for key " + cacheKey, e);
            // Drops the unreadable file and its map entry so the next lookup is a plain miss.
            remove(cacheKey);
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException eoof) {
                    eoof.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException eg) {
                    TvNetworkLog.e("NetWork", "DiskCache get IOException", eg);
                    eg.printStackTrace();
                }
            }
        }
    }

    private synchronized void put(String key, Cache.Entry entry) {
        // Eviction happens before the write, with the new data's length as the space needed.
        if (this.isInitEntries) {
            pruneIfNeeded(entry.data.length);
        }
        boolean success = false;
        File file = getFileForKey(key);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(entry.data);
            bos.flush();
            success = true;
        } catch (IOException e) {
            TvNetworkLog.e("NetWork", "DiskCache put IOException", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException eoof) {
                    eoof.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException efos) {
                    TvNetworkLog.e("NetWork", "DiskCache fos failed", efos);
                }
            }
        }
        if (success) {
            // The map is keyed by the derived file name, matching the names that initEntries
            // records; rewriting an existing name changes the total only by the size difference.
            putEntry(getFilenameForKey(key), (long) entry.data.length);
        }
        // A partially written file must not be served later as a valid entry.
        if (!success && !file.delete()) {
            TvNetworkLog.d("NetWork", "Could not clean up file " + file.getAbsolutePath());
        }
    }

    private synchronized void invalidate(String key, boolean fullExpire) {
    }

    private synchronized void remove(String key) {
        File file = getFileForKey(key);
        // The map entry is removed even when the file delete fails.
        boolean deleted = file.delete();
        removeEntry(key);
        if (!deleted && TvNetworkLog.isDebug()) {
            TvNetworkLog.d("NetWork", "Could not delete cache entry for key=" + key + ", filename=" + getFilenameForKey(key));
        }
    }

    private String getFilenameForKey(String key) {
        // Each half of the key is hashed separately and the two decimal hashes are joined, e.g.
        // "abcd" gives "ab".hashCode()=3105 and "cd".hashCode()=3169, so the name is "31053169";
        // negative hashes add a minus sign.
        int firstHalfLength = key.length() / 2;
        String localFilename = String.valueOf(key.substring(0, firstHalfLength).hashCode());
        return localFilename + String.valueOf(key.substring(firstHalfLength).hashCode());
    }

    private void pruneIfNeeded(int neededSpace) {
        // With a limit of 1000 and a total of 950, a 60-byte write (1010) triggers pruning, which
        // then evicts until the total plus 60 is under 900.
        if (this.mTotalSize + neededSpace < this.mMaxCacheSizeInBytes) {
            return;
        }
        if (TvNetworkLog.isDebug()) {
            TvNetworkLog.v("NetWork", "Pruning old cache entries.");
        }
        long before = this.mTotalSize;
        int prunedFiles = 0;
        long startTime = SystemClock.elapsedRealtime();
        Iterator<Map.Entry<String, Long>> iterator = this.mEntries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            Long size = entry.getValue();
            String key = entry.getKey();
            // Map keys are already file names, so they resolve straight inside mCacheFile.
            File file = new File(this.mCacheFile, key);
            if (file.delete()) {
                this.mTotalSize -= size.longValue();
            } else if (TvNetworkLog.isDebug()) {
                TvNetworkLog.d("NetWork", "Could not delete cache entry for key=" + key + ", filename=" + getFilenameForKey(key));
            }
            // The map entry goes either way, but mTotalSize falls only when the file was actually
            // deleted.
            iterator.remove();
            prunedFiles++;
            // Stopping at 90% rather than at the limit leaves headroom, so the next few puts do
            // not prune again.
            if (this.mTotalSize + neededSpace < this.mMaxCacheSizeInBytes * 0.9f) {
                break;
            }
        }
        if (TvNetworkLog.isDebug()) {
            long elapsedTime = SystemClock.elapsedRealtime() - startTime;
            long deletedSize = before - this.mTotalSize;
            TvNetworkLog.v("NetWork", "pruned " + prunedFiles + " files, " + deletedSize + " bytes, " + elapsedTime + " ms");
        }
    }

    private void putEntry(String key, Long newSize) {
        // A new name adds its full size; an existing one adds the difference, e.g. 100 replaced by
        // 40 lowers the total by 60.
        if (!this.mEntries.containsKey(key)) {
            this.mTotalSize += newSize.longValue();
        } else {
            Long oldSize = this.mEntries.get(key);
            this.mTotalSize += newSize.longValue() - oldSize.longValue();
        }
        this.mEntries.put(key, newSize);
    }

    private void removeEntry(String key) {
        // Converts the raw key to its file name because mEntries is keyed by file names; an
        // unknown name leaves the total unchanged.
        String localKey = getFilenameForKey(key);
        Long oldSize = this.mEntries.get(localKey);
        if (oldSize != null) {
            this.mTotalSize -= oldSize.longValue();
            this.mEntries.remove(localKey);
        }
    }

    private static byte[] streamToBytes(InputStream in, int length) throws IOException {
        int count;
        byte[] bytes = new byte[length];
        int pos = 0;
        // Loops because read may return fewer bytes than requested; a length of 0 returns an empty
        // array without reading.
        while (pos < length && (count = in.read(bytes, pos, length - pos)) != -1) {
            pos += count;
        }
        // End of stream before length bytes is reported with both counts.
        if (pos != length) {
            throw new IOException("Expected " + length + " bytes, read " + pos + " bytes");
        }
        return bytes;
    }

    @Override // com.lanvenex.tencent.volley.Cache
    public void setCacheType(APPCacheType type) {
        String appCacheDir = FileCacheUtils.getCacheDirByType(this.mRootDirectory.getAbsolutePath(), type);
        // An empty result leaves mCacheFile as it was, so the previous directory, or null, stays
        // in use.
        if (TextUtils.isEmpty(appCacheDir)) {
            return;
        }
        this.mCacheFile = new File(appCacheDir);
        // mCacheFile is already replaced even if mkdirs fails here.
        if (!this.mCacheFile.exists() && !this.mCacheFile.mkdirs()) {
            TvNetworkLog.e("NetWork", "Unable to create cache dir " + this.mCacheFile.getAbsolutePath());
        }
    }
}
