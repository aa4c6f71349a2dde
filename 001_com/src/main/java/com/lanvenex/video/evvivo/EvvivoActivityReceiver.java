package com.lanvenex.video.evvivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;

import app.privacy.ui.PrivacyManager;

/**
 * Turns Evvivo page broadcasts into privacy popup steps: loading finished shows the pending popup,
 * an error confirms it, and exit cancels it.
 */
public class EvvivoActivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action returns before logging. Unknown actions are ignored.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        TVCommonLog.i("EvvivoActivityReceiver", "onReceive " + action);
        switch (action) {
            case "com.lanvenex.evvivo.loading.finish":
                PrivacyManager.getInstance().showPendingPopup();
                break;
            case "com.lanvenex.evvivo.error":
                PrivacyManager.getInstance().confirmPopup();
                break;
            case "com.lanvenex.evvivo.exit":
                PrivacyManager.getInstance().onPopupCancelled();
                break;
        }
    }

}
