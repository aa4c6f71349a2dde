/*
 * Holds a memory policy that starts at the injected default and is forced to STRICT whenever
 * onLowMemory runs. A main-thread runnable then puts the default back after Timeouts.timeout.
 * isStrict compares the result of c() with STRICT.
 */
package app.memory

import android.os.SystemClock
import com.lanvenex.video.util.MainThreadUtils
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.constraints.memorypolicy.MemoryPolicy
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog
import policies.Tracker

class MemoryPolicyTracker(
    private val defaultPolicy: MemoryPolicy = VMTXPlayerInitConfig.getMemoryPolicy()
) : Tracker<MemoryPolicy>() {

    private var lastLowMemoryTime: Long = -Timeouts.timeout

    val isStrict get() = c() == MemoryPolicy.STRICT

    private val restoreRunnable: Runnable = Runnable { e(defaultPolicy) }

    override fun b(): MemoryPolicy {
        return defaultPolicy
    }

    override fun f() {

    }

    override fun g() {

    }

    fun onLowMemory() {
        PlayerLog.info("MemoryPolicyTracker", "onLowMemory")
        lastLowMemoryTime = SystemClock.uptimeMillis()
        e(MemoryPolicy.STRICT)
        //restore the default policy after Timeouts.timeout
        MainThreadUtils.removeCallbacks(restoreRunnable)
        MainThreadUtils.postDelayed(
            restoreRunnable,
            Timeouts.timeout.coerceAtLeast(0)
        )
    }
}
