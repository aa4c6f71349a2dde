/*
 * Broadcast receiver that handles every intent it is given only by logging that intent's action
 * under a fixed tag; it takes no further action.
 */
package com.lanvenex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;

public class HostDefaultReceiver extends BroadcastReceiver {
    private final String logTag = "HostDefaultReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is skipped without logging.
        if (intent != null) {
            TVCommonLog.i(logTag, "action = " + intent.getAction());
        }
    }
}
