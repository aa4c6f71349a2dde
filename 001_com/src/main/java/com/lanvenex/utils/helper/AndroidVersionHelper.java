package com.lanvenex.utils.helper;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
 */
public class AndroidVersionHelper {

    /**
     * Android 8.0 (Oreo, API 26) or later.
     */
    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
