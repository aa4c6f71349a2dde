/*
 * Report controller that never asks for a report, because isNeedReport returns false for every
 * module, API name and rule.
 */
package com.tencent.qmethod.monitor.report.sample.controller

import com.tencent.qmethod.pandoraex.api.Rule

/**
 * 超过上报白名单控制器
 */
class OverCallReportController: AbsReportController() {
    override fun isNeedReport(
        module: String,
        apiName: String,
        rule: Rule
    ): Boolean {
        return false
    }

    override fun getName(): String {
        return "OverCallReportController"
    }

    companion object
}
