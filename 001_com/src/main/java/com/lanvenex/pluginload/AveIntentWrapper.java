package com.lanvenex.pluginload;

import android.content.Intent;

/**
 * Reads the plugin name, target activity class and container (pit) activity class that the
 * plugin loader keeps in an activity intent's extras.
 */
public class AveIntentWrapper {
    private static final String KEY_PLUGIN = "ave_plugin";
    private static final String KEY_ACTIVITY = "ave_activity";
    private static final String KEY_CONTAINER = "ave_container";

    private final Intent mIntent;

    public AveIntentWrapper(Intent intent) {
        mIntent = intent;
    }

    public String getPlugin() {
        return mIntent.getStringExtra(KEY_PLUGIN);
    }

    public String getActivity() {
        return mIntent.getStringExtra(KEY_ACTIVITY);
    }

    public String getContainer() {
        return mIntent.getStringExtra(KEY_CONTAINER);
    }
}
