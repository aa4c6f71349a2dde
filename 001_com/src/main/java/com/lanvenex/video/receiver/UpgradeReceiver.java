/*
 * Asks UpgradePerformer to check for an update when a video_apk_upgrade broadcast arrives; a null
 * intent is ignored.
 */
package com.lanvenex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqlivetv.upgrade.UpgradePerformer;

/**
 * apk升级的广播接收器
 */
public class UpgradeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Calling equals on the constant keeps a null action from throwing; any other action is
        // ignored.
        if ("video_apk_upgrade".equals(action)) {
            UpgradePerformer.getInstance().checkUpdate();
        }
    }
}
