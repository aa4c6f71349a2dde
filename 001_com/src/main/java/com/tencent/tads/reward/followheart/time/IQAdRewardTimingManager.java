/*
 * Contract for a reward countdown: set the tick and time-up listeners, start with base and
 * second-tip intervals, or stop.
 */
package com.tencent.tads.reward.followheart.time;

interface IQAdRewardTimingManager
{
    void setCountDownListener(TimingLogicHandler.ICountDownListener countDownListener);

    void setTimingListener(TimingLogicHandler.ITimingListener timingListener);

    void startCountDown(long baseInterval, long secondTimeTipInterval);

    void stopCountDown();
}
