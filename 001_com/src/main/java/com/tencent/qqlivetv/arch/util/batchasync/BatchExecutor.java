/*
 * Contract for running one drained batch of UI update runnables.
 */
package com.tencent.qqlivetv.arch.util.batchasync;

import java.util.List;

/**
 * 任务执行
 */
interface BatchExecutor {

    void execute(List<Runnable> tasks);
}
