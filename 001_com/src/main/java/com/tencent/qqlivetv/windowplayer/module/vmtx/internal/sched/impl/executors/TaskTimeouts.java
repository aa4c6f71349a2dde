package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.executors;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

/**
 * Values are Kotlin Duration longs, not milliseconds, and must be converted before passing to
 * millisecond APIs.
 */
public final class TaskTimeouts {
    /**
     * 短超时1s
     */
    public static final long shortTimeout = DurationKt.toDuration(1, DurationUnit.SECONDS);
    /**
     * 长超时30s
     */
    public static final long longTimeout = DurationKt.toDuration(30, DurationUnit.SECONDS);
}
