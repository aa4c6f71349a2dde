/*
 * Builds a one-line diagnostic string from the SDK version string, the remote and plugin run-mode
 * flags and, in plugin mode only, the plugin load state. For example: "icsdk=… remoteModel=false
 * pluginMode=true pluginLoadState=…". The result is delivered synchronously to the listener under
 * this task's ID.
 */
package com.lanvenex.icsdk.state;

import com.lanvenex.icagent.module.ICModuleHelper;
import com.lanvenex.icsdk.ICAgentManager;

/**
 * ICSdkDetectTask
 */

public class ICSdkDetectTask extends DetectTask {
    public ICSdkDetectTask() {
    }

    @Override
    protected void doDetect(IDetectTaskListener listener) {
        StringBuilder contentBuilder = new StringBuilder();
        //sdk 版本
        contentBuilder.append("icsdk=").append("17.5.0.1002");
        contentBuilder.append(" remoteModel=").append(ICAgentManager.getInstance().isRemoteRunModel());
        contentBuilder.append(" pluginMode=").append(ICAgentManager.getInstance().isPluginRunModel());
        //插件状态
        if (ICAgentManager.getInstance().isPluginRunModel()) {
            // The load state is queried only in plugin mode; otherwise the field is left out of
            // the string.
            contentBuilder.append(" pluginLoadState=").append(ICModuleHelper.getInstance().isPluginLoadedPending());
        }
        listener.onDetectFinish(taskID(), contentBuilder.toString());
    }

    @Override
    protected String taskName() {
        return "ICSdkDetectTask";
    }
}
