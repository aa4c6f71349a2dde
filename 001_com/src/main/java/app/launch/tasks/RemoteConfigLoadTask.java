/*
 * Startup task whose only step is to have the config manager singleton load every remote config.
 */
package app.launch.tasks;

import com.lanvenex.video.logic.config.ConfigManager;
import app.launch.ScheduledTask;

public class RemoteConfigLoadTask extends ScheduledTask {
    public RemoteConfigLoadTask(String name, boolean isAsync) {
        super(name, isAsync);
    }

    @Override
    protected void execute(String name) {
        ConfigManager.getInstance().loadAllRemoteConfig();
    }
}
