package com.tencent.qmethod.monitor.ext.traffic

/**
 * Settings of the network capture check.
 */
object NetworkCapture {

    /**
     * When set, the location rule also matches the last known coordinates. Off unless the app
     * turns it on.
     */
    @JvmStatic
    var strictMode: Boolean = false

    /**
     * When set, the debug log shows only requests in which something sensitive was found. Off.
     */
    @JvmStatic
    var onlyPrintIssue: Boolean = false
}
