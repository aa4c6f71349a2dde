package app.frequency2;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvFrequencyLimit.FrequencyLimitStrategy;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.utils.frequency.constants.ClientFrequencyTimeInterval;

import app.frequency.FrequencySessionHelper;

import java.util.Calendar;

/**
 * Checks and records one strategy {intervalType, timeAmount, limitNum}: at most limitNum hits per
 * timeAmount units of the interval. intervalType is a ClientFrequencyTimeInterval code; the
 * minute to month intervals count the hits of the last timeAmount units, the version and session
 * intervals the hits of the current app version or session, and the app interval every hit.
 */
public final class FrequencyLimiters2 {
    private static final String TAG = "Frequency.FrequencyLimiters2";
    private static final long MINUTE_MS = 60 * 1000L;
    private static final long HOUR_MS = 60 * MINUTE_MS;
    private static final long DAY_MS = 24 * HOUR_MS;

    private FrequencyLimiters2() {
    }

    public static Limiter forStrategy(FrequencyLimitStrategy strategy) {
        return new Limiter(strategy);
    }

    public static final class Limiter {
        private final FrequencyLimitStrategy strategy;
        private final ClientFrequencyTimeInterval interval;

        Limiter(FrequencyLimitStrategy strategy) {
            this.strategy = strategy;
            this.interval = ClientFrequencyTimeInterval.fromCode(strategy.intervalType);
        }

        /**
         * Whether the key already has limitNum hits in the current window. An unknown interval
         * type never limits.
         */
        public boolean isOverLimit(String limiterKey) {
            if (interval == null) {
                TVCommonLog.w(TAG, "unknown intervalType " + strategy.intervalType + " - no limit");
                return false;
            }
            long windowStart = getWindowStart(now());
            int count = 0;
            for (Long time : FrequencyStore.getTimes(storeKey(limiterKey), getScope())) {
                if (time > windowStart) {
                    count++;
                }
            }
            return count >= strategy.limitNum;
        }

        public void record(String limiterKey) {
            if (interval == null) {
                TVCommonLog.w(TAG, "unknown intervalType " + strategy.intervalType + " - not recorded");
                return;
            }
            long now = now();
            // Only the newest limitNum hits can decide isOverLimit, so no more are kept.
            FrequencyStore.addTime(storeKey(limiterKey), getScope(), now, getWindowStart(now), strategy.limitNum);
        }

        /**
         * One store key per limiter key and strategy, so the strategies of one limiter count apart.
         */
        private String storeKey(String limiterKey) {
            return limiterKey + "#" + strategy.intervalType + "#" + strategy.timeAmount;
        }

        private String getScope() {
            switch (interval) {
                case DIMENSION_VERSION:
                    return String.valueOf(AppUtils.getAppVersionCode());
                case DIMENSION_SESSION:
                    return String.valueOf(FrequencySessionHelper.getSessionCount());
                default:
                    return "";
            }
        }

        /**
         * Hits after the returned time fall in the window; Long.MIN_VALUE for the intervals that
         * count their whole scope.
         */
        private long getWindowStart(long now) {
            switch (interval) {
                case DIMENSION_MIN:
                    return now - strategy.timeAmount * MINUTE_MS;
                case DIMENSION_HOUR:
                    return now - strategy.timeAmount * HOUR_MS;
                case DIMENSION_DAY:
                    return now - strategy.timeAmount * DAY_MS;
                case DIMENSION_WEEK:
                    return now - strategy.timeAmount * 7 * DAY_MS;
                case DIMENSION_MONTH:
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(now);
                    calendar.add(Calendar.MONTH, -strategy.timeAmount);
                    return calendar.getTimeInMillis();
                default:
                    return Long.MIN_VALUE;
            }
        }

        private static long now() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }
    }
}
