package com.tencent.qmethod.monitor.ext.traffic

import android.net.Uri

import com.tencent.qmethod.pandoraex.core.PLog

import java.util.concurrent.ConcurrentHashMap

object NetworkCaptureHttpHostCounter {

    /**
     * One recorder per host; entries are never removed.
     */
    private val hostMap: ConcurrentHashMap<String, HostSensitiveRecorder> = ConcurrentHashMap()

    fun overCallCheck(httpTask: NetworkCaptureCheckHttpTask) {
        try {
            val uri = Uri.parse(httpTask.url)
            val host = uri.host
            // URLs without a host are skipped.
            if (host != null) {
                // The get-then-put sequence is not atomic, so two threads on a new host can each
                // create a recorder and one will replace the other.
                var recoder = hostMap[host]
                if (recoder == null) {
                    recoder = HostSensitiveRecorder(host = host)
                    hostMap[host] = recoder
                }
                recoder.record(httpTask)
            }
        } catch (e: Exception) {
            PLog.d("NetworkCapture", "overCallCheck", e)
        }
    }
}
