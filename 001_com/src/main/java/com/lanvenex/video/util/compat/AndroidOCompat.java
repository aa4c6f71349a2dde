/*
 * Routes two Android O platform calls through one implementation, chosen once when the class
 * loads. On Android O or newer, calls reach RealImpl; on older releases the base Impl ignores
 * them. Callers use only the two static methods, which forward to sImpl, so call sites need no
 * version checks. RealImpl's foreground path builds a silent, minimum-importance channel named
 * after the app, posts a notification on it and passes it with the id to
 * ColorParser.startForeground. Any exception on that path is logged rather than thrown.
 */
package com.lanvenex.video.util.compat;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;

import jq.ColorParser;

public class AndroidOCompat {
    /**
     * Set by the static initializer before any static method can run, so the forwarding methods
     * never see it null.
     */
    private static Impl sImpl;

    /**
     * 设置是否启用View的默认聚焦效果
     *
     * @param enabled 是否启用默认的焦点放大效果
     */
    public static void setDefaultFocusHighlightEnabled(View view, boolean enabled) {
        sImpl.setDefaultFocusHighlightEnabled(view, enabled);
    }

    /**
     * 在Android O及以上，以一个静默的Notification将Service置为前台
     */
    public static void startSilentForegroundNotification(Service service, int notificationId) {
        sImpl.startSilentForegroundNotification(service, notificationId);
    }

    /**
     * Behaviour for releases before O: both methods are no-ops, so calls there have no effect.
     */
    private static class Impl {

        public void setDefaultFocusHighlightEnabled(View view, boolean enabled) {
            //do nothing
        }

        public void startSilentForegroundNotification(Service service, int notificationId) {
            //do nothing
        }
    }

    private static class RealImpl extends Impl {

        @Override
        @TargetApi(Build.VERSION_CODES.O)
        public void setDefaultFocusHighlightEnabled(View view, boolean enabled) {
            view.setDefaultFocusHighlightEnabled(enabled);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.O)
        public void startSilentForegroundNotification(Service service, int notificationId) {
            TVCommonLog.i("AndroidOCompat", "startSilentForegroundNotification");
            try {
                String channelName = ApplicationConfig.getAppName();
                // The channel id is the package name, so creating it again on a later call reuses
                // the same channel. IMPORTANCE_MIN keeps it quiet, and sound, lights and vibration
                // are switched off below.
                NotificationChannel notificationChannel =
                        new NotificationChannel(service.getPackageName(), channelName, NotificationManager.IMPORTANCE_MIN);
                notificationChannel.setSound(null, null);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                // Without a NotificationManager the method returns before startForeground, so the
                // service is not made foreground.
                if (manager == null) {
                    return;
                }
                manager.createNotificationChannel(notificationChannel);
                Notification.Builder builder = new Notification.Builder(service, "a");

                builder.setContentTitle(channelName);
                builder.setSmallIcon(android.R.drawable.ic_dialog_info);
                // Replaces the channel id given to the builder constructor with the package-name
                // channel created above.
                builder.setChannelId(notificationChannel.getId());
                builder.setAutoCancel(true);
                Notification notification = builder.build();
                ColorParser.startForeground(service, notificationId, notification);
            } catch (Exception e) {
                e.printStackTrace();
                TVCommonLog.e("AndroidOCompat", "startSilentForegroundNotification error: " + e);
            }
        }
    }

    static {
        // Picked by the runtime SDK level, so RealImpl's API 26 calls are reached only on devices
        // that provide them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sImpl = new RealImpl();
        } else {
            sImpl = new Impl();
        }
    }
}
