/*
 * Resolves per-name cache directories laid out as root/detail_cache/<name>/<sub>. External storage
 * is preferred when it is mounted and emulated and, for a positive minSpace, writable with enough
 * room; otherwise the internal cache dir is used. The first time a root without detail_cache is
 * seen, two legacy directories directly under that root are deleted, at most once per process.
 * clearFilesCache deletes a name's "files" directory. getMmkvDir resolves the "mmkv" directory
 * and, with a positive minSpace, also creates it. Failures are logged and give null rather than an
 * exception.
 */
package app.cache;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.FileUtils;
import com.tencent.qqlivetv.modules.ottglideservice.DiskExternalPreferredCacheFactory;

import java.io.File;

import jq.ColorParser;
import storage2.StorageUtils2;

class DiskCacheFileUtils {
    private static final String TAG = "DiskCacheFileUtils";

    /**
     * Old cache directories that sat directly under the cache root, removed by deleteLegacyCaches.
     */
    private static final String[] legacyDirNames = {
            "file_disk_cache_COVER_PAGE_JCE",
            "file_disk_cache_COVER_PAGE_SNAPSHOT"
    };
    /**
     * Set before the deletions run, so legacy cleanup is tried at most once per process even if
     * deleting fails. Reads and writes are not synchronized.
     */
    private static boolean cleaned = false;

    /**
     * A null or nonexistent directory is ignored, and any exception from deletion is logged
     * instead of thrown.
     */
    private static void deleteDirectory(File dir) {
        if (dir == null) {
            return;
        }
        try {
            if (!dir.exists()) {
                return;
            }
            FileUtils.deleteFolder(dir.getAbsolutePath());
            TVCommonLog.i(TAG, "deleteCacheDirectory: deleted " + dir.getAbsolutePath());
        } catch (Exception e) {
            TVCommonLog.e(TAG, "deleteCacheDirectory", e);
        }
    }

    private static void deleteCacheDir(String sub, String name) {
        deleteDirectory(getCacheDir(sub, name));
    }

    /**
     * Resolves with minSpace 0, so no writability or space checks and no mkdirs happen. It only
     * deletes a directory that already exists.
     */
    public static void clearFilesCache(String name) {
        deleteCacheDir("files", name);
    }

    /**
     * baseDir is the cache root itself, not detail_cache, because the legacy directories lived one
     * level higher.
     */
    private static void deleteLegacyCaches(File baseDir) {
        if (cleaned) {
            return;
        }
        cleaned = true;
        for (String name : legacyDirNames) {
            deleteDirectory(new File(baseDir, name));
        }
    }

    /**
     * minSpace is passed through unchanged; a value of 0 skips the writability and space checks in
     * both branches. Null means there is no app context or neither storage qualified.
     */
    private static File getCacheDirectory(int minSpace) {
        Context context = ApplicationConfig.getAppContext();
        if (context == null) {
            TVCommonLog.e(TAG, "getCacheDirectory: missing context instance");
            return null;
        }
        File root = getExternalCacheDir(context, minSpace);
        if (root != null) {
            TVCommonLog.i(TAG, "getCacheDirectory: used external! ");
            return root;
        }
        root = getInternalCacheDir(context, minSpace);
        if (root != null) {
            TVCommonLog.i(TAG, "getCacheDirectory: used internal! ");
            return root;
        }
        return null;
    }

    /**
     * Uses minSpace 0, so the path is computed but never created.
     */
    private static File getCacheDir(String sub, String name) {
        return resolveCacheDir(sub, name, 0);
    }

    /**
     * With a positive minSpace the root must pass the writability and free-space checks, and the
     * directories are created. With 0 it behaves like getCacheDir for the "mmkv" subdirectory.
     */
    public static File getMmkvDir(String name, int minSpace) {
        String sub = "mmkv";
        return resolveCacheDir(sub, name, minSpace);
    }

    private static File resolveCacheDir(String subDir, String name, int minSpace) {
        File root = getCacheDirectory(minSpace);
        if (root == null) {
            TVCommonLog.i(TAG, "getCacheDirectory: " + name + "/" + subDir + " has no cache root ");
            return null;
        }
        // Directory creation is tied to minSpace > 0, so only callers that ask for space get a
        // created directory.
        File dir = makeDiskCacheDir(root, subDir, name, minSpace > 0);
        if (dir == null) {
            TVCommonLog.e(TAG, "getCacheDirectory: fail to make dir");
            return null;
        }

        TVCommonLog.i(TAG, "getCacheDirectory: " + dir.getAbsolutePath());
        return dir;
    }

    private static File getExternalCacheDir(Context context, int minSpace) {
        try {
            String storageState = ColorParser.getStorageState();
            TVCommonLog.i(TAG, "getExternalCacheDirectory: storageState=" + storageState);
            // Only the exact state "mounted" is accepted. Null, empty or any other state returns
            // null, and the caller falls back to internal storage.
            if (TextUtils.isEmpty(storageState) || !"mounted".equals(storageState)) {
                return null;
            }
            File root = ColorParser.getExternalCacheDirFor(context);
            if (root == null) {
                TVCommonLog.i(TAG, "getExternalCacheDirectory: has no external cache dir");
                return null;
            }
            String path = root.getAbsolutePath();
            TVCommonLog.i(TAG, "getExternalCacheDirectory: path=" + path);
            // Writability is only checked when a positive minSpace is requested.
            if (minSpace > 0 && !DiskExternalPreferredCacheFactory.isWritable(root)) {
                TVCommonLog.i(TAG, "getExternalCacheDirectory: not writable!");
                return null;
            }
            // A non-emulated external volume is rejected whatever minSpace is.
            if (!StorageUtils2.isEmulatedStorage(root)) {
                TVCommonLog.i(TAG, "getExternalCacheDirectory: not emulated!");
                return null;
            }
            if (minSpace > 0 && !FileUtils.checkAvailableStorage(path, minSpace)) {
                TVCommonLog.i(TAG, "getExternalCacheDirectory: not enough space!");
                return null;
            }
            return root;
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getExternalCacheDirectory: can not use external cache dir", e);
            return null;
        }
    }

    /**
     * Same checks as the external path, minus the mount-state and emulated-storage checks.
     */
    private static File getInternalCacheDir(Context context, int minSpace) {
        try {
            File root = ColorParser.getInternalCacheDirFor(context);
            if (root == null) {
                TVCommonLog.i(TAG, "getInternalCacheDirectory: has no cache dir");
                return null;
            }
            String path = root.getAbsolutePath();
            TVCommonLog.i(TAG, "getInternalCacheDirectory: path=" + path);
            if (minSpace > 0 && !DiskExternalPreferredCacheFactory.isWritable(root)) {
                TVCommonLog.i(TAG, "getInternalCacheDirectory: not writable!");
                return null;
            }
            if (minSpace > 0 && !FileUtils.checkAvailableStorage(path, minSpace)) {
                TVCommonLog.i(TAG, "getInternalCacheDirectory: not enough space! " + minSpace);
                return null;
            }
            return root;
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getInternalCacheDirectory: can not use internal cache dir", e);
            return null;
        }
    }

    /**
     * A missing detail_cache directory marks a root that has not yet used this layout, and that
     * triggers legacy cleanup. The returned cacheDir may not exist, either because createSubDirs
     * was false or because mkdirs failed. Only a failing exists check on detail_cache gives null.
     */
    private static File makeDiskCacheDir(File baseDir, String subDir, String name, boolean createSubDirs) {
        File detailCacheDir = new File(baseDir, "detail_cache");
        try {
            if (!detailCacheDir.exists()) {
                deleteLegacyCaches(baseDir);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "makeDiskCacheDir: fail to check detailCacheDir exists", e);
            return null;
        }
        File aclDir = new File(detailCacheDir, name);
        File cacheDir = new File(aclDir, subDir);
        if (createSubDirs) {
            try {
                // A mkdirs failure is only logged; the path is still returned.
                if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                    TVCommonLog.w(TAG, "makeDiskCacheDir: fail to call make dirs. " + cacheDir.getAbsolutePath());
                }
            } catch (Exception e) {
                TVCommonLog.e(TAG, "makeDiskCacheDir: unable to make cache dirs. " + cacheDir.getAbsolutePath(), e);
            }
        }
        return cacheDir;
    }
}
