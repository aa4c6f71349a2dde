/*
 * Samples playback position and duration on the shared player thread handler and writes them into
 * the manager's video info. It then posts an UpdateRunnable on the supplied handler to refresh the
 * display. The sampling interval is 900 ms, divided by the playback speed rate. Like the network
 * poller, it holds the manager weakly, reschedules itself while mIsRun is true, and is driven by
 * startPositionRunnable and stopPositionRunnable.
 */
package com.tencent.qqlivetv.windowplayer.module.statusRoll.logic;

import android.os.Handler;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerThread;

import java.lang.ref.WeakReference;

public class PositionRunnable implements Runnable {
    private static final String TAG = "SRL-PositionRunnable";

    private final UpdateRunnable mUpdatePositionRunnable;
    private final Handler mHandler;
    private final WeakReference<TVMediaPlayerMgr> mTVMediaPlayerMgrRef;

    private boolean mIsRun = true;
    /**
     * Delay between samples, in ms; setSpeedRate overwrites it.
     */
    private long mUpdateDuration = 900;

    public PositionRunnable(TVMediaPlayerMgr tvMediaPlayerMgr, UpdateRunnable updatePositionRunnable, Handler handler) {
        mTVMediaPlayerMgrRef = new WeakReference<>(tvMediaPlayerMgr);
        mUpdatePositionRunnable = updatePositionRunnable;
        mHandler = handler;
    }

    public void setSpeedRate(float rate) {
        // Scales the interval with the playback rate so samples keep the same spacing in media
        // time. For example, rate 2.0 gives 450 ms and rate 0.5 gives 1800 ms. A rate of 0 divides
        // to infinity, which the long cast turns into Long.MAX_VALUE.
        mUpdateDuration = (long) (900 / rate);
    }

    @Override
    public void run() {
        TVMediaPlayerMgr mgr = mTVMediaPlayerMgrRef.get();
        if (mgr != null) {
            long duration = mgr.getDuration();
            long position = mgr.getCurrentPostion();
            // Without video info nothing is stored and no display update is posted, but the loop
            // still reschedules.
            if (mgr.getTvMediaPlayerVideoInfo() != null) {
                mgr.getTvMediaPlayerVideoInfo().setCurrentPostion(position);
                // Duration is stored only when positive, so an unknown duration of 0 or less does
                // not overwrite one already stored.
                if (duration > 0) {
                    mgr.getTvMediaPlayerVideoInfo().setDuration(duration);
                }
                mHandler.post(mUpdatePositionRunnable);
            }
        }
        if (mIsRun) {
            // Uses the current mUpdateDuration, so a rate change takes effect from the next
            // scheduled sample.
            TVMediaPlayerThread.getInstance().getThreadHandler().postDelayed(this, mUpdateDuration);
        } else {
            TVCommonLog.i(TAG, "stop");
        }
    }

    public void setRun(boolean run) {
        mIsRun = run;
    }

    public void startPositionRunnable(long delayMs) {
        // Clears any pending sample before restarting, so only one chain runs.
        TVMediaPlayerThread.getInstance().getThreadHandler().removeCallbacks(this);
        setRun(true);
        if (0 == delayMs) {
            TVMediaPlayerThread.getInstance().getThreadHandler().post(this);
        } else {
            TVMediaPlayerThread.getInstance().getThreadHandler().postDelayed(this, delayMs);
        }
    }

    public void stopPositionRunnable() {
        setRun(false);
        // Only the queued sample is removed; a display update already posted to mHandler may still
        // run once.
        TVMediaPlayerThread.getInstance().getThreadHandler().removeCallbacks(this);
    }
}
