/*
 * Completes a launch once the performer is found: it must be an IKtvPerformer whose init succeeds,
 * and then the plugin activity is started. Each outcome is reported as a tech event under
 * we_sing_events and then to the listener through launchFail or launchSuccess. Lookups use the
 * default performer name below and are not isolated from the host.
 */
package com.lanvenex.game.launch;

import android.app.Activity;
import android.content.Intent;

import com.lanvenex.game.interfaces.IKtvPerformer;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.plugincenter.launcher.PluginLaunchListener;
import com.tencent.qqlivetv.plugincenter.load.PluginLauncher;
import com.tencent.qqlivetv.plugincenter.perform.IPerformer;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

public class KtvLauncher extends GameLauncher {

    public KtvLauncher(String pluginName) {
        super(pluginName);
    }

    @Override
    protected void onPerformerLoaded(PluginLaunchListener listener, IPerformer performer, Activity activity, Intent intent, Intent innerIntent) {
        // One property set is reused; only the failure paths add error_code, so the success event
        // carries none.
        NullableProperties properties = new NullableProperties();

        // error_code 0 marks a wrong performer type; 1 marks a failed init; 0 is used again when
        // the activity does not start.
        if (!(performer instanceof IKtvPerformer)) {
            TvLog.e("KtvLauncher", "unknown performer: " + performer);
            properties.put("error_code", 0);
            StatHelper.dtReportTechEvent("we_sing_events", "plugin_load_fail", properties);

            launchFail();
            return;
        }
        // init runs before the activity starts, and a false result stops the launch.
        if (!((IKtvPerformer) performer).init()) {
            TvLog.e("KtvLauncher", "performer initialization failed");
            properties.put("error_code", 1);
            StatHelper.dtReportTechEvent("we_sing_events", "plugin_load_fail", properties);

            launchFail();
            return;
        }
        // The intent started here is the one GameLauncher built with the plugin's target activity
        // name.
        if (!PluginLauncher.startPluginActivity(activity, intent)) {
            TvLog.e("KtvLauncher", "failed to start plugin activity");
            properties.put("error_code", 0);
            StatHelper.dtReportTechEvent("we_sing_events", "plugin_load_fail", properties);

            launchFail();
        } else {
            StatHelper.dtReportTechEvent("we_sing_events", "plugin_load_success", properties);

            launchSuccess();
        }
    }

    protected String getDefaultPerformerName() {
        return "com.lanvenex.ktv.KtvPerformer";
    }

    protected boolean isIsolatedFromHost() {
        return false;
    }

}
