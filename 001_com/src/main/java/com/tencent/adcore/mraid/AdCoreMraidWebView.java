/*
 * A WebView for ad H5 pages that exchange calls with JavaScript through an AdCoreJsBridge. The
 * constructor sets up the base view with JavaScript and a chrome client tied to the bridge, turns
 * off scrolling, makes the background transparent and installs the inner MraidWebViewClient. That
 * client keeps the loaded flag up to date and passes page start, finish, error and URL-override
 * events to an optional Handler given through setHandler. With no Handler set, events only update
 * loaded and no URL is intercepted.
 */
package com.tencent.adcore.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.adcore.js.AdCoreJsBridge;
import com.tencent.adwebview.adapter.client.AdCoreJsWebViewClient;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.view.AdCoreWebView;

/**
 * 用来加载H5页面，并且能和js进行交互的WebView
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdCoreMraidWebView extends AdCoreWebView {
    private Handler handler = null;
    private boolean loaded = false;

    public AdCoreMraidWebView(Context context, boolean bIsPreLoad,
                              AdCoreJsBridge jsBridge) {
        // Passing false as isUseWideViewPort means the base constructor sets wide view port but
        // not overview mode.
        super(context, false);
        // With a null client the base class creates an AdCoreJsWebChromeClient for the bridge,
        // provided jsBridge is not null.
        setJsWebChromeClient(jsBridge, null);
        setScrollContainer(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Fully transparent ARGB, so whatever lies behind the view shows through empty parts of
        // the page.
        this.setBackgroundColor(0x00000000);
        getSettings().setSupportMultipleWindows(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);

        // API 11到15之间使用软件绘制
        if (android.os.Build.VERSION.SDK_INT < 16
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // 支持用户不触发视频播放
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        MraidWebViewClient c = new MraidWebViewClient(jsBridge);
        // Preloaded views skip the H5 resources from AdCoreConfig.
        if (!bIsPreLoad)
            c.setH5Resources(AdCoreConfig.getInstance().getH5Resources());
        setWebViewClient(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // While a touch is in progress, parents are told not to intercept it, so gestures stay
        // with the page; ACTION_UP or ACTION_CANCEL lifts that again.
        if (arg0.getAction() == MotionEvent.ACTION_DOWN) {
            this.requestDisallowInterceptTouchEvent(true);
        } else if (arg0.getAction() == MotionEvent.ACTION_UP
                || arg0.getAction() == MotionEvent.ACTION_CANCEL) {
            this.requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(arg0);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * True only from onPageFinished until the next onPageStarted, and false before any page has
     * finished.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public void loadFragment(String baseUrl, String fragment) {
        // Loads an HTML string with baseUrl as its origin, so relative links and scripts resolve
        // against it; no history URL is given.
        loadDataWithBaseURL(baseUrl, fragment, "text/html", "UTF-8", null);
    }

    /**
     * WebView各类事件的处理，通过Handler接口回调给使用者
     */
    private class MraidWebViewClient extends AdCoreJsWebViewClient {

        public MraidWebViewClient(AdCoreJsBridge jsBridge) {
            super(jsBridge);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset before the Handler is told, so isLoaded() already reads false inside
            // webViewPageStarted.
            loaded = false;
            if (handler != null) {
                handler.webViewPageStarted(view);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loaded = true;
            if (handler != null) {
                handler.webViewPageFinished(view);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (handler != null) {
                handler.webViewReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean bHandled = false;
            if (handler != null) {
                // The cast assumes this client is only attached to an AdCoreMraidWebView;
                // returning false lets the WebView load the URL itself.
                bHandled = handler.webViewShouldOverrideUrlLoading((AdCoreMraidWebView) view, url);
            }
            return bHandled;
        }

    }

    public interface Handler {
        public void webViewPageStarted(WebView view);

        public void webViewPageFinished(WebView view);

        public void webViewReceivedError(WebView view, int errorCode, String description, String failingUrl);

        public boolean webViewShouldOverrideUrlLoading(WebView view, String url);
    }

}
