/*
 * Polls the player manager's network speed every 2000 ms on the shared player thread handler. Each
 * non-empty reading goes into an UpdateRunnable, which is then posted to the supplied handler to
 * apply it. The manager is held weakly, so the loop does not keep it reachable. Once the manager
 * is gone, polling continues to reschedule but reads nothing. startNetWorkRunnable and
 * stopNetWorkRunnable control the loop through the mIsRun flag and by removing pending posts.
 */
package com.tencent.qqlivetv.windowplayer.module.statusRoll.logic;

import android.os.Handler;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerThread;

import java.lang.ref.WeakReference;

public class NetWorkRunnable implements Runnable {
    private static final String TAG = "SRL-NetWorkRunnable";

    private final UpdateRunnable mUpdateSpeedRunnable;
    private final Handler mHandler;
    private final WeakReference<TVMediaPlayerMgr> mTVMediaPlayerMgrRef;

    /**
     * Checked after each poll: while true, run reposts itself; once false, the chain ends after
     * the current run.
     */
    private boolean mIsRun = true;

    public NetWorkRunnable(TVMediaPlayerMgr tvMediaPlayerMgr, UpdateRunnable updateSpeedRunnable, Handler handler) {
        mTVMediaPlayerMgrRef = new WeakReference<>(tvMediaPlayerMgr);
        mUpdateSpeedRunnable = updateSpeedRunnable;
        mHandler = handler;
    }

    @Override
    public void run() {
        TVMediaPlayerMgr mgr = mTVMediaPlayerMgrRef.get();
        if (mgr != null) {
            String speedText = mgr.getNetWorkSpeed();
            // Empty or null text is skipped, so the last shown speed stays on screen.
            if (!TextUtils.isEmpty(speedText)) {
                mUpdateSpeedRunnable.updateSpeedText(speedText);
                if (mHandler != null) {
                    mHandler.post(mUpdateSpeedRunnable);
                }
            }
        }

        if (mIsRun) {
            TVMediaPlayerThread.getInstance().getThreadHandler().postDelayed(this, 2000);
        } else {
            TVCommonLog.i(TAG, "stop");
        }
    }

    public void setRun(boolean run) {
        mIsRun = run;
    }

    public void startNetWorkRunnable(long delayMs) {
        setRun(true);
        // Pending posts are removed first, so repeated starts do not stack several polling chains.
        TVMediaPlayerThread.getInstance().getThreadHandler().removeCallbacks(this);
        // A delay of 0 posts immediately; any other value is passed to postDelayed.
        if (0 == delayMs) {
            TVMediaPlayerThread.getInstance().getThreadHandler().post(this);
        } else {
            TVMediaPlayerThread.getInstance().getThreadHandler().postDelayed(this, delayMs);
        }
    }

    public void stopNetWorkRunnable() {
        setRun(false);
        // Removes the queued poll and any queued display update, so no stale speed is applied
        // after stopping.
        TVMediaPlayerThread.getInstance().getThreadHandler().removeCallbacks(this);
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateSpeedRunnable);
        }
    }
}
