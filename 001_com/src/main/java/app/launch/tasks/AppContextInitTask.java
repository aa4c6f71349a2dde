package app.launch.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.bootstrap.AppRuntimeHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import app.launch.ScheduledTask;

public class AppContextInitTask extends ScheduledTask {
    /** false: the work runs on the main thread, whose Looper the time-align handler is made on. */
    private final boolean isAsync;

    public AppContextInitTask(String name, boolean isAsync) {
        super(name, isAsync);
        this.isAsync = isAsync;
    }

    @Override
    protected void execute(String name) {
        if (!isAsync && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> execute(name));
            return;
        }
        // Reads the application context rather than an activity context, because the time-align
        // setup can outlive any single screen.
        Context appContext = ApplicationConfig.getAppContext();
        AppRuntimeHelper.getInstance().initRenbeLix(appContext);
    }
}
