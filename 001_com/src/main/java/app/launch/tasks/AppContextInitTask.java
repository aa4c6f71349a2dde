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
    public void run() {
        // Not async: the time-align setup makes its handler on the calling thread, so it runs on
        // the main thread, which has a Looper.
        if (isAsync || Looper.myLooper() == Looper.getMainLooper()) {
            super.run();
        } else {
            new Handler(Looper.getMainLooper()).post(super::run);
        }
    }

    @Override
    protected void execute(String name) {
        // Reads the application context rather than an activity context, because the time-align
        // setup can outlive any single screen.
        Context appContext = ApplicationConfig.getAppContext();
        AppRuntimeHelper.getInstance().initRenbeLix(appContext);
    }
}
