package com.tencent.qmethod.monitor.base.util

import com.tencent.qmethod.pandoraex.api.PandoraEx
import com.tencent.qmethod.pandoraex.api.PandoraExStorage

/**
 * The monitor's own records (call counts, times, over-call info), kept in the monitor's store.
 */
object StorageUtil {

    /**
     * 0 when the key is absent or holds no number.
     */
    @JvmStatic
    fun getLongOrZero(key: String): Long {
        return PandoraExStorage.getLong(PandoraEx.getApplicationContext(), key)
    }

    @JvmStatic
    fun putLong(key: String, value: Long) {
        PandoraExStorage.save(PandoraEx.getApplicationContext(), key, value)
    }

    @JvmStatic
    fun getStringOrNull(key: String): String? {
        return PandoraExStorage.getString(PandoraEx.getApplicationContext(), key)
    }

    @JvmStatic
    fun putString(key: String, value: String) {
        PandoraExStorage.save(PandoraEx.getApplicationContext(), key, value)
    }
}
