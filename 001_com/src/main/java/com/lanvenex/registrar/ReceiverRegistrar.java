package com.lanvenex.registrar;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * A receiver that registers itself, with the filter it needs.
 */
public interface ReceiverRegistrar {
    void register(Context context, BroadcastReceiver receiver);
}
