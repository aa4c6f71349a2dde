/*
 * Reports storage usage once per process. reportUsage synchronously gathers directory sizes, data
 * and external storage totals and free space, and cache info. It then asks FlashStorageUtils for
 * the app's code, data and cache sizes. When that callback answers, with sizes or with an error,
 * the values are written into the caller's map and sent as two events: one through the report
 * helper and one through StatUtil.
 */
package app.storage;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.flashstorage.FlashStorageUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.stat.StatUtil;

import app.cache2.CacheUtils;

import java.io.File;
import java.util.Map;
import java.util.Properties;

public class FlashUsageReporter {
    /**
     * Set right after the size request starts, not when its callback runs, so every later call
     * only logs.
     */
    private static boolean reported = false;

    /**
     * App sizes start at -1 so the error path reports -1 for them; collectUsage fills the other
     * fields.
     */
    private static class FlashUsage {
        public long appCacheSize;
        public long appCodeSize;
        public long appDataSize;
        public long dailyLogSize;
        public long dataAvail;
        public long dataTotal;
        public long esAvail;
        public long esTotal;
        public long ktcpVideoSize;

        private FlashUsage() {
            this.appCodeSize = -1;
            this.appDataSize = -1;
            this.appCacheSize = -1;
        }
    }

    private static FlashUsage collectUsage() {
        FlashUsage flashUsage = new FlashUsage();
        flashUsage.dailyLogSize = FlashStorageUtils.getDirectorySize(new File(AppFilePaths.getDailyLogDir(ApplicationConfig.getAppContext())));
        flashUsage.ktcpVideoSize = FlashStorageUtils.getDirectorySize(new File(AppFilePaths.getFixedFilesRootDir(ApplicationConfig.getAppContext())));
        flashUsage.dataTotal = FlashStorageUtils.getDataTotalSize();
        flashUsage.dataAvail = FlashStorageUtils.getDataAvailSize();
        flashUsage.esTotal = FlashStorageUtils.getExternalTotalSize();
        flashUsage.esAvail = FlashStorageUtils.getExternalAvailSize();
        return flashUsage;
    }

    /**
     * Sends the caller's map as given, without adding usage values.
     */
    public static void reportFreedUsage(Map<String, Long> map) {
        DatongReportHelper.reportEvent("ktcp_flash_usage_freed", map);
    }

    public static void reportUsage(final Map<String, Long> map) {
        if (!reported) {
            final FlashUsage collectUsage = collectUsage();
            // The caller's map is changed in place: cache info is added now and the usage values
            // later in the callback.
            map.putAll(CacheUtils.getReportInfo());
            FlashStorageUtils.getAppSize(ApplicationConfig.getAppContext(), new FlashStorageUtils.SizeCallback() {
                @Override // com.lanvenex.video.flashstorage.FlashStorageUtils.SizeCallback
                public void onSizeResult(long appCodeSize, long appDataSize, long appCacheSize) {
                    FlashUsage flashUsage = collectUsage;
                    flashUsage.appCodeSize = appCodeSize;
                    flashUsage.appDataSize = appDataSize;
                    flashUsage.appCacheSize = appCacheSize;
                    FlashUsageReporter.reportUsageDetails(map, flashUsage);
                    FlashUsageReporter.sendCustomEvent(map);
                }

                @Override // com.lanvenex.video.flashstorage.FlashStorageUtils.SizeCallback
                public void onSizeError(Exception exc) {
                    FlashUsageReporter.reportUsageDetails(map, collectUsage);
                    FlashUsageReporter.sendCustomEvent(map);
                }
            });
            // Runs right after the request is made, without waiting for the callback.
            CacheUtils.schedulePeriodicSave();
            reported = true;
            return;
        }
        TVCommonLog.i("FlashUsageReport", "has report");
    }

    public static void reportUsageDetails(Map<String, Long> map, FlashUsage flashUsage) {
        // These keys overwrite any entries of the same name already in the map, including ones
        // from the cache info.
        map.put("data_total", Long.valueOf(flashUsage.dataTotal));
        map.put("data_avail", Long.valueOf(flashUsage.dataAvail));
        map.put("es_total", Long.valueOf(flashUsage.esTotal));
        map.put("es_avail", Long.valueOf(flashUsage.esAvail));
        map.put("dailylog", Long.valueOf(flashUsage.dailyLogSize));
        map.put("ktcp_video", Long.valueOf(flashUsage.ktcpVideoSize));
        map.put("app_code_size", Long.valueOf(flashUsage.appCodeSize));
        map.put("app_data_size", Long.valueOf(flashUsage.appDataSize));
        map.put("app_cache_size", Long.valueOf(flashUsage.appCacheSize));
        DatongReportHelper.reportEvent("ktcp_flash_usage", map);
    }

    public static void sendCustomEvent(Map<String, Long> map) {
        Properties nullableProperties = new NullableProperties();
        for (Map.Entry<String, Long> entry : map.entrySet()) {
            // Each value becomes its String.valueOf text, so a null Long becomes "null".
            nullableProperties.setProperty(entry.getKey(), String.valueOf(entry.getValue()));
        }
        StatUtil.reportCustomEvent("flash_usage", nullableProperties);
    }
}
