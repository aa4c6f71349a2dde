/*
 * Preloads a popup's page data and main image ahead of showing it, and downloads other warm-up
 * popups' images into the cache. startPreload records popupId, sets the preloading flag and
 * submits a PreloadRunnable, which stores a PopupPageDataManager and, once data arrives, notifies
 * the listener and may start one Glide image load. Image success, image failure or the handler
 * timeout all end in showPopupNow. consumePreloaded and getPreloadedImage hand out the cached
 * results; reset and release drop them.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.comm_page.PageData;
import com.lanvenex.video.data.jce.commonPopup.PopupData;
import com.lanvenex.video.data.jce.commonPopup.PopupWarmUp;
import com.lanvenex.video.data.jce.commonPopup.WarmUpItem;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.popup.PopupConfig2;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.modules.ottglideservice.ITVGlideService;
import com.tencent.qqlivetv.modules.ottglideservice.TVEmptyTarget;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.popup.PopupPageDataManager;

import app.brarito.ThreadHooker;
import helper.DialogCentralManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

public class PopupPagePreloader {
    /**
     * Queued PreloadRunnable, kept so reset can pull it from the executor; the runnable clears it
     * as soon as it starts.
     */
    public volatile Runnable preloadTask;
    private volatile boolean preloading = false;
    private volatile Runnable warmUpTask;
    public final ConcurrentHashMap<Integer, PopupPageDataManager> preloadedPages = new ConcurrentHashMap();
    /**
     * Decoded drawables by URL, filled on a successful load; a URL already present makes
     * preloadPageImage skip loading it.
     */
    public final ConcurrentHashMap<String, Drawable> preloadedImages = new ConcurrentHashMap();
    /**
     * Every warm-up URL ever requested; reset does not clear it, so repeat warm-ups skip those
     * URLs.
     */
    private final ConcurrentHashMap<String, Boolean> warmedUpUrls = new ConcurrentHashMap();
    /**
     * Id of the popup being preloaded, -1 after reset; each runnable compares its own id against
     * it to detect that a newer popup took over.
     */
    public volatile int popupId;
    private static volatile PopupPagePreloader instance;
    /**
     * The no-arg Handler binds to the Looper of the thread that first calls getInstance; the
     * timeout is posted and removed through it.
     */
    public final Handler handler = new Handler();
    public final Runnable timeoutRunnable;

    private PopupPagePreloader() {
        this.timeoutRunnable = () -> {
            this.onPreloadTimeout();
        };
    }

    /**
     * Runs the task only when ThreadHooker.hookExecute returns true; otherwise the task is
     * dropped.
     */
    public static void submitIfAllowed(ThreadPoolExecutor executor, Runnable task) {
        if (ThreadHooker.hookExecute(executor, task)) {
            executor.execute(task);
        }

    }

    public static PopupPagePreloader getInstance() {
        if (instance == null) {
            synchronized (PopupPagePreloader.class) {
                if (instance == null) {
                    instance = new PopupPagePreloader();
                }
            }
        }

        return instance;
    }

    private void onPreloadTimeout() {
        TVCommonLog.i("PopupPageDataPreloader", "time out while waiting for image loading, show popup now.");
        this.showPopupNow();
    }

    public void release() {
        this.reset();
        PopupConfig2.reset();
    }

    /**
     * Removes and returns the manager, so a second call for the same id returns null.
     */
    public PopupPageDataManager consumePreloaded(int popId) {
        TVCommonLog.i("PopupPageDataPreloader", "consume preloaded data " + popId);
        return this.preloadedPages.remove(popId);
    }

    void preloadImage(String imageUrl, int width, int height) {
        // A non-positive size becomes Integer.MIN_VALUE on both sides, which Glide treats as
        // Target.SIZE_ORIGINAL, so the image loads at its own size.
        if (width <= 0 || height <= 0) {
            width = Integer.MIN_VALUE;
            height = Integer.MIN_VALUE;
        }

        // Loads at high priority into an empty target, so the drawable reaches only the listener;
        // both callbacks return true, telling Glide the listener handled the outcome.
        GlideServiceHelper.getGlideService().with(ApplicationConfig.getAppContext()).load(imageUrl).priority(Priority.HIGH).useUnlimitedSourceGeneratorsPool(true).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                TVCommonLog.i("PopupPageDataPreloader", "preloadImage finished. show popup now.");
                PopupPagePreloader.this.preloadedImages.put(imageUrl, resource);
                PopupPagePreloader.this.showPopupNow();
                return true;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                TVCommonLog.i("PopupPageDataPreloader", "preloadImage failed. show popup now. ");
                // A failed load removes any older drawable for the URL and still shows the popup,
                // so the failure does not hold it back.
                PopupPagePreloader.this.preloadedImages.remove(imageUrl);
                PopupPagePreloader.this.showPopupNow();
                return true;
            }
        }).into(new TVEmptyTarget(width, height));
    }

    /**
     * True only while the given id is the current popup and neither showPopupNow nor reset has run
     * since startPreload.
     */
    public boolean isPreloading(int popId) {
        return popId == this.popupId && this.preloading;
    }

    /**
     * An id already in preloadedPages returns early and leaves all state untouched; synchronized
     * keeps the id, flag and task updates together.
     */
    public synchronized void startPreload(PopupData popupData, List<WarmUpItem> warmUpItems, PopupDataListener listener) {
        int popId = popupData.popupId;
        if (this.preloadedPages.containsKey(popId)) {
            return;
        }
        TVCommonLog.i("PopupPageDataPreloader", "Preload page data for " + popId);
        this.popupId = popId;
        this.preloading = true;
        this.preloadTask = new PreloadRunnable(popupData, warmUpItems, listener);
        submitIfAllowed(ThreadPoolUtils.getTaskExecutor(), this.preloadTask);
    }

    /**
     * Cancels a queued preload, stops the timeout and clears the id, flag and both caches; a
     * runnable already running sees the id mismatch at its next check.
     */
    public void reset() {
        if (this.preloadTask != null) {
            ThreadPoolUtils.getTaskExecutor().remove(this.preloadTask);
            this.preloadTask = null;
        }

        this.handler.removeCallbacks(this.timeoutRunnable);
        this.preloading = false;
        this.popupId = -1;
        this.preloadedImages.clear();
        this.preloadedPages.clear();
    }

    private class PreloadRunnable implements Runnable {
        private final PopupData popupData;
        private final List<WarmUpItem> warmUpItems;
        private PopupDataListener listener;

        private PreloadRunnable(PopupData popupData, List<WarmUpItem> warmUpItems, PopupDataListener listener) {
            this.popupData = popupData;
            this.warmUpItems = warmUpItems;
            this.listener = listener;
        }

        /**
         * Returns the image of the first non-null warm-up item whose popup_id matches, or an empty
         * string when preload is disabled, the list is null or empty, or nothing matches.
         */
        private String getWarmUpImageUrl() {
            if (!PopupConfig2.isPreloadEnabled()) {
                return "";
            } else {
                List<WarmUpItem> warmUpItems = this.warmUpItems;
                if (warmUpItems != null && !warmUpItems.isEmpty()) {
                    Iterator itemIterator = warmUpItems.iterator();

                    while (true) {
                        WarmUpItem warmUpItem;
                        do {
                            if (!itemIterator.hasNext()) {
                                return "";
                            }

                            warmUpItem = (WarmUpItem) itemIterator.next();
                        } while (warmUpItem == null);

                        if (warmUpItem.popup_id == this.popupData.popupId) {
                            return warmUpItem.image;
                        }
                    }
                } else {
                    return "";
                }
            }
        }

        /**
         * Returns true when this runnable is stale because popupId no longer matches; it then
         * shows the popup at once instead of letting it wait.
         */
        private boolean validatePopupId(String msg) {
            if (this.popupData.popupId != PopupPagePreloader.this.popupId) {
                TVCommonLog.i("PopupPageDataPreloader", "PreloadRunnable#validate#" + msg + ": popupId not match. expecting " + this.popupData.popupId + ", current " + PopupPagePreloader.this.popupId);
                PopupPagePreloader.this.showPopupNow();
                return true;
            } else {
                return false;
            }
        }

        /**
         * The listener is notified at most once and then dropped. If an image load starts, the
         * popup waits with a timeout from PopupConfig2; a timeout of zero or less leaves only the
         * image callbacks to show it.
         */
        private void onDataReady(PopupPageDataManager manager) {
            if (!this.validatePopupId("onDataReady")) {
                if (this.listener != null) {
                    this.listener.onPopupReady(manager);
                }

                this.listener = null;
                if (!this.preloadPageImage(manager)) {
                    TVCommonLog.i("PopupPageDataPreloader", "onDataReady, trigger dialog");
                    PopupPagePreloader.this.showPopupNow();
                } else {
                    TVCommonLog.i("PopupPageDataPreloader", "onDataReady, wait for image loading.");
                    long timeout = PopupConfig2.getPreloadTimeout();
                    // Removing first leaves at most one pending timeout if data arrives more than
                    // once.
                    PopupPagePreloader.this.handler.removeCallbacks(PopupPagePreloader.this.timeoutRunnable);
                    if (timeout > 0L) {
                        PopupPagePreloader.this.handler.postDelayed(PopupPagePreloader.this.timeoutRunnable, timeout);
                    }
                }

            }
        }

        /**
         * Returns true only when a new image load starts. The URL comes from the matching warm-up
         * item, loaded at original size, or else from the first section, whose design size is
         * converted to pixels. False when preload is disabled, the popup already showed today, no
         * URL is found, or the image is cached.
         */
        private boolean preloadPageImage(PopupPageDataManager dataManager) {
            if (!PopupConfig2.isPreloadEnabled()) {
                TVCommonLog.i("PopupPageDataPreloader", "preloadImage: disabled.");
                return false;
            } else if (PopupManager.getInstance().isPoppedToday()) {
                TVCommonLog.i("PopupPageDataPreloader", "preloadImage return false: isPoppedToday.");
                return false;
            } else {
                String url = this.getWarmUpImageUrl();
                int width = 0;
                int height = 0;
                if (!TextUtils.isEmpty(url)) {
                    TVCommonLog.i("PopupPageDataPreloader", "Use url from warmup item: " + url);
                } else {
                    ArrayList<SectionInfo> sections = dataManager.getSections();
                    if (sections != null && !sections.isEmpty()) {
                        PopupPageDataHelper.BackgroundInfo parseResult = PopupPageDataHelper.fromSection(sections.get(0));
                        if (parseResult == null) {
                            return false;
                        }

                        url = parseResult.imageUrl;
                        width = AutoDesignUtils.designpx2px(parseResult.width);
                        height = AutoDesignUtils.designpx2px(parseResult.height);
                    } else {
                        return false;
                    }
                }

                // A cached image needs no wait, so false makes onDataReady show the popup at once.
                if (PopupPagePreloader.this.preloadedImages.containsKey(url)) {
                    TVCommonLog.i("PopupPageDataPreloader", "preloadImage already preloaded: " + url);
                    return false;
                } else {
                    TVCommonLog.i("PopupPageDataPreloader", "preloadImage " + url + " [" + width + "x" + height + "].");
                    PopupPagePreloader.this.preloadImage(url, width, height);
                    return true;
                }
            }
        }

        @Override
        public void run() {
            // Cleared first so reset no longer tries to remove a task that is already running.
            PopupPagePreloader.this.preloadTask = null;
            if (!this.validatePopupId("start")) {
                int popId = this.popupData.popupId;
                Action stAction = this.popupData.stAction;
                // A missing action returns without creating a manager or calling showPopupNow, so
                // preloading stays set until reset or a later show.
                if (stAction == null) {
                    TVCommonLog.i("PopupPageDataPreloader", "PreloadRunnable: Null action.");
                    return;
                }

                ActionValueMap actionValueMap = CommonUtils2.toActionValueMap(stAction);
                // The manager is stored before any data is supplied, so consumePreloaded can
                // return it while loading is still under way; its callback drives onDataReady.
                PopupPageDataManager dataManager = new PopupPageDataManager(popId, stAction.actionId, actionValueMap, (manager) -> {
                    this.onDataReady(manager);
                });
                PopupPagePreloader.this.preloadedPages.put(popId, dataManager);
                PageData pageData = this.popupData.page_data;
                // Page data carried by the popup is used directly; otherwise the manager fetches
                // it with requestData.
                if (pageData != null) {
                    dataManager.setPageData(pageData);
                } else {
                    dataManager.requestData();
                }

            }
        }
    }

    public Drawable getPreloadedImage(String imageUrl) {
        return this.preloadedImages.get(imageUrl);
    }

    /**
     * Shared end point of the preload paths: clears the flag and any pending timeout, then calls
     * the dialog manager with 2.
     */
    public void showPopupNow() {
        this.preloading = false;
        this.handler.removeCallbacks(this.timeoutRunnable);
        DialogCentralManager.getInstance().blockDialog(2);
    }

    /**
     * Ignored when the warm-up list is null or empty; otherwise a still-queued earlier warm-up is
     * removed before the new one is submitted.
     */
    public void warmUp(PopupWarmUp warmUp, PageData firstPageData, int popupId) {
        if (warmUp != null && warmUp.items != null && !warmUp.items.isEmpty()) {
            if (this.warmUpTask != null) {
                ThreadPoolUtils.getTaskExecutor().remove(this.warmUpTask);
                this.warmUpTask = null;
            }

            this.warmUpTask = new WarmUpRunnable(warmUp.items, firstPageData, popupId);
            submitIfAllowed(ThreadPoolUtils.getTaskExecutor(), this.warmUpTask);
        }
    }

    /**
     * Downloads the file into Glide's cache without decoding it; a URL seen before is skipped.
     */
    void preloadWarmUpImage(ITVGlideService glideService, Context context, String url) {
        if (!this.warmedUpUrls.containsKey(url)) {
            this.warmedUpUrls.put(url, true);
            glideService.with(context).downloadOnly().load(url).submit();
            TVCommonLog.i("PopupPageDataPreloader", "Preload warmup image: " + url);
        }
    }

    private class WarmUpRunnable implements Runnable {
        private final List<WarmUpItem> warmUpItems;
        private final PageData pageData;
        private final int popupId;

        /**
         * Skips items for the popup passed in, items without an image, and the image already found
         * in that popup's page data, then downloads the rest.
         */
        private void preloadWarmUpImages(List<WarmUpItem> warmUpItems, String pageDataImageUrl) {
            ITVGlideService glideService = GlideServiceHelper.getGlideService();
            Iterator warmUpItemIterator = warmUpItems.iterator();

            while (true) {
                WarmUpItem item;
                do {
                    do {
                        do {
                            if (!warmUpItemIterator.hasNext()) {
                                return;
                            }

                            item = (WarmUpItem) warmUpItemIterator.next();
                        } while (item.popup_id == this.popupId);
                    } while (TextUtils.isEmpty(item.image));
                } while (TextUtils.equals(item.image, pageDataImageUrl));

                PopupPagePreloader.this.preloadWarmUpImage(glideService, ApplicationConfig.getAppContext(), item.image);
            }
        }

        @Override
        public void run() {
            // The page-data URL is looked up only when preload is enabled; left null,
            // TextUtils.equals matches no non-empty image, so nothing extra is skipped.
            String pageDataImageUrl = null;
            if (PopupConfig2.isPreloadEnabled()) {
                PopupPageDataHelper.BackgroundInfo info = PopupPageDataHelper.fromPageData(this.pageData);
                if (info != null) {
                    pageDataImageUrl = info.imageUrl;
                }
            }

            this.preloadWarmUpImages(this.warmUpItems, pageDataImageUrl);
        }

        private WarmUpRunnable(List<WarmUpItem> warmUpItems, PageData pageData, int popupId) {
            this.warmUpItems = warmUpItems;
            this.pageData = pageData;
            this.popupId = popupId;
        }
    }
}
