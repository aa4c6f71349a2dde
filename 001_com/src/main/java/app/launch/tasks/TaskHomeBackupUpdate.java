/*
 * Launch task that asks the HomeCacheManager singleton to start its background update when
 * executed; the id is unused.
 */
package app.launch.tasks;

import com.tencent.qqlivetv.arch.home.dataserver.HomeCacheManager;

import app.launch.ScheduledTask;

public class TaskHomeBackupUpdate extends ScheduledTask {
    public TaskHomeBackupUpdate(String name, boolean async) {
        super(name, async);
    }

    @Override
    protected void execute(String id) {
        HomeCacheManager.getInstance().startUpdateBackground();
    }
}
