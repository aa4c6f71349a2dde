/*
 * Startup task that acts only when big-image predownload is enabled in common config. It then
 * schedules a delayed hop onto the async scheduler, which hands a new DelayedEvent to the metrics
 * manager.
 */
package app.launch.tasks;

import app.config5.CommonCfgUtils;
import app.metrics.DelayedEvent;
import app.metrics.MetricsManager;
import app.perf2.MainThreadIoOptHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import app.launch.ScheduledTask;
import scheduler.TaskSchedulers;

import java.util.concurrent.TimeUnit;

public class DelayedEventTask extends ScheduledTask {
    /**
     * Read once at class load: 30000 ms when main-thread IO optimisation is on, otherwise 5000 ms.
     */
    private static final int delayMillis = MainThreadIoOptHelper.isMainIoOptEnabled() ? 30000 : 5000;

    public DelayedEventTask(String name, boolean isAsync) {
        super(name, isAsync);
    }

    private static void postEvent() {
        MetricsManager.getInstance().fetchInfo(new DelayedEvent());
    }

    private static void dispatchEvent() {
        TaskSchedulers.postAsync(DelayedEventTask::postEvent);
    }

    @Override
    protected void execute(String name) {
        if (CommonCfgUtils.isPredownloadBigImagesEnabled()) {
            ThreadPoolUtils.excuteWithDelay(DelayedEventTask::dispatchEvent, delayMillis, TimeUnit.MILLISECONDS);
        }
    }
}
