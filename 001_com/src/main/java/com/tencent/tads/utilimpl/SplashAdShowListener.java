/*
 * Relays splash-ad lifecycle callbacks from SplashManager to an optional ITadRequestListener and
 * logs each event. When onStart receives a view creator, it first reports the loader as received.
 * It then posts a SplashAdShowRunnable to the UI thread, and that runnable builds and shows the
 * view using this object's context and listener. Timings are taken from RenbeLixManager's clock,
 * and startTime is the reference for the logged callback delay.
 */
package com.tencent.tads.utilimpl;

import android.content.Context;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.splash.SplashAdViewCreater;
import com.tencent.tads.splash.SplashManager;

class SplashAdShowListener implements SplashManager.OnSplashAdShowListener {
    final TadUtilImpl utilImpl;
    /**
     * Request start time on the same clock as currentTimeMillis, so onStart's log shows how long
     * the callback took to arrive.
     */
    final long startTime;
    final IAdUtil.ITadRequestListener listener;
    final Context context;

    SplashAdShowListener(TadUtilImpl utilImpl, long startTime, IAdUtil.ITadRequestListener listener,
                         Context context) {
        this.utilImpl = utilImpl;
        this.startTime = startTime;
        this.listener = listener;
        this.context = context;
    }

    // Aligned time used in place of the system clock.
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    @Override
    public void onStart(SplashAdViewCreater creater) {
        AdLogger.info("TadUtilImpl", "---===callback cost: " + (currentTimeMillis() - startTime));
        AdLogger.info("TadUtilImpl", "onStart");
        // A null creator means no view can be built, so the listener gets onTadStart(null) and no
        // received order.
        if (creater != null) {
            final IAdUtil.ITadRequestListener listener_1 = listener;
            if (listener_1 != null)
                listener_1.onTadReceived(creater.getSplashAdLoader());
            // Stamped before posting so the runnable can log how long the switch to the UI thread
            // took.
            final long uiThreadSwitchTime = currentTimeMillis();

            AdTaskMgr.runOnUIThread(new SplashAdShowRunnable(this, uiThreadSwitchTime,
                    creater));
        } else {
            IAdUtil.ITadRequestListener listener_2 = listener;
            if (listener_2 != null)
                listener_2.onTadStart(null);
        }
    }

    @Override
    public void onNonAd() {
        // Each callback checks the listener for null first, so a missing listener only skips the
        // notification.
        AdLogger.info("TadUtilImpl", "");
        IAdUtil.ITadRequestListener listener_3 = listener;
        if (listener_3 != null)
            listener_3.onTadReceived(null);
    }

    @Override
    public void onJump() {
        AdLogger.info("TadUtilImpl", "onJump");
        IAdUtil.ITadRequestListener listener_4 = listener;
        if (listener_4 != null)
            listener_4.onTadJump();
    }

    @Override
    public void onEnd(int cause) {
        AdLogger.info("TadUtilImpl", "onEnd, cause: " + cause);
        IAdUtil.ITadRequestListener listener_5;
        // Cause 0 maps to onTadEnd(false) and cause 1 to onTadEnd(true). Any other value is
        // reported as onTadReceived(null), the same signal onNonAd sends.
        switch (cause) {
            case 0:
                listener_5 = listener;
                if (listener_5 != null)
                    listener_5.onTadEnd(false);
                break;
            case 1:
                listener_5 = listener;
                if (listener_5 != null)
                    listener_5.onTadEnd(true);
                break;
            default:
                listener_5 = listener;
                if (listener_5 != null)
                    listener_5.onTadReceived(null);
                break;
        }
    }

    @Override
    public void onSplashWillShow() {
        AdLogger.info("TadUtilImpl", "onSplashWillShow");
    }
}
