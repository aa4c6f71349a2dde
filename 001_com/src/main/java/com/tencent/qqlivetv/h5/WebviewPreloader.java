/*
 * Keeps one process-wide TvWebview built ahead of use, and caches three resource ids and a common
 * cookie string in static fields. getPreLoadWebview builds the webview on a MutableContextWrapper
 * around the application context, so updateWebviewContext or refreshWebviewContext can later swap
 * in a caller's context as its base. release drops the shared reference, so the next
 * getPreLoadWebview builds a new one.
 */
package com.tencent.qqlivetv.h5;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.MutableContextWrapper;
import android.text.TextUtils;

import com.tencent.qqlivetv.plugincenter.proxy.AppToolsProxy;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

public class WebviewPreloader {
    private static TvWebview preLoadedWebview = null;

    /**
     * -1 marks an id not yet looked up; getResId fills each one on its first request.
     */
    public static int layoutChargeActivityId = -1;
    public static int basePreparingProgressBarId = -1;
    public static int webviewContainerId = -1;

    public static String defaultInfo = "";
    /**
     * The three known names are looked up once and then served from their static fields;
     * layout_charge_activity is looked up as a layout id and the other two as view ids. Any other
     * name is looked up as a view id on every call and never cached.
     */
    public static int getResId(Context context, String resIdName) {
        switch (resIdName) {
            case "layout_charge_activity":
                if (layoutChargeActivityId == -1) {
                    layoutChargeActivityId = AppToolsProxy.getInstance().getLayoutResIDByName(context, "layout_charge_activity");
                }
                return layoutChargeActivityId;
            case "base_preparing_progress_bar":
                if (basePreparingProgressBarId == -1) {
                    basePreparingProgressBarId = AppToolsProxy.getInstance().getIdResIDByName(context, "base_preparing_progress_bar");
                }
                return basePreparingProgressBarId;
            case "webview_container":
                if (webviewContainerId == -1) {
                    webviewContainerId = AppToolsProxy.getInstance().getIdResIDByName(context, "webview_container");
                }
                return webviewContainerId;
            default:
                return AppToolsProxy.getInstance().getIdResIDByName(context, resIdName);
        }
    }

    public static TvWebview getPreLoadWebview(Context context) {
        if (WebviewPreloader.preLoadedWebview == null) {

            TvLog.i("WebviewFactory", " getPreLoadWebview start");

            // Wrapping the application context rather than the caller's lets the webview outlive
            // that caller while its base context can still be swapped.
            MutableContextWrapper contextWrapper = new MutableContextWrapper(context.getApplicationContext());
            try {
                preLoadedWebview = new TvWebview(contextWrapper);
            } catch (Throwable e) {
                TvLog.i("WebviewFactory", "preLoadWebview failed: " + e.getMessage());
            }
            // 将获取各种ID的动作放在new TvWebview之后
            layoutChargeActivityId = getResId(context, "layout_charge_activity");
            basePreparingProgressBarId = getResId(context, "base_preparing_progress_bar");
            webviewContainerId = getResId(context, "webview_container");
            // 缓存一份通用Cookie
            if (TextUtils.isEmpty(defaultInfo)) {
                defaultInfo = CommonCookieManager.getInstance().getCommonCookie();
            }

            TvLog.i("WebviewFactory", " getPreLoadWebview finish");

        }
        return preLoadedWebview;
    }

    public static void updateWebviewContext(Context context) {
        if (preLoadedWebview != null) {
            // The cast relies on the webview having been created on the MutableContextWrapper from
            // getPreLoadWebview.
            ContextWrapper cw = (MutableContextWrapper)preLoadedWebview.getContext();
            ((MutableContextWrapper)cw).setBaseContext(context);
        }
    }

    public static void refreshWebviewContext(Context context) {
        if (preLoadedWebview != null) {
            ContextWrapper cw = (MutableContextWrapper)preLoadedWebview.getContext();
            ((MutableContextWrapper)cw).setBaseContext(context);
        }
    }

    public static void release() {
        if (preLoadedWebview != null) {
            preLoadedWebview = null;
        }
    }
}
