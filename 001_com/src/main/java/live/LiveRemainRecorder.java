/*
 * Tracks a live countdown by turning a remaining-seconds value into an absolute end time on
 * RenbeLixManager's clock. Each query then measures against that same clock.
 */
package live;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;

import java.util.concurrent.TimeUnit;

public class LiveRemainRecorder {
    private boolean initialized = false;
    private long endTimeMillis = 0;

    public void reset() {
        initialized = false;
        endTimeMillis = 0;
    }

    public long getRemainingSeconds() {
        long now = RenbeLixManager.getInstance().getCurrentTimeSync();
        long remaining = endTimeMillis - now;

        if (remaining > 0) {
            // Truncates to whole seconds: 2500 ms left gives 2, and any time at or past the end
            // gives 0.
            return TimeUnit.MILLISECONDS.toSeconds(remaining);
        } else {
            return 0;
        }
    }

    public void init(long remainSeconds) {
        initialized = true;
        TVCommonLog.i("LiveRemainRecorder", "init: " + remainSeconds);

        // Example: init(30) at clock T sets the end to T + 30000 ms, so a query 10 s later returns
        // 20.
        if (remainSeconds < 0) {
            // 负值：结束时间即当前时间
            endTimeMillis = RenbeLixManager.getInstance().getCurrentTimeSync();
        } else {
            endTimeMillis = RenbeLixManager.getInstance().getCurrentTimeSync() + TimeUnit.SECONDS.toMillis(remainSeconds);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }
}
