package app.launch.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.bootstrap.AppRuntimeHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import app.launch.ScheduledTask;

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
        final Context appContext = ApplicationConfig.getAppContext();
        if (isAsync) {
            AppRuntimeHelper.getInstance().initRenbeLix(appContext);
            return;
        }
        // Not async: the time-align setup makes its handler on the calling thread, which must be
        // the main thread with its Looper, not the scheduler's worker.
        new Handler(Looper.getMainLooper()).post(() -> AppRuntimeHelper.getInstance().initRenbeLix(appContext));
    }
}
