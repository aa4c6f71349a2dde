/*
 * Checks a request whose body is raw bytes for sensitive data: the bytes become a string, pass
 * through checkRequestBodyJson, and the text read back is kept in httpBody. If sensitiveIssues is
 * non-empty afterwards, the request is logged in debug builds and reported unless
 * filterSameQuestion matches. getOriginData then exposes httpBody for logs and reports.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.monitor.PMonitor
import com.tencent.qmethod.pandoraex.core.PLog

import org.json.JSONObject

class NetworkCaptureCheckJCETask(
    override val url: String,
    val reqBody: ByteArray,
    override val requestSource: String,
    override val requestTimeMills: Long = 0L,
    override val isAgreeBefore: Boolean = false,
    override val isBackground: Boolean,
    override val stack: String = ""
) : NetworkCaptureBaseTask(url, requestSource, requestTimeMills, isAgreeBefore, isBackground) {

    var httpBody: String? = null

    override fun doRequestAnalyse() {
        if (reqBody != null) {
            val deEncodeJson = JSONObject()
            val reqBodyJson = JSONObject().apply {
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                put("reqBody", String(reqBody))
            }
            checkRequestBodyJson(reqBodyJson, deEncodeJson)
            // httpBody is whatever checkRequestBodyJson wrote under the same "reqBody" key, not
            // the raw string.
            httpBody = deEncodeJson.getString("reqBody")
        }

        try {
            if (sensitiveIssues.isNotEmpty()) {
                if (PMonitor.config.debug) {
                    PLog.d("NetworkCapture", "issueNetUrlJce = $url")
                    PLog.d("NetworkCapture", "issueNetTypeJce = ${sensitiveIssues.map { it.sensitiveCategory }.joinToString()}")
                    PLog.d("NetworkCapture", "issueNetDataJce = ${getOriginData()}")
                    PLog.d("NetworkCapture", "issueNetStackJce = $stack")
                }
                // A true result only adds a debug log, so a repeated issue is never reported
                // twice.
                if (filterSameQuestion()) {
                    if (PMonitor.config.debug) {
                        // The doubled dollar sign prints a literal "$" before uniqueString.
                        PLog.d("NetworkCapture", "issueNetUrlJce filterSameQuestion = $$uniqueString")
                    }
                } else {
                    NetworkCaptureReporter.report(this, NetworkCaptureReporter.REPORT_TYPE_SENSITIVE_FIELD)
                }
            } else if (PMonitor.config.debug && !NetworkCapture.onlyPrintIssue) {
                PLog.d("NetworkCapture", "issueNetUrlJce = $url")
                PLog.d("NetworkCapture", "issueNetDataJce = ${getOriginData()}")
                PLog.d("NetworkCapture", "issueNetStackJce = $stack")
            }
        } catch (e: Exception) {
            PLog.e("NetworkCapture", "issueNetDataJce decodeFail $url", e)
        }
    }

    override fun getFeatureUrl(): String {
        return url
    }

    override fun getOriginData(): JSONObject {
        return JSONObject().apply {
            if (reqBody != null) {
                // On Android's JSONObject, a null httpBody removes the key, leaving an empty
                // object.
                put("JCE_Buffer", httpBody)
            }
        }
    }

    override fun isShareData(): Boolean {
        return false
    }

}
