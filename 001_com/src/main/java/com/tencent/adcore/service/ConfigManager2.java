package com.tencent.adcore.service;

public class ConfigManager2 {

    private static final ConfigManager2 INSTANCE = new ConfigManager2();

    public static ConfigManager2 getInstance() {
        return INSTANCE;
    }
}
