package com.tencent.ads.v2.normalad.pause;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the pause ad when its activity comes back to the front, so it can check that it may
 * still be shown; other lifecycle steps need nothing from the ad.
 */
public class PauseLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    final PauseAdView pauseAdView;

    public PauseLifecycleCallbacks(PauseAdView pauseAdView) {
        this.pauseAdView = pauseAdView;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Without a known host activity, any resumed activity counts as the ad's.
        Activity host = pauseAdView.activityRef == null ? null : pauseAdView.activityRef.get();
        if (host == null || host == activity) {
            pauseAdView.onAdResume();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
    }
}
