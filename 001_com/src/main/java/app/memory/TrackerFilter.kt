/*
 * Selects trackers by memory policy, and only MemoryPolicyTracker instances can match. The private
 * constructor leaves of() as the only way to build one.
 */
package app.memory

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.constraints.memorypolicy.MemoryPolicy
import policies.ModelFilter
import policies.Tracker

class TrackerFilter private constructor(private val policy: MemoryPolicy) : ModelFilter() {

    companion object {
        fun of(policy: MemoryPolicy): TrackerFilter {
            return TrackerFilter(policy)
        }
    }

    override fun matches(tracker: Tracker<*>): Boolean {
        // Any other Tracker subclass fails here, whatever its c() returns.
        return tracker is MemoryPolicyTracker && tracker.c() == policy
    }
}
