/*
 * Singleton, created on the first getInstance call through the holder class, that records the
 * synced clock from RenbeLixManager minus baseTime; with baseTime left at 0, updateOffset stores
 * the synced time itself.
 */
package com.tencent.qqlivetv.utils;

import com.lanvenex.lib.renbelix.RenbeLixManager;

public class ServerTimeOffset {
    private long baseTime = 0;
    private long offset = 0;

    private static class InstanceHolder {
        public static final ServerTimeOffset INSTANCE = new ServerTimeOffset();
    }

    private ServerTimeOffset() {

    }

    public static ServerTimeOffset getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void updateOffset() {
        offset = getSyncTime() - baseTime;
    }

    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }
}
