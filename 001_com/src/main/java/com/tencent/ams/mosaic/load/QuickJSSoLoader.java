/*
 * Loads a set of native libraries described by a QuickJSSoConfig, then skips loading until the
 * config is replaced. The public loadSo first checks the loaded flag. Under the instance lock it
 * then either queues the caller behind a running load or starts a new one. In a new load, each
 * non-null SoItem is matched to a cached file under the storage directory, checked by MD5,
 * downloaded through the configured download manager when absent, and passed to SoLoaderHelper,
 * which calls System.load in item index order. A shared counter and failure flag merge the
 * per-item results into one outcome for the first caller and for every queued caller.
 */
package com.tencent.ams.mosaic.load;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.ams.mosaic.MosaicConfig;
import com.tencent.ams.mosaic.jsengine.common.download.DownloadRequest;
import com.tencent.ams.mosaic.jsengine.common.download.IDownload;
import com.tencent.ams.mosaic.jsengine.common.download.IMosaicDownloadManager;
import com.tencent.ams.mosaic.utils.MLog;
import com.tencent.ams.mosaic.utils.MosaicUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import jq.ColorParser;

public class QuickJSSoLoader {

    /**
     * Eager singleton; with the constructor private, getInstance returns this one object.
     */
    private static final QuickJSSoLoader instance = new QuickJSSoLoader();
    /**
     * Replaced only by setQuickJSSoConfig with a newer version; loadSo reads its item list at the
     * start of each cycle.
     */
    private QuickJSSoConfig mQuickJSSoConfig;
    /**
     * Set from the start of a load cycle until the merged success or the first failure; while set,
     * further loadSo callers are queued instead of starting another cycle.
     */
    public boolean mIsSoLoading;
    /**
     * Once true, loadSo reports success with state 1 at once; setQuickJSSoConfig clears it so a
     * newer config is loaded again.
     */
    public boolean mIsSoLoaded;
    /**
     * Callers that arrived while a cycle was running; created lazily, given that cycle's result
     * and then set to null.
     */
    public List<SoLoadListener> mSoLoadListeners;
    /**
     * Created fresh at each cycle start so the index counter restarts at zero; loadSoLib does
     * nothing while it is null.
     */
    private SoLoaderHelper mSoLoaderHelper;

    private QuickJSSoLoader() {
        mIsSoLoaded = false;
        mQuickJSSoConfig = DefaultQuickJSSOConfig.getQuickJSSoConfig();
    }

    public static QuickJSSoLoader getInstance() {
        return instance;
    }

    /**
     * Deletes each file in soPath whose name does not contain soName, before a new download. For
     * example, with soName abc.so the files abc.so and def.so leave only abc.so. An empty soName
     * deletes every file, and any error is swallowed.
     */
    private void clearOldSo(String soPath, String soName) {
        try {
            File file = new File(soPath);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File file1 : files) {
                        if (file1 != null) {
                            if (TextUtils.isEmpty(soName) || !file1.getName().contains(soName)) {
                                file1.delete();
                                MLog.i("DKMosaicSoLoader", "clearOldSo delete cache so: " + file1);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Streams the file through MD5 in 8 KB chunks and compares the hex digest with md5, ignoring
     * case. An empty expected value counts as a match, and any read or digest error counts as a
     * mismatch.
     */
    private static boolean isMd5Matched(File file, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff drops the sign extension of negative bytes; byte 0x0a gives
                // "a", padded below to "0a", so every byte adds exactly two characters.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() < 2) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return md5.equalsIgnoreCase(sb.toString());
        } catch (Throwable e) {
            return false;
        } finally {
            // Closed in finally so the stream is released on the return path and on the error path
            // alike.
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Accepts a null listener, as do the other dispatch helpers, so callers may pass null through.
     */
    public void dispatchSoLoadFailed(SoLoadListener listener, @SoLoadFailReason int failReason) {
        if (listener != null) {
            listener.onSoLoadFailed(failReason);
        }
    }

    private void dispatchSoLoadStart(SoLoadListener listener) {
        if (listener != null) {
            listener.onSoLoadStart();
        }
    }

    public void dispatchSoLoadSuccess(SoLoadListener listener, @SoLoadSuccessState int loadMode) {
        if (listener != null) {
            listener.onSoLoadSuccess(loadMode);
        }
    }

    /**
     * Downloads the item into refPath and fileName and, once complete, loads it with state 3; a
     * missing download manager, a cancel or a failure each report reason 5.
     */
    private void downloadSo(final QuickJSSoConfig.SoItem soItem, final String fileName,
            final String refPath, final SoLoadListener listener) {
        DownloadRequest request = new DownloadRequest(soItem.url, soItem.md5, refPath, fileName);
        IMosaicDownloadManager downloadManager = MosaicConfig.getInstance().getDownloadManager();
        if (downloadManager == null) {
            dispatchSoLoadFailed(listener, 5);
            return;
        }
        IDownload download = downloadManager.download(request,
                new IMosaicDownloadManager.IDownloadCallback() {
                    @Override
                    public void onDownloadStart() {
                        MLog.i("DKMosaicSoLoader", "onDownloadStart");
                    }

                    @Override
                    public void onDownloadUpdate(int progress, int total) {
                    }

                    @Override
                    public void onDownloadPause() {
                    }

                    @Override
                    public void onDownloadResume() {
                    }

                    @Override
                    public void onDownloadComplete(String savedFilePath) {
                        MLog.i("DKMosaicSoLoader", "downloadSo onDownloadComplete");
                        // Loads from the path built from refPath and fileName rather than
                        // savedFilePath, so the request's target must be the same file that loadSo
                        // looks up on the next call.
                        loadSoLib(soItem, refPath + File.separator + fileName, 3, listener);
                    }

                    @Override
                    public void onCanceled() {
                        MLog.e("DKMosaicSoLoader", "downloadSo onCanceled. ");
                        dispatchSoLoadFailed(listener, 5);
                    }

                    @Override
                    public void onFailed(int resultCode) {
                        MLog.e("DKMosaicSoLoader", "downloadSo failed. errorCode: " + resultCode);
                        dispatchSoLoadFailed(listener, 5);
                    }
                });
        // The request only runs once start is called on the returned handle.
        if (download != null) {
            download.start();
        }
    }

    /**
     * Names the cached file after the MD5 of the item URL plus .so, so a changed URL gives a new
     * file name and clearOldSo removes the old one; null when the item or its URL is missing.
     */
    protected String getLocalSoName(QuickJSSoConfig.SoItem item) {
        String name;
        if (item == null || TextUtils.isEmpty(item.url)) {
            name = null;
        } else {
            name = MosaicUtils.toMd5(item.url) + ".so";
        }
        return name;
    }

    /**
     * Builds storage/tad_cache/mosaic_so/item.name/ with a trailing separator from the directory
     * ColorParser.getStorageDir returns; null when the context, the item or that directory is
     * null, which loadSo reports as reason 4.
     */
    protected String getLocalSoPath(Context context, QuickJSSoConfig.SoItem item) {
        String path = null;
        if (context != null && item != null) {
            File file = ColorParser.getStorageDir(context);
            if (file != null) {
                path = file.getAbsolutePath()
                        + File.separator + "tad_cache"
                        + File.separator + "mosaic_so"
                        + File.separator + item.name
                        + File.separator;
            }
        }
        return path;
    }

    public QuickJSSoConfig getQuickJSSoConfig() {
        return mQuickJSSoConfig;
    }

    /**
     * 加载so，若本地没有，会下载
     *
     * @param context  上下文
     * @param callBack 回调
     */
    public void loadSo(Context context, SoLoadListener callBack) {
        loadSo(context, false, callBack);
    }

    /**
     * Also called by the download callback; it forwards to the current SoLoaderHelper so
     * downloaded items obey the same index order as cached ones.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public void loadSoLib(QuickJSSoConfig.SoItem soItem, String soPath, int loadState,
            SoLoadListener listener) {
        if (mSoLoaderHelper != null) {
            mSoLoaderHelper.loadSoLib(soItem, soPath, loadState, listener);
        }
    }

    /**
     * Handles one item. A cached file with a wrong MD5 is deleted first and then treated as
     * absent. An absent file fails with reason 7 in cacheMode; otherwise the directory is cleared
     * and a download starts. A present file loads with state 2.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadSo(QuickJSSoConfig.SoItem soItem, boolean cacheMode, Context context,
            SoLoadListener callBack) {
        String path = getLocalSoPath(context, soItem);
        if (TextUtils.isEmpty(path)) {
            dispatchSoLoadFailed(callBack, 4);
            return;
        }
        String name = getLocalSoName(soItem);
        File localSoFile = new File(path, name);
        if (localSoFile.exists() && !isMd5Matched(localSoFile, soItem.md5)) {
            MLog.w("DKMosaicSoLoader", "loadSo cache so md5 mismatch: " + localSoFile.getAbsolutePath());
            localSoFile.delete();
        }
        if (!localSoFile.exists()) {
            if (cacheMode) {
                dispatchSoLoadFailed(callBack, 7);
                return;
            } else {
                clearOldSo(path, name);
                downloadSo(soItem, name, path, callBack);
            }
        } else {
            String localSoPath = localSoFile.getAbsolutePath();
            MLog.i("DKMosaicSoLoader", "loadSo find cache so: " + localSoPath);
            loadSoLib(soItem, localSoPath, 2, callBack);
        }
    }

    /**
     * 加载so，若本地没有，会下载
     *
     * @param context   上下文
     * @param cacheMode 只从缓存加载，不自动下载
     * @param callBack  回调
     */
    public void loadSo(Context context, boolean cacheMode, SoLoadListener callBack) {
        // Start is reported to every caller before any check, even when the libraries are already
        // loaded.
        dispatchSoLoadStart(callBack);
        // Unlocked fast path; the check is repeated inside the lock because another thread may
        // finish a cycle in between.
        if (mIsSoLoaded) {
            MLog.i("DKMosaicSoLoader", "so loaded, not load again");
            dispatchSoLoadSuccess(callBack, 1);
            return;
        }
        SoLoadListener listener = callBack;
        synchronized (this) {
            if (mIsSoLoaded) {
                MLog.i("DKMosaicSoLoader", "so loaded, not load again");
                dispatchSoLoadSuccess(callBack, 1);
                return;
            }
            // A cycle is running, so this caller waits in the queue and is answered when that
            // cycle's merged callback fires.
            if (mIsSoLoading) {
                if (mSoLoadListeners == null) {
                    mSoLoadListeners = new ArrayList<>();
                }
                mSoLoadListeners.add(callBack);
            } else {
                List<QuickJSSoConfig.SoItem> items = mQuickJSSoConfig.getQuickJSSoItemList(context);
                if (items == null) {
                    dispatchSoLoadFailed(callBack, 1);
                } else {
                    // Only non-null items are counted so the success counter matches the number of
                    // items actually started; for example, items a, null, b give size 2.
                    int validCount = 0;
                    for (QuickJSSoConfig.SoItem item : items) {
                        if (item != null) {
                            validCount++;
                        }
                    }
                    final int size = validCount;
                    mIsSoLoading = true;
                    // A cycle begins: the new helper, counter and failure flag are shared by the
                    // per-item listeners of this cycle only.
                    mSoLoaderHelper = new SoLoaderHelper();
                    final AtomicInteger finishCount = new AtomicInteger(0);
                    final AtomicBoolean loadFailed = new AtomicBoolean(false);
                    for (QuickJSSoConfig.SoItem soItem : items) {
                        if (soItem == null) {
                            continue;
                        }
                        if (loadFailed.get()) {
                            break;
                        }
                        // A config-level fail reason on any item stops the cycle before that item
                        // loads and goes straight to the caller.
                        if (soItem.failReason != 0) {
                            MLog.w("DKMosaicSoLoader",
                                    "loadSo failed failReason: " + soItem.failReason);
                            loadFailed.set(true);
                            mIsSoLoading = false;
                            dispatchSoLoadFailed(callBack, soItem.failReason);
                            return;
                        }
                        final SoLoadListener listener1 = listener;
                        // A per-item load may finish here, inside the lock, on a cache hit, or
                        // later on a download callback; the inner synchronized blocks use the same
                        // instance lock, which is reentrant, so both cases work.
                        loadSo(soItem, cacheMode, context, new SoLoadListener() {
                            @Override
                            public void onSoLoadStart() {

                            }

                            @Override
                            public void onSoLoadSuccess(int mode) {
                                // Only the call that brings the counter to size reports success.
                                // With size 2, the first item's success is silent, and the second
                                // sends its mode to the caller and to each queued listener.
                                if (finishCount.addAndGet(1) == size) {
                                    if (listener1 != null) {
                                        listener1.onSoLoadSuccess(mode);
                                    }
                                    synchronized (QuickJSSoLoader.this) {
                                        mIsSoLoading = false;
                                        mIsSoLoaded = true;
                                        if (mSoLoadListeners != null && !mSoLoadListeners.isEmpty()) {
                                            for (SoLoadListener callback : mSoLoadListeners) {
                                                if (callback != null) {
                                                    callback.onSoLoadSuccess(mode);
                                                }
                                            }
                                            mSoLoadListeners = null;
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onSoLoadFailed(int failReason) {
                                // compareAndSet lets only the first failure of the cycle notify
                                // anyone, and the set flag also stops the item loop from starting
                                // more items.
                                if (!loadFailed.compareAndSet(false, true)) {
                                    return;
                                }
                                if (listener1 != null) {
                                    listener1.onSoLoadFailed(failReason);
                                }
                                synchronized (QuickJSSoLoader.this) {
                                    mIsSoLoading = false;
                                    if (mSoLoadListeners != null && !mSoLoadListeners.isEmpty()) {
                                        for (SoLoadListener callback : mSoLoadListeners) {
                                            if (callback != null) {
                                                callback.onSoLoadFailed(failReason);
                                            }
                                        }
                                        mSoLoadListeners = null;
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Accepts the config only when it is non-null and MosaicUtils.compareVersion rates its version
     * above the current one; accepting clears the loaded flag so the next loadSo runs a new cycle.
     */
    public boolean setQuickJSSoConfig(QuickJSSoConfig config) {
        if (config != null && MosaicUtils.compareVersion(config.version, mQuickJSSoConfig.version) > 0) {
            mQuickJSSoConfig = config;
            mIsSoLoaded = false;
            return true;
        }
        return false;
    }

    /**
     * Source-only marker for int fail codes; it lists no values, and this class passes plain ints
     * such as 1, 4, 5, 6 and 7.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SoLoadFailReason {
    }

    /**
     * Source-only marker for success codes, passed here as 1 when already loaded, 2 for a cached
     * file and 3 after a download.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SoLoadSuccessState {
    }

    /**
     * loadSo calls onSoLoadStart first, then onSoLoadSuccess or onSoLoadFailed once the cycle's
     * outcome is known.
     */
    public interface SoLoadListener {

        void onSoLoadSuccess(int mode);

        void onSoLoadFailed(int failReason);

        void onSoLoadStart();
    }

    /**
     * One parked load request, held until its index becomes current.
     */
    private static class Wrapper {

        QuickJSSoConfig.SoItem soItem;
        String path;
        SoLoadListener listener;
    }

    /**
     * Serializes System.load by item index: current is the next index to load and loadState the
     * highest load mode seen so far.
     */
    private class SoLoaderHelper {

        private final Map<Integer, Wrapper> pendSoItems = new ConcurrentHashMap<>();
        private int current = 0;
        /**
         * Starts at 1 and only grows, so success reports the largest mode seen this cycle; a
         * cached item (2) followed by a downloaded one (3) reports 3 from then on.
         */
        private int loadState = 1;

        private void doLoadSoLib(QuickJSSoConfig.SoItem soItem, String soPath, SoLoadListener listener) {
            try {
                // Any Throwable here, link errors included, becomes reason 6 and current does not
                // advance, so later items stay parked.
                System.load(soPath);
                MLog.i("DKMosaicSoLoader", "loadSo success: " + soItem.url);
                dispatchSoLoadSuccess(listener, loadState);
                current++;
                // load the next item in index order if it already arrived
                Wrapper wrapper = pendSoItems.get(current);
                if (wrapper != null) {
                    doLoadSoLib(wrapper.soItem, wrapper.path, wrapper.listener);
                }
            } catch (Throwable e) {
                MLog.w("DKMosaicSoLoader", "loadSo failed: " + soItem.url, e);
                dispatchSoLoadFailed(listener, 6);
            }
        }

        /**
         * Synchronized so current, loadState and the parking map change under one lock, with the
         * recursive drain in doLoadSoLib inside it. Indexes are expected to start at 0 and rise by
         * one, because an item loads only after every lower index has loaded.
         */
        public synchronized void loadSoLib(QuickJSSoConfig.SoItem soItem, String soPath, int loadMode,
                SoLoadListener listener) {
            if (soItem == null) {
                return;
            }
            if (loadMode > loadState) {
                loadState = loadMode;
            }
            if (current == soItem.index) {
                doLoadSoLib(soItem, soPath, listener);
            } else {
                Wrapper wrapper = new Wrapper();
                wrapper.soItem = soItem;
                wrapper.path = soPath;
                wrapper.listener = listener;
                // Parked by index; a later arrival with the same index replaces the entry.
                pendSoItems.put(soItem.index, wrapper);
            }
        }
    }
}
