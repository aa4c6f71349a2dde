package com.lanvenex.aiagent.base.ui.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lanvenex.aiagent.base.utils.AppContext;

import java.lang.ref.WeakReference;

/**
 * Registers activity lifecycle callbacks on the application and keeps the last resumed activity
 * as the top one.
 */
public class ActivityLifecycleHelper {
    private static WeakReference<Activity> sTopActivity;
    private static boolean sTracking;

    private static final Application.ActivityLifecycleCallbacks TRACKER = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            sTopActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sTopActivity = new WeakReference<>(activity);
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
            if (sTopActivity != null && sTopActivity.get() == activity) {
                sTopActivity = null;
            }
        }
    };

    private static Application getApplication() {
        Context context = AppContext.get();
        return context instanceof Application ? (Application) context : null;
    }

    private static synchronized void startTracking() {
        if (!sTracking) {
            Application app = getApplication();
            if (app != null) {
                app.registerActivityLifecycleCallbacks(TRACKER);
                sTracking = true;
            }
        }
    }

    public static void addActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        startTracking();
        Application app = getApplication();
        if (app != null) {
            app.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    public static Activity getTopActivity() {
        startTracking();
        WeakReference<Activity> ref = sTopActivity;
        return ref != null ? ref.get() : null;
    }
}
