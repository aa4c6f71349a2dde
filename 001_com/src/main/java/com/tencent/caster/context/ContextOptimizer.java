/*
 * Static wrappers around Android Context calls that start activities and services, bind and unbind
 * services, send broadcasts and register or unregister receivers. Each public method first checks
 * the shared strategy. If a strategy is set and reports itself disabled, the method calls the
 * Context directly, so a null context or any exception reaches the caller. Otherwise it logs the
 * call and hands off to a private guarded variant. That variant returns false or null for a null
 * context and catches any Exception, logging its message. Call setStrategy before the wrappers for
 * its switch and logging to take effect.
 */
package com.tencent.caster.context;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;

public class ContextOptimizer {
    /**
     * Shared by every call; while it is null the guarded path is used and nothing is logged.
     */
    private static KtcpAopSystemStrategy mStrategy;

    @KeepTransform
    public static boolean bindService(Context context, Intent service, ServiceConnection conn, int flags) {
        if (isDisabled()) {
            return context.bindService(service, conn, flags);
        } else {
            log("ContextOptimizer bindService context:[" + context + "], intent:[" + service + "]");
            return bindServiceSafely(context, service, conn, flags);
        }
    }

    @KeepTransform
    private static boolean bindServiceSafely(Context context, Intent service, ServiceConnection conn, int flags) {
        // A null context gives false instead of a NullPointerException. A failed bind and a caught
        // exception also give false, so the caller cannot tell the three apart.
        if (context == null) {
            return false;
        }
        boolean ret = false;
        try {
            ret = context.bindService(service, conn, flags);
        } catch (Exception ex) {
            log("bindServiceSafely exception " + ex.getMessage());
        }
        return ret;
    }

    /**
     * Counts as disabled only when a strategy exists and says it is not enabled, so having no
     * strategy means the guarded path is the default.
     */
    private static boolean isDisabled() {
        if (mStrategy != null && !mStrategy.isEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Drops messages unless the strategy reports a debug build, but callers still build the
     * message strings every time.
     */
    private static void log(String msg) {
        if (mStrategy != null && mStrategy.isDebugVersion()) {
            mStrategy.log("ContextOptimizer", msg);
        }
    }

    @KeepTransform
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (isDisabled()) {
            return context.registerReceiver(receiver, filter);
        } else {
            log("ContextOptimizer registerReceiver context:[" + context + "], receiver:[,"
                + receiver + "], filter:[" + filter + "]");
            return registerReceiverSafely(context, receiver, filter);
        }
    }

    @KeepTransform
    private static Intent registerReceiverSafely(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // A null result can mean a null context, a caught exception, or that
        // Context.registerReceiver found no matching sticky broadcast.
        if (context == null) {
            return null;
        }
        Intent ret = null;
        try {
            ret = context.registerReceiver(receiver, filter);
        } catch (Exception ex) {
            log("registerReceiverSafely exception " + ex.getMessage());
        }
        return ret;
    }

    @KeepTransform
    public static void sendBroadcast(Context context, Intent intent) {
        if (isDisabled()) {
            context.sendBroadcast(intent);
        } else {
            log("ContextOptimizer sendBroadcast context:[" + context + "], intent:[" + intent + "]");
            sendBroadcastSafely(context, intent);
        }
    }

    @KeepTransform
    private static void sendBroadcastSafely(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        try {
            context.sendBroadcast(intent);
        } catch (Exception ex) {
            log("sendBroadcastSafely exception " + ex.getMessage());
        }
    }

    /**
     * Replaces the strategy for all later calls; passing null brings back guarded behaviour with
     * logging off.
     */
    public static void setStrategy(KtcpAopSystemStrategy strategy) {
        mStrategy = strategy;
    }

    @KeepTransform
    public static void startActivity(Context context, Intent intent) {
        // The direct path never adds FLAG_ACTIVITY_NEW_TASK, so a non-Activity context can throw
        // here when disabled.
        if (isDisabled()) {
            context.startActivity(intent);
        } else {
            log("ContextOptimizer startActivity context:[" + context + "], intent:[" + intent + "]");
            startActivitySafely(context, intent);
        }
    }

    @KeepTransform
    private static void startActivitySafely(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // Starting an activity outside an Activity context requires a new task
        if (!(context instanceof Activity)) {
            // The flag is added to the caller's own Intent object and stays on it after this call
            // returns.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // An activity-not-found or missing-flag failure is swallowed here, so the caller gets
            // no sign that nothing started.
            context.startActivity(intent);
        } catch (Exception ex) {
            log("startActivity exception " + ex.getMessage());
        }
    }

    @KeepTransform
    public static ComponentName startService(Context context, Intent intent) {
        if (isDisabled()) {
            return context.startService(intent);
        } else {
            log("ContextOptimizer startService context:[" + context + "], intent:[" + intent + "]");
            return startServiceSafely(context, intent);
        }
    }

    @KeepTransform
    private static ComponentName startServiceSafely(Context context, Intent intent) {
        // A null result covers a null context, a caught exception, and Context.startService
        // finding no such service.
        if (context == null) {
            return null;
        }
        ComponentName ret = null;
        try {
            ret = context.startService(intent);
        } catch (Exception ex) {
            log("startServiceSafely exception " + ex.getMessage());
        }
        return ret;
    }

    @KeepTransform
    public static boolean stopService(Context context, Intent intent) {
        if (isDisabled()) {
            return context.stopService(intent);
        } else {
            log("ContextOptimizer stopService context:[" + context + "], intent:[" + intent + "]");
            return stopServiceSafely(context, intent);
        }
    }

    @KeepTransform
    private static boolean stopServiceSafely(Context context, Intent intent) {
        // False here also hides a SecurityException or other failure that the stop call raised.
        if (context == null) {
            return false;
        }
        boolean ret = false;
        try {
            ret = context.stopService(intent);
        } catch (Exception ex) {
            log("stopServiceSafely exception " + ex.getMessage());
        }
        return ret;
    }

    @KeepTransform
    public static void unbindService(Context context, ServiceConnection conn) {
        if (isDisabled()) {
            context.unbindService(conn);
        } else {
            // Only the context is logged; the connection is not included in the message.
            log("ContextOptimizer unbindService context:[" + context + "]");
            unbindServiceSafely(context, conn);
        }
    }

    @KeepTransform
    private static void unbindServiceSafely(Context context, ServiceConnection conn) {
        if (context == null) {
            return;
        }
        // Android throws IllegalArgumentException for a connection that was never bound; this path
        // catches it, so unbinding twice is harmless here.
        try {
            context.unbindService(conn);
        } catch (Exception ex) {
            log("unbindServiceSafely exception " + ex.getMessage());
        }
    }

    @KeepTransform
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (isDisabled()) {
            context.unregisterReceiver(receiver);
        } else {
            log("ContextOptimizer unregisterReceiver  context:[" + context + "], receiver:[," + receiver + "]");
            unregisterReceiverSafely(context, receiver);
        }
    }

    @KeepTransform
    private static void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
        if (context == null) {
            return;
        }
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException on
            // Android; the catch absorbs it.
            context.unregisterReceiver(receiver);
        } catch (Exception ex) {
            log("unregisterReceiverSafely exception " + ex.getMessage());
        }
    }

    /**
     * Same null and exception handling as the two-argument form, passing the permission and
     * scheduler Handler through unchanged.
     */
    @KeepTransform
    private static Intent registerReceiverSafely(Context context, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        if (context == null) {
            return null;
        }
        Intent ret = null;
        try {
            ret = context.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        } catch (Exception ex) {
            log("registerReceiverSafely exception " + ex.getMessage());
        }
        return ret;
    }

    @KeepTransform
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        if (isDisabled()) {
            return context.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        } else {
            // The log leaves out broadcastPermission and scheduler, so two calls that differ only
            // in those produce the same message.
            log("ContextOptimizer registerReceiver context:[" + context + "], receiver:[,"
                    + receiver + "], filter:[" + filter + "]");
            return registerReceiverSafely(context, receiver, filter, broadcastPermission, scheduler);
        }
    }
}
