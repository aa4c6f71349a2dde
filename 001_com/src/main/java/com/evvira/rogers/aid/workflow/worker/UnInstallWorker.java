/*
 * Removes the plugin and then finishes with tag 0. A plugin that is not installed counts as
 * removed, and once removal succeeds, later runs of the same instance skip both the removal and
 * the status update and just finish.
 */
package com.evvira.rogers.aid.workflow.worker;

import com.evvira.rogers.aid.workflow.VPluginWorker;
import com.evvira.rogers.aid.workflow.VPluginWorkerContext;
import com.evvira.rogers.vplugin.VPlugin;

class UnInstallWorker extends VPluginWorker {

    /** 是否已卸载成功 */
    private boolean uninstallSuccess = false;


    UnInstallWorker() {
        super(-2);
    }

    @Override
    protected void doWork() {
        final VPluginWorkerContext workerContext = getWorkerContext();
        if (!uninstallSuccess) {
            final String pluginName = getPluginName();
            if (VPlugin.getPluginInfo(pluginName) == null) {
                // 没有安装
                uninstallSuccess = true;
            } else {
                uninstallSuccess = VPlugin.uninstall(pluginName);
            }
            workerContext.updateStatus(6);
        }
        // Finishes with 0 whether or not removal worked.
        onWorkFinish(0, workerContext);
    }
}
