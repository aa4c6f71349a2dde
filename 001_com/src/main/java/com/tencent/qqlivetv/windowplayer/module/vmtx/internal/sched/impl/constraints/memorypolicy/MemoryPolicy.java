/*
 * Three memory policy levels, passed to TrackerFilter as thresholds in the task specs.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.constraints.memorypolicy;

public enum MemoryPolicy {
    LUXURIOUS,
    NORMAL,
    STRICT
}
