/*
 * Contract through which the web page check reports its result and supplies download-page details.
 */
package com.tencent.qmethod.monitor.ext.download.web

import android.graphics.Bitmap

interface WebElementCheckCallback {

    fun onCheckResult(errorCode: Int)

    fun hasDownloadBtn(): Boolean

    fun getApkDownloadUrl(): String

    fun getWebCapture(): Bitmap?
}
