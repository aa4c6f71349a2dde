/*
 * Hands out shared executors. When AdServiceConfig asks for it, every call gets
 * WorkThreadManager's high-priority executor and the index is ignored. Otherwise the index picks
 * one of 11 pools, each built on first request under the class lock, so each slot is built only
 * once.
 */
package com.tencent.adcore.tad.core;

import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.service.AdServiceConfig;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManger
{
    private static ThreadPoolExecutor[] sPools;
    
    public static ExecutorService getPool(int poolIndex)
    {
        if (AdServiceConfig.getInstance().shouldUseWorkThreadManager())
        {
            return WorkThreadManager.getInstance().getHighPriorityExecutor();
        }
        ThreadPoolExecutor pool;
        synchronized (ThreadManger.class)
        {
            if (sPools == null) {
                sPools = new ThreadPoolExecutor[11];
            }
            // indexes outside the pool table fall back to the first pool
            int i = poolIndex;
            if (poolIndex < 0) {
                i = 0;
            }
            poolIndex = i;
            if (i >= 11) {
                poolIndex = 0;
            }
            if (sPools[poolIndex] == null) {
                // Each pool has a fixed two threads and a 20-task queue. When the queue is full,
                // DiscardOldestPolicy drops the oldest waiting task to admit the new one.
                sPools[poolIndex] = new ThreadPoolExecutor(2, 2, 2L, TimeUnit.SECONDS, new ArrayBlockingQueue(20), new ThreadPoolExecutor.DiscardOldestPolicy());
            }
            pool = sPools[poolIndex];
        }
        return pool;
    }
}
