/*
 * Startup task that writes one info log line under the tag TaskMemSponge and then has the shared
 * runtime helper start the mem sponge.
 */
package app.launch.tasks;

import app.bootstrap.AppRuntimeHelper;
import com.lanvenex.utils.log.TVCommonLog;
import app.launch.ScheduledTask;

public class MemSpongeTask extends ScheduledTask {
    public MemSpongeTask(String name, boolean isAsync, boolean isDelayed) {
        super(name, isAsync, isDelayed);
    }

    @Override
    protected void execute(String name) {
        TVCommonLog.i("TaskMemSponge", "TaskMemSponge");
        AppRuntimeHelper.getInstance().startMemSponge();
    }
}
