package app.launch.tasks;

import app.bootstrap.AppRuntimeHelper;
import app.launch.ScheduledTask;

public class MemSpongeClearTask extends ScheduledTask {
    public MemSpongeClearTask(String name, boolean isAsync, boolean isDelayed) {
        super(name, isAsync, isDelayed);
    }

    @Override
    protected void execute(String name) {
        // Despite the task's name, this step only starts the lifecycle manager held by the runtime
        // helper.
        AppRuntimeHelper.getInstance().initLifecycle();
    }
}
