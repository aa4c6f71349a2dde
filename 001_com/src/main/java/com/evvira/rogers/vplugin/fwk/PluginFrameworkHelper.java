package com.evvira.rogers.vplugin.fwk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.evvira.rogers.vplugin.VPluginRuntime;
import com.evvira.rogers.vplugin.loader.CountdownTimer;

/**
 * Follows the activities of a process that runs plugins and tells the config's callbacks when one
 * of a plugin is destroyed.
 */
public class PluginFrameworkHelper {
    private static boolean sInstalled;

    public static synchronized void install(Context context) {
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        // the framework is started from the application's attachBaseContext, before the
        // application context is set, so the runtime's context is the application itself
        Application application = context instanceof Application ? (Application) context
                : (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        if (activity.getClass().getClassLoader() instanceof CountdownTimer) {
                            VPluginRuntime.getConfig().getCallbacks().onActivityDestroyed(activity);
                        }
                    }
                });
    }
}
