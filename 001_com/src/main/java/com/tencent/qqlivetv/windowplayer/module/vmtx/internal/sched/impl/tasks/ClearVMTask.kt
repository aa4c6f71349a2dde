/*
 * Collects view models in a FIFO list without duplicates and releases them later through the
 * scheduler. enqueue fetches the shared ClearVMTask from the module context's scheduler, adds the
 * view model and asks the task to schedule itself. Each execute call takes entries from the front
 * until a releaseView call returns true, so at most one view is released per run. Entries whose
 * release returns false are dropped, and the rest wait for a later execute.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.tasks

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel
import vmtx.sched.policy.Scheduler

class ClearVMTask(
    scheduler: Scheduler,
) : Task(scheduler, schedulePolicyRule = DeferredTaskSpec.spec) {

    private val pending = mutableListOf<VMTXBaseViewModel>()

    companion object {
        @JvmStatic
        fun enqueue(viewModel: VMTXBaseViewModel) {
            val context = viewModel.module.context
            val scheduler = context.scheduler
            val task = scheduler.getTask(ClearVMTask::class.java)
            // A null task or a view model that is already pending skips both the log and
            // scheduling.
            if (task?.addViewModel(viewModel) == true) {
                if (VMTXPlayerInitConfig.isVerbose()) {
                    PlayerLog.info("ClearVMTask", "enqueue: vm=<${viewModel.javaClass.simpleName}> module=<${viewModel.module.javaClass.simpleName}>")
                }
                task.schedule()
            }
        }
    }

    private fun nextViewModel(): VMTXBaseViewModel? {
        return pending.removeFirstOrNull()
    }

    override fun execute() {
        while (true) {
            val viewModel = nextViewModel() ?: break
            if (viewModel.releaseView()) {
                PlayerLog.info("ClearVMTask", "execute: vm=<${viewModel.javaClass.simpleName}> module=<${viewModel.module.javaClass.simpleName}>")
                break
            }
        }
    }

    override fun isEmpty(): Boolean {
        return pending.isEmpty()
    }

    fun addViewModel(viewModel: VMTXBaseViewModel): Boolean {
        return if (pending.contains(viewModel)) {
            false
        } else {
            pending.add(viewModel)
        }
    }
}
