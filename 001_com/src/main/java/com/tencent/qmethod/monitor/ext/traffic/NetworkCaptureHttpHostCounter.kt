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
                // ConcurrentMap.getOrPut adds a new host's recorder with putIfAbsent, so threads on
                // the same new host all share the single recorder kept in the map.
                hostMap.getOrPut(host) { HostSensitiveRecorder(host = host) }.record(httpTask)
            }
        } catch (e: Exception) {
            PLog.d("NetworkCapture", "overCallCheck", e)
        }
    }
}
