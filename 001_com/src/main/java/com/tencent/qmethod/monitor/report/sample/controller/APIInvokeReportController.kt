/*
 * Report controller that allows a report only when ApiInvokeSample.enableApiSample accepts the API
 * name; module and rule are not used.
 */
package com.tencent.qmethod.monitor.report.sample.controller

import com.tencent.qmethod.monitor.report.api.ApiInvokeSample
import com.tencent.qmethod.pandoraex.api.Rule

/**
 * API调用次数控制器
 */
class APIInvokeReportController : AbsReportController() {

    override fun getName(): String {
        return "APIInvokeReportController"
    }

    override fun isNeedReport(module: String, apiName: String, rule: Rule): Boolean {
        return ApiInvokeSample.enableApiSample(apiName)
    }

    companion object
}
