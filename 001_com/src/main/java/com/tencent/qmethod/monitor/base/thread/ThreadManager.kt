package com.tencent.qmethod.monitor.base.thread

import android.os.HandlerThread
import android.os.Looper

/**
 * The monitor's worker threads.
 */
object ThreadManager {

    /**
     * The looper of the thread reports are built and sent on; the thread starts on first use.
     */
    @JvmField
    val REPORTER_LOOPER: Looper = HandlerThread("pmonitor_reporter").apply { start() }.looper
}
