/*
 * Launch task that requests a splash ad only if AppStartModel says no ad has been received yet, so
 * running it after an ad has arrived does nothing.
 */
package app.launch.tasks;

import app.adsplash.AdSplashManager;

import com.tencent.qqlivetv.start.AppStartModel;

import app.launch.ScheduledTask;

public class TaskRequestAd extends ScheduledTask {
    public TaskRequestAd(String name, boolean async) {
        super(name, async);
    }

    @Override
    protected void execute(String id) {
        if (!AppStartModel.isAdReceived()) {
            AdSplashManager.getInstance().requestSplashAd();
        }
    }
}
