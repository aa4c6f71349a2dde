// Stand-in for the Glide fork's request profiler (request.c_2): served Glide has no profiler, so no request fills one; the switches keep their value and a profiler records nothing (no source, times 0, begun 0 times).
package com.bumptech.glide.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

public class c_2 {
    private static volatile boolean profilingEnabled;
    private static volatile long timeoutThresholdMs = 5 * 1000;
    private static volatile boolean startTimerOnBeginOnly = true;

    private Object model;
    private String category;
    private DataSource dataSource;
    private GlideException exception;
    private int beginCount;
    private boolean timedOut;
    private boolean retried;
    private boolean reported;
    private long idealBeginTime;
    private long createTime;
    private long beginTime;
    private long firstRunTime;
    private long sizeReadyTime;
    private long endTime;
    private long failureTime;
    private long successTime;

    /** A data callback that carries the profiler of its request. */
    public interface a_2 {
        c_2 c();
    }

    /** Switches request profiling. */
    public static void E(boolean enabled) {
        profilingEnabled = enabled;
    }

    /** Whether the timer starts only when the request begins. */
    public static void F(boolean beginOnly) {
        startTimerOnBeginOnly = beginOnly;
    }

    /** Time after which a running request counts as timed out. */
    public static void G(long thresholdMs) {
        timeoutThresholdMs = thresholdMs;
    }

    /** How many times the request began. */
    public int b() {
        return beginCount;
    }

    public long c() {
        return beginTime;
    }

    public long d() {
        return createTime;
    }

    public DataSource e() {
        return dataSource;
    }

    public long f() {
        return endTime;
    }

    public GlideException g() {
        return exception;
    }

    public long h() {
        return firstRunTime;
    }

    public long i() {
        return idealBeginTime;
    }

    public long j() {
        return failureTime;
    }

    public Object k() {
        return model;
    }

    public String l() {
        return category;
    }

    public long m() {
        return successTime;
    }

    public long n() {
        return sizeReadyTime;
    }

    public boolean p() {
        return retried;
    }

    public boolean r() {
        return timedOut;
    }

    /** Marks the profiler as reported. */
    public void s() {
        reported = true;
    }
}
