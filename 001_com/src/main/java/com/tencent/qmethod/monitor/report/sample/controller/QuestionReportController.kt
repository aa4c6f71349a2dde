/*
 * Report controller that passes the rule's scene and strategy, together with module and API name,
 * to SampleHelper.canReport and returns that verdict unchanged.
 */
package com.tencent.qmethod.monitor.report.sample.controller

import com.tencent.qmethod.monitor.report.SampleHelper
import com.tencent.qmethod.pandoraex.api.Rule

/**
 * 合规问题上报控制器
 */
class QuestionReportController : AbsReportController() {
    override fun getName(): String {
        return "QuestionReportController"
    }

    override fun isNeedReport(module: String, apiName: String, rule: Rule): Boolean {
        return SampleHelper.canReport(rule.scene, module, apiName, rule.strategy)
    }

    companion object
}
