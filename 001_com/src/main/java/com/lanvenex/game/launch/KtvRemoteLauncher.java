/*
 * Gets the performer from KtvRemoteManager instead of looking it up by name, so the plugin and
 * performer names passed in go unused. The KtvLauncher checks, init and activity start then apply
 * as usual.
 */
package com.lanvenex.game.launch;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qqlivetv.plugincenter.load.PluginLauncher;
import com.tencent.qqlivetv.plugincenter.perform.IPerformer;

public class KtvRemoteLauncher extends KtvLauncher {
    public KtvRemoteLauncher(String pluginName) {
        super(pluginName);
    }

    @Override
    protected void launchWithPerformer(String pluginName, String performer, final Activity activity, final Intent aveIntent, final Intent intent) {
        // Results pass through GameLauncher's final helpers, which skip a cancelled launch on
        // success and report errors via launchFail.
        PluginLauncher.PerformerCallback callback = new PluginLauncher.PerformerCallback() {
            @Override
            public void onSuccess(final IPerformer performer) {
                onPerformerLoaded(performer, activity, aveIntent, intent);
            }

            @Override
            public void onError(int errorCode) {
                onLoadPerformerError(errorCode);
            }
        };

        KtvRemoteManager.getInstance().acquirePerformer(callback);
    }

    @Override
    protected String getDefaultPerformerName() {
        // No default name is needed, because launchWithPerformer never looks one up.
        return null;
    }
}
