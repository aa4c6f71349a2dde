/*
 * Tracks elapsed play time for one countdown from SystemClock.elapsedRealtime deltas, advanced
 * each time handleTimeUpLogic is polled. When the count reaches the base interval, it posts a task
 * to a worker thread that resets the count and calls timeUpDoWork. Reaching the second interval
 * posts onSecondTimeUpToWork once. Each active poll also reports the remaining time. startCount
 * and pauseCount decide whether polls have any effect.
 */
package com.tencent.tads.reward.followheart.time;

import android.os.SystemClock;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;

public class TimingLogicHandler
{
    /**
     * 0 is also the initial value of mState, so a new handler ignores polls until startCount is
     * called.
     */
    protected final static int PLAYOVER = 0;
    private final static int PLAYING = 1;
    // 固定到虚拟机整形极大值
    protected long mTimeInterval = Integer.MAX_VALUE;
    protected long mSecondInterval = Integer.MAX_VALUE;
    protected long mTimeCount;
    protected boolean mSecondTimeUpFlag;

    public @interface TimingState
    {

    }

    private long mTimeStart;
    private long mTotalPlayTime = 0;
    @TimingState
    private int mState = 0;
    private ITimingListener mTimeUpListener;
    private ICountDownListener mCountDownListener;

    /**
     * 创建一个计时监听对象
     */
    public TimingLogicHandler()
    {
    }

    /**
     * 创建一个计时监听对象
     */
    public TimingLogicHandler(ITimingListener timeUpListener)
    {
        mTimeUpListener = timeUpListener;
    }

    public synchronized long getLeftTime()
    {
        return (mTimeInterval - mTimeCount);

    }

    public synchronized long getSecondInterval()
    {
        return mSecondInterval;
    }

    public int getState()
    {
        return mState;
    }

    public synchronized long getTimeCount()
    {
        return mTimeCount;
    }

    public synchronized long getTimeInterval()
    {
        return mTimeInterval;
    }

    /**
     * 当前已经累计的播放时长，如果播放了20s，会累计20s
     *
     * @return 返回累计的播放时长
     */
    public long getTotalPlayTime()
    {
        return mTotalPlayTime;
    }

    public synchronized void handleTimeUpLogic()
    {
        if (mState == PLAYOVER)
        {
            return;
        }
        long curTime = SystemClock.elapsedRealtime();
        // Only the time since the last poll or startCount is added, and startCount refreshes
        // mTimeStart, so time spent paused is excluded. Example: with intervals 15000 and 5000
        // polled every 500 ms, the first poll reports 14500 left, the second tip fires near 5000
        // and time-up near 15000.
        mTotalPlayTime += (curTime - mTimeStart);
        mTimeCount += (curTime - mTimeStart);
        mTimeStart = curTime;

        if (mTimeCount >= mTimeInterval)
        {
            AdLogger.d("[MediaAd]TimingLogicHandler", "time up");
            // The count reset runs on the worker together with the callback, not during this poll.
            WorkThreadManager.getInstance().getHighPriorityExecutor().execute(() -> {
                resetTimeCount();
                mTimeUpListener.timeUpDoWork();
            });
        }

        // The flag limits the second tip to one firing until setSecondInterval or setTimeInterval
        // clears it.
        if (mTimeCount >= mSecondInterval && !mSecondTimeUpFlag)
        {
            mSecondTimeUpFlag = true;
            WorkThreadManager.getInstance().getHighPriorityExecutor().execute(() -> {
                mTimeUpListener.onSecondTimeUpToWork();
            });
        }

        if (mCountDownListener != null)
        {
            long countDown = Math.max(mTimeInterval - mTimeCount, 0);
            mCountDownListener.countDown(countDown);
        }
    }

    /**
     * 暂停计数
     */
    public synchronized void pauseCount()
    {
        mState = PLAYOVER;
    }

    public synchronized void resetCountDown()
    {
        mTimeCount = 0;
        // Clears the counters and restores the never-reached intervals, but leaves the state and
        // the second-tip flag unchanged.
        mTimeStart = 0;
        mTotalPlayTime = 0;
        mTimeInterval = Integer.MAX_VALUE;
        mSecondInterval = Integer.MAX_VALUE;
    }

    /**
     * 重置已经执行的时候个数
     */
    public synchronized void resetTimeCount()
    {
        mTimeCount = 0;
    }

    public void setCountDownListener(ICountDownListener listener)
    {
        mCountDownListener = listener;
    }

    /**
     * 设置剩余时间
     *
     * @param leftTime 剩余时间
     */
    public synchronized void setLeftTime(long leftTime)
    {
        // Depends on mTimeInterval, so call it after setTimeInterval. With interval 15000 and
        // leftTime 4000, the count becomes 11000 and getLeftTime returns 4000.
        mTimeCount = mTimeInterval - leftTime;
    }

    /**
     * 设置播放间隔
     *
     * @param timeInterval 播放间隔
     */
    public synchronized void setSecondInterval(long timeInterval)
    {
        mSecondTimeUpFlag = false;
        mSecondInterval = timeInterval;
    }

    /**
     * 设置播放间隔
     *
     * @param timeInterval 播放间隔
     */
    public synchronized void setTimeInterval(long timeInterval)
    {
        mSecondTimeUpFlag = false;
        mTimeInterval = timeInterval;
    }

    public void setTimeUpListener(ITimingListener listener)
    {
        mTimeUpListener = listener;
    }

    /**
     * 开始计数
     */
    public synchronized void startCount()
    {
        mState = PLAYING;
        mTimeStart = SystemClock.elapsedRealtime();
    }

    public interface ICountDownListener
    {
        /**
         * 倒计时回调
         */
        void countDown(long leftTime);
    }

    public interface ITimingListener
    {

        /**
         * 普通时间片执行
         */
        void timeUpDoWork();

        /**
         * 秒换后时间片执行
         */
        void onSecondTimeUpToWork();
    }
}
