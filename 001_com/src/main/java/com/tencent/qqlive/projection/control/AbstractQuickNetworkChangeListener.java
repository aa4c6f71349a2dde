/*
 * Debounces reconnects on network-up events. The first event calls doConnect() at once. A later
 * event within ten minutes of the previous one instead schedules doConnect() on the shared async
 * handler, replacing any pending call. The wait is 30 seconds for the first eleven quick changes
 * and a configured delay after that. An event after a longer gap connects at once and resets the
 * counter, and resetRecord() returns everything to the initial state.
 */
package com.tencent.qqlive.projection.control;

import android.text.TextUtils;

import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.projection.common.data.CommonConfigManager;
import com.lanvenex.transmissionsdk.monitor.NetworkMonitorManager;
import com.lanvenex.transmissionsdk.utils.ThreadPoolUtils;

public abstract class AbstractQuickNetworkChangeListener implements NetworkMonitorManager.OnMonitorListener {
    private final String mTAG;
    /**
     * Kept as one instance so removeCallbacks() can cancel exactly the runnable that postDelayed()
     * queued.
     */
    private final Runnable mDelayConnectRunnable = this::doConnect;
    private long mLastConnectedTime;
    private int mChangeCount = 0;
    private int mDelayTime = 0;

    public AbstractQuickNetworkChangeListener(String tag) {
        this.mTAG = tag + "-" + this.hashCode();
    }

    public static long currentTimeMillis() {
        // Time comes from RenbeLixManager, not System.currentTimeMillis(), and it is used both for
        // the stored stamp and for the gap.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    protected abstract void doConnect();

    protected int getConfigDelayTime() {
        if (mDelayTime != 0) {
            return mDelayTime;
        }
        // Reads "restart_service_delay" from the connect config once and caches it. The default is
        // 12 minutes when getPT() equals one specific platform string and 10 minutes otherwise. A
        // configured value of 0 is re-read on every call.
        mDelayTime = CommonConfigManager.getConnectConfig("restart_service_delay", TextUtils.equals(DataManager.getPT(), "SONY") ? 12 * 60 * 1000 : 10 * 60 * 1000);
        return mDelayTime;
    }

    @Override
    public void onNetworkConnected() {
        ICLog.i(mTAG, "onNetworkConnected");
        if (mLastConnectedTime == 0) {
            mLastConnectedTime = currentTimeMillis();
            doConnect();
        } else {
            // Cancels any pending delayed connect, so only the latest quick event keeps a
            // scheduled one.
            ThreadPoolUtils.getAsyncWorkThreadPublicHandler().removeCallbacks(mDelayConnectRunnable);
            long nowTime = currentTimeMillis();
            long timeDiff = nowTime - mLastConnectedTime;
            mLastConnectedTime = nowTime;
            if (timeDiff <= 10 * 60 * 1000) {
                int delayTime;
                // Counts 0 through 10 pass, so eleven quick changes wait 30 seconds each. For
                // example, with changes one minute apart, the twelfth waits the configured delay,
                // 10 minutes by default.
                if (mChangeCount <= 10) {
                    delayTime = 30 * 1000;
                    mChangeCount++;
                } else {
                    delayTime = getConfigDelayTime();
                }
                ThreadPoolUtils.getAsyncWorkThreadPublicHandler().postDelayed(mDelayConnectRunnable, delayTime);
            } else {
                // A gap longer than ten minutes counts as a stable network, so the quick-change
                // counter starts over.
                mChangeCount = 0;
                doConnect();
            }
        }
    }

    public void resetRecord() {
        ThreadPoolUtils.getAsyncWorkThreadPublicHandler().removeCallbacks(mDelayConnectRunnable);
        // A zero timestamp makes the next event connect immediately, and a zero delay forces the
        // config to be read again.
        mLastConnectedTime = 0;
        mChangeCount = 0;
        mDelayTime = 0;
    }
}
