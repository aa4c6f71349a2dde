/*
 * Drives a LandingPageView's loading UI from WebView page events. Page start resets progress,
 * title and load flags. Page finish restores the title, back button, error view and share data.
 * Load errors show the error view, and navigations are routed by URL kind. Two private flags link
 * these callbacks: isPageError, set on a load error and cleared at page start or on an http
 * navigation, blocks the restore step in onPageFinished. isRedirect, set when a navigation arrives
 * before the page has finished, stops that finish from setting pageFinished or marking load end.
 * SSL errors always cancel the load and are reported.
 */
package com.tencent.adwebview.adapter.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.tencent.adcore.js.AdCoreJsBridge;
import com.tencent.adcore.utility.AdCoreShareHelper;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.view.AdCorePullDownContentView;
import com.tencent.adcore.view.LandingPageView;
import com.tencent.ads.service.AdReporter;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;

public class AdCorePageWebViewClient extends AdCoreJsWebViewClient {

    /**
     * Public page reference; its pageFinished flag is written here and read by
     * shouldOverrideUrlLoading.
     */
    public LandingPageView mAdCorePage;

    /**
     * True after onReceivedError until the next page start or http navigation.
     */
    private boolean isPageError;

    /**
     * True when a navigation arrived before the current page finished; consumed by the next
     * onPageFinished.
     */
    private boolean isRedirect;

    public AdCorePageWebViewClient(AdCoreJsBridge bridge, LandingPageView page) {
        super(bridge);
        mAdCorePage = page;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The injector is notified before super handles the start.
        JsInjector.getInstance().onPageStarted(view);
        super.onPageStarted(view, url, favicon);
        // Progress drops to 0 so the progress display restarts for each page.
        mAdCorePage.onProgressChanged(0);
        // 开始载入时，全局变量设置为false
        mAdCorePage.pageFinished = false;
        isPageError = false;
        AdLogger.debug("AdCorePageWebViewClient", "onPageStarted:" + url);
        mAdCorePage.titleView.setText("正在载入...");
        // Posts message 1003 to the page's uiHandler with a 3000 ms delay.
        mAdCorePage.uiHandler.sendEmptyMessageDelayed(1003, 3000L);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        AdLogger.debug("AdCorePageWebViewClient", "onPageFinished:" + url);
        // Progress is forced to 100 even for redirected or failed loads.
        mAdCorePage.onProgressChanged(100);

        // 只计算首次加载的时间
        if (!isRedirect) {
            mAdCorePage.pageFinished = true;
            if (mAdCorePage.quality != null) {
                mAdCorePage.quality.markLoadEnd();
            }
        }
        // The reset means only one finish is skipped per redirect. For example, if A redirects to
        // B before finishing, A's finish is skipped and B's finish then marks pageFinished and
        // load end.
        isRedirect = false;

        // 不可后退时隐藏返回按钮
        if (!view.canGoBack()
                || (Build.VERSION.SDK_INT == 19
                    && TextUtils.equals("about:blank", url))) {
            mAdCorePage.backButton.setVisibility(View.INVISIBLE);
        }
        if (!isPageError) {
            // On API 19, about:blank never overwrites the stored title.
            if (Build.VERSION.SDK_INT != 19
                    || !TextUtils.equals("about:blank", url)) {
                mAdCorePage.title = view.getTitle();
                mAdCorePage.titleView.setText(mAdCorePage.title);
            }
            if (mAdCorePage.errorView != null
                    && mAdCorePage.errorView.getVisibility() == View.VISIBLE) {
                mAdCorePage.errorView.setVisibility(View.GONE);
            }
            if (view.getVisibility() != View.VISIBLE)
                view.setVisibility(View.VISIBLE);
        }
        // Once MRAID is ready, the app context and ready event are fired on every page finish, not
        // only the first.
        if (adJsBridge != null && adJsBridge.isMraidReady()) {
            adJsBridge.fireSetAppContext(mAdCorePage.getContext());
            adJsBridge.fireReadyEvent();
        }
        // 采集分享信息
        if (mAdCorePage.shareInfo == null) {
            // Runs only while no share info exists. The listener enables the share button only
            // when its tag is a Boolean false and validateShareInfo passes.
            AdCoreShareHelper.injectShareInfoScript(mAdCorePage.shareInfo, adJsBridge, mAdCorePage.webView,
                    new AdCoreShareHelper.ShareUiListener() {
                        @Override
                        public void onUpdateUI() {
                            if (mAdCorePage.shareButton != null
                                    && mAdCorePage.shareButton.getTag() != null
                                    && (mAdCorePage.shareButton.getTag() instanceof Boolean)
                                    && !(Boolean) mAdCorePage.shareButton.getTag()
                                    && mAdCorePage.validateShareInfo())
                                mAdCorePage.updateShareButton(true, mAdCorePage.shareButton, true);
                        }
                    });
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
        // Load end is marked on errors as well, so failed loads are still timed.
        if (mAdCorePage.quality != null) {
            mAdCorePage.quality.markLoadEnd();
        }
        // Tells onPageFinished to skip restoring the title and visibility.
        isPageError = true;

        AdLogger.debug("AdCorePageWebViewClient", "onReceivedError: " + errorCode
                + "-" + description + "-" + failingUrl);
        mAdCorePage.titleView.setText(null);
        // Error state 1 marks a load error; intercepted URLs use 2.
        mAdCorePage.errorState = 1;
        mAdCorePage.showErrorView();
        // The WebView stays hidden until a later http navigation or a successful finish makes it
        // visible again.
        view.setVisibility(View.INVISIBLE);
    }

    /** 重定向页面URL */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AdLogger.debug("shouldOverrideUrlLoading: " + url);
        // 显示网页来源
        AdCorePullDownContentView pullDownContentView = mAdCorePage.pullDownView;
        if (pullDownContentView != null) {
            pullDownContentView.setMessage("网页由 " + mAdCorePage.getUrlHost(url)
                    + " 提供");
        }
        // Any hit-test type other than UNKNOWN is treated as a user click, which shows the back
        // button and marks load end.
        WebView.HitTestResult hitTestResult = view.getHitTestResult();
        if (hitTestResult != null && hitTestResult.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
            AdLogger.debug("shouldOverrideUrlLoading CLICK ");
            // 点击链接跳转，显示返回按钮
            mAdCorePage.backButton.setVisibility(View.VISIBLE);
            if (mAdCorePage.quality != null) {
                mAdCorePage.quality.markLoadEnd();
            }
        }
        // 页面尚未加载完成时的跳转视为重定向
        if (!mAdCorePage.pageFinished) {
            isRedirect = true;
        }
        // are we able to process the url displayed?
        if (AdCoreUtils.isIntercepted(url)) {
            mAdCorePage.errorState = 2;
            mAdCorePage.showErrorView();
        }
        // is the url http-based?
        else if (AdCoreUtils.isHttpUrl(url)) {
            // Refresh clicks are reported only for navigations that are not redirects.
            if (!isRedirect && mAdCorePage.isAdMindClick(url)) {
                mAdCorePage.reportRefreshClick();
            }
            // Clears any earlier error display before loading the new URL.
            if (isPageError) {
                if (mAdCorePage.errorView != null)
                    mAdCorePage.errorView.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
            mAdCorePage.titleView.setText("正在载入...");
            isPageError = false;
            view.loadUrl(url);
        }
        // no, try to load urls with other applications on the phone.
        else {
            try {
                // 判断是否允许跳转
                String allowPackage = mAdCorePage.getAllowedJumpUrl(url);
                // A null result means the jump is not allowed; true is returned so nothing is
                // loaded.
                if (allowPackage == null) {
                    return true;
                }
                // The intent targets the value returned by getAllowedJumpUrl, not the original
                // url.
                Uri uri = Uri.parse(allowPackage);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ContextOptimizer.startActivity(mAdCorePage.context, intent);
            } catch (Throwable t) {
                // Failures here, such as no app handling the intent, are logged and swallowed.
                AdLogger.error("AdCorePageWebViewClient", t);
            }
        }
        return true;
    }
}
