// Stand-in for the reporting SDK's JsInjector: would inject the SDK's script into web pages; injects nothing.
package com.tencent.qqlive.module.videoreport.inject.webview.jsinject;

import android.webkit.WebView;

public final class JsInjector {

    private static final JsInjector INSTANCE = new JsInjector();

    private JsInjector() {
    }

    public static JsInjector getInstance() {
        return INSTANCE;
    }

    public void onPageStarted(WebView view) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
