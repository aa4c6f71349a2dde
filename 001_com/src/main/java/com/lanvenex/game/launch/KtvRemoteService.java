/*
 * Runs in the service process and answers binder calls by delegating to a locally loaded ktv
 * performer. Each onBind returns a new IKtvRemote stub, but all stubs share the service's
 * performer state. The first caller of waitForPerformer starts a single asynchronous load, and
 * every caller blocks on mPerformerLock until finishLoading marks it done or 5 seconds pass.
 * Completion is recorded even when loading fails, so later calls get null at once and the load is
 * not retried.
 */
package com.lanvenex.game.launch;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.lanvenex.game.interfaces.IKtvPerformer;
import com.lanvenex.ktv.remote.IKtvRemote;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.plugincenter.load.PluginLauncher;
import com.tencent.qqlivetv.plugincenter.perform.FindPerformerCallback;
import com.tencent.qqlivetv.plugincenter.perform.IPerformer;

public class KtvRemoteService extends Service {
    /**
     * Written before finishLoading publishes mPerformerLoaded, so a reader that sees the flag set
     * also sees this value; it stays null after a failed load.
     */
    public volatile IKtvPerformer mKtvPerformer;
    /**
     * Volatile so that the check before the lock can skip locking once loading has ended.
     */
    private volatile boolean mPerformerLoaded;
    /**
     * Read and written only while holding mPerformerLock; it ensures that a single load request is
     * made.
     */
    private boolean mIsPerformerLoading;

    public final Object mPerformerLock = new Object();

    @Override
    public IBinder onBind(Intent intent) {
        return new IKtvRemote.Stub() {
            @Override
            public boolean init() {
                // Incoming cross-process binder calls run on binder threads, so blocking here does
                // not trip the main-thread check.
                IKtvPerformer performer = waitForPerformer();
                if (performer == null) {
                    TVCommonLog.e("KtvRemoteService", "init: no performer");
                    return false;
                }
                return performer.init();
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                IKtvPerformer performer = waitForPerformer();
                if (performer == null) {
                    TVCommonLog.e("KtvRemoteService", "init: no performer");
                    return false;
                }
                return performer.isPlaying();
            }
        };
    }


    /**
     * Wait for performer up to 5 sec.
     * Must be called on worker threads.
     *
     * @return performer if loaded within 5 sec, null otherwise
     */
    public IKtvPerformer waitForPerformer() {
        // Fast path without locking once loading has ended, whether it succeeded or not.
        if (mPerformerLoaded)
            return mKtvPerformer;

        synchronized (mPerformerLock) {
            // Rechecked under the lock, because another thread may have finished loading after the
            // unlocked check.
            if (!mPerformerLoaded) {
                if (Looper.myLooper() == Looper.getMainLooper())
                    throw new IllegalAccessError("waiting for performer on main thread will cause dead lock");

                // Only the first waiter starts the load, and later waiters share it. After a
                // timeout this flag stays true, so callers keep waiting on the same load rather
                // than starting another.
                if (!mIsPerformerLoading) {
                    mIsPerformerLoading = true;
                    PluginLauncher.asyncPerformer("ktv", "com.lanvenex.ktv.KtvPerformer", new FindPerformerCallback("ktv", "com.lanvenex.ktv.KtvPerformer") {
                        @Override
                        public void onSuccess(IPerformer performer) {
                            if (performer instanceof IKtvPerformer) {
                                // The callback takes the lock because finishLoading calls
                                // notifyAll, which requires holding the monitor.
                                synchronized (mPerformerLock) {
                                    mKtvPerformer = (IKtvPerformer) performer;
                                    finishLoading();
                                }
                            } else {
                                TVCommonLog.e("KtvRemoteService", "unknown performer: " + performer);
                                synchronized (mPerformerLock) {
                                    // A wrong performer type still ends loading and leaves the
                                    // performer null.
                                    finishLoading();
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            TVCommonLog.e("KtvRemoteService", "error loading performer: " + errorCode);
                            synchronized (mPerformerLock) {
                                finishLoading();
                            }
                        }
                    });
                }

                long start = SystemClock.elapsedRealtime();
                // wait releases the lock so the load callback can enter; the loop repeats after
                // interrupts or spurious wakeups until loading ends or 5 s have passed since
                // start.
                while (!mPerformerLoaded && SystemClock.elapsedRealtime() - start < 5 * 1000) {
                    try {
                        mPerformerLock.wait(5 * 1000);
                    } catch (InterruptedException e) {
                        // ignore;
                    }
                }
                // Null here means a timeout or a failed load; after a timeout the load keeps
                // running, and a later call may succeed.
                return mKtvPerformer;
            } else {
                return mKtvPerformer;
            }
        }
    }

    /**
     * Must be called while holding mPerformerLock; it marks loading as ended whatever the outcome
     * and wakes all waiters.
     */
    public void finishLoading() {
        mPerformerLoaded = true;
        mIsPerformerLoading = false;
        mPerformerLock.notifyAll();
    }
}
