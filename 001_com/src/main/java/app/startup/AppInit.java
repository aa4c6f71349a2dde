package app.startup;

import android.os.SystemClock;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * The app's start state as the splash step sees it: whether the splash step has run, and when.
 */
public class AppInit {
    private static final AppInit INSTANCE = new AppInit();

    private volatile boolean splashInited;
    private volatile long splashInitTime;

    public static AppInit getInstance() {
        return INSTANCE;
    }

    public void onSplashInit() {
        if (!splashInited) {
            splashInited = true;
            splashInitTime = SystemClock.elapsedRealtime();
            TVCommonLog.i("AppInit", "onSplashInit at " + splashInitTime);
        }
    }
}
