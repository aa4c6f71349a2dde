/*
 * Loads images or files by URL, absolute path or drawable name, shares one LoadTask per URL among
 * its listeners, and reports results on the main thread. load registers the task in tasks and
 * posts it to cacheHandler, which checks local sources on the AdDaemon thread. On a miss, a
 * LoadRunnable on executor downloads into UrlCache, optionally checks the MD5, and posts start
 * (what=0) and finish (what=1) messages to mainHandler. CallbackHandler delivers the callbacks and
 * then removes the task, so a later load of the same URL starts a fresh task.
 */
package com.tencent.ads.legonative.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.adcore.utility.IoUtils;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.legonative.LNManager;
import com.tencent.ads.legonative.utils.AdDaemon;
import com.tencent.ads.legonative.utils.LegoLog;
import com.tencent.ads.legonative.utils.LegoUtils;
import com.tencent.ads.service.AdServiceConfig;
import jq.ColorParser;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CacheLoader {
    private static final String TAG = "g";
    private static CacheLoader instance;
    ExecutorService executor;
    /**
     * Keyed by URL only, so a request for the same URL with another type or MD5 joins the existing
     * task, and its own type and MD5 are ignored.
     */
    ConcurrentHashMap<String, LoadTask> tasks = new ConcurrentHashMap<>();
    /**
     * Local cache lookups run on the AdDaemon looper, off the caller's thread.
     */
    private final Handler cacheHandler = new CacheHandler(this, AdDaemon.getLooper());
    final Handler mainHandler = new CallbackHandler(this, Looper.getMainLooper());

    /**
     * Callbacks normally arrive on the main thread, but load answers a finished task directly on
     * the caller's thread.
     */
    public interface LoadListener {
        void onLoadFailed(String url, String error);

        void onLoadFinish(String url, Object obj);

        void onLoadStart(String url);
    }

    /**
     * One request for one URL, passed from the caller to the AdDaemon thread, the executor and the
     * main thread, each of which reads or sets its fields.
     */
    static class LoadTask {
        boolean cancelled;
        boolean finished;
        public String url;
        public String md5 = null;
        public List<LoadListener> listeners = new ArrayList();
        // 0 = image, 1 = file
        public int type = -1;
        public long costMillis = 0;
        /**
         * Null means failure: CallbackHandler calls onLoadFailed for null and onLoadFinish
         * otherwise.
         */
        public Object result = null;
        public String error;

        private LoadTask() {
        }
    }

    class LoadRunnable implements Runnable {
        private LoadTask task;

        public LoadRunnable(LoadTask loadTask) {
            this.task = loadTask;
        }

        @Override
        public void run() {
            Object file;
            LoadTask loadTask = this.task;
            if (loadTask.cancelled) {
                return;
            }
            // negative start time; adding the end time afterwards yields the duration
            loadTask.costMillis = -SystemClock.elapsedRealtime();
            // what=0 makes CallbackHandler call onLoadStart on every listener before the slow work
            // begins.
            CacheLoader.this.mainHandler.sendMessage(CacheLoader.this.mainHandler.obtainMessage(0, this.task));
            LoadTask loadTask2 = this.task;
            int i = loadTask2.type;
            File file2 = null;
            if (i == 0) {
                // Same source choice as CacheHandler, except that http URLs are downloaded rather
                // than read from the cache.
                if (loadTask2.url.startsWith("http")) {
                    CacheLoader cacheLoader = CacheLoader.this;
                    LoadTask loadTask3 = this.task;
                    file = cacheLoader.loadImageFromHttp(loadTask3.url, loadTask3.md5);
                } else if (this.task.url.startsWith("/")) {
                    InputStream openFileStream = LegoUtils.openFileStream(this.task.url);
                    try {
                        file = openFileStream != null ? ColorParser.decodeStream(openFileStream) : null;
                    } finally {
                        IoUtils.closeQuietly(openFileStream);
                    }
                } else {
                    file = BitmapFactory.decodeResource(LNManager.getAppContext().getResources(), LegoUtils.getDrawableId(LNManager.getAppContext(), this.task.url));
                }
                this.task.result = file;
            } else if (i == 1) {
                if (loadTask2.url.startsWith("http")) {
                    CacheLoader cacheLoader2 = CacheLoader.this;
                    LoadTask loadTask4 = this.task;
                    file2 = cacheLoader2.loadFileFromHttp(loadTask4.url, loadTask4.md5);
                    file = file2;
                } else if (this.task.url.startsWith("/")) {
                    file2 = new File(this.task.url);
                    file = file2;
                } else {
                    file = null;
                }
                // file is non-null only where file2 was assigned, so file2 cannot be null here,
                // and a missing file leaves result null.
                if (file != null && file2.exists()) {
                    this.task.result = file2;
                }
            }
            // Example: started at 5000 ms, costMillis is -5000, and ending at 5230 adds 5230,
            // giving 230 ms.
            this.task.costMillis += SystemClock.elapsedRealtime();
            // Posted even when result is null, so listeners receive onLoadFinish or onLoadFailed
            // once the runnable gets this far.
            CacheLoader.this.mainHandler.sendMessage(CacheLoader.this.mainHandler.obtainMessage(1, this.task));
            LegoLog.debug(CacheLoader.getTag(), "load url:" + this.task.url + " cost:" + this.task.costMillis + "ms");
        }
    }

    private CacheLoader() {
        if (AdServiceConfig.getInstance().isWorkThreadEnabled()) {
            this.executor = WorkThreadManager.getInstance().getLowPriorityExecutor();
        } else {
            // 3 core threads, at most 6, and idle threads kept for 60 s. Because the
            // LinkedBlockingQueue is unbounded, extra work queues rather than adding threads
            // beyond the 3 core ones.
            this.executor = new ThreadPoolExecutor(3, 6, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        }
    }

    /**
     * Lazily creates the single instance under the class lock.
     */
    public static synchronized CacheLoader getInstance() {
        CacheLoader cacheLoader;
        synchronized (CacheLoader.class) {
            if (instance == null) {
                instance = new CacheLoader();
            }
            cacheLoader = instance;
        }
        return cacheLoader;
    }

    /**
     * Downloads url into UrlCache, and fileName only appears in the log. A null stream returns
     * silently and failures are logged, not thrown, so callers go on to read whatever is at the
     * cache path.
     */
    private void fetchToFile(String url, String fileName) {
        try {
            InputStream openUrlStream = LegoUtils.openUrlStream(url);
            if (openUrlStream == null || UrlCache.save(url, openUrlStream)) {
                return;
            }
            LegoLog.warn(TAG, "fetchToFile -> failed, url:" + url + ", fileName:" + fileName);
        } catch (Throwable th2) {
            LegoLog.error(TAG, "fetchToFile failed: " + url, th2);
        }
    }

    /**
     * Returns false for a null path, and true without reading the file for a null or empty md5.
     * Otherwise a case-insensitive mismatch, or an MD5 that could not be computed, deletes the
     * file, so the next cache lookup misses and downloads again.
     */
    private boolean validateFile(String filePath, String md5) {
        if (filePath == null) {
            return false;
        }
        if (TextUtils.isEmpty(md5)) {
            LegoLog.warn(TAG, "validate file succeed but md5 is null");
            return true;
        }
        File file = new File(filePath);
        String fileMd5 = LegoUtils.fileMd5(file);
        if (fileMd5 == null || !md5.equalsIgnoreCase(fileMd5)) {
            file.delete();
            LegoLog.debug(TAG, "validate file failed: " + filePath + " md5 result is " + fileMd5 + ", not " + md5);
            return false;
        }
        LegoLog.debug(TAG, "validate file succeed: " + filePath);
        return true;
    }

    Bitmap loadImageFromCache(String url, String md5) {
        Bitmap bitmap;
        String path = UrlCache.getPath(url);
        // A null md5 skips validation, and a failed check has already deleted the file.
        if (path == null || (md5 != null && !validateFile(path, md5))) {
            bitmap = null;
        } else {
            bitmap = LegoUtils.loadBitmapFromFile(path);
        }
        if (bitmap != null) {
            LegoLog.debug(TAG, "loadImageFromCache success: " + url);
        }
        return bitmap;
    }

    File loadFileFromCache(String url, String md5) {
        try {
            String path = UrlCache.getPath(url);
            if (path != null) {
                File file = new File(path);
                if (file.exists() && (md5 == null || validateFile(path, md5))) {
                    LegoLog.debug(TAG, "loadFileFromCache success: " + url);
                    return file;
                }
            }
        } catch (Throwable th2) {
            LegoLog.error(TAG, "loadFileFromCache fail: " + url, th2);
        }
        return null;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * An empty url returns with no callback. An existing task either gains the listener while
     * running or answers it at once from its stored result or error. Otherwise a new task is
     * registered and posted.
     */
    public void load(int type, String url, String md5, LoadListener loadListener) {
        if (TextUtils.isEmpty(url)) {
            LegoLog.warn(TAG, "loadFile failed: url is empty");
            return;
        }
        String str3 = TAG;
        LegoLog.debug(str3, "loadFile start: " + url);
        LoadTask loadTask = this.tasks.get(url);
        if (loadTask != null) {
            if (loadListener != null) {
                if (!loadTask.finished) {
                    loadTask.listeners.add(loadListener);
                    return;
                } else if (loadTask.result != null) {
                    loadListener.onLoadFinish(url, loadTask.result);
                    LegoLog.debug(str3, "loadFile finish(prev ok): " + url);
                    return;
                } else {
                    loadListener.onLoadFailed(url, loadTask.error);
                    LegoLog.debug(str3, "loadFile failed(prev fail): " + url);
                    return;
                }
            }
            return;
        }
        LoadTask newTask = new LoadTask();
        newTask.type = type;
        newTask.url = url;
        newTask.md5 = md5;
        if (loadListener != null) {
            newTask.listeners.add(loadListener);
        }
        // Registered before posting so later calls for this URL join this task instead of starting
        // another.
        this.tasks.put(url, newTask);
        Handler handler = this.cacheHandler;
        handler.sendMessage(handler.obtainMessage(0, newTask));
    }

    public void loadFile(String url, LoadListener loadListener) {
        loadFileWithMd5(url, null, loadListener);
    }

    public void loadFileWithMd5(String url, String md5, LoadListener loadListener) {
        // Type 1, whose result is a File. A null md5 skips validation.
        load(1, url, md5, loadListener);
    }

    public void loadImage(String url, LoadListener loadListener) {
        loadImageWithMd5(url, null, loadListener);
    }

    public void loadImageWithMd5(String url, String md5, LoadListener loadListener) {
        load(0, url, md5, loadListener);
    }

    /**
     * Removing the last listener marks the task cancelled and drops it from tasks. A LoadRunnable
     * already past its cancelled check still runs but has no listeners to notify.
     */
    public void removeListener(String url, LoadListener loadListener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadTask loadTask = this.tasks.get(url);
        if (loadTask != null) {
            loadTask.listeners.remove(loadListener);
            if (loadTask.listeners.size() == 0) {
                loadTask.cancelled = true;
                this.tasks.remove(url);
            }
        }
    }

    /**
     * Downloads to the cache path, then decodes the file there after the optional MD5 check, and
     * any exception yields null.
     */
    public Bitmap loadImageFromHttp(String url, String md5) {
        Bitmap bitmap;
        try {
            fetchToFile(url, UrlCache.getPath(url));
            String path = UrlCache.getPath(url);
            if (path == null || (md5 != null && !validateFile(path, md5))) {
                bitmap = null;
            } else {
                bitmap = LegoUtils.loadBitmapFromFile(path);
            }
            if (bitmap != null) {
                LegoLog.debug(TAG, "loadImageFromHttp success: " + url);
            } else {
                LegoLog.warn(TAG, "loadImageFromHttp fail: " + url);
            }
            return bitmap;
        } catch (Throwable th2) {
            LegoLog.error(TAG, "loadImageFromHttp fail: " + url, th2);
            return null;
        }
    }

    public File loadFileFromHttp(String url, String md5) {
        try {
            String path = UrlCache.getPath(url);
            if (path != null) {
                File file = new File(path);
                fetchToFile(url, path);
                // With a null md5 the File is returned without an existence check, and
                // LoadRunnable checks exists before using it.
                if (md5 == null || validateFile(path, md5)) {
                    LegoLog.debug(TAG, "loadFileFromHttp success: " + url);
                    return file;
                }
            }
        } catch (Throwable th2) {
            LegoLog.error(TAG, "loadFileFromHttp fail: " + url, th2);
        }
        LegoLog.warn(TAG, "loadFileFromHttp fail");
        return null;
    }
}
