/*
 * Reacts to app switches from AppSwitchObserver. Entering the foreground restarts the manager and
 * queues the foreground broadcast on a worker thread. Entering the background stops the manager
 * and sends the background broadcast inline, on the calling thread.
 */
package com.tencent.tads.manager;

import android.content.Context;
import android.content.Intent;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.tads.base.AppSwitchObserver;

class ForegroundSwitchListener implements AppSwitchObserver.AppSwitchListener {
    final TadManager manager;

    ForegroundSwitchListener(TadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onForeground(Context context) {
        AdLogger.debug("TadManager", "enter forground");
        // The broadcast task is queued only after start(false) returns, so the foreground
        // broadcast always follows the start request.
        manager.start(false);

        // 这里开线程回报前台广播
        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new ForegroundBroadcastTask(this));
    }

    @Override
    public void onBackground(Context context) {
        AdLogger.debug("TadManager", "enter background");
        manager.stop(false);

        // 退后台时播发广播
        try {
            Intent intent = new Intent();
            intent.setAction("app_on_switch_background");
            ContextOptimizer.sendBroadcast(manager.context, intent);
        } catch (Throwable e) {
            AdLogger.debug("TadManager", "sendBroadcast error");
        }
    }
}
