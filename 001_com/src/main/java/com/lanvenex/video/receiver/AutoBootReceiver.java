/*
 * Broadcast receiver with two jobs. It triggers video preloading for the preload action. For other
 * actions, when auto boot is enabled and the app is not in the foreground, it launches
 * MainActivity with boot_type "auto".
 */
package com.lanvenex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.BaseActivity;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.autoboot.AutoBootHelper;
import com.tencent.qqlivetv.model.preload.VideoPreLoadHelper;

public class AutoBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Locking on the class object serializes concurrent deliveries to any instance of this
        // receiver.
        synchronized (AutoBootReceiver.class) {
            String action = intent.getAction();
            String reason = null;
            try {
                // Reading the extra is wrapped because unparcelling a malformed intent can throw.
                // In that case reason stays null and is only logged.
                reason = intent.getStringExtra("reason");
            } catch (Exception e) {
                e.printStackTrace();
            }
            TVCommonLog.i("AutoBootReceiver", "onReceive action: " + action + ", reason: " + reason);

            // The preload action returns before the preference and auto-boot checks, so it runs
            // even when auto boot is disabled.
            if (TextUtils.equals(intent.getAction(), "com.lanvenex.video.PRELOAD")) {
                VideoPreLoadHelper.preload();
                return;
            }

            TvBaseHelper.initSharepreferenceData();
            if (!AutoBootHelper.isAutoBootEnabled()) {
                return;
            }

            if (!BaseActivity.isAppOnForeground(context)) {
                Intent activityIntent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver context has no activity task
                // to start into.
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityIntent.setClassName(context.getPackageName(), "com.lanvenex.video.activity.MainActivity");
                activityIntent.putExtra("boot_type", "auto");
                FrameManager.getInstance().startActivity(context, activityIntent);
            }
        }
    }
}
