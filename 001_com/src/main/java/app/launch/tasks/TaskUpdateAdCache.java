/*
 * Launch task that, only when boost is enabled, builds an UpdateAdCacheTask with SYNC type,
 * APP_INIT_FINISHED step and 0L, and runs it inline in this call. When boost is off it does
 * nothing.
 */
package app.launch.tasks;

import app.adsplash.UpdateAdCacheTask;
import app.schedule2.ScheduleConfig;

import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

import app.launch.ScheduledTask;

public class TaskUpdateAdCache extends ScheduledTask {
    public TaskUpdateAdCache(String name, boolean safe, boolean async) {
        super(name, safe, async);
    }

    @Override
    protected void execute(String id) {
        if (ScheduleConfig.isBoostEnabled()) {
            UpdateAdCacheTask task = new UpdateAdCacheTask(TaskType.SYNC, InitStep.APP_INIT_FINISHED, 0L);
            task.run();
        }
    }
}
