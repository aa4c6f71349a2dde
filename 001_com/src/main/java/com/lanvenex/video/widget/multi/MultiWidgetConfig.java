package com.lanvenex.video.widget.multi;

import android.content.ComponentCallbacks2;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiWidgetConfig {

    private static ArrayList<String> blackList = new ArrayList<>();
    private static boolean preloadEnabled;
    private static JSONObject config;

    private static int offScreenLimit;
    private static int recommendAvalMem = 0;
    private static int recommendDecMem = 20;
    private static int preloadModel = 0;
    private static boolean dataPreRequest = false;

    /**
     * Lowers limits when available memory, in TvProcessUtils.KILO_BYTES units, is below
     * recommendAvalMem, one step per full recommendDecMem of shortfall. With 300 recommended, 240
     * available and a step of 20 there are 3 steps. With preloading on and a limit of 2, these go
     * from 2 to 1, then turn preloading off, then go from 1 to 0.
     */
    private static void calculateDynamicConfig() {
        if (offScreenLimit == 0 && !preloadEnabled)
            return;

        if (recommendAvalMem > 0 && recommendDecMem > 0) {
            // A non-positive reading leaves all settings as they are.
            int memAvi = (int) (TvProcessUtils.getMemoryAvailable() / TvProcessUtils.KILO_BYTES);
            if (memAvi > 0 && memAvi < recommendAvalMem) {
                int deltaMem = recommendAvalMem - memAvi;
                int dec = deltaMem / recommendDecMem;
                for (int i = 0; i < dec; i++) {
                    if (preloadEnabled) {
                        if (offScreenLimit > 1) {
                            --offScreenLimit;
                        } else if (offScreenLimit == 1) {
                            preloadEnabled = false;
                        }
                    } else {
                        if (offScreenLimit > 0) {
                            --offScreenLimit;
                        }
                    }
                }
            }
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("PageConfigHelper", "calculateDynamicConfiguration memAvl = " + memAvi);
            }
        }
    }

    /**
     * An empty class name is treated as blacklisted.
     */
    public static boolean isNotBlacklisted(String viewClassName) {
        if (TextUtils.isEmpty(viewClassName))
            return false;
        return !blackList.contains(viewClassName);
    }


    /**
     * Invalid JSON leaves the list empty, so nothing is blacklisted.
     */
    private static void parseBlackList(String value) {
        blackList.clear();
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONArray array = new JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    blackList.add(array.optString(i));
                }
            } catch (JSONException e) {
                TVCommonLog.e("PageConfigHelper", "convertBlackList JSONException : " + e.getMessage());
            }
        }
    }

    public static int getOffScreenLimit() {
        return offScreenLimit;
    }

    public static int getRecommendAvalMem() {
        return preloadModel;
    }

    public static boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public static boolean isDataPreRequest() {
        return dataPreRequest;
    }

    /**
     * Whether view models build their views off the main thread: the loaded config's "run_async"
     * is 1; off without a config.
     */
    public static boolean isRunAsync() {
        JSONObject cfg = config;
        return cfg != null && cfg.optInt("run_async", 0) == 1;
    }

    /**
     * A malformed config throws from the JSONObject constructor and leaves every setting
     * unchanged.
     */
    public static void loadConfig() {
        String configString = ConfigManager.getInstance().getConfig("keep_off_home_screens_cfg", "");
        TVCommonLog.i("PageConfigHelper", "loadConfig: " + configString);

        if (!TextUtils.isEmpty(configString)) {
            try {
                config = new JSONObject(configString);
                dataPreRequest = config.optInt("data_pre_request", -1) == 1;
                int keepOffLevel = config.optInt("keep_off_device_level", -1);
                int keepOffLimit = config.optInt("off_screen_limit", 0);
                // Applies only on devices whose level is at or below the threshold, and -1 turns
                // it off. The limit is only ever raised here.
                if (keepOffLevel != -1 && AndroidNDKSyncHelper.getDevLevel() <= keepOffLevel) {
                    if (keepOffLimit > offScreenLimit) {
                        offScreenLimit = keepOffLimit;
                    }
                }

                int preloadLevel = config.optInt("preload_device_level", -1);
                if (preloadLevel != -1 && AndroidNDKSyncHelper.getDevLevel() <= preloadLevel) {
                    preloadEnabled = true;
                }
                preloadModel = config.optInt("preload_model", 0);

                // A missing key gives 0, which disables the memory adjustment. A non-positive step
                // keeps the previous one, 20 by default.
                recommendAvalMem = config.optInt("recommend_aval_mem");
                int recommendDec = config.optInt("recommend_dec_mem");
                if (recommendDec > 0) {
                    recommendDecMem = recommendDec;
                }

                parseBlackList(config.optString("black_list", ""));

                // Runs after all values are read, since it depends on the limit, the preload flag
                // and both memory values.
                calculateDynamicConfig();
                TVCommonLog.isDebug();

            } catch (JSONException e) {
                TVCommonLog.w("PageConfigHelper", "loadConfig JSONException : " + e.getMessage());
            }
        }
    }

    /**
     * Only the main process reacts. On low or critical memory, pages stop being kept off screen,
     * while preloading is left as is.
     */
    public static void onTrimMemory(int level) {
        if (!ProcessUtils.isInMainProcess())
            return;

        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL
                || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            offScreenLimit = 0;
        }
    }
}
