package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.monitor.base.util.NetworkUtil
import com.tencent.qmethod.monitor.report.base.reporter.ReporterMachine
import com.tencent.qmethod.monitor.report.base.reporter.builder.ReportDataBuilder
import com.tencent.qmethod.monitor.report.base.reporter.data.ReportData

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reports a captured request with what was found in it.
 */
object NetworkCaptureReporter {

    /** Sensitive values were found in the request's fields. */
    const val REPORT_TYPE_SENSITIVE_FIELD = 1

    fun report(task: NetworkCaptureBaseTask, reportType: Int) {
        val body = JSONObject()
            .put("report_type", reportType)
            .put("url", task.getFeatureUrl())
            .put("source", task.requestSource)
            .put("time", task.requestTimeMills)
            .put("agree_before", task.isAgreeBefore)
            .put("background", task.isBackground)
            .put("stack", task.stack)
            .put("issues", JSONArray().apply {
                task.sensitiveIssues.forEach {
                    put(JSONObject().put("category", it.sensitiveCategory).put("field", it.field))
                }
            })
        // The request's own data goes only where it may be shared.
        if (task.isShareData()) {
            body.put("data", task.getOriginData())
        }
        val param = ReportDataBuilder.makeParam("compliance", "network_capture")
            .put("Body", NetworkUtil.a2b(body.toString()))
        ReporterMachine.report(ReportData(param), null)
    }
}
