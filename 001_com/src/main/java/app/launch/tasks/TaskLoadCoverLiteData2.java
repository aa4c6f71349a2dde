/*
 * Launch task that, only when ScheduleConfig reports boost enabled, builds a TaskLoadCoverLiteData
 * with SYNC type, APP_INIT_FINISHED step and 0L, and calls its run method directly on the current
 * thread. When boost is off, execute does nothing.
 */
package app.launch.tasks;

import app.schedule2.ScheduleConfig;

import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.start.task.TaskLoadCoverLiteData;

import app.launch.ScheduledTask;

public class TaskLoadCoverLiteData2 extends ScheduledTask {
    public TaskLoadCoverLiteData2(String name, boolean async, boolean safe) {
        super(name, async, safe);
    }

    @Override
    protected void execute(String id) {
        if (ScheduleConfig.isBoostEnabled()) {
            TaskLoadCoverLiteData task = new TaskLoadCoverLiteData(TaskType.SYNC, InitStep.APP_INIT_FINISHED, 0L);
            task.run();
        }
    }
}
