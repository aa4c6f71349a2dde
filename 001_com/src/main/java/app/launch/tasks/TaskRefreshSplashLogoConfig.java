/*
 * Launch task that calls preloadSplashAd on the AppRuntimeHelper singleton when executed; the id
 * is ignored.
 */
package app.launch.tasks;

import app.bootstrap.AppRuntimeHelper;

import app.launch.ScheduledTask;

public class TaskRefreshSplashLogoConfig extends ScheduledTask {
    public TaskRefreshSplashLogoConfig(String name, boolean async, boolean safe) {
        super(name, async, safe);
    }

    @Override
    protected void execute(String id) {
        AppRuntimeHelper.getInstance().preloadSplashAd();
    }
}
