/*
 * Registers a receiver for one system boot action; its onReceive ignores every intent, so
 * registering is the receiver's only effect. Registration goes through
 * ActivityStartHook.registerReceiver with an empty string, this class name, a method name and a
 * JVM method descriptor, rather than calling Context.registerReceiver directly.
 */
package com.lanvenex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvenex.registrar.ReceiverRegistrar;
import com.tencent.hook.core.ActivityStartHook;

public class CHRestoreBroadcastReceiver extends BroadcastReceiver implements ReceiverRegistrar {

    @Override
    public void onReceive(Context context, Intent intent) {
        // do nothing
    }

    @Override
    public void register(Context context, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter("com.syvovio.dmt.system.boot_part1");

        ActivityStartHook.registerReceiver(context, receiver, intentFilter, "",
                "com.lanvenex.video.receiver.CHRestoreBroadcastReceiver", "onEnter",
                "(Landroid/content/BroadcastReceiver;Landroid/content/IntentFilter;)Landroid/content/Intent;");
    }

}
