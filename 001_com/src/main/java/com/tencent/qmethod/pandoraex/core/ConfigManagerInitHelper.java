package com.tencent.qmethod.pandoraex.core;

import com.tencent.qmethod.pandoraex.api.Config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The rules PandoraEx was started with, kept apart from later updates.
 */
public class ConfigManagerInitHelper {

    private static final Map<String, Config> INIT_CONFIG_MAP = new ConcurrentHashMap<>();

    public static Map<String, Config> getInitConfigMap() {
        return INIT_CONFIG_MAP;
    }
}
