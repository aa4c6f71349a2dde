/*
 * Sets up the canvas library through reflection and opens canvas pages. init calls LNManager's
 * init and then sets its pager pre-init buffer from config. Each call sits in its own try, so a
 * failure is only logged. openCanvasPage checks its inputs, builds the launch intent that
 * AdCanvasActivity reads, and starts it.
 */
package com.tencent.ads.canvasad;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.legonative.LNManager;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.lang.reflect.Method;

public class CanvasLauncher {
    private static final String TAG = "e";

    public static void init(Context context) {
        try {
            // 访问字段以确认该类存在
            int size = LNManager.DEFAULT_VALUE;
            Method method = LNManager.class.getMethod("init", Context.class);
            // The method is called with no receiver object and the given context as its only
            // argument.
            ReflectMonitor.invoke(method, null, context);
            AdLogger.e(TAG, "initLNManager success");
        } catch (Throwable e) {
            AdLogger.e(TAG, "initLNManager error: ", e);
        }
        // This runs even when init failed, since the failure above was caught.
        preloadCanvasResources();
    }

    private static void preloadCanvasResources() {
        // 画布预加载
        try {
            int size = LNManager.DEFAULT_VALUE;
            Method method = LNManager.class.getMethod("setPagerPreInitBuffer", int.class);
            // The buffer size comes from the core ad config.
            ReflectMonitor.invoke(method, null, AdCoreConfig.getInstance().getCanvasPagerPreInitBuffer());
        } catch (Throwable e) {
            AdLogger.e(TAG, "call canvas predownload error.", e);
        }
    }

    /**
     * Preloads a single URL. The count passed comes from the config entry for "splash".
     */
    private static void preloadUrl(String url) {
        // 画布预加载
        try {
            int size = LNManager.DEFAULT_VALUE;
            Method method = LNManager.class.getMethod("preload", String.class, int.class);
            ReflectMonitor.invoke(method, null, url, AdCoreConfig.getInstance().getCanvasPreloadCount("splash"));
        } catch (Exception e) {
            AdLogger.e(TAG, "call canvas predownload error.", e);
        }
    }

    public static boolean openCanvasPage(Context context, Class canvasActivityClass,
                                         String canvasUrl, Boolean isVertical,
                                         String oid, String soid) {
        AdLogger.d(TAG, "openCanvasLandingPage, context: " + context
                + ", canvasUrl: " + canvasUrl + ", isVertical: " + isVertical
                + ", oid: " + oid + ", soid: " + soid);
        // Returns false and starts nothing when there is no context, no URL, or no activity class.
        if (context == null || TextUtils.isEmpty(canvasUrl)) {
            AdLogger.d(TAG, "openCanvasLandingPage, context == null "
                    + "|| canvasUrl is empty.");
            return false;
        }

        if (canvasActivityClass == null) {
            AdLogger.d(TAG, "openCanvasLandingPage, SplashManager.canvasActivityClass == null");
            return false;
        }

        Intent intent = new Intent(context, canvasActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("canvasUrl", canvasUrl);
        // When isVertical is null the extra is left out, and the activity then falls back to
        // vertical.
        if (isVertical != null) {
            intent.putExtra("isVertical", isVertical.booleanValue());
        }
        intent.putExtra("isVideoDefaultMute", true);

        // Empty ids are left out, so the activity reads them as null.
        if (!TextUtils.isEmpty(oid)) {
            intent.putExtra("oid", oid);
        }
        if (!TextUtils.isEmpty(soid)) {
            intent.putExtra("soid", soid);
        }
        // The ad type is always "splash" here, and the activity passes it on to the controller and
        // its report.
        intent.putExtra("adtype", "splash");

        try {
            AdLogger.d(TAG, "openCanvasLandingPage, try to open canvas landing activity");
            ContextOptimizer.startActivity(context, intent);
            return true;
        } catch (Throwable e) {
            AdLogger.e(TAG, "openCanvasLandingPage, open canvas landing activity failed.", e);
            return false;
        }
    }
}
