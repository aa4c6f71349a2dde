/*
 * Polling loop that calls handleTimeUpLogic on each registered TimingLogicHandler every 500 ms.
 * hasStartRunnable is a flag that the manager sets before it submits the loop.
 */
package com.tencent.tads.reward.followheart.time;

import com.tencent.tads.reward.followheart.utils.ListenerMgr;

public class LongTimingRunnable extends BaseTimerRunnable
{
    /**
     * Handlers are held by weak reference, so a handler stays registered only while something else
     * keeps a strong reference to it.
     */
    private final ListenerMgr<TimingLogicHandler> mTimingHandlers = new ListenerMgr<>();
    private volatile boolean hasStartRunnable;


    @Override
    protected void doPreparation()
    {
    }

    @Override
    protected void doRepeatedWork()
    {
        mTimingHandlers.startNotify(TimingLogicHandler::handleTimeUpLogic);
    }

    public synchronized boolean hasStartRunnable()
    {
        return hasStartRunnable;
    }

    public void registerTiming(TimingLogicHandler handler)
    {
        mTimingHandlers.register(handler);
    }

    public synchronized void setHasStartRunnable(boolean hasStartRunnable)
    {
        this.hasStartRunnable = hasStartRunnable;
    }

    @Override
    protected int period()
    {
        // 轮询间隔
        return 500;
    }

    public void triggerRepeatedWork()
    {
        // Runs one notification pass immediately on the calling thread, alongside the polling
        // thread's own passes.
        doRepeatedWork();
    }

    public void unRegisterTiming(TimingLogicHandler handler)
    {
        mTimingHandlers.unregister(handler);
    }
}
