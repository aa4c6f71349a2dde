package com.lanvenex.video.util;

import android.content.Intent;

/**
 * Reads extras of intents that come from other apps. A malformed extras bundle throws when it is
 * unparcelled; these reads answer null instead.
 */
public class ShareIntentUtil {

    public static String getStringExtra(Intent intent, String name) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringExtra(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getBooleanExtra(name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
