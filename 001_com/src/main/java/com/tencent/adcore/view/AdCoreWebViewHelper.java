/*
 * Configures a web view wrapper for ad pages and builds its web clients by reflection, so this
 * class never refers to the client implementations at compile time. initWebView turns on
 * JavaScript, DOM storage and databases, then attaches the JS bridge to the view. It installs
 * either the caller's chrome client or one from a factory: the App variant when the wrapper
 * reports isX5(), the AdCore variant otherwise. Each factory returns null when its inputs are null
 * or its class cannot be loaded or constructed, and it logs the failure instead of throwing.
 */
package com.tencent.adcore.view;

import android.os.Build;

import com.tencent.adcore.js.AdCoreJsBridge;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.webview.AdWebViewWrapper;

public class AdCoreWebViewHelper {
    @SuppressWarnings("deprecation")
    public static void initWebView(AdWebViewWrapper wv, AdCoreJsBridge bridge, Object adCoreJsWebChromeClient) {
        if (wv == null) {
            return;
        }
        // This per-instance flag is set by AdWebViewWrapper.create, and it decides which JS chrome
        // client type is built below.
        boolean isX5 = wv.isX5();
        // Only this setting is guarded, so a failure to enable JavaScript is logged and the
        // remaining settings are still applied.
        try {
            wv.setJavaScriptEnabled(true);
        } catch (Exception e) {
            AdLogger.error("AdCoreWebViewHelper", e.getMessage());
        }
        wv.setDomStorageEnabled(true);
        wv.setDatabaseEnabled(true);
        //if Android version < 4.4, need to set database path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && AdCoreUtils.CONTEXT != null) {
            wv.setDatabasePath("/data/data/" + AdCoreUtils.CONTEXT.getPackageName() + "/databases/");
        }

        // A caller-supplied client takes precedence and is installed even when bridge is null,
        // whereas the fallback below needs a bridge.
        if (adCoreJsWebChromeClient != null) {
            wv.setWebChromeClient(adCoreJsWebChromeClient);
        }

        if (bridge != null) {
            // The bridge is bound to the view whether or not a custom chrome client was supplied,
            // and before any fallback client is built.
            bridge.setWebView(wv);

            if (adCoreJsWebChromeClient == null) {
                // 若无自定义的WebChromeClient，则根据webview类型设置对应的JsWebChromeClient
                wv.setWebChromeClient(isX5 ? createAppJsWebChromeClient(bridge)
                        : createAdCoreJsWebChromeClient(bridge));
            }
        }
    }

    public static Object createAdCoreJsWebChromeClient(AdCoreJsBridge bridge) {
        if (bridge == null) {
            return null;
        }
        Object c = null;
        try {
            // If the class is absent or lacks a constructor taking AdCoreJsBridge, the Throwable
            // is caught and logged and null is returned; this includes linkage errors as well as
            // reflection exceptions.
            Class<?> clazz = Class.forName("com.tencent.adwebview.adapter.client.AdCoreJsWebChromeClient");
            c = clazz.getConstructor(AdCoreJsBridge.class).newInstance(bridge);
        } catch (Throwable e) {
            AdLogger.error("AdCoreWebViewHelper", "createAdCoreJsWebChromeClient error.", e);
        }
        return c;
    }

    /**
     * Same lookup pattern as createAdCoreJsWebChromeClient, but initWebView picks this one when
     * the wrapper's isX5() is true.
     */
    public static Object createAppJsWebChromeClient(AdCoreJsBridge bridge) {
        if (bridge == null) {
            return null;
        }
        Object c = null;
        try {
            Class<?> clazz = Class.forName("com.tencent.adwebview.appwebview.AppJsWebChromeClient");
            c = clazz.getConstructor(AdCoreJsBridge.class).newInstance(bridge);
        } catch (Throwable e) {
            AdLogger.error("AdCoreWebViewHelper", "createAdCoreJsWebChromeClient error.", e);
        }
        return c;
    }


    public static Object createAdCorePageWebViewClient(AdCoreJsBridge bridge, LandingPageView view) {
        Object c = null;
        // Page-level variants need both the bridge and the LandingPageView, and they return null
        // before any class lookup if either is missing.
        if (bridge == null || view == null) {
            return c;
        }
        try {
            Class<?> clazz = Class.forName("com.tencent.adwebview.adapter.client.AdCorePageWebViewClient");
            c = clazz.getConstructor(AdCoreJsBridge.class, LandingPageView.class).newInstance(bridge, view);
        } catch (Throwable e) {
            AdLogger.error("AdCoreWebViewHelper", "createAdCorePageWebViewClient error.", e);
        }
        return c;
    }

    /**
     * Nothing here checks the view type, so the caller chooses between this App page client and
     * the AdCore one above.
     */
    public static Object createAppPageWebViewClient(AdCoreJsBridge bridge, LandingPageView view) {
        Object c = null;
        if (bridge == null || view == null) {
            return c;
        }
        try {
            Class<?> clazz = Class.forName("com.tencent.adwebview.appwebview.AppAdPageWebViewClient");
            c = clazz.getConstructor(AdCoreJsBridge.class, LandingPageView.class).newInstance(bridge, view);
        } catch (Throwable e) {
            AdLogger.error("AdCoreWebViewHelper", "createAppPageWebViewClient error.", e);
        }
        return c;
    }

    public static Object createAppPageWebChromeClient(AdCoreJsBridge bridge, LandingPageView view) {
        Object c = null;
        if (bridge == null || view == null) {
            return c;
        }
        try {
            Class<?> clazz = Class.forName("com.tencent.adwebview.appwebview.AppAdPageWebChromeClient");
            c = clazz.getConstructor(AdCoreJsBridge.class, LandingPageView.class).newInstance(bridge, view);
        } catch (Throwable e) {
            AdLogger.error("AdCoreWebViewHelper", "createAdCorePageWebChromeClient error.", e);
        }
        return c;
    }

    public static Object createAdCorePageWebChromeClient(AdCoreJsBridge bridge, LandingPageView view) {
        Object c = null;
        if (bridge == null || view == null) {
            return c;
        }
        try {
            Class<?> clazz = Class.forName("com.tencent.adwebview.adapter.client.AdCorePageWebChromeClient");
            c = clazz.getConstructor(AdCoreJsBridge.class, LandingPageView.class).newInstance(bridge, view);
        } catch (Throwable e) {
            AdLogger.error("AdCoreWebViewHelper", "createAdCorePageWebChromeClient error.", e);
        }
        return c;
    }

}
