/*
 * Holds short-lived playback stability strategies pushed by the server and answers player queries
 * against them. processStrategy parses the trpc-trans-info entry of a response's extra info and
 * may install a prefetch strategy, a token-bucket frequency limit and a retreat flag. Each is kept
 * in a volatile static field and cleared by a runnable posted on a main-thread handler once its
 * expiry time passes. isPrefetchDisabled, tryAcquireToken and isRetreating read those fields, and
 * appendConfigTags copies the active tags into report maps. A local switch, loaded lazily from the
 * play_stability_config entry, turns all of this off, and then every query answers as if no
 * strategy were active.
 */
package com.tencent.qqlivetv.model.videoplayer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import app.brilefen.PlayEventReporter;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerStabilityHelper {
    public static volatile PrefetchStrategy prefetchStrategy = null;
    public static volatile FrequencyLimitStrategy frequencyLimitStrategy = null;
    public static volatile boolean isRetreat = false;
    /**
     * Bound to the main looper, so every expiry runnable runs on the main thread, whatever thread
     * installed the strategy.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable clearPrefetchStrategy = new Runnable() {
        @Override
        public void run() {
            prefetchStrategy = null;
        }
    };
    private static final Runnable clearFrequencyLimitStrategy = new Runnable() {
        @Override
        public void run() {
            frequencyLimitStrategy = null;
        }
    };
    private static final Runnable clearRetreat = new Runnable() {
        @Override
        public void run() {
            isRetreat = false;
        }
    };

    public static int getRetreatDelayTime() {
        if (isDisabled()) {
            return 0;
        }
        return retreatDelayTimeS;
    }

    /**
     * Fallback used when the config entry is empty or is not valid JSON.
     */
    private static void resetConfig() {
        enabled = true;
        retreatExpireTimeS = 10;
        retreatDelayTimeS = 10;
    }

    private static void loadConfig() {
        String config = ConfigManager.getInstance().getConfig("play_stability_config");
        TVCommonLog.i("PlayerStabilityHelper", "initPlayerStabilityConfig config=" + config);
        if (TextUtils.isEmpty(config)) {
            resetConfig();
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(config);
            // A valid JSON entry that lacks a time key yields 0 from optInt, not the default 10; a
            // retreat flag would then be cleared on the next main-loop pass.
            enabled = jsonObject.optBoolean("enable", true);
            retreatExpireTimeS = jsonObject.optInt("retreat_expire_time_s");
            retreatDelayTimeS = jsonObject.optInt("retreat_delay_time_s");
        } catch(JSONException e) {
            resetConfig();
            TVCommonLog.e("PlayerStabilityHelper", "parse config failed! e:" + e.getMessage());
        }
    }

    private static Boolean enabled = null;
    private static boolean isDisabled() {
        // The config is read on the first call only; later calls reuse the cached flag, so this
        // class does not pick up a changed config entry after the first load.
        if (enabled == null) {
            loadConfig();
        }
        return !enabled;
    }

    private static int retreatExpireTimeS = 10;
    private static int retreatDelayTimeS = 10;

    public static void appendConfigTags(Map<String, String> kvMap) {
        if (isDisabled()) {
            return;
        }

        kvMap.put("user_level", MmkvUtils.getString("user_level", ""));
        kvMap.put("detail_user_level", MmkvUtils.getString("detail_user_level", ""));

        // The volatile field is read once into a local, so the null check and the tag read see the
        // same object even if an expiry clears the field in between.
        PrefetchStrategy prefetchStrategy = PlayerStabilityHelper.prefetchStrategy;
        if (prefetchStrategy != null && !TextUtils.isEmpty(prefetchStrategy.prefetchTag)) {
            TVCommonLog.i(TAG, "prefetchTag: " + prefetchStrategy.prefetchTag);
            kvMap.put("cur_prefetch_config_tag", prefetchStrategy.prefetchTag);
        }

        FrequencyLimitStrategy frequencyLimitStrategy = PlayerStabilityHelper.frequencyLimitStrategy;
        if (frequencyLimitStrategy != null && !TextUtils.isEmpty(frequencyLimitStrategy.frequencyConfigTag)) {
            TVCommonLog.i(TAG, "frequencyConfigTag: " + frequencyLimitStrategy.frequencyConfigTag);
            kvMap.put("cur_frequency_config_tag", frequencyLimitStrategy.frequencyConfigTag);
        }
    }

    public static void processStrategy(Map<String, String> extraInfo) {
        if (isDisabled()) {
            return;
        }

        if (!extraInfo.containsKey("trpc-trans-info")) {
            return;
        }

        String strategyJson = extraInfo.get("trpc-trans-info");
        if (TextUtils.isEmpty(strategyJson)) {
            return;
        }

        TVCommonLog.i(TAG, "strategy: " + strategyJson);
        // A parse error in the outer JSON skips all three steps, while errors inside one step are
        // caught there and do not stop the others.
        try {
            JSONObject jsonObject = new JSONObject(strategyJson);
            processPrefetchConfig(jsonObject);
            processFrequencyLimitConfig(jsonObject);
            processRetreatConfig(jsonObject);
        } catch (JSONException e) {
            TVCommonLog.w(TAG, "processPlayerStabilityStrategy JSONException： " + e);
        }
    }

    private static void processPrefetchConfig(JSONObject strategy) {
        String config = strategy.optString("disable_prefetch_config");
        if (TextUtils.isEmpty(config)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(config);
            PrefetchStrategy newStrategy = new PrefetchStrategy();
            newStrategy.prefetchDisable = jsonObject.optBoolean("prefetch_disable");
            newStrategy.prefetchTag = strategy.optString("disable_prefetch_config_tag");
            // A new strategy replaces the old one at once, even when the tag is unchanged.
            prefetchStrategy = newStrategy;

            int expireTimeS = jsonObject.optInt("expire_time_s");
            TVCommonLog.i(TAG, "PrefetchStrategy: " + prefetchStrategy + "; " + "expireTimeS: " + expireTimeS);
            // Removing the pending clear before posting restarts the expiry from now, so each push
            // gets its full lifetime; an absent or 0 expire_time_s clears the strategy on the next
            // main-loop pass.
            handler.removeCallbacks(clearPrefetchStrategy);
            handler.postDelayed(clearPrefetchStrategy, TimeUnit.SECONDS.toMillis(expireTimeS));
            PlayEventReporter.reportStability(1);
        } catch (JSONException e) {
            TVCommonLog.w(TAG, "processPrefetchConfig JSONException： " + e);
        }
    }

    public static boolean isRetreating() {
        if (isDisabled()) {
            return false;
        }
        return isRetreat;
    }

    private static void processRetreatConfig(JSONObject strategy) {
        // Only this exact code string starts a retreat; any other value leaves the current flag
        // and its pending clear untouched, and a repeat restarts the expiry window.
        if (TextUtils.equals(strategy.optString("vplay_situation_err"), "20709")) {
            isRetreat = true;
            handler.removeCallbacks(clearRetreat);
            handler.postDelayed(clearRetreat, TimeUnit.SECONDS.toMillis(retreatExpireTimeS));
            PlayEventReporter.reportStability(3);
        }
        TVCommonLog.i(TAG, "sIsRetreat: " + isRetreat);
    }

    private static void processFrequencyLimitConfig(JSONObject strategy) throws JSONException {
        FrequencyLimitStrategy oldStrategy = PlayerStabilityHelper.frequencyLimitStrategy;
        // An installed strategy is kept when the pushed tag equals its tag, or while its
        // non-overridable window is open. Example: for a strategy installed at time T with
        // min_non_overridable_time_s 30, a different tag arriving before T + 30000 ms is ignored,
        // and one arriving at or after that moment replaces it.
        if (oldStrategy != null) {
            String newFrequencyConfigTag = strategy.optString("vb_frequency_limit_config_tag");
            if (TextUtils.equals(oldStrategy.frequencyConfigTag, newFrequencyConfigTag)) {
                TVCommonLog.i(TAG, "frequencyConfigTag not change return");
                return;
            }
            long minOverrodeTimeMs = oldStrategy.beginTime + TimeUnit.SECONDS.toMillis(oldStrategy.minNonOverridableTimeS);
            long now = getCurrentTimeMs();
            if (now < minOverrodeTimeMs) {
                TVCommonLog.i(TAG, "frequencyConfigTag in minNonOverridableTimes return");
                return;
            }
        }
        String config = strategy.optString("vb_frequency_limit_config");
        // When a strategy exists, the checks above run before this one, so an empty config never
        // removes it; only expiry does.
        if (TextUtils.isEmpty(config)) {
            return;
        }

        try {
            JSONObject configJson = new JSONObject(config);
            // A new strategy starts with beginTime set to now by its field initializer and with no
            // used tokens, so the bucket refills from initTokenNum.
            FrequencyLimitStrategy newStrategy = new FrequencyLimitStrategy();
            newStrategy.limitSwitch = configJson.optBoolean("limit_switch");
            newStrategy.minNonOverridableTimeS = configJson.optInt("min_non_overridable_time_s");
            newStrategy.bucketSize = configJson.optInt("bucket_size");
            newStrategy.initTokenNum = configJson.optInt("init_token_num");
            newStrategy.tokenIntervalMs = configJson.optInt("token_interval_ms");
            newStrategy.frequencyConfigTag = strategy.optString("vb_frequency_limit_config_tag");

            PlayerStabilityHelper.frequencyLimitStrategy = newStrategy;
            TVCommonLog.i(TAG, "frequencyLimitStrategy: " + newStrategy);

            int expireTimeS = configJson.optInt("expire_time_s");
            handler.removeCallbacks(clearFrequencyLimitStrategy);
            handler.postDelayed(clearFrequencyLimitStrategy, TimeUnit.SECONDS.toMillis(expireTimeS));
            PlayEventReporter.reportStability(2);
        } catch (JSONException e) {
            TVCommonLog.w(TAG, "processFrequencyLimitConfig JSONException： " + e);
        }
    }

    public static boolean isPrefetchDisabled() {
        if (isDisabled()) {
            return false;
        }

        PrefetchStrategy strategy = PlayerStabilityHelper.prefetchStrategy;
        return strategy != null && strategy.prefetchDisable;
    }

    /**
     * Returns true, allowing the request, when the feature is off, no limit is installed or the
     * limit's switch is off.
     */
    public static boolean tryAcquireToken() {
        if (isDisabled()) {
            return true;
        }

        FrequencyLimitStrategy strategy = PlayerStabilityHelper.frequencyLimitStrategy;
        if (strategy == null) {
            return true;
        }
        if (!strategy.limitSwitch) {
            return true;
        }

        // At most bucketSize tokens are granted over one strategy's lifetime, since used tokens
        // are never returned.
        if (strategy.usedTokenNum >= strategy.bucketSize) {
            return false;
        }

        // Available tokens are initTokenNum plus one per elapsed tokenIntervalMs, capped at
        // bucketSize, and an interval of 0 makes the whole bucket available at once. Example:
        // bucket 5, init 2, interval 1000 and 2500 ms elapsed give 2 + 2 = 4, so with 3 used the
        // call grants a fourth and returns true.
        long diffTimeMs = getCurrentTimeMs() - strategy.beginTime;
        int currentTokenNum = strategy.tokenIntervalMs == 0 ? strategy.bucketSize
                : strategy.initTokenNum + (int) (diffTimeMs / strategy.tokenIntervalMs);
        currentTokenNum = currentTokenNum > strategy.bucketSize ? strategy.bucketSize : currentTokenNum;

        TVCommonLog.i("PlayerStabilityHelper", "currentTokenNum: " + currentTokenNum + "; usedTokenNum: " + strategy.usedTokenNum);
        if (currentTokenNum <= strategy.usedTokenNum) {
            return false;
        }
        strategy.usedTokenNum++;

        return true;
    }

    private static final String TAG = "PlayerStabilityHelper";

    /**
     * This and the nested copy both take their time from RenbeLixManager, so beginTime and the
     * elapsed time come from one clock.
     */
    public static long getCurrentTimeMs() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    static class PrefetchStrategy {
        public boolean prefetchDisable;
        public String prefetchTag;

        @Override
        public String toString() {
            return "PrefetchStrategy{" +
                    "disablePrefetch=" + prefetchDisable +
                    ", prefetchTag='" + prefetchTag + '\'' +
                    '}';
        }
    }

    static class FrequencyLimitStrategy {
        /**
         * 开关
         */
        public boolean limitSwitch;
        /**
         * 非覆盖时间
         */
        public int minNonOverridableTimeS;
        /**
         * 桶大小
         */
        public int bucketSize;
        /**
         * 初始token数
         */
        public int initTokenNum;
        /**
         * 发放间隔
         */
        public int tokenIntervalMs;

        public String frequencyConfigTag;
        /**
         * 开始时间
         */
        public long beginTime = getCurrentTimeMs();
        /**
         * 已用token数
         */
        public int usedTokenNum;

        public FrequencyLimitStrategy() {}

        public static long getCurrentTimeMs() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

        @Override
        public String toString() {
            return "FrequencyLimitStrategy{" +
                    "limitSwitch=" + limitSwitch +
                    ", minNonOverridableTimes=" + minNonOverridableTimeS +
                    ", bucketSize=" + bucketSize +
                    ", initTokenNum=" + initTokenNum +
                    ", tokenIntervalMS=" + tokenIntervalMs +
                    ", frequencyConfigTag='" + frequencyConfigTag + '\'' +
                    ", beginTime=" + beginTime +
                    ", usedTokenNum=" + usedTokenNum +
                    '}';
        }
    }
}
