/*
 * Tells an MmkvDiskCache which cover ids to skip: ids already preloaded, and covers the watch
 * history shows were viewed within a configured number of days, 30 unless the config says
 * otherwise.
 */
package app.cache;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.start.task.TaskLoadCoverLiteData;

import java.util.concurrent.TimeUnit;

/**
 * 最近是否点播filter
 */
public class RecentViewChecker implements MmkvDiskCache.KeyFilter {
    // 最近观看的时间阈值，默认30天
    private static long recentThresholdMillis = loadThresholdMillis();

    private static long loadThresholdMillis() {
        int days = ConfigManager.getInstance().getConfigIntValue("cover_lite_data_recent_view_threshold_days", 30);
        return TimeUnit.DAYS.toMillis(days);
    }

    /**
     * Rereads the day count from config; until this is called, the value read when the class
     * loaded stays in use.
     */
    public static void reloadThreshold() {
        recentThresholdMillis = loadThresholdMillis();
    }

    @Override
    public boolean shouldSkip(String key) {
        // 已预加载的id直接命中
        boolean preloadedCoverId = TaskLoadCoverLiteData.getPreloadedCoverIds().contains(key);
        if (preloadedCoverId) {
            return true;
        }
        VideoInfo videoInfo = HistoryManager.getRecordByCoverId(key);
        if (videoInfo == null) {
            return false;
        }
        long currentTimestamp = RenbeLixManager.getInstance().getCurrentTimeSync();
        // viewTime is stored in seconds. Example with the 30-day default: a cover viewed exactly
        // 30 days ago is still skipped, one viewed a second earlier is not.
        long recentTimestamp = TimeUnit.SECONDS.toMillis(videoInfo.viewTime);
        return currentTimestamp - recentThresholdMillis <= recentTimestamp;
    }

}
