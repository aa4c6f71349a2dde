package com.tencent.qqlivetv.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the page last resumed (pages tell it from onResume), weakly.
 */
public class ActivityHelper {
    private static WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    public static void onActivityResume(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
    }

    public static Activity getResumedActivity() {
        return resumedActivity.get();
    }
}
