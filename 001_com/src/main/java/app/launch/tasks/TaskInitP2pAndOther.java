/*
 * Launch task that calls initP2pAndOther on the AppRuntimeHelper singleton when executed, ignoring
 * the id.
 */
package app.launch.tasks;

import app.bootstrap.AppRuntimeHelper;

import app.launch.ScheduledTask;

public class TaskInitP2pAndOther extends ScheduledTask {
    public TaskInitP2pAndOther(String name, boolean async) {
        super(name, async);
    }

    @Override
    protected void execute(String id) {
        AppRuntimeHelper.getInstance().initP2pAndOther();
    }
}
