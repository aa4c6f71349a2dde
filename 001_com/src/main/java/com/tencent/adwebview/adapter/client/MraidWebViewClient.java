/*
 * Forwards an MRAID WebView's page lifecycle, load errors and navigation decisions to the handler
 * of an AdCoreMraidWebViewHelper. The helper's wrapper is passed along in place of the raw
 * WebView. The helper's loaded flag is false from page start until page finish. When the helper or
 * its handler is null, each forward is skipped, and navigation falls back to the WebView loading
 * the URL itself. Unless the ad is offline, H5 resources from AdCoreConfig are set on the client
 * at construction.
 */
package com.tencent.adwebview.adapter.client;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.tencent.adcore.js.AdCoreJsBridge;
import com.tencent.adcore.mraid.AdCoreMraidWebViewHelper;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.ads.service.AdReporter;
import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;

public class MraidWebViewClient extends AdCoreJsWebViewClient {
    /**
     * May be null; every callback checks it before use.
     */
    private AdCoreMraidWebViewHelper mAdCoreMraidWebViewHelper;

    public MraidWebViewClient(AdCoreJsBridge adJsBridge,
            AdCoreMraidWebViewHelper mraidWebViewHelper, boolean offline) {
        super(adJsBridge);
        this.mAdCoreMraidWebViewHelper = mraidWebViewHelper;
        // Offline ads skip the configured H5 resources.
        if (!offline) {
            this.setH5Resources(AdCoreConfig.getInstance().getH5Resources());
        }
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        JsInjector.getInstance().onPageStarted(view);
        super.onPageStarted(view, url, favicon);
        if (mAdCoreMraidWebViewHelper != null) {
            // Reset on every page start, including redirects, so loaded means the most recent page
            // finished.
            mAdCoreMraidWebViewHelper.loaded = false;
            if (mAdCoreMraidWebViewHelper.handler != null) {
                mAdCoreMraidWebViewHelper.handler.webViewPageStarted(
                        mAdCoreMraidWebViewHelper.mAdWebViewWrapper);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mAdCoreMraidWebViewHelper != null) {
            // Set even if no handler is attached.
            mAdCoreMraidWebViewHelper.loaded = true;
            if (mAdCoreMraidWebViewHelper.handler != null) {
                mAdCoreMraidWebViewHelper.handler.webViewPageFinished(
                        mAdCoreMraidWebViewHelper.mAdWebViewWrapper);
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        String errorStr = "";
        if (error != null) {
            errorStr = error.toString();
        }
        // The load is always cancelled, whatever the error; the report carries the error text, or
        // an empty string when the error is null.
        handler.cancel();
        AdReporter.report(errorStr + "---cancel loading");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mAdCoreMraidWebViewHelper != null) {
            if (mAdCoreMraidWebViewHelper.handler != null) {
                mAdCoreMraidWebViewHelper.handler.webViewReceivedError(
                        mAdCoreMraidWebViewHelper.mAdWebViewWrapper,
                        errorCode, description, failingUrl);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mAdCoreMraidWebViewHelper != null) {
            if (mAdCoreMraidWebViewHelper.handler != null) {
                // The handler decides whether this client takes over the URL.
                return mAdCoreMraidWebViewHelper.handler.webViewShouldOverrideUrlLoading(
                        mAdCoreMraidWebViewHelper.mAdWebViewWrapper, url);
            }
        }
        // False lets the WebView load the URL itself.
        return false;
    }
}
