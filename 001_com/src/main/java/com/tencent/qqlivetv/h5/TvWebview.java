/*
 * Configures a WebView subclass for TV pages. Each constructor runs init, which sets the
 * background colour, picks software layer rendering when the channel or a device capability asks
 * for it, and applies web settings. init also calls a hidden accessibility-manager method when
 * accessibility is enabled, and turns on cookies. setCookie clears the whole cookie store, then
 * writes each semicolon-separated piece under the scheme and host of the given domain. setUIClient
 * routes page, error, SSL and request-interception events to an H5WebViewCallback. destroy sets a
 * flag that makes later loadUrl calls return without loading.
 */
package com.tencent.qqlivetv.h5;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.CapabilityHelper;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlive.module.videoreport.inject.webview.dtwebview.DtWebView;
import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;
import com.tencent.qqlivetv.model.account.WebSocketFactory;
import com.tencent.qqlivetv.plugincenter.proxy.AppToolsProxy;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvWebview extends DtWebView {

    /**
     * Assigned by initCookies during construction. removeCookie and setCookie dereference it.
     */
    private CookieManager cookieManager;
    /**
     * Set by destroy and never cleared, so a destroyed instance never loads another URL.
     */
    private boolean destroyed;

    /**
     * Switches to software rendering in two cases and otherwise leaves the layer type unchanged:
     * the fixed channel ID, or a capability JSON whose layer_type array has an entry with type
     * "software". For example, {"layer_type":[{"type":"hardware"},{"type":"software"}]} ends in
     * software at the second entry. An empty value, a missing array, a non-object element or
     * malformed JSON leaves the default.
     */
    private void initLayerType(Context context) {
        // 12019 的渠道ID 要求用软件
        if (AppToolsProxy.getInstance().getChannelID() == 12019) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            TVCommonLog.i("TvWebview", "### webview use software type as ChannelID 12019");
            return;
        }

        String h5_layer_type = CapabilityHelper.getValue(context, "h5_Layer_Type", "");
        TVCommonLog.i("TvWebview", "initDeviceFunctionLayerType " + h5_layer_type);
        if (!TextUtils.isEmpty(h5_layer_type)) {
            try {
                JSONObject deviceRoot = new JSONObject(h5_layer_type);
                JSONArray layerTypeList = deviceRoot.optJSONArray("layer_type");
                if (layerTypeList != null) {
                    // Stops at the first software entry. Other types are skipped, not applied.
                    for (int i = 0; i < layerTypeList.length(); i++) {
                        JSONObject layerTypeItem = layerTypeList.getJSONObject(i);
                        String type = layerTypeItem.optString("type");// 只有当配置了 software 的时候我们走 software，其它情况表示不需要走 software
                        // 如果你发现视频或者动画需要配置 software，首先看这条记录是否需要删除
                        if (type.equals("software")) {
                            TVCommonLog.i("TvWebview", "initDeviceFunctionLayerType  use software");
                            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            return;
                        }
                    }
                }
            } catch (JSONException e) {
                TVCommonLog.e("TvWebview", "initDeviceFunctionLayerType JSONException : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Created only on releases below KitKat, where page script sees it as WebSocketFactory. It
     * stays null otherwise.
     */
    private WebSocketFactory socketFactory = null;

    /**
     * Clears every cookie in the shared CookieManager, not only this view's, then flushes the
     * store. CookieSyncManager.createInstance must come before getInstance, which otherwise
     * throws.
     */
    public void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        TVCommonLog.i("TvWebview", "removeCookie");
    }

    /**
     * Only when the system accessibility manager reports enabled, calls its hidden setState method
     * through reflection with 0, routed via ReflectMonitor.invoke. Any Error or Exception, such as
     * the method not existing on this release, is logged, and construction continues.
     */
    private void disableAccessibility(Context context) {
        if (context == null) {
            return;
        }
        try {
            AccessibilityManager accessibilityService = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (!accessibilityService.isEnabled()) {
                return;
            }

            Method mMethod = accessibilityService.getClass().getDeclaredMethod("setState", int.class);
            mMethod.setAccessible(true);
            ReflectMonitor.invoke(mMethod, accessibilityService, 0);
        } catch (Error error) {
            TVCommonLog.i("TvWebview", "disableAccessibility, Error : " + error.getMessage());
        } catch (Exception e) {
            TVCommonLog.i("TvWebview", "disableAccessibility, Exception : " + e.getMessage());
        }
    }

    /**
     * Accepts cookies app-wide. From API 21, it also accepts third-party cookies for this view.
     */
    private void initCookies() {
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }
    }

    /**
     * Pages get JavaScript plus DOM and database storage, while file access stays off. Mixed
     * content uses compatibility mode from Lollipop on.
     */
    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
        }
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Below KitKat, a Java socket bridge is injected for page script. The searchBoxJavaBridge_
        // and accessibility objects that the older platform WebView registers itself are removed
        // from script reach.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // 设置WebSocket
            socketFactory = new WebSocketFactory(this, "");
            this.addJavascriptInterface(socketFactory, "WebSocketFactory");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
    }

    private void initBackground(Context context) {
        // The colour comes from the resource ID stored in H5ResourceIds.resourceId.
        setBackgroundColor(getResources().getColor(H5ResourceIds.resourceId));
    }

    public void setCookie(String domain, String cookie, Context context) {
        if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(domain)) {
            return;
        }
        String scheme = Uri.parse(domain).getScheme();
        if (TextUtils.isEmpty(scheme)) {
            TVCommonLog.e("TvWebview", "setCookie domain has no scheme " + domain);
            return;
        }
        removeCookie(context);
        String host;
        try {
            // Uri.parse accepts schemes that java.net.URL rejects. In that case, a fixed fallback
            // host is paired with the original scheme.
            host = (new URL(domain)).getHost();
        } catch (MalformedURLException e) {
            host = "tv.video.example";
            TVCommonLog.e("TvWebview", "setCookie domain MalformedURLException " + e);
        }
        String preFix = scheme + "://";
        domain = preFix + host;
        TVCommonLog.i("TvWebview", "setCookie domain : " + domain);
        // Pieces are set one per call and not trimmed, since setCookie takes a single cookie
        // string each time.
        String[] cookieSplit = cookie.split(";");
        for (int i = 0; i < cookieSplit.length; i++) {
            String s = cookieSplit[i];
            cookieManager.setCookie(domain, s);
        }
        // Relies on the instance that removeCookie created above.
        CookieSyncManager.getInstance().sync();
    }

    public TvWebview(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        initBackground(context);
        initLayerType(context);
        initSettings();
        disableAccessibility(context);
        initCookies();
    }

    /**
     * The flag is set after platform teardown, so loadUrl refuses everything from then on.
     */
    @Override
    public void destroy() {
        super.destroy();
        destroyed = true;
    }

    @Override
    public void loadUrl(String url) {
        if (destroyed) {
            TVCommonLog.e("TvWebview", "loadUrl abort, desotryed. url:" + url);
            return;
        }
        super.loadUrl(url);
    }

    /**
     * Closes the socket bridge, which exists only below KitKat, before the view detaches.
     */
    @Override
    public void onDetachedFromWindow() {
        TVCommonLog.i("TvWebview", "onDetachedFromWindow");
        if (socketFactory != null) {
            socketFactory.closeSocket();
        }
        super.onDetachedFromWindow();
    }

    /**
     * View's constructor calls this before WebView's own setup has finished, so any Throwable is
     * logged and swallowed rather than aborting construction.
     */
    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            TVCommonLog.i("TvWebview", "setOverScrollMode error : " + e.getMessage());
        }
    }

    /**
     * Installs new WebViewClient and WebChromeClient instances that log events and forward them to
     * callback. Every forwarded event dereferences callback. Calling this again replaces both
     * clients.
     */
    public void setUIClient(final H5WebViewCallback callback) {

        setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        TVCommonLog.i("TvWebview", "shouldOverrideUrlLoading,  url = " + url);
                        // The callback decides; returning true stops the WebView from loading the
                        // URL itself.
                        return callback.overrideUrlLoading(url);
                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        // Only main-frame failures reach the callback. Subresource errors are only
                        // logged.
                        if (request.isForMainFrame()) {
                            callback.onReceivedError(error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                        }
                        super.onReceivedError(view, request, error);
                        TVCommonLog.e("TvWebview", "onReceivedError  isForMainFrame : " + request.isForMainFrame() +
                                ", url :" + request.getUrl().toString() + ", errorCode : " + error.getErrorCode() + ", errorMsg : " + error.getDescription().toString());
                    }

                    // This older overload carries no frame information, so every error it reports
                    // is forwarded.
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        callback.onReceivedError(errorCode, description, failingUrl);
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        TVCommonLog.e("TvWebview", "onReceivedError errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
                        TVCommonLog.e("TvWebview", "onReceivedSslError  url : " + error.getUrl() + ", msg : " + error.toString());
                        callback.onReceivedSslError(view, handler, error);
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                        TVCommonLog.i("TvWebview", "onLoadResource, url: " + url);
                    }

                    @Override
                    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                        super.doUpdateVisitedHistory(view, url, isReload);
                        callback.doUpdateVisitedHistory(url);
                        TVCommonLog.i("TvWebview", "doUpdateVisitedHistory, url: " + url + "isReload : " + isReload);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        callback.onPageLoadFinished(url);
                        super.onPageFinished(view, url);
                        TVCommonLog.i("TvWebview", "onPageFinished, url: " + url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        JsInjector.getInstance().onPageStarted(view);
                        callback.onPageLoadStarted(url);
                        super.onPageStarted(view, url, favicon);
                        TVCommonLog.i("TvWebview", "onPageStarted, url: " + url);
                    }

                    // Both overloads pass the URL string to callback.doIntercept. A null return
                    // lets the WebView load the resource normally.
                    @Override
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        TVCommonLog.i("TvWebview", "shouldInterceptRequest  url : " + request.getUrl());
                        return callback.doIntercept(view, request.getUrl().toString());
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        TVCommonLog.i("TvWebview", "shouldInterceptRequest  url : " + url);
                        return callback.doIntercept(view, url);
                    }
                }
        );

        setWebChromeClient(
                new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // The injector sees the 0–100 progress value first; the callback gets the
                        // same value after the superclass.
                        JsInjector.getInstance().onProgressChanged(view, newProgress);
                        super.onProgressChanged(view, newProgress);
                        callback.onProgressChanged(newProgress);
                        TVCommonLog.i("TvWebview", "onProgressChanged, newProgress: " + newProgress);
                    }

                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        TVCommonLog.i("TvWebview", "consoleMessage, message : " + consoleMessage.message() + ", source : " + consoleMessage.sourceId());
                        // Returns the default result, so messages are logged here but not
                        // consumed.
                        return super.onConsoleMessage(consoleMessage);
                    }
                }
        );
    }

    public TvWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TvWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
