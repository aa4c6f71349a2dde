/*
 * Runs work-flow steps on a cached thread pool, keeping one RunWorkQueueRunnable per plugin name
 * so each plugin's steps run in order while different plugins run in parallel. All per-plugin
 * queues share one loaded-work queue, which takes the steps they hand over. Other runnables go
 * straight to the pool.
 */
package com.evvira.rogers.aid.def;

import com.evvira.rogers.aid.IVPluginThreadScheduler;
import com.evvira.rogers.aid.workflow.RunWorkRunnable;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.brarito.ThreadHooker;

/**
 * VPlugin default thread scheduler.
 */
public class VPluginDefaultThreadScheduler implements IVPluginThreadScheduler {
    private final ExecutorService mExecutorService;
    /**
     * Keyed by plugin name and guarded by its own lock; entries are created on first use and kept.
     */
    private final HashMap<String, RunWorkQueueRunnable> mRunWorkQueueRunnableMap = new HashMap<>();
    private final LoadedWorkQueueRunnable mLoadedWorkQueueRunnable;

    public VPluginDefaultThreadScheduler() {
        mExecutorService = Executors.newCachedThreadPool();
        mLoadedWorkQueueRunnable = new LoadedWorkQueueRunnable(mExecutorService);
    }

    /**
     * A task is submitted only when ThreadHooker.hookExecute returns true; otherwise it is not run
     * here.
     */
    public static void executeIfAllowed(ExecutorService executor, Runnable r) {
        if (ThreadHooker.hookExecute(executor, r)) {
            executor.execute(r);
        }
    }

    @Override
    public void execute(Runnable r) {
        if (r instanceof RunWorkRunnable) {
            String pluginName = ((RunWorkRunnable) r).getPluginName();
            synchronized (mRunWorkQueueRunnableMap) {
                RunWorkQueueRunnable runnable = mRunWorkQueueRunnableMap.get(pluginName);
                if (runnable == null) {
                    runnable = new RunWorkQueueRunnable(mExecutorService, mLoadedWorkQueueRunnable);
                    mRunWorkQueueRunnableMap.put(pluginName, runnable);
                }
                runnable.addAndExecute((RunWorkRunnable) r);
            }
        } else {
            executeIfAllowed(mExecutorService, r);
        }
    }
}
