/*
 * Reads the async logging settings from ConfigManager, with fallbacks. It supplies whether async
 * output is on, the bound on the pending-task queue and the fixed size of the recycled task pool.
 * Each getter reads config again and logs what it found; TvkLogAsyncManager reads the queue bound
 * only once, when it is built.
 */
package com.tencent.qqlivetv.model.videoplayer.sdkimpl.asynclog;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.utils.TVUtils;

public class TVKLogAsyncConfig {
    /**
     * An enabled default from TVUtils makes the config default 1, which reads as enabled here.
     * Only a value of 1 enables it.
     */
    public static boolean isEnable() {
        final boolean netDefault = TVUtils.isAsyncLogEnabled();
        boolean enableTvk = ConfigManager.getInstance().getConfigIntValue("tvk_async_log_enable",
                netDefault ? 1 : 0) == 1;

        TVCommonLog.i("TVKLogAsyncConfig", "isEnableTvk = " + enableTvk);
        return enableTvk;
    }


    public static int getTvkMaxQueueCount() {
        int maxCount = ConfigManager.getInstance().getConfigIntValue("tvk_async_log_queue_max_len", Integer.MAX_VALUE);
        // Zero or negative config values mean no limit, so -5 becomes Integer.MAX_VALUE.
        if (maxCount <= 0) {
            maxCount = Integer.MAX_VALUE;
        }

        TVCommonLog.i("TVKLogAsyncConfig", "TVKLogAsyncConfig getMaxQueueCount = " + maxCount);
        return maxCount;
    }

    public static int taskPoolSize() {
        // Caps how many idle TvkLogTask instances are kept for reuse.
        return 300;
    }
}
