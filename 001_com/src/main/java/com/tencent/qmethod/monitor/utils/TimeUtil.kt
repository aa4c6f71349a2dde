package com.tencent.qmethod.monitor.utils

import com.lanvenex.lib.renbelix.RenbeLixManager
import java.util.Calendar

private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

/**
 * Whether the time falls on the current calendar day.
 */
fun isToday(time: Long): Boolean {
    val now = Calendar.getInstance().apply { timeInMillis = RenbeLixManager.getInstance().currentTimeSync }
    val then = Calendar.getInstance().apply { timeInMillis = time }
    return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
        now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
}

/**
 * Whether the time lies within the last 24 hours (a time in the future does not).
 */
fun isIn24Hours(time: Long): Boolean {
    val elapsed = RenbeLixManager.getInstance().currentTimeSync - time
    return elapsed in 0 until DAY_MILLIS
}
