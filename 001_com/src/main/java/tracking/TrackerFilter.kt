/*
 * Matches trackers that are PlayerRunningState and whose running flag equals the expected boolean.
 * Instances come only from Factory.create because the constructor is private.
 */
package tracking

import policies.ModelFilter
import policies.Tracker

/**
 * 筛选指定模型值的 ModelFilter 实现
 */
class TrackerFilter private constructor(private val expected: Boolean): ModelFilter() {
    
    /**
     * ModelFilter 工厂
     */
    companion object Factory {
        
        /**
         * 创建指定值的 ModelFilter
         */
        fun create(expected: Boolean): TrackerFilter {
            return TrackerFilter(expected)
        }
    }
    
    /**
     * 检查模型是否匹配期望值
     */
    override fun matches(tracker: Tracker<*>): Boolean {
        if (tracker is PlayerRunningState) {
            // The cast throws if c() returns anything but a PlayerRunningFlag.
            val rf = tracker.c() as PlayerRunningFlag
            val match = PlayerRunningFlag.equalsImpl0(rf.unbox(), expected)
            return match
        }
        // Trackers of any other type never match.
        return false
    }
}
