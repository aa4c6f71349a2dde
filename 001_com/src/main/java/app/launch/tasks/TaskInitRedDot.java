/*
 * Launch task that calls initRedDot on the AppRuntimeHelper singleton, ignoring the id.
 */
package app.launch.tasks;

import app.bootstrap.AppRuntimeHelper;

import app.launch.ScheduledTask;

public class TaskInitRedDot extends ScheduledTask {
    public TaskInitRedDot(String name, boolean async) {
        super(name, async);
    }

    @Override
    protected void execute(String id) {
        AppRuntimeHelper.getInstance().initRedDot();
    }
}
