/*
 * Settings an async layout inflater reads: debug, preload and cache switches, a timeout, a thread
 * limit, an executor, a logger, a context and grouped preload ids.
 */
package com.tencent.qqlivetv.asynclayout;

import android.content.Context;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public interface AsyncLayoutConfig {

    boolean isDebugMode();
    boolean isPreloadEnabled();
    boolean isCacheEnabled();
    long getTimeout();
    int getMaxThreads();
    Executor getExecutor();
    AsyncLogger getLogger();
    Context getContext();
    List<Set<Integer>> getPreloadIds();
}
