package com.tencent.httpdns;

import com.lanvenex.lib.renbelix.RenbeLixManager;

/**
 * The clock DNS cache times are kept on: the app's server-synced time.
 */
public enum TimeSync {
    INSTANCE;

    public long getCurrentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }
}
