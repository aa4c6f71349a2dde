/*
 * Launch task that records a plugin-preferences update-load flag as true, then checks the guid,
 * the TV device id and the license account, in that order. It logs under the TaskInitBeaconSdk
 * tag, and its second log message names a call that the method body does not make.
 */
package app.launch.tasks;

import app.bootstrap.AppRuntimeHelper;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.utils.tvdevid.TvDevIdManager;
import com.tencent.qqlivetv.plugincenter.data.PluginPreferences;
import com.tencent.qqlivetv.utils.GuidHelper;

import app.launch.ScheduledTask;

public class TaskInitBeaconSdkWithProjection extends ScheduledTask {
    public TaskInitBeaconSdkWithProjection(String name, boolean async) {
        super(name, async);
    }

    @Override
    protected void execute(String id) {
        TVCommonLog.i("TaskInitBeaconSdk", "initBeaconSDK");
        PluginPreferences.getInstance().recordQQLiveTvUpdateLoad(true);

        TVCommonLog.i("TaskInitBeaconSdk", "call startProjection");
        GuidHelper.checkGuid();
        TvDevIdManager.getInstance().checkTvDevId();
        AppRuntimeHelper.getInstance().checkLicenseAccount();
    }
}
