/*
 * Call counter over a window tested by isIn24Hours, stored through StorageUtil as a count plus the
 * window's start time for each key. record increments within the window and otherwise resets the
 * count to 1 with a new start time from currentTimeSync. isLimit checks the count against a
 * caller's limit, and rollBack decrements it only while the window holds.
 */
package com.tencent.qmethod.monitor.utils

import com.lanvenex.lib.renbelix.RenbeLixManager
import com.tencent.qmethod.monitor.base.util.StorageUtil

object CountRecent24HoursStrategy : Strategy {

    @JvmStatic
    fun INVOKESTATIC_com_tencent_qmethod_monitor_utils_CountRecent24HoursStrategy_com_tencent_qqlivetv_utils_hook_aop_MiscWeaver_currentTimeMillis(): Long {
        return RenbeLixManager.getInstance().currentTimeSync
    }

    /**
     * The "_24hours_" suffixes keep these entries apart from the daily counter's "_count" and
     * "_time" entries for the same key.
     */
    private  fun countKey(key: String): String {
        return "${key}_24hours_count"
    }

    private  fun timeKey(key: String): String {
        return "${key}_24hours_time"
    }

    override fun isLimit(key: String, limitCount: Int): Boolean {
        val lastTime = StorageUtil.getLongOrZero(timeKey(key))
        // Example: if the stored count is 5 and the window holds, a limit of 5 blocks and a limit
        // of 6 does not; once the window has lapsed, only a limit of 0 or less blocks.
        return if (isIn24Hours(lastTime)) {
            val alreadyCount = StorageUtil.getLongOrZero(countKey(key))
            (alreadyCount >= limitCount)
        } else {
            limitCount <= 0
        }
    }

    override fun record(key: String): Boolean {
        val lastTime = StorageUtil.getLongOrZero(timeKey(key))
        if (isIn24Hours(lastTime)) {
            StorageUtil.putLong(countKey(key), StorageUtil.getLongOrZero(countKey(key)) + 1)
        } else {
            // An expired or absent start time opens a new window that begins at this call's time.
            StorageUtil.putLong(countKey(key), 1)
            StorageUtil.putLong(
                timeKey(key),
                INVOKESTATIC_com_tencent_qmethod_monitor_utils_CountRecent24HoursStrategy_com_tencent_qqlivetv_utils_hook_aop_MiscWeaver_currentTimeMillis()
            )
        }
        return true
    }

    /**
     * 回退超时是否已经超过24小时，isLimit同理
     */
    override fun rollBack(key: String): Boolean {
        val lastTime = StorageUtil.getLongOrZero(timeKey(key))
        val limit = isIn24Hours(lastTime)
        if (limit) {
            var count = StorageUtil.getLongOrZero(countKey(key)) - 1
            // A count already at 0 stays at 0 instead of going below it.
            if (count <= 0) {
                count = 0L
            }
            StorageUtil.putLong(countKey(key), count)
        }
        return limit
    }
}
