/*
 * Runs script in a web view by posting a "javascript:" URL to the main thread, where a
 * ScriptInjectRunnable loads it; a null wrapper is ignored.
 */
package com.tencent.adcore.utility;

import android.os.Handler;
import android.os.Looper;

import com.tencent.adcore.webview.AdWebViewWrapper;

/**
 * 用于页面上注入js
 */

public class JavaScriptUtils {

    public static void injectJavaScript(AdWebViewWrapper webViewWrapper, String script) {
        AdLogger.debug("AdWebViewHelper", "injectJavaScript, webViewWrapper: " + webViewWrapper);
        if (webViewWrapper == null) {
            return;
        }
        final String javaScriptUrl = "javascript:" + script;
        new Handler(Looper.getMainLooper()).post(new ScriptInjectRunnable(webViewWrapper, javaScriptUrl));
    }

    public static boolean isJavaScriptUrl(String url) {
        // Case-insensitive prefix check. The untrimmed URL must be longer than 11 characters, so a
        // bare "javascript:" returns false.
        return url.length() > 11 && url.trim().substring(0, 11).toLowerCase().equals("javascript:");
    }
}
