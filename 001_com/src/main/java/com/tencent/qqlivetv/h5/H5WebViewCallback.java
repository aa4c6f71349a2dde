/*
 * Declares the callbacks a web view host receives: page start and finish, progress, history
 * updates, load errors and SSL errors. It also declares hooks that can supply a response for a URL
 * or decide how it loads.
 */
package com.tencent.qqlivetv.h5;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface H5WebViewCallback {
    WebResourceResponse doIntercept(WebView webView, String url);

    void doUpdateVisitedHistory(String url);

    void onPageLoadFinished(String url);

    void onPageLoadStarted(String url);

    void onProgressChanged(int progress);

    void onReceivedError(int errorCode, String description, String failingUrl);

    void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError);

    boolean overrideUrlLoading(String url);
}
