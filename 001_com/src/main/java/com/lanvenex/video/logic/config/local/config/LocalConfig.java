/*
 * Plain holder for one config entry: its key, its raw value, and the checker class that validates
 * the value, which can be null.
 */
package com.lanvenex.video.logic.config.local.config;

import com.lanvenex.video.logic.config.local.checkers.BaseChecker;

public class LocalConfig {
    public String key;
    public String value;
    public Class<? extends BaseChecker> checkClazz;

    public LocalConfig() {
    }

    @Override
    public String toString() {
        return "LocalConfig{"
                + "key='" + key + '\''
                + ", value='" + value + '\''
                + ", checkClazz=" + checkClazz
                + '}';
    }

    public LocalConfig(String key, String value, Class<? extends BaseChecker> checkClazz) {
        this.key = key;
        this.value = value;
        this.checkClazz = checkClazz;
    }
}
