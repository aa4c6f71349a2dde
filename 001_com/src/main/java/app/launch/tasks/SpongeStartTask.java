/*
 * Startup task that, despite its name, only has the runtime helper reset its history update flags.
 */
package app.launch.tasks;

import app.bootstrap.AppRuntimeHelper;
import app.launch.ScheduledTask;

public class SpongeStartTask extends ScheduledTask {
    public SpongeStartTask(String name, boolean isAsync) {
        super(name, isAsync);
    }

    @Override
    protected void execute(String name) {
        AppRuntimeHelper.getInstance().resetHistoryUpdateFlags();
    }
}
