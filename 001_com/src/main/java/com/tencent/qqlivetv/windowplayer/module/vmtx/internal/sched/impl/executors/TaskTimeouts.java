package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.executors;

/**
 * Values are in milliseconds; Kotlin callers turn them into Durations.
 */
public final class TaskTimeouts {
    /**
     * 短超时1s
     */
    public static final long shortTimeout = 1000L;
    /**
     * 长超时30s
     */
    public static final long longTimeout = 30_000L;
}
