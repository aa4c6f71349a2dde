/*
 * Tags jobs posted for an ObservableData. It keeps the deepest stack size it has seen and, when
 * the queue drains, warns if the cost exceeds 500 ms or the depth exceeds 5; for example, cost 120
 * with depth 6 warns.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableData
import kotlin.math.max

internal class ObservableTaskContext(private val observable: ObservableData<*>) : ITaskContext {

    private var maxDepth: Int = 0

    override fun onFinished(cost: Long) {
        // 队列为空后，记录总耗时和最大深度，如果超过预期则输出警告
        maxDepth.takeIf { cost > 500 || it > 5 }?.let { depth ->
            PlayerLog.warn("VMTXTaskQueue", "onFinished: cost $cost ms and maxDepth is $depth")
        }
    }

    override fun onNewStackFrame(currentStack: List<TaskStackFrame>, newTaskContext: ITaskContext) {
        maxDepth = max(maxDepth, currentStack.size)
        // 检查观察者循环触发
        when (newTaskContext) {
            is ObservableTaskContext -> {
                // A job for the same observable nested inside this one means its observers are
                // re-triggering it, so the assertion fires.
                if (observable == newTaskContext.observable) {
                    PlayerAssertLog.failAssertWithMessage("VMTXTaskQueue", "LOOPING!")
                }
            }
        }
    }
}
