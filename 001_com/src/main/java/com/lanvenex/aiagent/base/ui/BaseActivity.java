package com.lanvenex.aiagent.base.ui;

import android.app.Activity;

import com.lanvenex.aiagent.base.ui.utils.ActivityLifecycleHelper;

/**
 * Base of the agent's pages; gives a live activity of the app to start others from.
 */
public class BaseActivity extends Activity {

    public static Activity getAnyActivity() {
        return ActivityLifecycleHelper.getTopActivity();
    }
}
