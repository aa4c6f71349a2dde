package com.tencent.qmethod.monitor.ext.traffic

import android.net.Uri

import com.tencent.qmethod.monitor.PMonitor
import com.tencent.qmethod.pandoraex.core.PLog

import org.json.JSONObject

/**
 * Analyses a captured HTTP request (its query and body) for sensitive fields, reports it when the
 * issue is new, and counts it for its host.
 */
class NetworkCaptureCheckHttpTask(
    override val url: String,
    val reqBody: String?,
    override val requestSource: String,
    override val requestTimeMills: Long = 0L,
    override val isAgreeBefore: Boolean = false,
    override val isBackground: Boolean,
    override val stack: String = ""
) : NetworkCaptureBaseTask(url, requestSource, requestTimeMills, isAgreeBefore, isBackground) {

    private val decodedData = JSONObject()

    override fun doRequestAnalyse() {
        val fields = JSONObject()
        try {
            val uri = Uri.parse(url)
            for (name in uri.queryParameterNames) {
                fields.put(name, uri.getQueryParameter(name) ?: "")
            }
        } catch (e: Exception) {
            PLog.d("NetworkCapture", "issueNetUrl parseFail $url", e)
        }
        if (reqBody != null) {
            fields.put("reqBody", reqBody)
        }
        checkRequestBodyJson(fields, decodedData)
        if (sensitiveIssues.isNotEmpty()) {
            if (PMonitor.config.debug) {
                PLog.d("NetworkCapture", "issueNetUrl = $url")
                PLog.d("NetworkCapture", "issueNetType = ${sensitiveIssues.map { it.sensitiveCategory }.joinToString()}")
                PLog.d("NetworkCapture", "issueNetStack = $stack")
            }
            if (!filterSameQuestion()) {
                NetworkCaptureReporter.report(this, NetworkCaptureReporter.REPORT_TYPE_SENSITIVE_FIELD)
            }
        }
        NetworkCaptureHttpHostCounter.overCallCheck(this)
    }

    /**
     * The address without its query, so that requests to one endpoint are one question.
     */
    override fun getFeatureUrl(): String {
        return url.substringBefore('?')
    }

    override fun getOriginData(): JSONObject {
        return decodedData
    }

    override fun isShareData(): Boolean {
        return false
    }
}
