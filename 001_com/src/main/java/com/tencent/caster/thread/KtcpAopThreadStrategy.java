/*
 * Hooks through which ThreadOptimizer decides whether a start call runs on its own thread, on the
 * single executor or in the pool, whether to resize the core pool, and where to log and report
 * pool statistics.
 */
package com.tencent.caster.thread;

import java.util.concurrent.ThreadPoolExecutor;

public interface KtcpAopThreadStrategy {

    boolean isEnabled();

    boolean isExcludedTask(String className, String task, String methodName, String threadName);

    boolean isExcludedThreadName(String threadName);

    boolean isEnableCoreThreadChange();

    boolean isDebugVersion();

    void log(String tag, String message);

    void onCoolPoolSizeChanged(int oldSize, int newSize, int continuousTaskCount);

    void onStartNewTask(int runningTaskCount, int continuousTaskCount, ThreadPoolExecutor executor);

    boolean isSingleTask(String name);

    boolean isSingleTask(String className, String task, String methodName, String threadName);
}
