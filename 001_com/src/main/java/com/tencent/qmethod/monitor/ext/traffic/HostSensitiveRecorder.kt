package com.tencent.qmethod.monitor.ext.traffic

import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts the captured HTTP requests to one host, and those of them that carried sensitive values.
 */
class HostSensitiveRecorder(val host: String) {

    val requestCount = AtomicInteger()
    val sensitiveRequestCount = AtomicInteger()

    fun record(httpTask: NetworkCaptureCheckHttpTask) {
        requestCount.incrementAndGet()
        if (httpTask.sensitiveIssues.isNotEmpty()) {
            sensitiveRequestCount.incrementAndGet()
        }
    }
}
