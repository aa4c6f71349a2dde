package com.lanvenex.msg.lib.utils;

import com.lanvenex.video.logic.config.ConfigManager;

/**
 * The push service's own switches, read from the app config's "push_service_cfg" entry.
 */
public class MsgConfig {
    private static final MsgConfig sInstance = new MsgConfig();

    public static MsgConfig getInstance() {
        return sInstance;
    }

    /** Minutes between app run reports; 30 unless the config gives a positive value. */
    public long getAppRunReportInterval() {
        int minutes = ConfigManager.getInstance().getConfigWithFlag("push_service_cfg", "app_run_report_interval", 30);
        return minutes > 0 ? minutes : 30;
    }

    public boolean isAccountCheckEnabled() {
        return ConfigManager.getInstance().getConfigWithFlag("push_service_cfg", "account_check_enabled", true);
    }
}
