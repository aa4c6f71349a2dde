/*
 * Chooses a folder for Glide's disk cache and builds a TVDiskLruCacheWrapper in it, preferring
 * external storage unless that storage is unwritable or emulated. The CacheDirectoryProvider made
 * in the context constructor picks between an internal and an external folder using the two static
 * enable flags. Both build() and ChangeableStrategy ask that provider and then probe the folder
 * with isWritable. When no writable folder is found, build() returns null and the strategy
 * switches disk caching off on its first query. The flags are read each time the provider runs, so
 * they should be set before build() or the first load.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.lanvenex.utils.log.TVCommonLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import jq.ColorParser;
import storage2.FileUtils2;
import storage2.StorageUtils2;

public class DiskExternalPreferredCacheFactory implements DiskCache.Factory {

    private static final String TAG = "DiskExternalPreferredCacheFactory";
    /**
     * Byte limit handed to the LRU cache; the context constructor passes 262144000, which is 250 ×
     * 1024 × 1024, i.e. 250 MiB.
     */
    private final long maxSize;
    private final CacheDirectoryProvider directoryProvider;
    private final ChangeableStrategy strategy;
    /**
     * Read by the provider on every getCacheDirectory call; with both flags off the provider
     * returns null, so build() yields no cache.
     */
    public static boolean internalCacheEnabled = true;
    public static boolean externalCacheEnabled = true;

    /**
     * A directory counts as writable only if it exists as a directory (mkdirs creates it when
     * missing) and a one-byte file named test can be written into it. A null directory gives
     * false, and on API 15 the result is false whatever the disk state. The probe file is closed
     * and deleted in finally whether or not the write succeeded.
     */
    public static boolean isWritable(File directory) {
        boolean diskWritable = false;
        if (directory != null) {
            if (directory.mkdirs() || directory.exists() && directory.isDirectory()) {
                diskWritable = true;
            }
        }
        diskWritable = diskWritable && Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
        //test
        if (diskWritable) {
            File testFile = new File(directory, "test");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(testFile);
                fos.write(new byte[]{'a'});
            } catch (FileNotFoundException e) {
                diskWritable = false;
                TVCommonLog.e(TAG, "FileNotFoundException", e);
            } catch (IOException e) {
                diskWritable = false;
                TVCommonLog.e(TAG, "IOException", e);
            } catch (SecurityException e) {
                diskWritable = false;
                TVCommonLog.e(TAG, "SecurityException", e);
            } finally {
                FileUtils2.close(fos);
                testFile.delete();
            }
        }
        return diskWritable;
    }

    public static void setExternalCacheEnabled(boolean enabled) {
        externalCacheEnabled = enabled;
    }

    public static void setInternalCacheEnabled(boolean enabled) {
        internalCacheEnabled = enabled;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return strategy;
    }

    @Override
    public DiskCache build() {
        File cacheDir = directoryProvider.getCacheDirectory();

        // A null or unwritable folder yields null instead of a cache; the cast below relies on
        // create returning a TVDiskLruCacheWrapper.
        if (!isWritable(cacheDir)) {
            return null;
        }

        TVDiskLruCacheWrapper wrapper = (TVDiskLruCacheWrapper) TVDiskLruCacheWrapper.create(cacheDir, maxSize);
        // Keeps the built wrapper in InstanceHolder as well as returning it to Glide.
        InstanceHolder.setInstance(wrapper);
        return wrapper;
    }

    public interface CacheDirectoryProvider {
        File getCacheDirectory();
    }

    public DiskExternalPreferredCacheFactory(Context context) {
        this(context, "image_manager_disk_cache", 262144000L);
    }

    /**
     * subDir names the folder created under either base directory; on the internal path a null
     * subDir means the base directory itself is used.
     */
    public DiskExternalPreferredCacheFactory(final Context context, final String subDir, long maxSize) {
        this(new CacheDirectoryProvider() {

            // Returns null unless the storage state is MEDIA_MOUNTED and an external files
            // directory exists; any exception is logged and also gives null.
            private File getExternalCacheDir() {
                File cacheDir = null;
                try {
                    String storageState = ColorParser.getExternalStorageState();
                    if (!TextUtils.isEmpty(storageState) && Environment.MEDIA_MOUNTED.equals(storageState)) {
                        File externalDir = null;
                        if (ColorParser.getExternalFilesDir(context) != null) {
                            externalDir = ColorParser.getExternalFilesDir(context);
                        }

                        if (null != externalDir) {
                            cacheDir = new File(externalDir, subDir);
                        }
                    }
                } catch (Exception e) {
                    TVCommonLog.e(TAG, e.getMessage());
                }
                return cacheDir;
            }

            private File getInternalCacheDir() {
                File internalCacheDir = ColorParser.getInternalFilesDir(context);
                if (internalCacheDir == null) {
                    return null;
                }

                if (subDir != null) {
                    internalCacheDir = new File(internalCacheDir, subDir);
                }

                return internalCacheDir;
            }

            @Override
            public File getCacheDirectory() {
                // Both flags off short-circuits here, so neither base directory is looked up.
                if (!(internalCacheEnabled || externalCacheEnabled)) {
                    TVCommonLog.i(TAG, "getCacheDirectory disable all disk cache.");
                    return null;
                }

                File cacheDir = null;
                File internalCacheDir = internalCacheEnabled ? getInternalCacheDir() : null;
                File externalCacheDir = externalCacheEnabled ? getExternalCacheDir() : null;
                // isWritable(null) is false, so a disabled or unavailable external folder falls
                // back to the internal one, which may itself be null.
                boolean cacheDirWritable = isWritable(externalCacheDir);
                if (!cacheDirWritable) {
                    TVCommonLog.i(TAG, "getCacheDirectory externalCacheDir is null, use inner: "
                            + (internalCacheDir != null ? internalCacheDir.getAbsolutePath() : "null"));
                    cacheDir = internalCacheDir;
                } else {
                    cacheDir = externalCacheDir;

                    //Check Emulated Storage
                    boolean isExternalStorageEmulated = StorageUtils2.isEmulatedStorage(externalCacheDir);
                    TVCommonLog.i(TAG, "getCacheDirectory cacheDir: "
                            + externalCacheDir.getAbsolutePath()
                            + ", internalCacheDir: "
                            + (internalCacheDir != null ? internalCacheDir.getAbsolutePath() : "null")
                            + ", isExternalStorageEmulated: "
                            + isExternalStorageEmulated);
                    //Emulated storage: prefer the internal cache when it is enabled.
                    if (isExternalStorageEmulated && internalCacheEnabled) {
                        // If the internal folder resolved to null, the result is null here even
                        // though the external folder passed the write probe.
                        cacheDir = internalCacheDir;
                    }
                }

                return cacheDir;
            }
        }, maxSize);
    }

    public DiskExternalPreferredCacheFactory(DiskExternalPreferredCacheFactory.CacheDirectoryProvider directoryProvider, long maxSize) {
        this.maxSize = maxSize;
        this.directoryProvider = directoryProvider;
        this.strategy = new ChangeableStrategy(directoryProvider);
    }

    /**
     * Decides per load what Glide writes to disk. The folder check runs once, lazily, using
     * double-checked locking on the volatile initialized flag. After that first check, later
     * changes to the enable flags or to the disk no longer change the answer.
     */
    private static final class ChangeableStrategy extends DiskCacheStrategy {
        private final AtomicBoolean enabled = new AtomicBoolean(true);
        private final CacheDirectoryProvider directoryProvider;
        private volatile boolean initialized;

        ChangeableStrategy(CacheDirectoryProvider directoryProvider) {
            this.directoryProvider = directoryProvider;
        }

        private void ensureInitialized() {
            if (!initialized) {
                synchronized (this) {
                    if (!initialized) {
                        File cacheDir = directoryProvider.getCacheDirectory();
                        enabled.set(isWritable(cacheDir));
                        TVCommonLog.i(TAG, "ChangeableStrategy diskCackeEnabled: " + enabled.get());
                        initialized = true;
                    }
                }
            }
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            ensureInitialized();
            // Original data is cached only for REMOTE sources and only while TvBitmapEncoder
            // logging is off. isResourceCacheable requires the opposite setting, so at any moment
            // only one of the two kinds is written.
            return !TvBitmapEncoder.getLogEnabled() && enabled.get() && dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource,
                                           EncodeStrategy encodeStrategy) {
            ensureInitialized();
            // Resources that were just read from the resource disk cache or the memory cache are
            // not written again.
            return TvBitmapEncoder.getLogEnabled() && enabled.get() && dataSource != DataSource.RESOURCE_DISK_CACHE
                && dataSource != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean decodeCachedResource() {
            // Both decode methods return true, so anything found in the disk cache is read back
            // rather than refetched.
            return true;
        }

        @Override
        public boolean decodeCachedData() {
            return true;
        }
    }
}
