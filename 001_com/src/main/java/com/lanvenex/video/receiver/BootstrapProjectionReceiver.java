/*
 * On any broadcast received, preloads a performer through PerformerLoader with a callback that
 * only logs, then starts the projection interaction component.
 */
package com.lanvenex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.projection.ProjectionHelper;
import app.plugin.PerformerLoader;
import com.tencent.qqlivetv.plugincenter.perform.IPerformer;

public class BootstrapProjectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PerformerLoader.preloadRenreRelPerformer(BootstrapProjectionReceiver::logPerformer);
        //bootstrap sdk
        ProjectionHelper.startInteractComp();
    }

    /**
     * Preload callback: it ignores the performer passed in and writes one fixed log line.
     */
    private static void logPerformer(IPerformer iPerformer) {
        TVCommonLog.i("BootstrapProjectionReceiver", "mAppStartReceiver  Plugin.evvivoPerformer");
    }
}
