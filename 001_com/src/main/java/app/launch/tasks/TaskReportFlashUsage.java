/*
 * Reports flash-storage cache sizes shortly after launch without running on the caller's thread.
 * execute schedules a 5000 ms delayed callback through ThreadPoolUtils, which then posts
 * reportUsage onto TaskSchedulers' async executor. The report itself initializes
 * FlashStorageManager and hands its cache sizes to FlashUsageReporter.
 */
package app.launch.tasks;

import com.lanvenex.video.flashstorage.FlashStorageManager;
import com.lanvenex.video.util.ThreadPoolUtils;

import java.util.concurrent.TimeUnit;

import app.launch.ScheduledTask;
import app.storage.FlashUsageReporter;
import scheduler.TaskSchedulers;

public class TaskReportFlashUsage extends ScheduledTask {
    public TaskReportFlashUsage(String name, boolean async) {
        super(name, async);
    }

    private static void reportUsage() {
        // ensureInit runs before getCacheSizes so that the sizes are read from an initialized
        // manager.
        FlashStorageManager.getInstance().ensureInit();
        FlashUsageReporter.reportUsage(FlashStorageManager.getInstance().getCacheSizes());
    }

    private static void reportUsageInBackground() {
        TaskSchedulers.postAsync(() -> reportUsage());
    }

    @Override
    protected void execute(String id) {
        // 启动五秒后上报
        ThreadPoolUtils.excuteWithDelay(() -> reportUsageInBackground(), 5 * 1000L, TimeUnit.MILLISECONDS);
    }
}
