/*
 * Launch task that, only while ScheduleConfig reports boost enabled, builds a TaskPushMsg with
 * SYNC type and APP_INIT_FINISHED step and runs it directly in this call. Otherwise execute does
 * nothing.
 */
package app.launch.tasks;

import app.schedule2.ScheduleConfig;

import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.start.task.TaskPushMsg;

import app.launch.ScheduledTask;

public class TaskPushMsg2 extends ScheduledTask {
    public TaskPushMsg2(String name, boolean async, boolean safe) {
        super(name, async, safe);
    }

    @Override
    protected void execute(String id) {
        if (ScheduleConfig.isBoostEnabled()) {
            TaskPushMsg task = new TaskPushMsg(TaskType.SYNC, InitStep.APP_INIT_FINISHED);
            task.run();
        }
    }
}
