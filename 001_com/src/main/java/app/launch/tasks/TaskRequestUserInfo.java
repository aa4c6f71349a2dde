/*
 * Launch task that logs its name and then asks the AppRuntimeHelper singleton to request user
 * info; the id is ignored.
 */
package app.launch.tasks;

import app.bootstrap.AppRuntimeHelper;

import com.lanvenex.utils.log.TVCommonLog;

import app.launch.ScheduledTask;

public class TaskRequestUserInfo extends ScheduledTask {
    public TaskRequestUserInfo(String name, boolean async) {
        super(name, async);
    }

    @Override
    protected void execute(String id) {
        TVCommonLog.i("TaskRequestUserInfo", "TaskRequestUserInfo");
        AppRuntimeHelper.getInstance().requestUserInfo();
    }
}
