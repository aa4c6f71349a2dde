/*
 * Lets callers look up a scheduler Task by its class, with results typed to that class.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.tasks.Task;

public interface IVMTXScheduler {

    public <T extends Task> T getTask(Class<T> clazz);

    public <T extends Task> T peekTask(Class<T> clazz);
}
