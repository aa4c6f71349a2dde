/*
 * Launch task that starts the UpgradePerformer singleton's download when executed; the id argument
 * is not used.
 */
package app.launch.tasks;

import com.tencent.qqlivetv.upgrade.UpgradePerformer;

import app.launch.ScheduledTask;

public class TaskAppUpgrade extends ScheduledTask {
    public TaskAppUpgrade(String name, boolean async, boolean safe) {
        super(name, async, safe);
    }

    @Override
    protected void execute(String id) {
        UpgradePerformer.getInstance().startDownload();
    }
}
