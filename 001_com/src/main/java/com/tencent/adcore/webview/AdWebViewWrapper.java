/*
 * Creates the ad web view wrapper, picking between an X5-backed implementation loaded by name and
 * the system-backed AdSysWebViewWrapperImpl, and declares the operations both must provide. create
 * resolves the requested SDK type against the AdCoreConfig switch and falls back to the system
 * class when the X5 class cannot be found. It then instantiates the chosen class through its
 * (Context, boolean) constructor and records on the instance whether it is X5. After every
 * attempt, including failed ones, it notifies the app's TadServiceHandler.
 * AdCoreWebViewHelper.initWebView reads isX5() to pick matching client classes.
 */
package com.tencent.adcore.webview;

import android.content.Context;
import android.view.View;

import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adwebview.adapter.view.AdSysWebViewWrapperImpl;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.view.TadServiceHandler;

/**
 * webview接口，包含X5 webview和系统webview的接口方法。
 */
public abstract class AdWebViewWrapper {

    /**
     * Static, so it holds the type of the most recently created wrapper and is shared by every
     * instance; each wrapper keeps its own type in isX5Wrapper for isX5().
     */
    private static boolean isX5WebViewInUse = false;
    /**
     * Copied from the static flag when the instance is built, so later creations of the other type
     * do not change what this instance reports.
     */
    private boolean isX5Wrapper = false;
    /**
     * These are the values of create's sdkType argument: DEFAULT (0) defers to configuration,
     * X5_SDK (1) forces X5 and SYS_SDK (2) forces the system view.
     */
    public static final int DEFAULT = 0;
    public static final int SYS_SDK = 2;
    public static final int X5_SDK = 1;

    /**
     * Convenience overload that lets AdCoreConfig decide the view type.
     */
    public static AdWebViewWrapper create(Context context, boolean isHardWareAccelerated) {
        return create(context, isHardWareAccelerated, DEFAULT);
    }

    public static AdWebViewWrapper create(Context context, boolean isHardWareAccelerated, int sdkType) {
        boolean isConfigX5;
        // Any value other than 1 or 2 is treated like DEFAULT; for example, sdkType 5 also reads
        // AdCoreConfig.getInstance().isUseX5().
        if (sdkType == SYS_SDK) {
            isConfigX5 = false;
        } else if (sdkType == X5_SDK) {
            isConfigX5 = true;
        } else {
            isConfigX5 = AdCoreConfig.getInstance().isUseX5();
        }
        AdLogger.debug("AdWebViewWrapper",
                "create, isConfigX5: " + isConfigX5 + ", priorChoice: " + sdkType);
        AdWebViewWrapper adWebViewWrapper = null;
        Class<?> classType = null;
        // 首先根据x5开关判断是否使用x5 webview。
        if (isConfigX5) {
            try {
                // Loaded by name so the X5 implementation need not be present; if the lookup
                // throws, classType stays null and the system fallback below takes over.
                classType = Class.forName("com.tencent.adwebview.appwebview.AppWebViewWrapperImpl");
                isX5WebViewInUse = true;
            } catch (Throwable e) {
                AdLogger.error("AdWebViewWrapper", "create forName x5 error.", e);
            }
        } else {
            // 如果不使用x5 wevbiew，或者x5 webview初始化失败，则使用系统webview。
            try {
                // The class literal sits inside a try because a missing class behind it surfaces
                // at runtime as a linkage error, which the Throwable catch absorbs.
                classType = AdSysWebViewWrapperImpl.class;
                isX5WebViewInUse = false;
            } catch (Throwable e) {
                AdLogger.error("AdWebViewWrapper", "create forName sys error.", e);
            }
        }

        // Reached only when the lookup failed; a failure in the constructor call below does not
        // fall back and leaves the result null.
        if (classType == null) {
            try {
                classType = AdSysWebViewWrapperImpl.class;
                isX5WebViewInUse = false;
            } catch (Throwable e) {
                AdLogger.error("AdWebViewWrapper", "create forName sys error.", e);
            }
        }
        if (classType != null) {
            try {
                // Both implementations must expose a public (Context, boolean) constructor, and
                // the boolean carries isHardWareAccelerated through unchanged.
                Object tmp = classType.getConstructor(Context.class, boolean.class).newInstance(context,
                        isHardWareAccelerated);
                // A constructed object of the wrong type is dropped, leaving the result null, and
                // the static flag is cleared.
                if (tmp instanceof AdWebViewWrapper) {
                    adWebViewWrapper = ((AdWebViewWrapper) tmp);
                    adWebViewWrapper.isX5Wrapper = isX5WebViewInUse;
                } else {
                    isX5WebViewInUse = false;
                }
            } catch (Throwable e) {
                AdLogger.error("AdWebViewWrapper", "create constructor error.", e);
            }
        } else {
            AdLogger.warn("AdWebViewWrapper",
                    "create webview error, classType == null.");
        }

        // Runs whether or not a wrapper was created, so the handler is notified even when create
        // returns null.
        TadServiceHandler behavior = AppAdConfig.getInstance().getAdServiceHandler();
        if (behavior != null) {
            behavior.processAfterWebviewCreated();
            AdLogger.debug("AdWebViewWrapper", "create, adWebViewWrappe processAfterWebviewCreated");
        }

        AdLogger.debug("AdWebViewWrapper",
                "create, adWebViewWrapper: " + adWebViewWrapper + ", isX5WebViewInUse: " + isX5WebViewInUse);

        // May be null, so callers must check; AdCoreWebViewHelper.initWebView returns early on
        // null.
        return adWebViewWrapper;
    }

    /**
     * Gives a per-instance answer, unlike the shared static flag, and initWebView uses it to
     * choose AppJsWebChromeClient over AdCoreJsWebChromeClient.
     */
    public boolean isX5() {
        return isX5Wrapper;
    }

    /**
     * android的webview或x5的webview。
     */
    public abstract View getWebview();

    /**
     * webview回退。
     */
    public abstract void goBack();

    /**
     * 设置WebViewClient。
     * @param client
     */
    public abstract void setWebViewClient(Object client);

    /**
     * 设置WebChromeClient。
     * @param client
     */
    public abstract void setWebChromeClient(Object client);

    /**
     * 设置JavaScriptEnabled。
     * @param flag
     */
    public abstract void setJavaScriptEnabled(boolean flag);

    // 交互相关接口
    /**
     * webview以baseUrl加载数据。
     * @param baseUrl
     * @param data
     * @param mimeType
     * @param encoding
     * @param historyUrl
     */
    public abstract void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    /**
     * 设置支持开启新webview。
     * @param flag
     */
    public abstract void setSupportMultipleWindows(boolean flag);

    /**
     * 设置overScroll监听器。
     * @param handler
     */
    public abstract void setOverScrollHandler(AdOverScrollHandler handler);

    /**
     * 设置下载监听器。
     * @param listener
     */
    public abstract void setDownloadListener(AdDownloadListener listener);


    /**
     * webview对外暴露的回调接口。
     */
    public interface AdDownloadListener {
        /**
         * Parameters mirror Android's DownloadListener.onDownloadStart, and setDownloadListener
         * takes this one type for both view types.
         */
        void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
    }

    /**
     * overScroll回调接口。
     */
    public interface AdOverScrollHandler {
        /**
         * Arguments mirror those of Android's View.overScrollBy: deltas, current scroll, scroll
         * ranges, maximum overscroll and the touch flag.
         */
        void onOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
    }

    /**
     * Constants mirror Android's WebSettings.PluginState, so setPluginState takes one type for
     * both view types.
     */
    public enum AdPluginState {
        ON,
        ON_DEMAND,
        OFF
    }

    /**
     * 开启或者关闭第三方cookie。
     * @param flag
     */
    public abstract void setAcceptThirdPartyCookies(boolean flag);

    /**
     * webview重新加载。
     */
    public abstract void reload();

    /**
     * webview destory。
     */
    public abstract void destroy();

    /**
     * 获取webview的userageng。
     */
    public abstract String getUserAgentString();

    /**
     * 设置webview的userageng。
     * @param userAgent
     */
    public abstract void setUserAgentString(String userAgent);

    /**
     * 设置插件状态。
     * @param pluginState
     */
	public abstract void setPluginState(AdPluginState pluginState);

    /**
     * 设置存储路径。
     * @param databasePath
     */
    public abstract void setDatabasePath(String databasePath);

    /**
     * 设置数据库可用。
     * @param enabled
     */
    public abstract void setDatabaseEnabled(boolean enabled);

    /**
     * 设置domstorage可用。
     * @param enabled
     */
    public abstract void setDomStorageEnabled(boolean enabled);

    /**
     * 获取当前url。
     */
    public abstract String getUrl();

    /**
     * 加载url。 .
     * @param url
     */
    public abstract void loadUrl(String url);

    /**
     * 是否可以回退。
     */
    public abstract boolean canGoBack();

    /**
     * hitTestResult。
     */
    public abstract boolean isHitTestResultInImageOrImageAnchor();

    /**
     * 获取当前点击的link。
     */
    public abstract String getHitTestResultExtra();

    /**
     * 清空history。
     */
    public abstract void clearHistory();

    /**
     * 设置zoom可用或者不可用。
     * @param enabled
     */
    public abstract void setBuiltInZoomControls(boolean enabled);

    /**
     * 设置媒体播放方式。
     * @param requiresUserGesture
     */
    public abstract void setMediaPlaybackRequiresUserGesture(boolean requiresUserGesture);

    /**
     * webview处于前台。
     */
    public abstract void onResume();

    /**
     * webview处于后台。
     */
    public abstract void onPause();

    /**
     * 移除所有的view。
     */
    public abstract void removeAllViews();
}
