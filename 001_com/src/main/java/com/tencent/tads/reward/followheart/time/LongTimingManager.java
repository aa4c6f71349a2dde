/*
 * Process-wide singleton that owns one shared LongTimingRunnable, which polls every registered
 * TimingLogicHandler on a high-priority worker thread. startTimingRunnable submits the loop;
 * triggerRepeatedWork runs an extra pass on the caller's thread. Every method is synchronized on
 * the instance.
 */
package com.tencent.tads.reward.followheart.time;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;

/**
 * 长时间的任务
 */
public class LongTimingManager
{
    private final LongTimingRunnable mLongTimingRunnable = new LongTimingRunnable();

    public static LongTimingManager getInstance()
    {
        return LongTimingManager.Holder.INSTANCE;
    }

    public synchronized void registerTimingHandler(TimingLogicHandler handler)
    {
        AdLogger.i("LongTimingManager", "registerTimingHandler");
        mLongTimingRunnable.registerTiming(handler);
    }

    public synchronized void startTimingRunnable()
    {
        // The started flag makes repeat calls no-ops, so a second polling loop is not submitted.
        if (mLongTimingRunnable.hasStartRunnable())
        {
            return;
        }
        AdLogger.i("LongTimingManager", "startTimingRunnable");
        mLongTimingRunnable.setHasStartRunnable(true);
        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(mLongTimingRunnable);
    }

    public synchronized void triggerRepeatedWork()
    {
        mLongTimingRunnable.triggerRepeatedWork();
    }

    public synchronized void unRegisterTimingHandler(TimingLogicHandler handler)
    {
        AdLogger.i("LongTimingManager", "unRegisterTimingHandler");
        mLongTimingRunnable.unRegisterTiming(handler);
    }

    /**
     * Lazy holder: the instance is built on the first getInstance call, and JVM class
     * initialization ensures only one is created.
     */
    private static class Holder
    {
        public static final LongTimingManager INSTANCE = new LongTimingManager();
    }
}
