/*
 * Single-method contract that takes an activity, an intent and five routing strings and returns a
 * boolean.
 */
package com.lanvenex.pluginload;

import android.app.Activity;
import android.content.Intent;

public interface IAppForwardHandler {
    boolean forward(Activity activity, Intent intent, String action, String path, String source, String extra);
}
