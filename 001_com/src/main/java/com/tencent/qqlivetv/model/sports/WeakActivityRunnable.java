package com.tencent.qqlivetv.model.sports;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * A Runnable posted on behalf of an activity. It holds the activity weakly, so a pending post does
 * not keep a finished activity alive; getActivity returns null once the activity is collected.
 */
public abstract class WeakActivityRunnable<A extends Activity> implements Runnable {

    private final WeakReference<A> activityRef;

    public WeakActivityRunnable(A activity) {
        activityRef = new WeakReference<>(activity);
    }

    protected A getActivity() {
        return activityRef.get();
    }
}
