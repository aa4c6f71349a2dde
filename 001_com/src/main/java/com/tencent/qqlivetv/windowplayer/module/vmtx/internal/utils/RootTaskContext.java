/*
 * Single root ITaskContext, created eagerly when the class loads. Its private constructor blocks
 * further instances. Both callbacks forward to the interface's shared default implementations,
 * passing this instance.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils;

import java.util.List;

/**
 * 根任务的上下文
 */
//全局唯一的根上下文
final class RootTaskContext implements ITaskContext {
    public static final RootTaskContext INSTANCE;
    static {
        INSTANCE = new RootTaskContext();
    }

    private RootTaskContext() {

    }

    @Override
    public void onFinished(long taskFinishId) {
        ITaskContext.DefaultImpls.onFinished(this, taskFinishId);
    }

    @Override
    public void onNewStackFrame(List<TaskStackFrame> stacks, ITaskContext parentContext) {
        ITaskContext.DefaultImpls.onNewStackFrame(this, stacks, parentContext);
    }
}
