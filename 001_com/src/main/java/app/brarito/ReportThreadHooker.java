/*
 * Routes reporting work onto one shared scheduled pool. init caches the report executor from
 * ThreadPoolUtils, and setReportExecutors then hands that same instance to the video-report task
 * utilities, the timer task manager and both Beacon configurations. init must run first, or
 * setReportExecutors passes on a null field; ThreadHookerCommon.init calls them in that order.
 * Both steps return early when the not-hook-report config is set.
 */
package app.brarito;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.ThreadHookerHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.qqlive.module.videoreport.task.ThreadUtils;
import com.tencent.qqlive.module.videoreport.task.TimerTaskManager;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ReportThreadHooker {
    /**
     * Volatile so that threads calling getExecutor later see the pool set by init. It stays null
     * when the config opts out.
     */
    private static volatile ScheduledThreadPoolExecutor executor = null;

    static ScheduledThreadPoolExecutor getExecutor() {
        return executor;
    }

    static void init() {
        if (ThreadHookerHelper.isConfigNotHookReport()) {
            TVCommonLog.i("ReportThreadHooker", "init, is config not hook report");
            return;
        }
        // The cast throws ClassCastException if ThreadPoolUtils returns a pool that is not a
        // ScheduledThreadPoolExecutor.
        executor = (ScheduledThreadPoolExecutor) ThreadPoolUtils.getReportExecutor();
    }


    private static void setBeaconExecutor() {
        TVCommonLog.i("ReportThreadHooker", "setBeaconExecutor");
        BeaconConfig
                .builder()
                .setExecutorService(executor)
                .build();
        com.tencent.tvkbeacon.event.open.BeaconConfig.builder().setExecutorService(executor).build();
    }

    static void setReportExecutors() {
        TVCommonLog.i("ReportThreadHooker", "setReportExecutors");
        if (ThreadHookerHelper.isConfigNotHookReport()) {
            TVCommonLog.i("ReportThreadHooker", "setReportExecutors config not");
            return;
        }
        setVideoReportExecutor();
        setBeaconExecutor();
    }

    private static void setVideoReportExecutor() {
        TVCommonLog.i("ReportThreadHooker", "setVideoReportExecutor");
        ThreadUtils.setExecutor(executor);
        TimerTaskManager.getInstance().setScheduledExecutor(executor);
    }
}
