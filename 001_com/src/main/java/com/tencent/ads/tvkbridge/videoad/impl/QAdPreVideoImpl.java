/*
 * Runs a pre-roll ad with a request timeout and a start-up position check. loadAd first arms a
 * one-shot timeout on a pooled handler thread. If the request status is still 1 or 2 when it
 * fires, the request times out. The thread goes back to the pool when the timeout fires, when the
 * ad player is prepared, or on release. After the ad starts, a task polls the player position
 * every 400 ms; once the position is non-zero, it attaches the ad view on the UI thread and
 * cancels itself.
 */
package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.tvkbridge.videoad.QAdPlayerManager;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import threadpool.ThreadManager2;

public class QAdPreVideoImpl extends QAdBaseVideoImpl {

    /**
     * Static value shared by all instances and read each time a request is built; 0 leaves the
     * volume status unset.
     */
    public static int VOLUME_STRATEGY = 0;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Guards mHandler and mHandlerThread, which the caller, the timeout runnable and release all
     * use.
     */
    private final Object mHandlerLock = new Object();
    /**
     * Handle of the scheduled position poll; stopStatTimer needs it, together with mTask, to
     * cancel the poll.
     */
    private Future<?> timingTask = null;
    private Runnable mTask = null;

    public QAdPreVideoImpl(Context ctx, ViewGroup parentView, boolean isQAdRequest) {
        super(ctx, parentView, isQAdRequest);
    }

    @Override
    public int getAdType() {
        return 1;
    }

    /**
     * The delay is read from the player config at call time. If no handler could be obtained, no
     * timeout is armed.
     */
    private void checkTimeout() {
        synchronized (mHandlerLock) {
            AdLogger.i(TAG, "checkTimout:" + getTimeout());
            ensureHandlerThread();
            long timeout = getTimeout();
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        AdLogger.i(TAG, "execute timeout runnable, begin to check is timeout or not");
                        if(mQAdVideoStatus == 1
                              || mQAdVideoStatus == 2) {
                            AdLogger.i(TAG, "execute timeout runnable, handleAdRequestTimeout");
                            handleAdRequestTimeout(true);
                        }
                        // The runnable returns its own thread to the pool after it runs, whether
                        // or not the request timed out.
                        closeHandlerThread();
                    }
                }, timeout);
            }
        }
    }

    @Override
    public void loadAd() {
        // The timeout is armed before the request starts, so it covers the whole request.
        checkTimeout();
        super.loadAd();
    }

    private long getTimeout() {
        // 获取广告超时时间
        return TimeUnit.SECONDS.toMillis(TVKMediaPlayerConfig.PlayerConfig.ad_request_timeout.getValue().intValue());
    }

    /**
     * Reuses an existing thread. An OutOfMemoryError while getting one is only logged and can
     * leave mHandler null.
     */
    private void ensureHandlerThread() {
        synchronized (mHandlerLock) {
            try {
                if (mHandlerThread == null) {
                    AdLogger.i(TAG, "ensureHandlerThread, create new handlerThread");
                    mHandlerThread = ThreadManager2.getInstance().obtainHandlerThread();
                    mHandler = new Handler(mHandlerThread.getLooper());
                }
            } catch (OutOfMemoryError e) {
                AdLogger.e(TAG, e.toString());
            }
        }
    }

    /**
     * Hands the thread and handler back to ThreadManager2 and clears both, so later calls do
     * nothing.
     */
    public void closeHandlerThread() {
        synchronized (mHandlerLock) {
            if (mHandlerThread != null) {
                AdLogger.i(TAG, "closeHandlerThread");
                ThreadManager2.getInstance().recycle(mHandlerThread, mHandler);
                mHandlerThread = null;
                mHandler = null;
            }
        }
    }

    @Override
    public void release() {
        super.release();
        closeHandlerThread();
        stopStatTimer(mTask);
    }

    @Override
    protected boolean isBlackBackGround() {
        return true;
    }

    @Override
    protected void handleError101() {
        AdLogger.d(TAG, "handleError101");
        synchronized (this) {
            if (mAdView != null) {
                mAdView.informVideoPlayed();
            }
        }
    }

    /**
     * The poll runs every 400 ms with no initial delay. A position of 0 means playback has not
     * begun; with no player manager the position stays -1, which counts as non-zero and lets the
     * attach go ahead.
     */
    private void startStatTimer() {
        mTask = new Runnable() {

            // Set after the attach is posted, so a run that comes before cancellation stops
            // instead of attaching again.
            boolean mCanStop = false;

            @Override
            public void run() {
                long currentPosition = -1;
                if (mQAdPlayerManager != null) {
                    currentPosition = mQAdPlayerManager.getCurrentPositionMs();
                }

                if (0 != currentPosition) {
                    // Without a parent view there is nothing to attach to, so polling stops.
                    if (mParentView == null || mCanStop) {
                        stopStatTimer(this);
                        return;
                    }

                    /*
                     * 可以播放广告的时候
                     */
                    AdLogger.i(TAG, "pread, startStatTimer, currentPosition= " + currentPosition + " task:" + this);
                    // 添加到主线程，防止后续更新UI的时候报错
                    AdTaskMgr.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                attachAdView();
                            } catch (Exception e) {
                                AdLogger.e(TAG, e);
                            }
                        }
                    }, 0);
                    mCanStop = true;
                    stopStatTimer(this);
                }
            }
        };
        // Starting again replaces timingTask and mTask with the new poll.
        timingTask = AdTaskMgr.getInstance().addScheduledTask(mTask, 0, 400);
    }

    /**
     * 停止播放进度检测定时任务
     */
    public void stopStatTimer(Runnable task) {
        try {
            if (timingTask != null) {
                AdTaskMgr.getInstance().cancelScheduledTaskAndRemove(timingTask, task);
                timingTask = null;
            }
        } catch (Throwable throwable) {
            AdLogger.e(TAG, throwable);
        }
    }

    @Override
    protected void customAdRequest(AdRequest adRequest) {
        if (adRequest == null) {
            return;
        }

        if (VOLUME_STRATEGY != 0) {
            adRequest.setVolumeStatus(VOLUME_STRATEGY);
        }
    }

    @Override
    protected void handleAdPlayerPrepared() {
        closeHandlerThread(); // 广告播放器准备好后不再需要超时检测线程
        super.handleAdPlayerPrepared();
    }

    @Override
    protected void onPostStartAd() {
        startStatTimer();
    }

    @Override
    public void onGetNextRequestInterval(int interval) {
        if (mIQAdMgrListener != null) {
            mIQAdMgrListener.onGetNextRequestInterval(interval);
        }
    }

}
