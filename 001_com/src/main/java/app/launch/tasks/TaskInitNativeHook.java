/*
 * Launch task that calls initNativeHook on the AppRuntimeHelper singleton when executed, ignoring
 * the id.
 */
package app.launch.tasks;

import app.bootstrap.AppRuntimeHelper;

import app.launch.ScheduledTask;

public class TaskInitNativeHook extends ScheduledTask {
    public TaskInitNativeHook(String name, boolean async) {
        super(name, async);
    }

    @Override
    protected void execute(String id) {
        AppRuntimeHelper.getInstance().initNativeHook();
    }
}
