package com.tencent.qmethod.monitor;

import com.tencent.qmethod.monitor.base.PMonitorInitParam;
import com.tencent.qmethod.monitor.config.RuleConfig;
import com.tencent.qmethod.pandoraex.api.PandoraEx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry of the privacy monitor. Starting it starts PandoraEx with the given logger, app-state
 * manager and storage; the monitored calls pass through to the platform and nothing is reported.
 */
public class PMonitor {

    private static final RuleConfig CONFIG = new RuleConfig();
    private static final Map<PMonitorInitParam.Property, String> APP_PROPERTIES = new ConcurrentHashMap<>();

    /** What the monitor was started with; null before init. */
    public static PMonitorInitParam config;

    public static RuleConfig getConfig() {
        return CONFIG;
    }

    public static void init(PMonitorInitParam param) {
        config = param;
        PandoraEx.Builder builder = new PandoraEx.Builder(param.getApplication())
                .logger(param.getLogger())
                .appStateManager(param.getAppStateManager())
                .fromRightly(true);
        if (param.isUseMMKVStrategy()) {
            builder.setMMKVStrategy(false);
        }
        PandoraEx.initWithBuilder(builder);
    }

    public static void setAllowPolicy(boolean allow) {
        PandoraEx.setAllowPrivacyPolicy(allow);
    }

    /**
     * A null value is not kept.
     */
    public static void updateAppProperty(PMonitorInitParam.Property property, String value) {
        if (value != null) {
            APP_PROPERTIES.put(property, value);
        }
    }

    /**
     * The value last set for the property, or null.
     */
    public static String getAppProperty(PMonitorInitParam.Property property) {
        return APP_PROPERTIES.get(property);
    }

    public static void enterScenePage(String page) {
        PandoraEx.enterScenePage(page);
    }

    public static void exitScenePage(String page) {
        PandoraEx.exitScenePage(page);
    }
}
