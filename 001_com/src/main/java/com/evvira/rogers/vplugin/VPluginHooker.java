package com.evvira.rogers.vplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Calls into plugin components on behalf of the host's entry components.
 */
public class VPluginHooker {
    /**
     * The intent's extras are read with the receiver's own class loader, so that parcelables of
     * the plugin unmarshal.
     */
    public static void callOnReceive(BroadcastReceiver receiver, Context context, Intent intent) {
        intent.setExtrasClassLoader(receiver.getClass().getClassLoader());
        receiver.onReceive(context, intent);
    }
}
