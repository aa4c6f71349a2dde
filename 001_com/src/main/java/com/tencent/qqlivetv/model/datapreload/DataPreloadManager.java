/*
 * Preloads home or personal page data and the images that data lists, then hands the fetched image
 * bytes to a GL thread. loadAllPageDataAndfinish opens the singleton once, loads the native
 * library and the home page on a worker handler, and schedules mDataPreloadRunnable. Page loaders
 * report their image urls to processUrls, which cancels stale image loaders and starts new ones;
 * each finished image lands in mPreloadPics. The runnable drains mPreloadPics whenever a GL thread
 * runs and calls close once no page loader, image loader or undelivered picture remains. The three
 * collections are guarded by this instance's monitor.
 */
package com.tencent.qqlivetv.model.datapreload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Pair;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.QQLiveTV;
import com.tencent.qqlive.easyndk.NativeHttpProxy;
import com.tencent.qqlivetv.model.multimode.MultiModeManager;
import com.tencent.qqlivetv.model.provider.OperatorHandlerInstance;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.start.HatcherManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class DataPreloadManager {
    private static final String TAG = "DataPreloadManager";
    private static final String SYS_CACHE_HOMEPAGEINFO_KEY = "sys_cache_homepageinfo";
    private static final String SYS_CACHE_HOMEPAGEINFO_KEY_ELDER = "sys_cache_homepageinfo_elder";
    private static final String SYS_CACHE_PERSONALAGEINFO_KEY = "sys_cache_personalpageinfo";
    private static final int LOAD_PIC_NUM = 10;
    public static final int LOAD_HOME_PEGE = 1;
    public static final int LOAD_PERSONAL_PAGE = 2;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static DataPreloadManager mInstance = null;

    /**
     * Downloaded image bytes keyed by url, waiting to be taken by takePreloadData; only non-empty
     * arrays are stored.
     */
    private final ConcurrentHashMap<String, byte[]> mPreloadPics =
            new ConcurrentHashMap<String, byte[]>();
    /**
     * Every url already handed to an image loader, used by processUrls to skip repeat requests.
     */
    private final List<String> mPreloadedImages = new ArrayList<String>();
    private final List<PagePreloader> mPageLoaders = new ArrayList<PagePreloader>();
    private final List<ImagePreloader> mImagePreloaders = new ArrayList<ImagePreloader>();
    private boolean mOpened = false;

    /**
     * Chosen in loadAllPageDataAndfinish and reset by closeThread; while false all work runs on
     * the shared operator handler.
     */
    private boolean mUseSelfThread = false;
    private Object mWorkerHandlerLock = new Object();
    private volatile Handler mWorkerHandler = null;

    private Handler getWorkHandler() {
        // With no private thread requested, the shared handler is returned and no thread is
        // created.
        if (!mUseSelfThread)
            return OperatorHandlerInstance.getInstance();
        // Lazily starts one HandlerThread; the lock keeps two callers from starting two threads.
        if (mWorkerHandler == null) {
            synchronized (mWorkerHandlerLock) {
                if (mWorkerHandler == null) {
                    HandlerThread thread = new HandlerThread("");
                    thread.start();
                    mWorkerHandler = new Handler(thread.getLooper());
                }
            }
        }
        return mWorkerHandler;
    }

    public static DataPreloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DataPreloadManager.class) {
                if (mInstance == null)
                    mInstance = new DataPreloadManager();
            }
        }
        return mInstance;
    }

    private DataPreloadManager() {
    }

    public void loadAllPageDataAndfinish() {
        loadAllPageDataAndfinish(false);
    }

    public void loadAllPageDataAndfinish(boolean useMultiThread) {
        // Only the first call after construction or close does anything; later calls return until
        // close clears mOpened.
        if (mOpened)
            return;
        mOpened = true;
        // Set before the first getWorkHandler call so that call creates the private thread when
        // requested.
        mUseSelfThread = useMultiThread;

        NativeHttpProxy.getInstance().openReceiver(QQLiveApplication.getAppContext());
        if (getWorkHandler() != null) {
            getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    PluginLoader.loadLibrary("qqlivetv", "libqqlivetv.so");
                    long start = SystemClock.elapsedRealtime();
                    loadPage(LOAD_HOME_PEGE);
                    long cost = SystemClock.elapsedRealtime() - start;
                    TVCommonLog.i(TAG, "[timeSend]loadAllPageDataAndfinish costTime=" + cost);
                }
            });
            // Posted on the same handler after the load task, 300 ms later, to begin polling for a
            // GL thread.
            getWorkHandler().postDelayed(mDataPreloadRunnable, 300);
        }
    }

    public void loadPage(int pageType) {
        PagePreloader pageLoader = new PagePreloader();
        // Registered before starting so isFinished stays false while the page loads.
        addPagePreloader(pageLoader);
        // The loader's background steps are posted to the same work handler as the rest of this
        // class.
        pageLoader.setWorkExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                getWorkHandler().post(command);
            }
        });
        pageLoader.setOnPreloadFinishedListener(new BasePreloader.OnPreloadFinishedListener() {
            @Override
            public void onPreloadFinished(Object param, BasePreloader loader, Object result, boolean isSuccess) {
                handlePageFinished((PagePreloader.PagePreloadParam) param, loader, (List<String>) result, isSuccess);
            }

            public void handlePageFinished(PagePreloader.PagePreloadParam param, BasePreloader loader, List<String> result, boolean isSuccess) {
                // A page load leaves mPageLoaders whether or not it succeeded, so a failure does
                // not keep isFinished() false. Its urls, if any, are still processed.
                removePagePreloader((PagePreloader) loader);
                processUrls(result);
            }

        });
        // When the loader refuses to start, it is dropped at once so it never blocks isFinished.
        if (!pageLoader.preformPreload(getDataPreloadParam(pageType))) {
            removePagePreloader(pageLoader);
        }
    }

    private void processUrls(List<String> result) {
        TVCommonLog.i(TAG, "processUrls urls = " + (result == null ? "null" : result.toString()));
        // A null or empty url list changes nothing: running image loaders are neither cancelled
        // nor restarted.
        if (result != null && result.size() != 0) {
            List<String> handleResult = new ArrayList<String>();
            handleResult.addAll(result);
            synchronized (this) {
                // Running preloaders whose url is requested again are kept; the others are cancelled below.
                Map<String, Pair<ImagePreloader, Boolean>> loadImages = new HashMap<String, Pair<ImagePreloader, Boolean>> ();
                for (ImagePreloader loader : mImagePreloaders) {
                    loadImages.put(loader.getTag(), new Pair(loader, Boolean.valueOf(false)));
                }

                Iterator<String> itor = handleResult.iterator();
                while (itor.hasNext()) {
                    String url = itor.next();
                    Pair<ImagePreloader, Boolean> it = loadImages.get(url);
                    if (it != null) {
                        loadImages.put(url, new Pair(it.first, Boolean.valueOf(true)));
                        // A url with a running loader is left to that loader rather than
                        // restarted.
                        itor.remove();
                    } else if (mPreloadedImages.contains(url))
                        itor.remove();
                }

                // Only urls that survived the filter are recorded, so each is requested once.
                // Example: loaders running for A and B, list [A, C]; A is kept, C is added and
                // loaded, B is cancelled.
                mPreloadedImages.addAll(handleResult);
                for (Map.Entry<String, Pair<ImagePreloader, Boolean>> it : loadImages.entrySet()) {
                    Pair<ImagePreloader, Boolean> pair = it.getValue();
                    if (!pair.second.booleanValue()) {
                        ImagePreloader loader = pair.first;
                        removeFromImagePreloader(loader);
                        loader.cancelPreload();
                        mPreloadPics.remove(loader.getTag());
                        // The cancelled url leaves mPreloadedImages too, so a later list that
                        // names it again starts a new loader.
                        mPreloadedImages.remove(loader.getTag());
                    }
                }
            }
            // Started outside the monitor; loadImage takes the monitor only briefly per loader.
            loadImage(handleResult);
        }
    }

    private void loadImage(List<String> result) {
        TVCommonLog.i(TAG, "loadImage urls = " + (result == null ? "null" : result.toString()));
        if (result != null && result.size() != 0) {
            for (String url : result) {
                ImagePreloader imagePreloader = new ImagePreloader();
                // Each url gets its own loader, registered before it starts so isFinished waits
                // for it.
                addImagePreloader(imagePreloader);
                imagePreloader.setOnPreloadFinishedListener(new BasePreloader.OnPreloadFinishedListener() {
                    @Override
                    public void onPreloadFinished(Object param, BasePreloader loader, Object result, boolean isSuccess) {
                        handleImageFinished((String) param, loader, (byte[]) result, isSuccess);
                    }

                    public void handleImageFinished(String url, BasePreloader loader, byte[] result, boolean isSuccess) {
                        // Null or empty results are not stored, but the loader is still removed so
                        // polling can end.
                        if ((result != null) && (result.length > 0)) {
                            synchronized (DataPreloadManager.this) {
                                mPreloadPics.put(url, result);
                            }
                        }
                        removeFromImagePreloader((ImagePreloader) loader);
                    }
                });
                // Keyed by the url passed here, which the listener receives back as param.
                if (!imagePreloader.preformPreload(url)) {
                    removeFromImagePreloader(imagePreloader);
                }
            }
        }
    }

    private void closeThread() {
        if (mWorkerHandler == null)
            return;
        synchronized (mWorkerHandlerLock) {
            if (mWorkerHandler != null) {
                mWorkerHandler.getLooper().quit();
                mWorkerHandler = null;
                // Later getWorkHandler calls fall back to the shared handler until the next open
                // chooses otherwise.
                mUseSelfThread = false;
            }
        }
    }

    private PagePreloader.PagePreloadParam getDataPreloadParam(int pageType) {
        PagePreloader.PagePreloadParam param = null;
        switch (pageType) {
            case LOAD_HOME_PEGE:
                param = new PagePreloader.PagePreloadParam();
                param.pageType = LOAD_HOME_PEGE;
                param.preloadImages = true;
                param.picNum = LOAD_PIC_NUM;
                // Mode 2 reads and writes a separate cached copy of the home page.
                if (MultiModeManager.getInstance().getMode() == 2)
                    param.cacheKey = SYS_CACHE_HOMEPAGEINFO_KEY_ELDER;
                else {
                    param.cacheKey = SYS_CACHE_HOMEPAGEINFO_KEY;
                }
                param.requestName = HomeUrlUtils.getHomePageRequestName();
                param.pageGetUrl = new PagePreloader.PagePreloadParam.PageGetUrl() {
                    @Override
                    public String getRequestUrl(boolean isUpdate) {
                        // Only the first request gets the home page url; an update request gets
                        // null.
                        if (!isUpdate) {
                            return HomeUrlUtils.getHomePageUrl();
                        }
                        return null;
                    }
                };
                break;
            case LOAD_PERSONAL_PAGE:
                // Unlike the home page, image preloading and a picture count are not set here. Any
                // other page type leaves param null.
                param = new PagePreloader.PagePreloadParam();
                param.pageType = LOAD_PERSONAL_PAGE;
                param.cacheKey = SYS_CACHE_PERSONALAGEINFO_KEY;
                param.requestName = HomeUrlUtils.getPersonalPageRequestName();
                param.pageGetUrl = new PagePreloader.PagePreloadParam.PageGetUrl() {
                    @Override
                    public String getRequestUrl(boolean isUpdate) {
                        return HomeUrlUtils.getPersonalPageUrl();
                    }
                };
        }

        return param;
    }

    // Polls until a GL thread is running, then hands the preloaded pictures over to it.
    private static Runnable mDataPreloadRunnable = new Runnable() {
        @Override
        public void run() {
            QQLiveTV qqLiveTV = QQLiveTV.getInstance();
            // Waits while neither the hatcher's nor QQLiveTV's GL thread runs, rechecking every
            // 100 ms on the shared handler.
            if (((HatcherManager.getHatcher() == null) || (!HatcherManager.getHatcher().isGLThreadRunning())) &&
                    ((qqLiveTV == null) || (!qqLiveTV.isGLThreadRunning()))) {
                OperatorHandlerInstance.getInstance().postDelayed(this, 100L);
                return;
            }
            // Pictures are taken only when a hatcher exists, since they are delivered through its
            // GL thread.
            final Map<String, byte[]> pics = (HatcherManager.getHatcher() == null) ? null
                    : DataPreloadManager.getInstance().takePreloadData();
            if ((pics != null) && (!pics.isEmpty())) {
                HatcherManager.getHatcher().runOnGLThread(new Runnable() {
                    public void run() {
                        TVCommonLog.i(DataPreloadManager.TAG, "[PicLoad]mDataPreloadRunnable get preload image size is " + pics.size() + ".");
                        Iterator<Map.Entry<String, byte[]>> itor = pics.entrySet().iterator();
                        List<String> fails = new ArrayList<String>();
                        while (itor.hasNext()) {
                            Map.Entry<String, byte[]> it = itor.next();
                            // A non-zero return from the native call counts as a failure; the
                            // broadcast below is sent for every picture either way.
                            if (DataPreloadNative.addUIImageToNative(it.getKey(), it.getValue()) != 0) {
                                fails.add(it.getKey());
                            }
                            DataPreloadBroadcastHelper.sendResumeBroadcast(it.getKey(), it.getValue());
                        }
                        TVCommonLog.i(DataPreloadManager.TAG, "[PicLoad]mDataPreloadRunnable fail set num is " + fails.size());
                    }
                });
            }
            // isFinished also needs mPreloadPics empty, so pictures stored after the take above
            // get another pass 100 ms later.
            if (DataPreloadManager.getInstance().isFinished()) {
                DataPreloadManager.getInstance().close();
            } else
                OperatorHandlerInstance.getInstance().postDelayed(this, 100L);
        }
    };

    public void close() {
        mOpened = false;
        // Lists are cleared without cancelling the loaders; their later callbacks only remove
        // entries that are already gone.
        clearImagePreloader();
        clearPagePreloader();
        DataPreloadBroadcastHelper.closePreloadPicsReceiver();
        closeThread();
    }

    public synchronized Map<String, byte[]> takePreloadData() {
        // The copy and the clear run under the same monitor as the puts, so none is lost.
        HashMap map = new HashMap();
        map.putAll(mPreloadPics);
        mPreloadPics.clear();
        return map;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public synchronized boolean isFinished() {
        // True only when all three collections are empty, for example right after close.
        return (mImagePreloaders.isEmpty()) && (mPageLoaders.isEmpty()) && (mPreloadPics.isEmpty());
    }

    private synchronized void addPagePreloader(PagePreloader loader) {
        mPageLoaders.add(loader);
    }

    private synchronized void removePagePreloader(PagePreloader loader) {
        mPageLoaders.remove(loader);
    }

    private synchronized void clearPagePreloader() {
        mPageLoaders.clear();
    }

    private synchronized void addImagePreloader(ImagePreloader loader) {
        mImagePreloaders.add(loader);
    }

    private synchronized void removeFromImagePreloader(ImagePreloader loader) {
        mImagePreloaders.remove(loader);
    }

    private synchronized void clearImagePreloader() {
        mImagePreloaders.clear();
    }
}
