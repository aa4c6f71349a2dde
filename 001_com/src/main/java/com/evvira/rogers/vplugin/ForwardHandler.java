package com.evvira.rogers.vplugin;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's handler of forwarded starts (VPluginConfig.setForwardHandler); true when it handled
 * the start.
 */
public interface ForwardHandler {
    boolean forward(Activity source, Intent intent, String action, String path, String from, String extra);
}
