package com.tencent.qmethod.monitor.report.base.reporter

import com.tencent.qmethod.monitor.report.base.reporter.data.ReportData

/**
 * Sends the monitor's reports.
 */
interface IReporter {

    /**
     * Sends one report; the callback (may be null) is told how it went. False when it was not
     * taken.
     */
    fun report(reportData: ReportData, callback: ReportCallback?): Boolean

    interface ReportCallback {
        fun onSuccess(dbId: Int)

        fun onFailure(errorCode: Int, errorMsg: String, dbId: Int)
    }
}
