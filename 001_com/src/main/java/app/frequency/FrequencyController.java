/*
 * Checks and records display-frequency limits described by message-library limiter objects. Those
 * objects are first copied field by field into the jce FrequencyLimiters types, dropping null
 * limiters, limiters with no strategy list and null strategies. The checks and the records then
 * walk the limiters and their strategies, handing each strategy and its limiter key to
 * FrequencyLimiters2. A configuration counts as limited as soon as any one strategy of any limiter
 * is over its limit, and null or empty input counts as not limited. init wipes the session
 * counters, FrequencyStore and GuideFreqCache together.
 */
package app.frequency;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvFrequencyLimit.FrequencyLimitStrategy;
import com.lanvenex.video.data.jce.tvFrequencyLimit.FrequencyLimiter;
import com.lanvenex.video.data.jce.tvFrequencyLimit.FrequencyLimiters;

import app.detail2.ListUtils;

import app.frequency2.FrequencyLimiters2;
import app.frequency2.FrequencyStore;

import guide.GuideFreqCache;

import java.util.ArrayList;
import java.util.List;

public class FrequencyController {
    private static final String TAG = "Frequency.FrequencyController";

    /**
     * Clears all three stores in one call, so session numbering and stored counts restart from the
     * same empty state.
     */
    public static void init() {
        FrequencySessionHelper.clearSessionKeys();
        FrequencyStore.clear();
        GuideFreqCache.clear();
    }


    private static FrequencyLimitStrategy convertStrategy(com.lanvenex.msg.lib.item.FrequencyLimitStrategy java) {
        if (java == null) return null;
        FrequencyLimitStrategy kotlin = new FrequencyLimitStrategy();
        kotlin.intervalType = java.intervalType;
        kotlin.timeAmount = java.timeAmount;
        kotlin.limitNum = java.limitNum;
        return kotlin;
    }

    /**
     * A limiter with no strategy list becomes null and is dropped by convertLimiters, while a
     * present but empty list survives and is later treated as no limit.
     */
    private static FrequencyLimiter convertLimiter(com.lanvenex.msg.lib.item.FrequencyLimiter java) {
        if (java == null || java.strategies == null) return null;
        FrequencyLimiter kotlin = new FrequencyLimiter();
        kotlin.limiter_key = java.limiter_key;
        kotlin.strategies = new ArrayList<>();
        for (com.lanvenex.msg.lib.item.FrequencyLimitStrategy s : java.strategies) {
            FrequencyLimitStrategy converted = convertStrategy(s);
            if (converted != null) kotlin.strategies.add(converted);
        }
        return kotlin;
    }

    private static FrequencyLimiters convertLimiters(com.lanvenex.msg.lib.item.FrequencyLimiters java) {
        if (java == null || java.limiters == null) return null;
        FrequencyLimiters kotlin = new FrequencyLimiters();
        kotlin.limiters = new ArrayList<>();
        for (com.lanvenex.msg.lib.item.FrequencyLimiter l : java.limiters) {
            FrequencyLimiter converted = convertLimiter(l);
            if (converted != null) kotlin.limiters.add(converted);
        }
        return kotlin;
    }

    /**
     * Entry point for message-library input; null input or a null limiters list converts to null
     * and yields false.
     */
    public static boolean isLimited(com.lanvenex.msg.lib.item.FrequencyLimiters abundant) {
        FrequencyLimiters converted = convertLimiters(abundant);
        return isLimitExceeded(converted);
    }

    private static boolean isLimiterExceeded(FrequencyLimiter limiter) {
        if (limiter == null) {
            TVCommonLog.w(TAG, "FrequencyLimiter is null - no limit");
            return false;
        }
        if (TextUtils.isEmpty(limiter.limiter_key)) {
            TVCommonLog.w(TAG, "empty limiterKey - no limit");
            return false;
        }
        if (ListUtils.isEmpty(limiter.strategies)) {
            TVCommonLog.w(TAG, "empty limiter strategies - no limit");
            return false;
        }
        // Stops at the first exceeded strategy, so later ones are not consulted; with strategies A
        // (over) and B (under), the result is true after checking A alone.
        for (FrequencyLimitStrategy strategy : limiter.strategies) {
            if (isStrategyExceeded(limiter.limiter_key, strategy)) {
                return true;
            }
        }
        return false;
    }

    public static  boolean isLimitExceeded(FrequencyLimiters limiters) {
        if (limiters == null) {
            TVCommonLog.w(TAG, "FrequencyLimiters is null - no limit");
            return false;
        }
        if (ListUtils.isEmpty(limiters.limiters)) {
            TVCommonLog.w(TAG, "Empty FrequencyLimiters#limiters - no limit");
            return false;
        }
        for (FrequencyLimiter limiter : limiters.limiters) {
            if (isLimiterExceeded(limiter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null strategy counts as exceeded here, whereas recordStrategy simply skips it; conversion
     * already removes null strategies, so this case arises only for FrequencyLimiters passed
     * straight to isLimitExceeded.
     */
    private static boolean isStrategyExceeded(String limiterKey, FrequencyLimitStrategy strategy) {
        if (TextUtils.isEmpty(limiterKey)) {
            TVCommonLog.w(TAG, "empty limiterKey - 2 - no limit");
            return false;
        }
        if (strategy == null) {
            TVCommonLog.w(TAG, "strategy is null");
            return true;
        }
        // FrequencyLimiters2 picks the checker for this strategy and evaluates it against the key.
        return FrequencyLimiters2.forStrategy(strategy).isOverLimit(limiterKey);
    }

    /**
     * Calls record for every strategy of every usable limiter, unlike the check, which stops
     * early; null or invalid parts are skipped without logging.
     */
    public static void recordFrequencies(com.lanvenex.msg.lib.item.FrequencyLimiters abundant) {
        FrequencyLimiters converted = convertLimiters(abundant);
        recordLimiters(converted);
    }

    private static void recordLimiter(FrequencyLimiter limiter) {
        if (limiter == null) {
            return;
        }

        if (TextUtils.isEmpty(limiter.limiter_key)) {
            return;
        }

        if (ListUtils.isEmpty(limiter.strategies)) {
            return;
        }

        for (FrequencyLimitStrategy strategy : limiter.strategies) {
            recordStrategy(limiter.limiter_key, strategy);
        }
    }

    public static void recordLimiters(FrequencyLimiters limiters) {
        if (limiters == null) {
            return;
        }
        recordLimiterList(limiters.limiters);
    }

    /**
     * The guards are repeated here because recordLimiters is public and may receive jce objects
     * that were never converted and still hold null entries.
     */
    private static void recordStrategy(String limiterKey, FrequencyLimitStrategy strategy) {
        if (TextUtils.isEmpty(limiterKey) || strategy == null) {
            return;
        }
        FrequencyLimiters2.forStrategy(strategy).record(limiterKey);
    }

    private static void recordLimiterList(List<FrequencyLimiter> limitersList) {
        if (ListUtils.isEmpty(limitersList)) {
            return;
        }
        for (FrequencyLimiter limiter : limitersList) {
            recordLimiter(limiter);
        }
    }

}
