/*
 * Runnable queued by CanvasAdManager.downloadCanvasResources for one order. It preloads only the
 * order's vertical canvas URL through the manager and does nothing when that URL is empty, even if
 * a horizontal URL is set.
 */
package com.tencent.tads.manager;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadOrder;

class CanvasDownloadTask implements Runnable {

    @Override
    public void run() {
        if (!TextUtils.isEmpty(order.canvasVerticalUrl)) {
            AdLogger.debug("CanvasAdManager", "resource download, canvas, oid: " + order.oid + ", vertical url download start.");
            manager.preloadResource(order.canvasVerticalUrl);
        }
    }

    CanvasDownloadTask(CanvasAdManager canvasAdManager, TadOrder order) {
        this.manager = canvasAdManager;
        this.order = order;
    }

    final CanvasAdManager manager;
    final TadOrder order;
}
