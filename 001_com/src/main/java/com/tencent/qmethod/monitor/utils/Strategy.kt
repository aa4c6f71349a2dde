/*
 * Contract for per-key call counters; by default rollBack undoes nothing and returns false.
 */
package com.tencent.qmethod.monitor.utils

interface Strategy {

    fun isLimit(key: String, limitCount: Int): Boolean

    fun record(key: String): Boolean

    fun rollBack(key: String): Boolean {
        return false
    }
}
