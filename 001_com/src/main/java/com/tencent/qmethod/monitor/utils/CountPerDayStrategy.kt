/*
 * Per-key call counter kept in StorageUtil under two entries: a count and the time its window
 * started. record adds one to the count while isToday holds for the stored time. Otherwise it
 * restarts the count at 1 and stamps the current time. isLimit compares the count against a limit,
 * and rollBack takes back one record within the same window.
 */
package com.tencent.qmethod.monitor.utils

import com.lanvenex.lib.renbelix.RenbeLixManager
import com.tencent.qmethod.monitor.base.util.StorageUtil

object CountPerDayStrategy : Strategy {

    @JvmStatic
    fun INVOKESTATIC_com_tencent_qmethod_monitor_utils_CountPerDayStrategy_com_tencent_qqlivetv_utils_hook_aop_MiscWeaver_currentTimeMillis(): Long {
        return RenbeLixManager.getInstance().currentTimeSync
    }

    private fun countKey(key: String): String {
        return "${key}_count"
    }

    private fun timeKey(key: String): String {
        return "${key}_time"
    }

    /**
     * Example: with a limit of 3 and a stored count of 3 that passes isToday, the result is true;
     * when the stored time fails isToday, only a limit of 0 or less blocks.
     */
    override fun isLimit(key: String, limitCount: Int): Boolean {
        val lastTime = StorageUtil.getLongOrZero(timeKey(key))
        return if (isToday(lastTime)) {
            val alreadyCount = StorageUtil.getLongOrZero(countKey(key))
            (alreadyCount >= limitCount)
        } else {
            limitCount <= 0
        }
    }

    override fun record(key: String): Boolean {
        val lastTime = StorageUtil.getLongOrZero(timeKey(key))
        if (isToday(lastTime)) {
            StorageUtil.putLong(countKey(key), StorageUtil.getLongOrZero(countKey(key)) + 1)
        } else {
            // Starting a new window resets both entries, so counts from an earlier window never
            // carry over.
            StorageUtil.putLong(countKey(key), 1)
            StorageUtil.putLong(
                timeKey(key),
                INVOKESTATIC_com_tencent_qmethod_monitor_utils_CountPerDayStrategy_com_tencent_qqlivetv_utils_hook_aop_MiscWeaver_currentTimeMillis()
            )
        }
        return true
    }

    override fun rollBack(key: String): Boolean {
        val lastTime = StorageUtil.getLongOrZero(timeKey(key))
        val limit = isToday(lastTime)
        if (limit) {
            var count = StorageUtil.getLongOrZero(countKey(key)) - 1
            // Clamps at zero so that extra rollbacks cannot push the count negative; the return
            // value tells whether the window was still current.
            if (count <= 0) {
                count = 0L
            }
            StorageUtil.putLong(countKey(key), count)
        }
        return limit
    }
}
