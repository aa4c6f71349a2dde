package app.launch.tasks;

import app.bootstrap.AppRuntimeHelper;
import app.launch.ScheduledTask;

public class SpongeFlushTask extends ScheduledTask {
    public SpongeFlushTask(String name, boolean isAsync, boolean isDelayed) {
        super(name, isAsync, isDelayed);
    }

    /**
     * Runs the evvivo bundle preload as this task's body; whether it runs async or delayed is set
     * by the flags passed to the constructor.
     */
    @Override
    protected void execute(String name) {
        AppRuntimeHelper.getInstance().refreshEvvivoBundles();
    }
}
