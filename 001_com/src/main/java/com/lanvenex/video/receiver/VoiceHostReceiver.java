/*
 * Makes sure the voice plugin is loaded before voice broadcasts are handled. If its architecture
 * is not yet initialized, the plugin is loaded asynchronously and the same intent is broadcast
 * again once loading succeeds.
 */
package com.lanvenex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.common.broadcast.BroadcastSender;
import com.tencent.qqlivetv.plugincenter.load.PluginLauncher;
import com.tencent.qqlivetv.plugincenter.load.PluginLauncherManager;

public class VoiceHostReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing happens here once the plugin is initialized. On load failure only an error is
        // logged, and the intent is not sent again.
        if (!PluginLauncher.isPluginArchInited("voice")) {
            PluginLauncherManager.getInstance().loadPluginAsync("voice", new PluginLauncherManager.PluginLoadCallback() {
                @Override
                public void onSuccess() {
                    TVCommonLog.e("VoiceHostReceiver", "onSuccess ~~");
                    // 插件加载完成后重新下发事件
                    BroadcastSender.send(ApplicationConfig.getAppContext(), intent);
                }

                @Override
                public void onError(int errorCode) {
                    TVCommonLog.e("VoiceHostReceiver", "onError ~~");
                }
            });
        }
    }
}
