/*
 * Turns the injected script's report URL into a callback result and an optional report.
 * injectJSMonitor loads the script. When checkAndHandlePrivacyJsb is later given the report URL,
 * it claims that URL and parses it. The callback is notified before Reporter is consulted.
 */
package com.tencent.qmethod.monitor.ext.download.web

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView

import com.tencent.qmethod.monitor.ext.download.Reporter
import com.tencent.qmethod.pandoraex.core.PLog

/**
 * 隐私政策/权限检测类
 * 注入JS到web页面获取相关信息
 */
object WebElementChecker {

    /**
     * 注入页面的JS命令
     */
    val JSCmd: String
        get() = WebElementCheckConstants.JSCmd

    /**
     * 从Web中检查是否有隐私协议
     */
    @JvmStatic
    fun checkAndHandlePrivacyJsb(
        webView: WebView,
        url: String,
        callback: WebElementCheckCallback
    ): Boolean {
        // Returns true only for a check-report URL; any other URL gives false.
        return when {
            // wewbview原生
            url.startsWith(WebElementCheckConstants.JSMINITOR_URL + "elementCheck/1?") -> {
                dealWithCheckResult(webView, url, callback)
                true
            }
            else -> false
        }
    }

    private fun dealWithCheckResult(view: WebView, url: String, callback: WebElementCheckCallback) {
        // A missing or empty checkResult ends handling with no callback and no report.
        val checkResultString = Uri.parse(url).getQueryParameter("checkResult") ?: return
        if (TextUtils.isEmpty(checkResultString)) return

        // A non-numeric value is consumed silently, like a missing one.
        val checkResultInt = checkResultString.toIntOrNull() ?: return
        // Only the script's full-information code 0 counts as complete; partial (2) and none (1)
        // both map to AUTH_STATUS_NONE.
        if (checkResultInt == 0) {
            callback.onCheckResult(WebElementCheckResultErrorCode.AUTH_STATUS_ALL)
        } else {
            callback.onCheckResult(WebElementCheckResultErrorCode.AUTH_STATUS_NONE)
        }

        val currentUrl = view.url.toString()
        // Reporter decides from the page URL and the report URL whether this result is reported at
        // all.
        if (!Reporter.canReport(currentUrl, url)) return
        // The callback getters run inside the try, so a failure in them or in Reporter is logged
        // rather than thrown to the caller.
        try {
            Reporter.report(
                view, currentUrl,
                callback.getApkDownloadUrl(), url,
                callback.hasDownloadBtn(), callback.getWebCapture()
            )
        } catch (t: Throwable) {
            PLog.e("WebElementChecker", "dealWithCheckResult error", t)
        }
    }

    /**
     * 通过JS获取页面传递的内容
     */
    @JvmStatic
    fun injectJSMonitor(webView: WebView) {
        val js = WebElementCheckConstants.JSCmd
        webView.loadUrl(js)
    }
}
