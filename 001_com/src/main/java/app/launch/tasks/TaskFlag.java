/*
 * Launch task that does nothing but log its own name at info level, ignoring the id argument.
 */
package app.launch.tasks;

import com.lanvenex.utils.log.TVCommonLog;

import app.launch.ScheduledTask;

public class TaskFlag extends ScheduledTask {
    public TaskFlag(String name, boolean async) {
        super(name, async);
    }

    @Override
    protected void execute(String id) {
        TVCommonLog.i("TaskFlag", "task begin to run:" + getName());
    }
}
