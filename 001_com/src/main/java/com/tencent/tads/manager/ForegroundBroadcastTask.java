/*
 * Sends the app_on_switch_foreground broadcast through the context of the listener's manager;
 * ForegroundSwitchListener submits it to the high-priority executor, so onForeground does not wait
 * for the send.
 */
package com.tencent.tads.manager;

import android.content.Intent;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.caster.context.ContextOptimizer;

class ForegroundBroadcastTask implements Runnable {
    final ForegroundSwitchListener listener;

    ForegroundBroadcastTask(ForegroundSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Any Throwable from building or sending the intent is caught and only logged.
        try {
            Intent intent = new Intent();
            intent.setAction("app_on_switch_foreground");
            ContextOptimizer.sendBroadcast(listener.manager.context, intent);
        } catch (Throwable e) {
            AdLogger.debug("TadManager", "sendBroadcast error");
        }
    }
}
