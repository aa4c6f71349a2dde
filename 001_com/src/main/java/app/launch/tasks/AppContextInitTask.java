package app.launch.tasks;

import android.content.Context;

import app.bootstrap.AppRuntimeHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import app.launch.ScheduledTask;

public class AppContextInitTask extends ScheduledTask {
    public AppContextInitTask(String name, boolean isAsync) {
        super(name, isAsync);
    }

    @Override
    protected void execute(String name) {
        // Reads the application context rather than an activity context, because the time-align
        // setup can outlive any single screen.
        Context appContext = ApplicationConfig.getAppContext();
        AppRuntimeHelper.getInstance().initRenbeLix(appContext);
    }
}
