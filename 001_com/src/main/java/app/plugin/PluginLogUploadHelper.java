/*
 * Starts the log upload service after a plugin failure, at most once per hour and only when remote
 * config allows it. uploadLog asks shouldUploadLog, starts UploadService through ContextOptimizer,
 * then stamps lastUploadTime.
 */
package app.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.utils.log.UploadService;

public class PluginLogUploadHelper {

    private static long lastUploadTime = -1;

    private static boolean shouldUploadLog() {
        String shouldUploadLog = ConfigManager.getInstance().getConfig("is_plugin_failed_upload_log", "");
        // An empty config counts as enabled; any value other than "1" disables uploading.
        boolean result = TextUtils.isEmpty(shouldUploadLog)
                || (!TextUtils.isEmpty(shouldUploadLog) && "1".equals(shouldUploadLog));
        // Example: a last upload at 1,000 ms and now at 3,601,000 ms differ by exactly 3,600,000
        // ms, so uploading is allowed again.
        if (lastUploadTime == -1 || SystemClock.elapsedRealtime() - lastUploadTime >= 60 * 60 * 1000) {
            return result;
        }
        return false;
    }

    public static void uploadLog(final Context context) {
        if (!shouldUploadLog()) {
            return;
        }
        TVCommonLog.i("PluginLogUploadHelper", "start upload");
        Intent collector = new Intent(context, UploadService.class);
        collector.putExtra("logtype", 105);
        collector.putExtra("logmask", 0xff);
        try {
            ContextOptimizer.startService(context, collector);
        } catch (Exception e) {
            TVCommonLog.e("PluginLogUploadHelper", "start UploadService with exception: " + e);
        }
        // The time is stamped even when starting the service threw, so a failed start still blocks
        // retries for an hour.
        lastUploadTime = SystemClock.elapsedRealtime();
    }

}
