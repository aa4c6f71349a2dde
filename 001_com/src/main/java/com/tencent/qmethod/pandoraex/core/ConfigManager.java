package com.tencent.qmethod.pandoraex.core;

import com.tencent.qmethod.pandoraex.api.Config;
import com.tencent.qmethod.pandoraex.api.Constant;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The rules in force, keyed by "module#api".
 */
public class ConfigManager {

    private static final ConcurrentHashMap<String, Config> CONFIGS = new ConcurrentHashMap<>();

    private static String key(String module, String api) {
        return module + "#" + api;
    }

    public static void initWithDefaultConfig(Constant.DefaultConfig defaultConfig) {
        if (defaultConfig != null) {
            CONFIGS.putAll(defaultConfig.configs);
            ConfigManagerInitHelper.getInitConfigMap().putAll(defaultConfig.configs);
        }
    }

    public static Config getConfig(String module, String api) {
        return CONFIGS.get(key(module, api));
    }

    /**
     * The scene is not told apart: one rule holds for an API in every scene.
     */
    public static Config getConfig(String module, String api, String scene) {
        return getConfig(module, api);
    }

    public static boolean updateConfig(Config config) {
        if (config == null || config.module == null || config.systemApi == null) {
            return false;
        }
        CONFIGS.put(key(config.module, config.systemApi), config);
        return true;
    }
}
