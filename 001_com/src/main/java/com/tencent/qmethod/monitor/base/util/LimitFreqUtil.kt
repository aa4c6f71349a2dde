/*
 * Routes frequency-limit checks, call recording and rollback to one of three Strategy objects
 * chosen by an integer type, and falls back to a strategy that always limits. Each public method
 * looks up the strategy again and passes the key straight through. Callers should therefore use
 * the same type and key across isLimit, recordCall and rollBackCall for those calls to reach the
 * same strategy with the same key.
 */
package com.tencent.qmethod.monitor.base.util

import com.tencent.qmethod.monitor.PMonitor
import com.tencent.qmethod.monitor.utils.CountPerDayStrategy
import com.tencent.qmethod.monitor.utils.CountRecent24HoursCacheStrategy
import com.tencent.qmethod.monitor.utils.CountRecent24HoursStrategy
import com.tencent.qmethod.monitor.utils.Strategy
import com.tencent.qmethod.pandoraex.core.collector.utils.AppUtil

object LimitFreqUtil {

    /**
     * 获取限制频率的策略实体
     * @param strategyType 策略类型（1 按天，2 最近 24 小时，3 最近 24 小时带缓存）
     * @return 对应的策略；未知类型返回始终限制的策略
     */
    private fun getLimitStrategyByType(strategyType: Int): Strategy {
        val strategy: Strategy = when (strategyType) {
            1 -> {
                CountPerDayStrategy
            }
            2 -> {
                CountRecent24HoursStrategy
            }
            3 -> {
                CountRecent24HoursCacheStrategy
            }
            else -> {
                // Unknown types, such as 0 or 4, get a new anonymous strategy on every call:
                // isLimit always returns true, so callers are blocked, and record returns false.
                object : Strategy {
                    override fun rollBack(key: String): Boolean {
                        return super.rollBack(key)
                    }

                    override fun isLimit(
                        key: String,
                        limitCount: Int,
                    ): Boolean {
                        return true
                    }

                    override fun record(key: String): Boolean {
                        return false
                    }
                }
            }
        }
        return strategy
    }

    /**
     * 获取是否是主进程
     */
    private fun isMainProcess(): Boolean {
        return AppUtil.isMainProcess(PMonitor.config.context)
    }

    /**
     * 判断是否需要限制的 方法
     *
     * @param strategyType 使用哪种策略
     * @param key          记录调用频率所用的键
     * @param limit        限制的频率
     * @return true          限制
     * @return false          不限制
     */
    fun isLimit(strategyType: Int, key: String, limit: Int = 1): Boolean {
        // The limit defaults to 1, and a true result means the call should be limited.
        return getLimitStrategyByType(strategyType).isLimit(key, limit)
    }

    fun recordCall(strategyType: Int, key: String) {
        // The Boolean returned by record is discarded, so callers cannot tell whether recording
        // succeeded.
        getLimitStrategyByType(strategyType).record(key)
    }

    /**
     * 回滚当前策略的频率或缓存 id
     *
     * @param strategyType 使用哪种策略
     */
    fun rollBackCall(strategyType: Int, key: String) {
        getLimitStrategyByType(strategyType).rollBack(key)
    }
}
