package com.tencent.qmethod.pandoraex.api;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity calls that the activity lifecycle callbacks do not report: a new intent and an activity
 * result, each told before the activity handles it.
 */
public interface ActivityExtendLifeCycle {

    void beforeOnNewIntent(Activity activity, Intent intent);

    void beforeOnResult(Activity activity, int requestCode, int resultCode, Intent data);
}
