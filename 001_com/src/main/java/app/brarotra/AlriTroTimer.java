/*
 * Counts down to a deadline held in seconds, ticking on the main looper through a
 * CallbackPeriodicTask. Each tick computes the remaining seconds and stops the ticker once they
 * reach zero or less. It then reports the count to the listener and, if a configured period
 * matches that count, reports the period as well. setDeadline swaps the deadline while the ticker
 * is paused and hands the new value to AlriTroUtils, which stores it.
 */
package app.brarotra;

import android.os.Looper;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.common.TimeFormatUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.CallbackPeriodicTask;
import com.tencent.qqlivetv.utils.TickCallback;

import alritro.AlriTroVipTicker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AlriTroTimer {

    /**
     * Seconds on the same clock as RenbeLixManager's synced time divided by 1000. The default -1
     * makes the remaining count negative, so a tick before setDeadline stops the ticker at once.
     */
    private long deadline = -1;

    private final CallbackPeriodicTask ticker = new CallbackPeriodicTask(
            Looper.getMainLooper(), TimeUnit.SECONDS);
    private final TickCallback tickCallback = new TickCallback() {
        @Override
        public void onTick() {
            AlriTroTimer.this.onTick();
        }

        @Override
        public long getIntervalMillis() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }
    };
    PeriodListener listener;
    private List<AlriTroVipTicker> periods;

    /**
     * Iterates over a copy, so a caller changing the passed list during the scan cannot break the
     * loop. The first non-null ticker whose matchesCountdown accepts the count wins, so list order
     * decides between overlapping periods.
     */
    private AlriTroVipTicker findActivePeriod(List<AlriTroVipTicker> tickers, long leftSeconds) {
        if(tickers == null){
            return null;
        }
        List<AlriTroVipTicker> tvkInfos = new ArrayList<>(tickers);
        for (AlriTroVipTicker ticker : tvkInfos) {
            if (ticker == null) {
                continue;
            }
            if(ticker.matchesCountdown(leftSeconds)){
                return ticker;
            }
        }
        return null;
    }

    public long getRemainingSeconds(){
        return AlriTroUtils.remainingSeconds(deadline);
    }

    /**
     * The ticker is stopped first, but the final count (zero or negative) is still delivered and
     * periods are still checked on that tick. The listener is read into a local before the null
     * check, so a concurrent setListener(null) cannot cause a null call.
     */
    public void onTick() {
        long remainingSeconds = getRemainingSeconds();
        if (remainingSeconds <= 0) {
            stopTicker();
        }
        PeriodListener period = listener;
        if(period != null){
            period.onTimeCountDown(remainingSeconds);
        }

        AlriTroVipTicker active = findActivePeriod(periods, remainingSeconds);
        if(active != null){
            PeriodListener listener = this.listener;
            if(listener != null){
                listener.onPeriodActive(remainingSeconds, active);
            }
        }

    }

    /**
     * @param deadline 秒
     */
    public void setDeadline(long deadline) {
        // The deadline is in seconds, so it is scaled by 1000 before formatting as milliseconds.
        TVCommonLog.i("AlriTroTimer", "refreshDeadLine: " + TimeFormatUtils.formatMillis(1000L * deadline));
        // A running ticker is stopped before the assignment and restarted after it, so later ticks
        // use the new deadline. A stopped ticker stays stopped.
        boolean isTickerRunning = ticker.isRunning();
        if (isTickerRunning) {
            stopTicker();
        }
        this.deadline = deadline;
        if (isTickerRunning) {
            startTicker();
        }
        // Persists the value; a drop from a positive deadline to zero or below may clear the
        // player cache.
        AlriTroUtils.onNewDeadline(deadline);
    }

    public void setListener(PeriodListener listener) {
        this.listener = listener;
    }

    public void setPeriods(List<AlriTroVipTicker> periods) {
        this.periods = periods;
    }

    public void startTicker() {
        ticker.setCallback(tickCallback);
        ticker.start();
    }

    public void stopTicker() {
        // The callback is detached as well as the task stopped, so a stray tick cannot reach
        // onTick after the stop.
        this.ticker.setCallback(null);
        ticker.stop();
    }
}
