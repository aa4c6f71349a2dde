/*
 * Receives container open and close events, each carrying the activity involved.
 */
package com.lanvenex.aiagent.base.ui.window;

import android.app.Activity;

public interface IFloatingWindowContainerLifecycleCallback {

    void onFloatingWindowContainerOpen(Activity activity);

    void onFloatingWindowContainerClose(Activity activity);
}
