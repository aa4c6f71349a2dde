/*
 * Loads a "javascript:" URL into the web view when JavaScriptUtils posts it to the main looper.
 * Any failure is logged at info level and swallowed, so a broken script cannot crash the main
 * thread.
 */
package com.tencent.adcore.utility;

import com.tencent.adcore.webview.AdWebViewWrapper;

final class ScriptInjectRunnable implements Runnable {
    final AdWebViewWrapper webViewWrapper;
    final String script;

    ScriptInjectRunnable(AdWebViewWrapper webViewWrapper, String script) {
        this.webViewWrapper = webViewWrapper;
        this.script = script;
    }

    @Override
    public void run() {
        try {
            webViewWrapper.loadUrl(script);
            AdLogger.info("AdWebViewHelper", "injectScript:" + script);
        } catch (Throwable ex) {
            AdLogger.info("AdWebViewHelper", "injectScript with error:" + ex);
        }
    }
}
