/*
 * On Android 13 and later, asks for the notification-posting permission through the top activity
 * if it is not yet granted, then registers three notification channels, each labelled with the app
 * name. The permission request needs an activity on top, and channel creation goes ahead whether
 * or not the permission was granted. Failures while creating channels are logged, not thrown.
 */
package app.jump;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.framemgr.FrameManager;

import androidx.core.content.ContextCompat;

public class NotificationChannels {

    public static void createChannels(Context context) {
        // The runtime POST_NOTIFICATIONS permission exists only from API 33 (TIRAMISU).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Activity activity = FrameManager.getInstance().getTopActivity();
            if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED && activity != null) {
                // Request code 0; the user's answer arrives later in the activity, so this method
                // does not wait for it.
                ActivityCompat.requestPermissions(activity, new String[]{
                        "android.permission.POST_NOTIFICATIONS"
                }, 0);
            }
        }
        NotificationManager notificationManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // The recommendation channel uses default importance, while the push and daemon channels
        // use high importance; re-creating an existing channel id keeps the user's own settings
        // for it, so this can run on every start.
        NotificationChannel recommendationChannel = new NotificationChannel("recommendation_channel",
                ApplicationConfig.getAppName(), NotificationManager.IMPORTANCE_DEFAULT);
        NotificationChannel pushChannel = new NotificationChannel("push_msg_channel",
                ApplicationConfig.getAppName(), NotificationManager.IMPORTANCE_HIGH);
        NotificationChannel daemonChannel = new NotificationChannel("daemon_channel",
                ApplicationConfig.getAppName(), NotificationManager.IMPORTANCE_HIGH);
        // One try covers all three calls, so a failure on an earlier channel skips the ones after
        // it.
        try {
            notificationManager.createNotificationChannel(recommendationChannel);
            notificationManager.createNotificationChannel(pushChannel);
            notificationManager.createNotificationChannel(daemonChannel);
        } catch (Exception e) {
            TVCommonLog.e("NotificationChannelUtils", "Failed to create notification channel", e);
        }
    }

}
