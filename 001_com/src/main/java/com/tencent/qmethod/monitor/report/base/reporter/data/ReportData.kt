package com.tencent.qmethod.monitor.report.base.reporter.data

import org.json.JSONObject

/**
 * One report: its parameters, and the id under which it is kept until sent (0 while not kept).
 */
class ReportData(val params: JSONObject) {
    var dbId: Int = 0
}
