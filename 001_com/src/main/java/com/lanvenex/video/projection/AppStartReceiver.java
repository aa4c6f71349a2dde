/*
 * Broadcast receiver that ignores the intent's contents and asks PerformerLoader to load the
 * projection performer, passing a callback that only writes an error-level log line.
 */
package com.lanvenex.video.projection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.plugincenter.perform.IPerformer;

import app.plugin.PerformerLoader;

class AppStartReceiver extends BroadcastReceiver {

    private static void logPerformerLoad(IPerformer performer) {
        TVCommonLog.e("AppStartReceiver", "AppStartReceiver ProjectionPerformer onLoad");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PerformerLoader.loadProjectionPerformer(AppStartReceiver::logPerformerLoad);
    }
}
