package app.startup;

import android.os.SystemClock;

/**
 * The app's start marks: when the start reached the splash step.
 */
public class AppInit {
    private static final AppInit INSTANCE = new AppInit();

    private volatile long splashInitTime;

    public static AppInit getInstance() {
        return INSTANCE;
    }

    public void onSplashInit() {
        splashInitTime = SystemClock.elapsedRealtime();
    }

    public long getSplashInitTime() {
        return splashInitTime;
    }
}
