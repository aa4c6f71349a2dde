/*
 * Adapter between callers and a private TimingLogicHandler. startCountDown configures the handler,
 * points its callbacks back at this object and registers it with the shared LongTimingManager
 * poller. The handler's callbacks are then forwarded to the listeners set here. stopCountDown
 * pauses, resets and unregisters the handler.
 */
package com.tencent.tads.reward.followheart.time;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.main.SLog;

public class QAdRewardTimingManager implements IQAdRewardTimingManager,
        TimingLogicHandler.ICountDownListener, TimingLogicHandler.ITimingListener
{
    private final TimingLogicHandler mTimingLogicHandler = new TimingLogicHandler();

    private TimingLogicHandler.ITimingListener mTimingListener;

    private TimingLogicHandler.ICountDownListener mCountDownListener = null;

    @Override
    public void countDown(long leftTime)
    {
        if (mCountDownListener != null)
        {
            // Negative remaining time is reported as 0. Ticks arrive on the thread running the
            // poll, or on the thread that called triggerRepeatedWork.
            mCountDownListener.countDown(leftTime < 0 ? 0 : leftTime);
        }
    }

    @Override
    public void onSecondTimeUpToWork()
    {
        SLog.i("[RewardAd]QAdRewardTimingManager", "onSecondTimeUpToWork");
        if (mTimingListener != null)
        {
            mTimingListener.onSecondTimeUpToWork();
        }
    }

    @Override
    public void setCountDownListener(TimingLogicHandler.ICountDownListener countDownListener)
    {
        mCountDownListener = countDownListener;
    }

    @Override
    public void setTimingListener(TimingLogicHandler.ITimingListener timingListener)
    {
        mTimingListener = timingListener;
    }

    /**
     * 开启定时器
     */
    @Override
    public void startCountDown(final long baseInterval,
            final long secondTimeTipInterval)
    {
        SLog.i("[RewardAd]QAdRewardTimingManager",
                "startCountDown, remainTime = " + baseInterval +
                        ", secondTipShowTime = " + secondTimeTipInterval);
        // Stopping first resets both intervals to Integer.MAX_VALUE and drops any earlier
        // registration, so a restart never carries over old elapsed time. If baseInterval is 0 or
        // less, the counter simply stays stopped.
        stopCountDown();
        if (baseInterval > 0)
        {
            mTimingLogicHandler.setTimeInterval(baseInterval);
            // If no second-tip interval is given, it stays at Integer.MAX_VALUE ms from the reset,
            // roughly 24.8 days, so the second tip effectively does not fire.
            if (secondTimeTipInterval > 0)
            {
                mTimingLogicHandler.setSecondInterval(secondTimeTipInterval);
            }
            mTimingLogicHandler.setTimeUpListener(QAdRewardTimingManager.this);
            mTimingLogicHandler.setCountDownListener(QAdRewardTimingManager.this);
            mTimingLogicHandler.startCount();
            LongTimingManager.getInstance().registerTimingHandler(mTimingLogicHandler);
            // This is a no-op if the shared loop was already started.
            LongTimingManager.getInstance().startTimingRunnable();
        }
    }

    @Override
    public void stopCountDown()
    {
        AdLogger.i("[RewardAd]QAdRewardTimingManager", "stopCountDown");
        mTimingLogicHandler.pauseCount();
        mTimingLogicHandler.resetCountDown();
        LongTimingManager.getInstance().unRegisterTimingHandler(mTimingLogicHandler);
    }

    @Override
    public void timeUpDoWork()
    {
        SLog.i("[RewardAd]QAdRewardTimingManager", "timeUpDoWork");
        if (mTimingListener != null)
        {
            mTimingListener.timeUpDoWork();
        }
    }
}
