/*
 * Builds a second SchedulePolicy2 from the same three entries, in the same order, as
 * DeferredTaskSpec.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.tasks;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.SchedulePolicy;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.constraints.memorypolicy.MemoryPolicy;
import app.memory.TrackerFilter;
import vmtx.sched.policy.SchedulePolicy2;
import tracking.PlayerRunningFilter;
import tracking.PlayerRunningFlag;

/**
 * 策略规范
 */
public final class DeferredTaskSpecCopy {
    /**
     * This is a separate instance built with the same arguments, so an edit to the entries here
     * does not change DeferredTaskSpec.spec, and the reverse holds too.
     */
    public static final SchedulePolicy2 spec = new SchedulePolicy2.Builder()
            //延迟调度，需满足最高为Normal的内存标准及播放器运行状态条件
            .add(SchedulePolicy.DEFERRABLE, TrackerFilter.Companion.of(MemoryPolicy.NORMAL), PlayerRunningFilter.INSTANCE.of(PlayerRunningFlag.box(true)))
            .add(SchedulePolicy.CONSTRAINED, TrackerFilter.Companion.of(MemoryPolicy.LUXURIOUS))
            //其他的都需要立即调度
            .add(SchedulePolicy.ASAP)
            .build();
}
