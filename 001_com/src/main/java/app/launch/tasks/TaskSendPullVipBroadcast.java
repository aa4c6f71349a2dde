/*
 * Launch task whose execute calls syncVideoCookie on the AppRuntimeHelper singleton, ignoring the
 * id.
 */
package app.launch.tasks;

import app.bootstrap.AppRuntimeHelper;

import app.launch.ScheduledTask;

public class TaskSendPullVipBroadcast extends ScheduledTask {
    public TaskSendPullVipBroadcast(String name, boolean async) {
        super(name, async);
    }

    @Override
    protected void execute(String id) {
        AppRuntimeHelper.getInstance().syncVideoCookie();
    }
}
