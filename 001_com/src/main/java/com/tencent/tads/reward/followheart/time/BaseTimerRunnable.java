/*
 * Runs a polling loop on whatever thread executes it. It calls doPreparation once, then repeats
 * doRepeatedWork followed by a sleep of period() milliseconds, until stop clears the flag or an
 * exception ends the loop.
 */
package com.tencent.tads.reward.followheart.time;

import com.tencent.adcore.utility.AdLogger;

public abstract class BaseTimerRunnable implements Runnable
{
    private static final String TAG = BaseTimerRunnable.class.getSimpleName();

    private volatile boolean keepRunning;

    public synchronized boolean isRunning()
    {
        return keepRunning;
    }

    @Override
    public void run()
    {
        keepRunning = true;
        doPreparation();
        try
        {
            while (keepRunning)
            {
                doRepeatedWork();
                // After stop() the loop ends only once this sleep returns, up to one period later;
                // an interrupt here throws into the catch.
                Thread.sleep(period());
            }

            AdLogger.i(TAG, "CountDownRunnable FINISH");
        }
        catch (Exception e)
        {
            keepRunning = false;
            AdLogger.e(TAG, e);
        }
    }

    public synchronized void stop()
    {
        keepRunning = false;
    }

    protected abstract void doPreparation();

    protected abstract void doRepeatedWork();

    protected int period()
    {
        return 1000;
    }
}
