package com.tencent.qmethod.monitor.ext.download;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Reports what a download page showed when an APK link was followed. The monitor here reports
 * nothing: no page may be reported and report does nothing.
 */
public class Reporter {

    public static boolean canReport(String currentUrl, String url) {
        return false;
    }

    public static void report(WebView view, String currentUrl, String apkDownloadUrl, String url,
            boolean hasDownloadBtn, Bitmap webCapture) {
    }
}
