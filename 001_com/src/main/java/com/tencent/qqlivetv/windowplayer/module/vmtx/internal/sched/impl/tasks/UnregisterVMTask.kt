/*
 * Defers detaching view models whose views have been hidden. enqueue adds a view model once to the
 * shared task from the scheduler and schedules it, and execute walks the pending list from front
 * to back. A view model is dropped without being detached when it has no bound view, is no longer
 * attached or its view is not GONE. The first one that passes every check is detached and ends the
 * run, leaving later entries pending.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.tasks

import android.view.View
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel
import vmtx.sched.policy.Scheduler

/**
 * 自动解绑 ViewModel 的任务
 */
class UnregisterVMTask(
    scheduler: Scheduler,
) : Task(scheduler, schedulePolicyRule = DeferredTaskSpecCopy.spec) {

    companion object {
        @JvmStatic
        fun enqueue(viewModel: VMTXBaseViewModel) {
            val context = viewModel.module.context
            val scheduler = context.scheduler
            val task = scheduler.getTask(UnregisterVMTask::class.java)
            // A missing task or a duplicate is ignored, so the same view model is not queued twice
            // while it is still pending.
            if (task?.addViewModel(viewModel) == true) {
                if (VMTXPlayerInitConfig.isVerbose()) {
                    PlayerLog.debug("UnregisterVMTask", "enqueue: vm=<${viewModel.javaClass.simpleName}> module=<${viewModel.module.javaClass.simpleName}>")
                }
                task.schedule()
            }
        }
    }

    private val pending = mutableListOf<VMTXBaseViewModel>()

    private fun nextViewModel(): VMTXBaseViewModel? {
        return pending.removeFirstOrNull()
    }

    override fun execute() {
        while (true) {
            val viewModel = nextViewModel() ?: break
            val view = viewModel.boundView
            val module = viewModel.module
            if (view == null) {
                PlayerLog.warn("UnregisterVMTask", "execute: vmView is null, skip unregister. vm=<${viewModel.javaClass.simpleName}>")
                continue
            }
            if (!viewModel.isAttached || view.visibility != View.GONE) {
                // 这里做个检查: 如果此时VM未绑定，或者VM的View被显示出来，则不执行清理
                continue
            }
            PlayerLog.info("UnregisterVMTask", "execute: vm=<${viewModel.javaClass.simpleName}> module=<${module.javaClass.simpleName}>")
            // A failing detach is logged rather than rethrown, the view model is not requeued, and
            // the loop still ends after this attempt.
            try {
                viewModel.detach()
            } catch (e: Exception) {
                PlayerLog.errorWithCause("UnregisterVMTask", "execute: unregisterViewModel failed. vm=<${viewModel.javaClass.simpleName}>", e)
            }
            break
        }
    }

    override fun isEmpty(): Boolean {
        return pending.isEmpty()
    }

    /**
     * Returns true only for a newly added view model; enqueue relies on this to avoid logging and
     * scheduling again.
     */
    fun addViewModel(viewModel: VMTXBaseViewModel): Boolean {
        return if (pending.contains(viewModel)) {
            false
        } else {
            pending.add(viewModel)
        }
    }
}
