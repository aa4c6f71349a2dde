/*
 * Worker at progress 2 that installs the plugin from the path stored in the resource state, unless
 * plugin info already exists. It then records the install and moves to 3.
 */
package com.evvira.rogers.aid.workflow.worker;

import android.content.Context;

import com.evvira.rogers.aid.def.DataSourceUtils;
import com.evvira.rogers.aid.exception.WorkFlowException;
import com.evvira.rogers.aid.workflow.VPluginWorker;
import com.evvira.rogers.aid.workflow.VPluginWorkerContext;
import com.evvira.rogers.vplugin.VPlugin;
import com.evvira.rogers.vplugin.fwk.PluginInfo;

class InstallWorker extends VPluginWorker {

  private final Context context;

  InstallWorker(Context context) {
    super(2);
    this.context = context;
  }

  @Override
  public void attachContext(VPluginWorkerContext workerContext) {
    super.attachContext(workerContext);
    getWorkerContext().updateStatus(3);
  }

  @Override
  protected void doWork() {
    final String pluginName = getPluginName();
    VPluginWorkerContext workerContext = getWorkerContext();
    String pluginPath = workerContext.getResourceState().getPluginPath();
    PluginInfo pluginInfo = VPlugin.getPluginInfo(pluginName);
    // An already known plugin is reused, and the stored path is not read.
    if (pluginInfo == null) {
      pluginInfo = VPlugin.install(pluginPath);
    }
    if (pluginInfo == null) {
      workerContext.updateStatus(7, 2);
      onWorkFinish(-1, workerContext);
      return;
    }
    // An install that yields a different name is rejected with a WorkFlowException as its cause,
    // and the flow goes to -1.
    if (!pluginName.equals(pluginInfo.getName())) {
      workerContext.updateStatus(7, 2, new WorkFlowException(getWorkProgress(), "pluginName is different from installName"));
      onWorkFinish(-1, workerContext);
      return;
    }
    // Reached only when the names match, so DataSourceUtils records just the requested plugin.
    DataSourceUtils.pluginInstalled(context, pluginName);
    onWorkFinish(3, workerContext);
  }
}
