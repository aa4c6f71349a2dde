/*
 * Launch task that first starts the UpgradePerformer download and then initializes the remote
 * plugin list, in that order. It uses the four-argument ScheduledTask constructor.
 */
package app.launch.tasks;

import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;

import app.launch.ScheduledTask;

public class TaskInitRemotePlugins extends ScheduledTask {
    public TaskInitRemotePlugins(String name, boolean safe, boolean didReportByDidOrGuidView, boolean async) {
        super(name, safe, didReportByDidOrGuidView, async);
    }

    @Override
    protected void execute(String id) {
        UpgradePerformer.getInstance().startDownload();
        PluginUpgradeManager.getInstance().initRemotePluginList();
    }
}
