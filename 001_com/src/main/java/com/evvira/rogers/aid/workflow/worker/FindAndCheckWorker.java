/*
 * Worker at progress 0 that routes by plugin state: -1 with an error status when the runtime is
 * not initialized, 1 when no plugin info exists, 4 when the plugin arch is initialized, else 3.
 */
package com.evvira.rogers.aid.workflow.worker;

import com.evvira.rogers.aid.workflow.VPluginWorker;
import com.evvira.rogers.aid.workflow.VPluginWorkerContext;
import com.evvira.rogers.vplugin.VPlugin;
import com.evvira.rogers.vplugin.VPluginRuntime;
import com.evvira.rogers.vplugin.fwk.PluginInfo;

class FindAndCheckWorker extends VPluginWorker {

  FindAndCheckWorker() {
    super(0);
  }

  @Override
  public void doWork() {
    VPluginWorkerContext workerContext = getWorkerContext();
    if (!VPluginRuntime.isInitialized()) {
      // Status 7 with code 6 is recorded before the flow is sent to -1.
      workerContext.updateStatus(7, 6);
      onWorkFinish(-1, workerContext);
      return;
    }
    final String pluginName = workerContext.getPluginName();
    PluginInfo pluginInfo = VPlugin.getPluginInfo(pluginName);
    if (pluginInfo == null) {
      onWorkFinish(1, workerContext);
      return;
    }
    if (VPlugin.isPluginArchInited(pluginName)) {
      onWorkFinish(4, workerContext);
      return;
    }
    onWorkFinish(3, workerContext);
  }
}
