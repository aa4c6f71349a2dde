/*
 * Launch task that calls checkUpgrade on the AppRuntimeHelper singleton when executed; the id
 * argument is not used.
 */
package app.launch.tasks;

import app.bootstrap.AppRuntimeHelper;

import app.launch.ScheduledTask;

public class TaskCheckUpgradeService extends ScheduledTask {
    public TaskCheckUpgradeService(String name, boolean async, boolean safe) {
        super(name, async, safe);
    }

    @Override
    protected void execute(String id) {
        AppRuntimeHelper.getInstance().checkUpgrade();
    }
}
