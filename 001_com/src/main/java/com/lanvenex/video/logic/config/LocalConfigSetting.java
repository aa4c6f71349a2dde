/*
 * Config setting whose init and loadConfigEnding both do nothing at all.
 */
package com.lanvenex.video.logic.config;

/**
 * 配置类
 */
public class LocalConfigSetting extends AbstractConfigSetting {

    @Override
    public void init() {
    }

    @Override
    public void loadConfigEnding(String key, String value) {

    }
}
