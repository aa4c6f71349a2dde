/*
 * Gives each process its own WebView data directory by using the process name as the suffix.
 */
package com.lanvenex.video.util.compat;

import android.webkit.WebView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ProcessUtils;

public class AndroidPCompat {

    /**
     * 以当前进程名作为webView的数据目录后缀，使每个进程内的webView使用各自的存储文件夹
     */
    public static void setWebViewDataDirectorySuffix() {
        // Must run before this process first uses a WebView, because the platform rejects a later
        // suffix; failures are only logged.
        try {
            WebView.setDataDirectorySuffix(ProcessUtils.getProcessName());
        } catch (Exception e) {
            TVCommonLog.e("AndroidPCompat", "setDataDirectorySuffix error.", e);
        }
    }


}
