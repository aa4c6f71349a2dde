package com.tencent.qmethod.monitor.base.util

import android.util.Base64

/**
 * Network helpers of the monitor's reports.
 */
object NetworkUtil {

    /**
     * A text field of a report as it is sent: its UTF-8 bytes in Base64, on one line.
     */
    @JvmStatic
    fun a2b(text: String): String {
        return Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }
}
