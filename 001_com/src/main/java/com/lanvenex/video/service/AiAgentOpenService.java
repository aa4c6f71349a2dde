/*
 * Keeps the service briefly in a silent foreground state and forwards each start intent as a
 * broadcast limited to this app's package. If the "voice" plugin architecture is not initialized,
 * it first starts an asynchronous plugin load, and PluginLoadForwarder sends the broadcast only
 * when that load succeeds. The service then leaves the foreground state and asks not to be
 * restarted.
 */
package com.lanvenex.video.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.common.broadcast.BroadcastSender;
import com.tencent.qqlivetv.plugincenter.load.PluginLauncher;
import com.tencent.qqlivetv.plugincenter.load.PluginLauncherManager;
import jq.ColorParser;

public class AiAgentOpenService extends Service {

    private static final String TAG = "AiAgentOpenService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TVCommonLog.i(TAG, "onStartCommand: " + intent);

        // hashCode() serves as the notification id. Both branches below reach the matching stop
        // call.
        ServiceCompatHelper.startSilentForegroundNotification(this, hashCode());
        // The load is asynchronous, so in this branch the foreground notification is stopped
        // before the broadcast goes out.
        if(!PluginLauncher.isPluginArchInited("voice")) {
            TVCommonLog.i(TAG, "VoicePlugin is not Inited, loadPlugin firstly");
            // forward the intent once the voice plugin has been loaded
            PluginLauncherManager.getInstance().loadPluginAsync("voice",
                    new PluginLoadForwarder(getApplicationContext(), intent));
        }else{
            TVCommonLog.i(TAG, "VoicePlugin has been Inited, forward intent as broadcast: " + intent);
            // setPackage restricts delivery to receivers inside this app's own package.
            intent.setPackage(getPackageName());
            BroadcastSender.sendBroadcast(ApplicationConfig.getAppContext(), intent);
        }
        ServiceCompatHelper.stopSilentForegroundNotification(this);

        ColorParser.stopService(this);

        // START_NOT_STICKY means the system will not recreate the service after it is killed
        // unless new start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TVCommonLog.i(TAG, "onDestroy");
    }

    /**
     * Holds the application context and the original intent until the plugin loader reports a
     * result.
     */
    private static class PluginLoadForwarder implements PluginLauncherManager.PluginLoadCallback {
        private Context context;
        private Intent intent;

        public PluginLoadForwarder(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void onSuccess() {
            TVCommonLog.e(TAG, "onSuccess ~~");

            TVCommonLog.i(TAG, "forward intent as broadcast: " + intent);
            intent.setPackage(context.getPackageName());
            BroadcastSender.sendBroadcast(ApplicationConfig.getAppContext(), intent);
        }

        @Override
        public void onError(int errorCode) {
            // On failure the intent is never broadcast. Only a log line is written, and it does
            // not include errorCode.
            TVCommonLog.e(TAG, "onError ~~");
        }
    }

}
