/*
 * Launch task whose execute only calls ThirdPayProxy.syncLoginUser, ignoring the id argument it
 * receives.
 */
package app.launch.tasks;

import app.thirdpay2.ThirdPayProxy;

import app.launch.ScheduledTask;

public class TaskCheckTransfer extends ScheduledTask {
    public TaskCheckTransfer(String name, boolean async, boolean safe) {
        super(name, async, safe);
    }

    @Override
    protected void execute(String id) {
        ThirdPayProxy.syncLoginUser();
    }
}
