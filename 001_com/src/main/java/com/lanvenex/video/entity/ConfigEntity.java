/*
 * Implements IConfigApi by forwarding every call unchanged to the ConfigManager singleton, so all
 * values and defaults come from ConfigManager.
 */
package com.lanvenex.video.entity;

import com.lanvenex.video.api.IConfigApi;
import com.lanvenex.video.logic.config.ConfigManager;

public class ConfigEntity implements IConfigApi {
    @Override
    public String getConfig(String s) {
        return ConfigManager.getInstance().getConfig(s);
    }

    @Override
    public String getConfigWithFlag(String key, String field, String defValue) {
        return ConfigManager.getInstance().getConfigWithFlag(key, field, defValue);
    }

    @Override
    public String getConfig(String key, String defValue) {
        return ConfigManager.getInstance().getConfig(key, defValue);
    }

    /**
     * These overloads differ only in the default's type, and that type also sets the return type:
     * boolean, int or String.
     */
    @Override
    public boolean getConfigWithFlag(String key, String field, boolean defValue) {
        return ConfigManager.getInstance().getConfigWithFlag(key, field, defValue);
    }

    @Override
    public int getConfigWithFlag(String key, String field, int defValue) {
        return ConfigManager.getInstance().getConfigWithFlag(key, field, defValue);
    }
}
