/*
 * Stores per-app-version, per-process state through StorageUtil: a long status flag and a string
 * record, under keys rebuilt on every access from the app version and current process name.
 */
package com.tencent.qmethod.monitor.ext.overcall

import com.tencent.qmethod.monitor.PMonitor
import com.tencent.qmethod.monitor.base.PMonitorInitParam
import com.tencent.qmethod.monitor.base.util.StorageUtil
import com.tencent.qmethod.pandoraex.core.collector.utils.AppUtil

object OverCallStorageHelper {

    /**
     * Key has the form "<version>_<processName>", so each process of each version keeps separate
     * values.
     */
    private val processKey: String
        get() = PMonitor.getAppProperty(PMonitorInitParam.Property.APP_VERSION) + "_" +
                AppUtil.getProcessName(PMonitor.config.context)

    private val recordKey: String
        get() = "${processKey}_overCall"

    fun getProcessStatus(): Long {
        return StorageUtil.getLongOrZero(processKey)
    }

    fun getRecord(): String? {
        return StorageUtil.getStringOrNull(recordKey)
    }

    fun record(info: String) {
        StorageUtil.putString(recordKey, info)
    }

    fun removeRecord() {
        // Clears by writing an empty string rather than deleting the key.
        StorageUtil.putString(recordKey, "")
    }

    fun setProcessStatus() {
        // Writes 1, the value getProcessStatus reads back from this same key.
        StorageUtil.putLong(processKey, 1L)
    }
}
