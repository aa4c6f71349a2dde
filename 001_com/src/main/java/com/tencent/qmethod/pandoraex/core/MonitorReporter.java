package com.tencent.qmethod.pandoraex.core;

import com.tencent.qmethod.pandoraex.api.Config;
import com.tencent.qmethod.pandoraex.api.CurrentStrategy;
import com.tencent.qmethod.pandoraex.api.IAppStateManager;
import com.tencent.qmethod.pandoraex.api.PandoraEx;
import com.tencent.qmethod.pandoraex.core.data.ApiInfo;

import java.util.HashMap;

/**
 * Picks the strategy for each API call. Nothing is reported: the app has no report service.
 */
public class MonitorReporter {

    public static void handleEventReport(String event, String desc) {
        PLog.d("MonitorReporter", "event " + event + ": " + desc);
    }

    /**
     * The API's forced strategy wins; otherwise its config's strategy for the app's current state,
     * and "normal" (a plain system call) when there is no config.
     */
    public static CurrentStrategy getStrategyAndReport(String moduleName, String apiName, ApiInfo apiInfo,
                                                       HashMap<String, String> moreInfo) {
        String strategy = apiInfo.forceStrategy;
        if (strategy == null) {
            Config config = ConfigManager.getConfig(moduleName, apiName);
            if (config == null) {
                strategy = "normal";
            } else {
                IAppStateManager appState = PandoraEx.getAppStateManager();
                boolean foreground = appState == null || appState.isAppOnForeground();
                strategy = foreground ? config.foregroundStrategy : config.backgroundStrategy;
            }
        }
        boolean systemCall = !"ban".equals(strategy) && !"cache_only".equals(strategy);
        return new CurrentStrategy(strategy, systemCall, 0, "normal", false);
    }
}
