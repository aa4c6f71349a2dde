/*
 * Receives broadcasts and, when the intent action matches the logout sync action ignoring case,
 * calls setLogout on the LoginStateSyncManager singleton; any other action, including null, is
 * ignored.
 */
package com.tencent.qqlivetv.model.open;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;


public class LoginStateSyncReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        TVCommonLog.isDebug();
        // 收到登出的广播
        if ("com.tencent.qqlivetv.open.logout.sync".equalsIgnoreCase(action)) {
            LoginStateSyncManager.getInstance().setLogout();
        }
    }
}
