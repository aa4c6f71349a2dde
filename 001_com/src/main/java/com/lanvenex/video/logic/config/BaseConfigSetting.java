/*
 * Registers four config keys through chained appendConfig calls, each without a parser, verifier
 * or load listener; loadConfigEnding does nothing.
 */
package com.lanvenex.video.logic.config;

public class BaseConfigSetting extends AbstractConfigSetting {
    @Override
    public void init() {
        appendConfig("is_use_https")
                .appendConfig("auth_flag")
                .appendConfig("httpdns_config")
                .appendConfig("tv_partner_upgrade_config");
    }

    @Override
    public void loadConfigEnding(String key, String jsonValue) {

    }
}
