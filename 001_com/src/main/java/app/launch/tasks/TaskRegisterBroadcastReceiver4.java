/*
 * Launch task that calls registerMessageReceivers on the AppRuntimeHelper singleton when executed,
 * ignoring the id.
 */
package app.launch.tasks;

import app.bootstrap.AppRuntimeHelper;

import app.launch.ScheduledTask;

public class TaskRegisterBroadcastReceiver4 extends ScheduledTask {
    public TaskRegisterBroadcastReceiver4(String name, boolean async) {
        super(name, async);
    }

    @Override
    protected void execute(String id) {
        AppRuntimeHelper.getInstance().registerMessageReceivers();
    }
}
