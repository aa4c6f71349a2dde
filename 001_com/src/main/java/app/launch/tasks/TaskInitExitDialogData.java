/*
 * Launch task that logs once and then initializes the exit dialog's data on the TVExitDialogHelper
 * singleton, passing the Application object from ApplicationConfig.
 */
package app.launch.tasks;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.widget.exitdialog.TVExitDialogHelper;

import app.launch.ScheduledTask;

public class TaskInitExitDialogData extends ScheduledTask {
    public TaskInitExitDialogData(String name, boolean async) {
        super(name, async);
    }

    @Override
    protected void execute(String id) {
        TVCommonLog.i("TaskInitExitDialogData", "TaskInitExitDialogData");
        TVExitDialogHelper.getInstance().initExitDialogData(ApplicationConfig.getApplication());
    }
}
