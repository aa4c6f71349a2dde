/*
 * Launch task that logs a line and then calls initBeacon on the BeaconHelper singleton; the id
 * argument is ignored.
 */
package app.launch.tasks;

import beacon.BeaconHelper;

import com.lanvenex.utils.log.TVCommonLog;

import app.launch.ScheduledTask;

public class TaskInitBeaconSdk extends ScheduledTask {
    public TaskInitBeaconSdk(String name, boolean async) {
        super(name, async);
    }

    @Override
    protected void execute(String id) {
        TVCommonLog.i("TaskInitBeaconSdk", "initBeaconSDK");
        BeaconHelper.getInstance().initBeacon();
    }
}
