/*
 * Keeps one process-wide manager that forwards each Lifecycle2 call to a swappable delegate and
 * ties it to activity events. Once create() registers the activity callbacks, each resumed
 * activity runs resume(), which starts the delegate, logs memory after a delay and starts the app
 * session. Each paused activity other than the entry activity stops the delegate. reset() also
 * refreshes the session, and syncScreenSaverSupport() compares stored and device screen saver
 * support to init or release the screen saver.
 */
package app.lifecycle3;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.CapabilityHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctions;

import app.bootstrap.AppLifecycleObserver;
import app.data3.HandlerHolder;
import app.session2.AppSessionManager;
import screensaver.ScreenSaverManager;

/**
 * Singleton that forwards lifecycle events to the current {@link Lifecycle2} delegate.
 */
public class LifecycleManager implements Lifecycle2 {

    /**
     * Null until setDelegate is called; every forwarding method checks for null, so earlier calls
     * reach no delegate, but resume() and reset() still run their session steps.
     */
    private Lifecycle2 delegate;

    public static LifecycleManager getInstance() {
        // InstanceHolder is loaded on the first call here, and JVM class initialization builds the
        // instance once.
        return InstanceHolder.instance;
    }

    /**
     * Starts the delegate when an activity resumes and stops it when one pauses.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            TVCommonLog.isDebug();
            resume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            TVCommonLog.isDebug();
            // Pausing the entry activity leaves the delegate running; the check compares the exact
            // class name, so a subclass of that activity would still stop the delegate.
            if ("com.lanvenex.video.shell.entry.EntryActivity".equals(activity.getClass().getName())) {
                return;
            }
            stop();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private void registerCallbacks() {
        Application application = ApplicationConfig.getApplication();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void logMemoryUsage() {
        // Logs the current and peak virtual memory size of this process after a delay
        HandlerHolder.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int pid = android.os.Process.myPid();
                long[] result = TvProcessUtils.getVss(pid);
                TVCommonLog.i("MonitorProxy", "getVmSize: current: " + result[1] + ", peak:" + result[0]);
            }
        }, 2000);
    }

    @Override
    public void pause() {
        if (delegate != null) {
            delegate.pause();
        }
    }

    /**
     * Resumes only while AppLifecycleObserver reports the app in the foreground, so create()
     * starts nothing for a background launch.
     */
    public void resumeIfNeeded() {
        if (AppLifecycleObserver.isForeground()) {
            resume();
        }
    }

    public void resume() {
        start();
        logMemoryUsage();
        AppSessionManager.getInstance().start();
    }

    @Override
    public void create() {
        getInstance().registerCallbacks();
        // Runs before delegate.create(), so when the app is already in the foreground the delegate
        // receives start() before create().
        resumeIfNeeded();
        if (delegate != null) {
            delegate.create();
        }
    }

    @Override
    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
        }
    }

    // Starts or releases the screen saver when the device's screen saver support differs from the stored value
    public void syncScreenSaverSupport() {
        // Previously stored support flag, compared with the device's current flag: stored 1 and
        // device 0 releases the screen saver, stored 0 and device 1 initializes it, and equal
        // values change nothing.
        int context1 = CapabilityHelper.getValue(ApplicationConfig.getAppContext(),
                "is_screen_saver_support", 1);
        int context2 = DeviceFunctions.IS_SCREEN_SAVER_SUPPORT;
        // The screen saver is touched only when the delegate is a ScreenSaverLifecycle, but the
        // device flag is written back below in every case, so the next sync compares against it.
        if (delegate instanceof ScreenSaverLifecycle) {
            if (context1 == 1 && context2 == 0) {
                ScreenSaverManager.getInstance(ApplicationConfig.getAppContext()).release();
            } else if (context1 == 0 && context2 == 1) {
                ScreenSaverManager.getInstance(ApplicationConfig.getAppContext()).init(true);
            }
        }
        CapabilityHelper.setValue(ApplicationConfig.getAppContext(), "is_screen_saver_support", context2);
    }

    public void setDelegate(Lifecycle2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void reset() {
        if (delegate != null) {
            delegate.reset();
        }
        AppSessionManager.getInstance().triggerRefresh();
    }

    @Override
    public void start() {
        if (delegate != null) {
            delegate.start();
        }
    }

    @Override
    public void stop() {
        if (delegate != null) {
            delegate.stop();
        }
    }


    private LifecycleManager() {
    }

    private static class InstanceHolder {
        public static final LifecycleManager instance = new LifecycleManager();
    }
}
