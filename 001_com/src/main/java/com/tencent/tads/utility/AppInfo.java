/*
 * Keeps the application context and a foreground flag in static fields, and forwards each
 * foreground/background transition to AppSwitchObserver. updateActivity must run first so that
 * changeAppStatus has a context to check.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.tads.base.AppSwitchObserver;

public class AppInfo {
    private static Context appContext = null;
    private static boolean isForeground = false;

    public static void changeAppStatus(Context context) {
        // Flipping to background needs the observer to confirm it. A flagged-foreground app the
        // observer still sees as foreground causes no notification.
        if (isForeground && !AppSwitchObserver.isAppInForeground(appContext)) {
            isForeground = false;
            onSwitchBackground(context);
        } else if (!isForeground) {
            isForeground = true;
            onSwitchFront(context);
        }
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    public static void onSwitchBackground(Context context) {
        // 切后台
        AppSwitchObserver.notifyBackground(context);
    }

    public static void onSwitchFront(Context context) {
        // 切前台
        AppSwitchObserver.notifyForeground(context);
    }

    public static void updateActivity(Context context) {
        if (context == null) {
            return;
        }

        appContext = context.getApplicationContext();
    }
}
