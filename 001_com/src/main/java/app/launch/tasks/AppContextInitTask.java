package app.launch.tasks;

import android.content.Context;

import app.bootstrap.AppRuntimeHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import app.launch.ScheduledTask;
import com.lanvenex.video.util.MainThreadUtils;

public class AppContextInitTask extends ScheduledTask {
    private final boolean isAsync;

    public AppContextInitTask(String name, boolean isAsync) {
        super(name, isAsync);
        this.isAsync = isAsync;
    }

    @Override
    protected void execute(String name) {
        // Reads the application context rather than an activity context, because the time-align
        // setup can outlive any single screen.
        Context appContext = ApplicationConfig.getAppContext();
        // The time-align manager makes its handler on the calling thread, so a task that is not
        // async runs it on the main thread (the launch scheduler runs every task on its pool).
        if (isAsync) {
            AppRuntimeHelper.getInstance().initRenbeLix(appContext);
        } else {
            MainThreadUtils.post(() -> AppRuntimeHelper.getInstance().initRenbeLix(appContext));
        }
    }
}
