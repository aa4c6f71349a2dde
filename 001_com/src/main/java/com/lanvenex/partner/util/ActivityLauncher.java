package com.lanvenex.partner.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Starts a partner's activity; a TV without that activity only logs it.
 */
public class ActivityLauncher {

    public static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TVCommonLog.e("ActivityLauncher", "startActivity fail: " + e.getMessage());
        }
    }
}
