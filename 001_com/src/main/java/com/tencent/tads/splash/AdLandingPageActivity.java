/*
 * Shows an ad landing page by handing its lifecycle to an AdLandingPageWrapper built in onCreate
 * around a LandingPageHandler bound to this activity. Pause, resume, destroy, activity results and
 * finish are passed to that wrapper. Each call is guarded by a null check, since the field is set
 * only in onCreate. Every startActivity call is first offered to the wrapper, which can stop the
 * launch. Configuration changes go to EventCollector and user touches go to SilentCallMonitor.
 */
package com.tencent.tads.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

/**
 * AD落地页Activity
 */
public class AdLandingPageActivity extends Activity {

    public static final int NO_RESULT = 0;

    private AdLandingPageWrapper landingPageController;

    /**
     * The wrapper is told to close only after super.finish() has run, and it is given this
     * activity's task id.
     */
    @Override
    public void finish() {
        super.finish();
        AdLogger.debug("AdLandingPageActivity", "finish");
        if (landingPageController != null) {
            landingPageController.closeLandingPage(getTaskId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so results reach only the wrapper.
        AdLogger.debug("AdLandingPageActivity", "onActivityResult");
        if (landingPageController != null) {
            landingPageController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes through finish, so the wrapper is closed the same way as any other
        // finish.
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLogger.debug("AdLandingPageActivity", "onCreate");
        // The wrapper must exist before its onCreate is passed on; every later callback depends on
        // this field.
        landingPageController = new AdLandingPageWrapper(this, new LandingPageHandler(this));
        landingPageController.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        AdLogger.debug("AdLandingPageActivity", "onDestroy");
        if (landingPageController != null) {
            landingPageController.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AdLogger.debug("AdLandingPageActivity", "onPause");
        if (landingPageController != null) {
            landingPageController.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        AdLogger.debug("AdLandingPageActivity", "onResume");
        if (landingPageController != null) {
            landingPageController.onResume();
        }
        super.onResume();
    }

    @Override
    public void startActivity(Intent intent) {
        boolean result = false;
        if (landingPageController != null) {
            // When the wrapper returns true the intent is dropped without a launch; with no
            // wrapper every launch goes ahead.
            result = landingPageController.shouldBlockJump(intent);
        }
        AdLogger.debug("AdLandingPageActivity", "startActivity:" + result);
        if (!result) {
            super.startActivity(intent);
        }
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
