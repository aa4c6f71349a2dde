// Stand-in for the build-time call hook's ActivityStartHook: each hooked Context call is passed through to the platform.
package com.tencent.hook.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;

/**
 * The last three arguments of each call name the calling class, method and method descriptor that
 * the hook tool inserted; the fourth is the hook's tag. The stand-in only passes the call on.
 */
public class ActivityStartHook {

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter,
            String tag, String className, String methodName, String desc) {
        return context.registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver,
            String tag, String className, String methodName, String desc) {
        context.unregisterReceiver(receiver);
    }

    public static void sendBroadcast(Context context, Intent intent,
            String tag, String className, String methodName, String desc) {
        context.sendBroadcast(intent);
    }

    public static void startActivity(Context context, Intent intent,
            String tag, String className, String methodName, String desc) {
        context.startActivity(intent);
    }

    public static ComponentName startService(Context context, Intent intent,
            String tag, String className, String methodName, String desc) {
        return context.startService(intent);
    }

    public static boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags,
            String tag, String className, String methodName, String desc) {
        return context.bindService(intent, connection, flags);
    }

    public static void unbindService(Context context, ServiceConnection connection,
            String tag, String className, String methodName, String desc) {
        context.unbindService(connection);
    }
}
