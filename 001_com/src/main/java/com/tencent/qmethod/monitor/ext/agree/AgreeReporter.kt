/*
 * Converts an AgreeRecord into a ReportData and submits it through ReporterMachine, with this
 * object as the callback. The payload starts from ReportDataBuilder.makeParam with "compliance"
 * and "agreement". It then gets an Attributes string and a Body string, each a serialized JSON
 * object passed through NetworkUtil.a2b. The callbacks only log the outcome with its database id.
 */
package com.tencent.qmethod.monitor.ext.agree

import android.os.Handler

import com.tencent.qmethod.monitor.base.thread.ThreadManager
import com.tencent.qmethod.monitor.base.util.NetworkUtil
import com.tencent.qmethod.monitor.report.base.reporter.IReporter
import com.tencent.qmethod.monitor.report.base.reporter.ReporterMachine
import com.tencent.qmethod.monitor.report.base.reporter.builder.ReportDataBuilder
import com.tencent.qmethod.monitor.report.base.reporter.data.ReportData
import com.tencent.qmethod.pandoraex.core.PLog

import org.json.JSONObject

/**
 *
 * 协议记录的数据生成与上报管理
 */
internal object AgreeReporter : IReporter.ReportCallback {
    val handler = Handler(ThreadManager.REPORTER_LOOPER)

    private fun generateReportData(data: AgreeRecord): ReportData {

        val bodyJson = ReportDataBuilder.makeParam(
            "compliance",
            "agreement"
        ).put("Attributes", NetworkUtil.a2b(putAttributesReportParams(JSONObject(), data).toString()))
            .put("Body", NetworkUtil.a2b(putBodyReportParams(JSONObject(), data).toString()))

        return ReportData(bodyJson)
    }

    private fun putBodyReportParams(bodyJson: JSONObject, data: AgreeRecord): JSONObject {
        // org.json removes a key whose value is null, so org_id and user_id are left out of the
        // body while those fields are unset.
        bodyJson.put("org_id", data.organizationId)
        bodyJson.put("user_id", data.userId)
        bodyJson.put("user_type", data.userType)
        bodyJson.put("policy_type", data.policyType)
        bodyJson.put("info", data.info)
        bodyJson.put("version", data.version)
        bodyJson.put("action", data.action)
        bodyJson.put("time", data.eventTime)
        bodyJson.put("page", data.curPage)
        if (data.extInfo.isNotEmpty()) {
            // Extra info is embedded as a JSON string, not a nested object. For example, a map of
            // a to 1 becomes the string {"a":"1"}.
            bodyJson.put("exinfo", JSONObject(data.extInfo as Map<*, *>).toString())
        }
        return bodyJson
    }

    private fun putAttributesReportParams(obj: JSONObject, data: AgreeRecord): JSONObject {
        // Adds nothing, so Attributes is always the encoding of an empty object {}.
        return obj
    }

    /**
     * 上报到后台。
     */
    fun report(data: AgreeRecord) {
        // The payload is built on the calling thread before ReporterMachine takes it over.
        val reportData: ReportData = generateReportData(data)
        ReporterMachine.report(reportData, this)
    }

    override fun onSuccess(dbId: Int) {
        PLog.d("AgreeManager", "onSuccess dbId $dbId")
    }

    override fun onFailure(errorCode: Int, errorMsg: String, dbId: Int) {
        PLog.d("AgreeManager", "onFailure dbId ${dbId}errorMsg $errorMsg")
    }
}
