package com.lanvenex.game.launch;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qqlivetv.plugincenter.launcher.PluginLaunchListener;
import com.tencent.qqlivetv.plugincenter.load.PluginLauncher;
import com.tencent.qqlivetv.plugincenter.perform.IPerformer;

/**
 * Launches the cloud game plugin's page once its performer is loaded; the app does not carry the
 * cloud game plugin, so its performer is not found and the launch fails through the listener.
 */
public class CloudGameLauncher extends GameLauncher {

    public CloudGameLauncher() {
        super("cloudgame");
    }

    @Override
    protected void onPerformerLoaded(PluginLaunchListener listener, IPerformer performer, Activity activity, Intent intent, Intent innerIntent) {
        if (PluginLauncher.startPluginActivity(activity, intent)) {
            launchSuccess();
        } else {
            launchFail();
        }
    }

    @Override
    protected boolean isIsolatedFromHost() {
        return false;
    }

    @Override
    protected String getDefaultPerformerName() {
        return "com.lanvenex.cloudgame.CloudGamePerformer";
    }
}
