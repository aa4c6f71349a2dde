/*
 * Ignores both arguments and always returns false.
 */
package com.lanvenex.transmissionsdk.config;

import android.content.Intent;

public final class ActivityStarter {
    public static boolean startActivity(IStartActivityCaller caller, Intent intent) {
        return false;
    }
}
