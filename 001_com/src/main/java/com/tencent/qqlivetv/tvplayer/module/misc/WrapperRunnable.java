package com.tencent.qqlivetv.tvplayer.module.misc;

import android.os.Handler;

/**
 * 包装 UpdateRunnable：在 handler 上每隔 UPDATE_INTERVAL 毫秒运行一次，直到停止
 */
public class WrapperRunnable implements Runnable {
    // 与 UpdateRunnable 中心跳计数所假定的间隔一致
    private static final long UPDATE_INTERVAL = 900;

    private final Runnable mUpdateRunnable;
    private final Handler mHandler;
    private boolean mRunning = false;

    public WrapperRunnable(Runnable updateRunnable, Handler handler) {
        mUpdateRunnable = updateRunnable;
        mHandler = handler;
    }

    @Override
    public void run() {
        if (!mRunning) {
            return;
        }
        mUpdateRunnable.run();
        if (mRunning) {
            mHandler.postDelayed(this, UPDATE_INTERVAL);
        }
    }

    public void startUpdateRunnable(long delay) {
        mHandler.removeCallbacks(this);
        mRunning = true;
        mHandler.postDelayed(this, delay);
    }

    public void stopUpdateRunnable() {
        mRunning = false;
        mHandler.removeCallbacks(this);
    }
}
