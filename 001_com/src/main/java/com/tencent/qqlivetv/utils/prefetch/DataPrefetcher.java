package com.tencent.qqlivetv.utils.prefetch;

import com.lanvenex.video.logic.config.ConfigManager;

/**
 * Fetches ahead what a process reads early: the app's remote config.
 */
public class DataPrefetcher {
    private static final DataPrefetcher INSTANCE = new DataPrefetcher();

    public static DataPrefetcher getInstance() {
        return INSTANCE;
    }

    public void prefetch() {
        ConfigManager.getInstance().loadAllRemoteConfig();
    }
}
