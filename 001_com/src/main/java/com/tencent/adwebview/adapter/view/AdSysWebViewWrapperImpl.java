package com.tencent.adwebview.adapter.view;

import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.adcore.view.AdCoreWebView;
import com.tencent.adcore.webview.AdWebViewWrapper;

/**
 * The ad web view on the system WebView (an AdCoreWebView); every call goes straight to it.
 */
public class AdSysWebViewWrapperImpl extends AdWebViewWrapper {

    private final AdCoreWebView webView;

    public AdSysWebViewWrapperImpl(Context context, boolean isHardwareAccelerated) {
        this(new AdCoreWebView(context));
        if (!isHardwareAccelerated) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public AdSysWebViewWrapperImpl(AdCoreWebView webView) {
        this.webView = webView;
    }

    @Override
    public View getWebview() {
        return webView;
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void setWebViewClient(Object client) {
        if (client instanceof WebViewClient) {
            webView.setWebViewClient((WebViewClient) client);
        }
    }

    @Override
    public void setWebChromeClient(Object client) {
        if (client instanceof WebChromeClient) {
            webView.setWebChromeClient((WebChromeClient) client);
        }
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        webView.getSettings().setJavaScriptEnabled(flag);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void setSupportMultipleWindows(boolean flag) {
        webView.getSettings().setSupportMultipleWindows(flag);
    }

    @Override
    public void setOverScrollHandler(final AdOverScrollHandler handler) {
        webView.setOverScrollHandler(handler == null ? null : new AdCoreWebView.OverScrollListener() {
            @Override
            public void onOverScrolled(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                    int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
                handler.onOverScroll(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                        maxOverScrollX, maxOverScrollY, isTouchEvent);
            }
        });
    }

    @Override
    public void setDownloadListener(final AdDownloadListener listener) {
        webView.setDownloadListener(listener == null ? null
                : (url, userAgent, contentDisposition, mimetype, contentLength) -> listener.onDownloadStart(
                        url, userAgent, contentDisposition, mimetype, contentLength));
    }

    @Override
    public void setAcceptThirdPartyCookies(boolean flag) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, flag);
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    @Override
    public String getUserAgentString() {
        return webView.getSettings().getUserAgentString();
    }

    @Override
    public void setUserAgentString(String userAgent) {
        webView.getSettings().setUserAgentString(userAgent);
    }

    /**
     * The system WebView has no plugins any more, so there is nothing to switch.
     */
    @Override
    public void setPluginState(AdPluginState pluginState) {
    }

    @Override
    public void setDatabasePath(String databasePath) {
        // The system WebView keeps its databases itself since API 19.
    }

    @Override
    public void setDatabaseEnabled(boolean enabled) {
        webView.getSettings().setDatabaseEnabled(enabled);
    }

    @Override
    public void setDomStorageEnabled(boolean enabled) {
        webView.getSettings().setDomStorageEnabled(enabled);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean isHitTestResultInImageOrImageAnchor() {
        WebView.HitTestResult result = webView.getHitTestResult();
        return result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE);
    }

    @Override
    public String getHitTestResultExtra() {
        WebView.HitTestResult result = webView.getHitTestResult();
        return result == null ? null : result.getExtra();
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        webView.getSettings().setBuiltInZoomControls(enabled);
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean requiresUserGesture) {
        webView.getSettings().setMediaPlaybackRequiresUserGesture(requiresUserGesture);
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void removeAllViews() {
        webView.removeAllViews();
    }
}
