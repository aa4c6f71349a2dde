/*
 * Prepares and opens canvas landing pages for splash orders. The singleton initialises LNManager
 * once. LNManager's init, setPagerPreInitBuffer and preload are all invoked by reflection through
 * ReflectMonitor with a null receiver, and any failure is only logged. downloadCanvasResources
 * queues a CanvasDownloadTask per order with a canvas URL, which calls back into preloadResource,
 * and openCanvasLandingPage starts the canvas activity.
 */
package com.tencent.tads.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.canvasad.AdCanvasActivity;
import com.tencent.ads.legonative.LNManager;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.splash.SplashManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 画布广告管理类
 */
public class CanvasAdManager {

    private final static String TAG = "CanvasAdManager";

    // 单例模式
    private static class InstanceHolder {
        /**
         * Kept in a nested holder class, so the instance, and with it LNManager's init, is created
         * on the first getInstance call.
         */
        private static CanvasAdManager INSTANCE = new CanvasAdManager();
    }

    private CanvasAdManager() {
        initLNManager(AdCoreUtils.CONTEXT);
    }

    /**
     * Failures are caught and logged, so building the singleton never throws from here.
     */
    private void initLNManager(Context context) {
        try {
            Method initMethod = LNManager.class.getMethod("init", Context.class);
            ReflectMonitor.invoke(initMethod,null, context);
            AdLogger.error(TAG, "initLNManager success");
        } catch (Throwable e) {
            AdLogger.error(TAG, "initLNManager error: ", e);
        }
    }

    public static CanvasAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Null or empty lists are ignored, and orders that are null or have neither canvas URL are
     * skipped. Each qualifying order queues one download task on the high-priority executor and
     * repeats the pager pre-init buffer call.
     */
    public void downloadCanvasResources(ArrayList<TadOrder> orders) {
        if (AdCoreUtils.isEmpty(orders)) {
            return;
        }
        for (TadOrder order : orders) {
            if (order != null && (!TextUtils.isEmpty(order.canvasVerticalUrl) || !TextUtils.isEmpty(order.canvasHorizontalUrl))) {
                WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new CanvasDownloadTask(this, order));
                predownloadCanvas();
            }
        }
    }

    private void predownloadCanvas() {
        // 预下载画布
        try {
            Method lnMethod = LNManager.class.getMethod("setPagerPreInitBuffer", int.class);
            // The buffer size comes from AdCoreConfig.getCanvasPagerPreInitBuffer.
            ReflectMonitor.invoke(lnMethod,null, AdCoreConfig.getInstance().getCanvasPagerPreInitBuffer());
        } catch (Exception e) {
            AdLogger.error(TAG, "call canvas predownload error.", e);
        }
    }
    void preloadResource(String url) {
        // 预下载画布
        try {
            Method lnMethod = LNManager.class.getMethod("preload", String.class, int.class);
            // The preload count is the one AdCoreConfig holds for the "splash" type.
            ReflectMonitor.invoke(lnMethod,null, url, AdCoreConfig.getInstance().getCanvasPreloadCount("splash"));
        } catch (Exception e) {
            AdLogger.error(TAG, "call canvas predownload error.", e);
        }
    }

    /**
     * 打开画布落地页
     */
    public boolean openCanvasLandingPage(Context context, String canvasUrl, Boolean isVertical, String oid, String soid) {
        isVertical = true;
        AdLogger.debug(TAG, "openCanvasLandingPage, context: " + context + ", canvasUrl: " + canvasUrl + ", isVertical: " + isVertical + ", oid: " + oid + ", soid: " + soid);
        // Returns false without starting anything when the context is null or the URL is empty.
        if (context == null || TextUtils.isEmpty(canvasUrl)) {
            AdLogger.debug(TAG, "openCanvasLandingPage, context == null || canvasUrl is empty.");
            return false;
        }

        // When no activity class is configured, AdCanvasActivity is used and stored in
        // SplashManager.canvasActivityClass for later calls.
        if (SplashManager.canvasActivityClass == null) {
            AdLogger.debug(TAG, "openCanvasLandingPage, SplashManager.canvasActivityClass == null");
            try {
                SplashManager.canvasActivityClass = AdCanvasActivity.class;
            } catch (Throwable e) {
                AdLogger.error(TAG, "openCanvasLandingPage, canvasActivityClass error.", e);
            }
            if (SplashManager.canvasActivityClass == null) {
                return false;
            }
        }

        Intent canvasIntent = new Intent(context, SplashManager.canvasActivityClass);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context such as an
        // application context.
        canvasIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        canvasIntent.putExtra("canvasUrl", canvasUrl);
        if (isVertical != null) {
            canvasIntent.putExtra("isVertical", isVertical);
        }
        canvasIntent.putExtra("isVideoDefaultMute", true);
        // oid and soid are added only when non-empty.
        if (!TextUtils.isEmpty(oid)) {
            canvasIntent.putExtra("oid", oid);
        }
        if (!TextUtils.isEmpty(soid)) {
            canvasIntent.putExtra("soid", soid);
        }
        canvasIntent.putExtra("adtype", "splash");

        try {
            AdLogger.debug(TAG, "openCanvasLandingPage, try to open canvas landing activity");
            // Returns true once the start call returns; a thrown error is logged and the method
            // returns false.
            ContextOptimizer.startActivity(context,canvasIntent);
            return true;
        } catch (Throwable e) {
            AdLogger.error(TAG, "openCanvasLandingPage, open canvas landing activity failed.", e);
        }

        return false;
    }

}
