/*
 * Launch task that calls registerPathReceivers on the AppRuntimeHelper singleton when executed,
 * ignoring the id.
 */
package app.launch.tasks;

import app.bootstrap.AppRuntimeHelper;

import app.launch.ScheduledTask;

public class TaskRegisterBroadcastReceiver2 extends ScheduledTask {
    public TaskRegisterBroadcastReceiver2(String name, boolean async) {
        super(name, async);
    }

    @Override
    protected void execute(String id) {
        AppRuntimeHelper.getInstance().registerPathReceivers();
    }
}
