/*
 * Report controller whose decision ignores module, API name and rule and defers every call to
 * ComplianceCanary.needReport.
 */
package com.tencent.qmethod.monitor.report.sample.controller

import com.tencent.qmethod.canary.ComplianceCanary
import com.tencent.qmethod.pandoraex.api.Rule

/**
 * 灰度金丝雀控制器
 */
class CanaryReportController : AbsReportController() {
    override fun isNeedReport(
        module: String,
        apiName: String,
        rule: Rule
    ): Boolean {
        return ComplianceCanary.needReport()
    }

    override fun getName(): String {
        return "CanaryReportController"
    }

    companion object
}
