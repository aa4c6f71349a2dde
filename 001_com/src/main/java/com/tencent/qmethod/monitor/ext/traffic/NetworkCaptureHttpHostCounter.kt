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
                // A new host's recorder is added with putIfAbsent, so threads on the same new
                // host all share the single recorder kept in the map.
                var recoder = hostMap[host]
                if (recoder == null) {
                    val created = HostSensitiveRecorder(host = host)
                    recoder = hostMap.putIfAbsent(host, created) ?: created
                }
                recoder.record(httpTask)
            }
        } catch (e: Exception) {
            PLog.d("NetworkCapture", "overCallCheck", e)
        }
    }
}
