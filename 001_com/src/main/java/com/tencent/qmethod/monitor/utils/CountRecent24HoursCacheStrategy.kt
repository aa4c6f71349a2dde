package com.tencent.qmethod.monitor.utils

import com.lanvenex.lib.renbelix.RenbeLixManager
import com.tencent.qmethod.monitor.base.util.StorageUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * The same 24-hour window as CountRecent24HoursStrategy, with the count and window start of each
 * key kept in memory: storage is read once per key and every change is written through.
 */
object CountRecent24HoursCacheStrategy : Strategy {

    private val counts = ConcurrentHashMap<String, Long>()
    private val times = ConcurrentHashMap<String, Long>()

    private fun countKey(key: String): String {
        return "${key}_24hours_cache_count"
    }

    private fun timeKey(key: String): String {
        return "${key}_24hours_cache_time"
    }

    private fun count(key: String): Long =
        counts.getOrPut(key) { StorageUtil.getLongOrZero(countKey(key)) }

    private fun time(key: String): Long =
        times.getOrPut(key) { StorageUtil.getLongOrZero(timeKey(key)) }

    private fun putCount(key: String, value: Long) {
        counts[key] = value
        StorageUtil.putLong(countKey(key), value)
    }

    override fun isLimit(key: String, limitCount: Int): Boolean {
        return if (isIn24Hours(time(key))) {
            count(key) >= limitCount
        } else {
            limitCount <= 0
        }
    }

    override fun record(key: String): Boolean {
        if (isIn24Hours(time(key))) {
            putCount(key, count(key) + 1)
        } else {
            putCount(key, 1)
            val now = RenbeLixManager.getInstance().currentTimeSync
            times[key] = now
            StorageUtil.putLong(timeKey(key), now)
        }
        return true
    }

    override fun rollBack(key: String): Boolean {
        val limit = isIn24Hours(time(key))
        if (limit) {
            putCount(key, (count(key) - 1).coerceAtLeast(0L))
        }
        return limit
    }
}
