/*
 * Launch task that registers network receivers through AppRuntimeHelper; its constructor always
 * passes false as the third ScheduledTask argument.
 */
package app.launch.tasks;

import app.bootstrap.AppRuntimeHelper;

import app.launch.ScheduledTask;

public class TaskRegisterBroadcastReceiver extends ScheduledTask {
    public TaskRegisterBroadcastReceiver(String name, boolean safe, boolean async) {
        super(name, safe, false, async);
    }

    @Override
    protected void execute(String id) {
        AppRuntimeHelper.getInstance().registerNetworkReceivers();
    }
}
