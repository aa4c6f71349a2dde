/*
 * Tracks ad views on screen and reports an impression once a view has stayed visible for enough
 * consecutive checks. getInstance creates the singleton and starts a self-reposting runnable on
 * the main looper, which calls checkImpressions every configured interval. Items registered
 * through addImpressionItem or addStreamImpression sit in a shared list, guarded by synchronizing
 * on the list. Each item holds weak references to its view and an optional parent, plus a
 * countdown. Channel page views and view removal prune that list, and registered channel loaders
 * are looked up by channel name.
 */
package com.tencent.tads.utility;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.tads.data.ChannelAdLoader;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.report.AdReportSender;
import com.tencent.tads.service.AdConfig2;
import com.tencent.adcore.utility.AdLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class TadImpressionUtil {

    /**
     * Loaders are keyed by their channel name; onChannelPv looks them up here.
     */
    private static ConcurrentHashMap<String, ChannelAdLoader> channelLoaders = new ConcurrentHashMap();

    /**
     * Shared with the main-thread timer; every access that iterates or changes it synchronizes on
     * the list itself.
     */
    private static ArrayList<ImpressionItem> impressionItems = new ArrayList();

    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created once by startDetect and null until getInstance first runs; until then startTimer
     * does nothing.
     */
    private static ImpressionRunnable impressionRunnable = null;

    private static TadImpressionUtil instance;

    private TadImpressionUtil() {
    }

    /**
     * Posts the runnable once, after one interval; the runnable then reposts itself, so the checks
     * continue until stopTimer removes it.
     */
    public static synchronized void startTimer() {
        AdLogger.v("TadImpressionUtil", "start");
        if (handler != null && impressionRunnable != null) {
            handler.postDelayed(impressionRunnable, getImpressionInterval());
            AdLogger.v("TadImpressionUtil", "mTadImpRunnable start");
        }
    }

    public static synchronized void stopTimer() {
        AdLogger.v("TadImpressionUtil", "stop");
        if (handler != null) {
            handler.removeCallbacks(impressionRunnable);
        }
    }

    /**
     * Example: a configured unit of 0 or less falls back to 100 milliseconds.
     */
    private static int getImpressionInterval() {
        int IMPRESSION_INTERVAL = AdConfig2.getInstance().getImpressionUnit();
        if (IMPRESSION_INTERVAL <= 0) {
            IMPRESSION_INTERVAL = 100;
        }
        return IMPRESSION_INTERVAL;
    }

    private void startDetect() {
        AdLogger.v("TadImpressionUtil", "startDetect");
        if (impressionRunnable == null) {
            impressionRunnable = new ImpressionRunnable();
        }
        startTimer();
    }

    /**
     * Walks every item on each tick. An item is dropped when it belongs to a channel other than
     * the current loader's, when its countdown is -1, or when its view or order is gone. The rest
     * count down while visible or reset while hidden.
     */
    private void checkImpressions() {
        if (impressionItems == null) {
            return;
        }
        synchronized(impressionItems) {
            Iterator<ImpressionItem> it = impressionItems.listIterator();
            while (it.hasNext()) {
                ImpressionItem item = it.next();
                // Only type-1 items, which addStreamImpression creates, are tied to the channel of
                // the current TadManager loader.
                if (item.type == ImpressionItem.TYPE_ITEM
                    && !item.channel.equalsIgnoreCase(TadManager.getChannelAdLoader().channel)) {
                    it.remove();
                    continue;
                }
                int repeatCount = item.getRepeatCount();
                if (repeatCount <= -1) {
                    it.remove();
                    continue;
                }
                View view = item.view.get();
                Object orderItem = item.order;
                if (view == null || orderItem == null) {
                    AdLogger.v("TadImpressionUtil", view + "-" + orderItem);
                    it.remove();
                    continue;
                }
                // A negative configured count leaves the remaining items untouched on this tick.
                int count = AdConfig2.getInstance().getImpressionCount();
                if (count < 0) {
                    continue;
                }
                if (isViewVisible(view, item.parentView.get())) {
                    // Example with an impression count of 2: the item goes 2, 1, 0 over three
                    // visible ticks and is reported on the third.
                    if (repeatCount == 0) {
                        AdLogger.v("TadImpressionUtil", "pingFodderAd: " + orderItem);

                        if (orderItem instanceof TadOrder) {
                            AdReportSender.reportOrder((TadOrder) orderItem, true);
                        } else if (orderItem instanceof TadEmptyItem) {
                            AdReportSender.reportEmptyItem((TadEmptyItem) orderItem, true);
                        }

                        item.setRepeatCount(-1);
                        it.remove();
                    } else {
                        --repeatCount;
                        AdLogger.v("TadImpressionUtil", "set repeatCount to: " + repeatCount);
                        item.setRepeatCount(repeatCount);
                    }
                } else {
                    // Being hidden resets the countdown to the configured count, so the visible
                    // ticks must be consecutive; one hidden tick puts a count of 2 back at 2.
                    item.setRepeatCount(count);
                }
            }
        }
    }

    /**
     * The first call also starts detection, so nothing is checked until some code has asked for
     * the instance.
     */
    public static synchronized TadImpressionUtil getInstance() {
        if (instance == null) {
            instance = new TadImpressionUtil();
            instance.startDetect();
        }
        return instance;
    }

    /**
     * 频道Pv，重置当前上报频道
     */
    public static void onChannelPv(String channel) {
        // An empty channel skips the loader lookup but still prunes the list.
        if (!TextUtils.isEmpty(channel)) {
            ChannelAdLoader loader = channelLoaders.get(channel);
            if (loader != null) {
                loader.doStreamPv();
            }
        }
        if (impressionItems == null) {
            return;
        }
        synchronized(impressionItems) {
            Iterator<ImpressionItem> it = impressionItems.iterator();
            while (it.hasNext()) {
                // Keeps only items of the given channel, compared without case; a null channel
                // removes every item.
                if (!it.next().channel.equalsIgnoreCase(channel)) {
                    it.remove();
                }
            }
        }
    }

    public static void removeImpressionItems(View view) {
        synchronized (impressionItems) {
            Iterator<ImpressionItem> it = impressionItems.iterator();
            while (it.hasNext()) {
                ImpressionItem item = it.next();
                // The comparison is by reference, so passing null removes the items whose view has
                // already been garbage collected.
                if (item.view.get() == view) {
                    it.remove();
                }
            }
        }
    }

    public static void registerLoader(ChannelAdLoader loader) {
        if (loader != null) {
            // A later loader for the same channel replaces the earlier one; contains checks the
            // stored values, so a loader that is already registered is skipped.
            if (!TextUtils.isEmpty(loader.channel) && !channelLoaders.contains(loader)) {
                channelLoaders.put(loader.channel, loader);
            }
        }
    }

    /**
     * Takes the first stream ad whose seq equals pos, while empty items are scanned to the end so
     * the last match wins. A real ad takes precedence over an empty item, and either is added as
     * type 1 with no parent. Entries must be TadOrder and TadEmptyItem respectively, or the casts
     * throw.
     */
    public void addStreamImpression(int pos, View impView, ChannelAdLoader loader) {
        TadOrder orderItem = null;
        TadEmptyItem emptyOrder = null;

        if (loader.getStreamAds() != null) {
            for (ITadOrder order : loader.getStreamAds()) {
                TadOrder streamAd = (TadOrder) order;
                if (streamAd.seq == pos) {
                    orderItem = streamAd;
                    break;
                }
            }
        }
        if (loader.getStreamEmptyAds() != null) {
            for (ITadOrder order : loader.getStreamEmptyAds()) {
                TadEmptyItem item = (TadEmptyItem) order;
                if (item.seq == pos) {
                    emptyOrder = item;
                }
            }
        }

        if (null != orderItem) {
            getInstance().addImpressionItem(impView, null, orderItem, 1);
        } else if (null != emptyOrder) {
            getInstance().addImpressionItem(impView, null, emptyOrder, 1);
        }
    }

    /**
     * Returns without adding when an item with the same type and an equal order already exists, so
     * the first registration keeps its view reference and countdown.
     */
    public void addImpressionItem(View view, View parentView, Object order,
            int type) {
        if (null == impressionItems) {
            impressionItems = new ArrayList();
        }

        synchronized(impressionItems) {
            ImpressionItem newItem = new ImpressionItem(view, parentView, order, type);
            for (ImpressionItem item : impressionItems) {
                if(item.equals(newItem)) {
                    return;
                }
            }
            impressionItems.add(newItem);
        }
        AdLogger.v("TadImpressionUtil", "addImpressionItem: View: " + view
                + " orderItem: " + order);
    }

    /**
     * A view counts as seen when its locally visible area, capped by the parent's visible area,
     * reaches the configured percentage of its measured size. Example: a 200x100 view with 200x60
     * visible and a ratio of 50 gives 1,200,000 against 1,000,000, so it counts.
     */
    private boolean isViewVisible(View view, View parentView) {
        if (view == null) {
            AdLogger.v("TadImpressionUtil", "viewDetect: view is null");
            return false;
        }

        Rect globalVisibleRect = new Rect();
        view.getGlobalVisibleRect(globalVisibleRect); // 获取在整个屏幕内的可见区域

        Rect localVisibleRect = new Rect();
        boolean bVisible = view.getLocalVisibleRect(localVisibleRect);
        int areaLocal = (localVisibleRect.right - localVisibleRect.left)
                * (localVisibleRect.bottom - localVisibleRect.top);
        boolean bParentVisible = true;

        if (parentView != null) {
            Rect parentVisibleRect = new Rect();
            bParentVisible = parentView.getLocalVisibleRect(parentVisibleRect);
            int areaLocalParent = (parentVisibleRect.right - parentVisibleRect.left)
                    * (parentVisibleRect.bottom - parentVisibleRect.top);
            if (areaLocal > areaLocalParent) {
                areaLocal = areaLocalParent;
            }
        }

        if (bVisible && bParentVisible) {
            boolean isVisible = ((areaLocal * 100) >= view.getMeasuredHeight()
                    * view.getMeasuredWidth() * AdConfig2.getInstance().getImpressionRatio());

            // When the global and local rectangles are identical the view is reported as not
            // visible, whatever its area.
            if (globalVisibleRect.left == localVisibleRect.left
                    && globalVisibleRect.right == localVisibleRect.right
                    && globalVisibleRect.top == localVisibleRect.top
                    && globalVisibleRect.bottom == localVisibleRect.bottom) {
                return false;
            } else {
                return isVisible;
            }
        }

        return false;
    }

    /**
     * Runs on the main looper; an exception ends the rescheduling, because the repost sits inside
     * the try.
     */
    private class ImpressionRunnable implements Runnable {

        @Override
        public void run() {
            try {
                checkImpressions();

                if (handler != null) {
                    handler.postDelayed(this, getImpressionInterval());
                }
            } catch (Exception e) {
                AdLogger.v("TadImpressionUtil",
                        "TadImpressionRunnable error:\n" + Log.getStackTraceString(e));
            }
        }

    }

    /**
     * One tracked view. The view and parent are held weakly, so this list does not keep them
     * alive. The channel is copied from the order at creation, or is empty for other order types.
     */
    private static class ImpressionItem {
        public final static int TYPE_ITEM = 1;

        private WeakReference<View> view;
        private WeakReference<View> parentView;
        private Object order;
        private int type;
        private int repeatCount;
        private String channel;

        public ImpressionItem(View view, View parentView, Object order, int type) {
            this.view = new WeakReference<View>(view);
            this.parentView = new WeakReference<View>(parentView);
            this.order = order;
            this.type = type;
            // A negative configured count makes the item start at -1, so the first check removes
            // it.
            if (AdConfig2.getInstance().getImpressionCount() >= 0) {
                repeatCount = AdConfig2.getInstance().getImpressionCount();
            } else {
                repeatCount = -1;
            }

            if (order instanceof TadOrder) {
                channel = ((TadOrder)order).channel;
            } else if (order instanceof TadEmptyItem) {
                channel = ((TadEmptyItem)order).channel;
            } else {
                channel = "";
            }
        }

        @Override
        public boolean equals(Object o) {
            if(!(o instanceof ImpressionItem)) {
                return true;
            }
            ImpressionItem item = (ImpressionItem)o;
            return type == item.type
                    && order.equals(item.order);
        }

        public void setRepeatCount(int count) {
            if (count >= -1) {
                repeatCount = count;
            }
        }

        public int getRepeatCount() {
            return repeatCount;
        }
    }
}
