/*
 * Launch task that builds a new ConfigLoader around the application and applies its defaults to
 * that same application object each time it executes.
 */
package app.launch.tasks;

import app.loader.ConfigLoader;

import com.lanvenex.video.logic.ApplicationConfig;

import app.launch.ScheduledTask;

public class TaskRegisterViewModelType extends ScheduledTask {
    public TaskRegisterViewModelType(String name, boolean async) {
        super(name, async);
    }

    @Override
    protected void execute(String id) {
        new ConfigLoader(ApplicationConfig.getApplication()).applyDefaults(ApplicationConfig.getApplication());
    }
}
