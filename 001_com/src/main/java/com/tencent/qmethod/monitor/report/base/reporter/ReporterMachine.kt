package com.tencent.qmethod.monitor.report.base.reporter

import com.tencent.qmethod.monitor.report.base.reporter.data.ReportData
import com.tencent.qmethod.pandoraex.core.PLog

/**
 * Where the monitor's reports go. The app has no report service for the monitor (see
 * PMonitorNetwork), so no report is sent: each is answered as failed.
 */
object ReporterMachine : IReporter {

    const val ERROR_NO_REPORT_SERVICE = -1

    override fun report(reportData: ReportData, callback: IReporter.ReportCallback?): Boolean {
        PLog.d("ReporterMachine", "report not sent, no report service")
        callback?.onFailure(ERROR_NO_REPORT_SERVICE, "no report service", reportData.dbId)
        return false
    }
}
